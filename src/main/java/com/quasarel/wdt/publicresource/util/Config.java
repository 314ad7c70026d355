/*
 * Small shared helpers: null-safe strings, logging only in debug builds, dip-to-pixel conversion,
 * and the entry tag for the home list.
 */
package com.quasarel.wdt.publicresource.util;

import android.content.Context;

import com.elreza.appfactory.aibinfenzaojiao.BuildConfig;

public class Config {

	// 入口标识：首页列表
	public static final String LO_MAINLIST = "mainlist";

	/**
	 * null 转为 ""
	 */
	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 调试日志，只在 DEBUG 版本输出
	 */
	public static void Log(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(tag, msg);
		}
	}

	/**
	 * dip 转为 px
	 */
	public static int convertDipOrPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dip at density 1.5
		// is 4.5; plus 0.5 gives 5.0, so the result is 5 rather than a truncated 4.
		return (int) (dip * scale + 0.5f);
	}
}
