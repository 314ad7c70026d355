/*
 * AsyncImageView that turns on the circular clip in both constructors.
 */
package com.quasarel.wdt.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quasarel.wdt.dataservice.image.AsyncImageView;

/**
 * 圆形头像
 */
public class CircularImage extends AsyncImageView {

	public CircularImage(Context context) {
		super(context);
		mask = true;
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mask = true;
	}
}
