/*
 * A BitmapDrawable built with the given Resources, so its bitmap is scaled for the display
 * density. ImageFetcher shows its loaded pictures through it.
 */
package com.quasarel.wdt.publicresource.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 显示已加载图片的BitmapDrawable
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
