/*
 * Small UI helpers that show toasts at the default or centred position and hide the soft keyboard.
 */
package com.quasarel.wdt.account.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Tools {

	public static void ShowToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * 在屏幕中间显示提示
	 */
	public static void ShowToastCenter(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window whose keyboard should close can be passed, since only its window
		// token is used.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
