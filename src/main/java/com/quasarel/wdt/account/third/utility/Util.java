/*
 * Countdown helper for a get-code button. TimeCount disables the button and shows the remaining
 * seconds on each tick. Both a natural finish and StopTimeCount re-enable the button and restore
 * its default label.
 */
package com.quasarel.wdt.account.third.utility;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.widget.Button;

public class Util {

	/**
	 * 获取验证码按钮的倒计时，计时中按钮不可用
	 */
	public static class TimeCount extends CountDownTimer {

		private Button button;

		public TimeCount(Context context, long millisInFuture,
				long countDownInterval, Button button, Resources res) {
			super(millisInFuture, countDownInterval);
			this.button = button;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setEnabled(false);
			// Integer division truncates, so 59,500 ms left shows as 59.
			button.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			restore(button);
		}
	}

	/**
	 * 停止倒计时，恢复按钮
	 */
	public static void StopTimeCount(Context context, TimeCount time,
			Button button, Resources res) {
		time.cancel();
		restore(button);
	}

	private static void restore(Button button) {
		button.setEnabled(true);
		button.setText("获取验证码");
	}
}
