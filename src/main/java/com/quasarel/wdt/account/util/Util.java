/*
 * Helpers that read and write strings in the prefs_wdt file, decode downsampled bitmaps, and
 * convert dp to pixels by delegating to shared utilities.
 */
package com.quasarel.wdt.account.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;
import com.quasarel.wdt.publicresource.util.Config;

import java.io.IOException;

public class Util {

	public static String getStringFromShares(Context context, String key,
			String defValue) {
		return context.getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	public static void setStringToShares(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk before this returns. On the main
		// thread this blocks briefly.
		context.getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	/**
	 * 读取图片文件，缩小到约 width x height
	 * 
	 * @return 图片，读取失败返回null
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		try {
			return ImageFetcher.decodeSampledBitmap(path, width, height);
		} catch (IOException e) {
			return null;
		}
	}

	public static int dp2px(Context context, float dp) {
		return Config.convertDipOrPx(context, dp);
	}
}
