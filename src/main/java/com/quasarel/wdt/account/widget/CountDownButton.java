/*
 * A button that ignores clicks during a 60-second wait and reports to a listener whether it can be
 * used. startCountDown() stores the start time in SharedPreferences and runs a CountDownTimer.
 * Each tick decrements remainedSeconds, re-enables the view at zero and notifies the listener.
 * Each time the view is attached to a window it reads the stored start time and resumes the wait
 * with the seconds left, so a wait outlives the view; detaching cancels the timer. All clicks pass
 * through onClick, which forwards them to the caller's listener only while stateUsable is true.
 */
package com.quasarel.wdt.account.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 封装了一个Button的时间等待功能，记录了两次理论上的点击动作之间的时间差（通过sharedpreferences记录，
 * 倒计时开始时间），并且提供Interface供调用者使用，在这个等待时间（默认是60S）内的点击动作被忽略。
 * 
 */
public class CountDownButton extends Button implements View.OnClickListener {
	public interface OnStateChangedListener {
		public void onStateChanged(boolean usable);
	}

	private final int COUNTDOWN_TOTAL_SECONDS = 60;

	/**
	 * The caller's listener is kept here and not on the view itself, because the view's own
	 * listener is always this object.
	 */
	private View.OnClickListener clickListener;

	private int remainedSeconds; // 剩余seconds

	private long lastStartTime; // CountDown开始时间

	private boolean stateUsable; // 此状态下button可用，否则不可用

	private CountDownTimer cdTimer;

	private OnStateChangedListener listener;   //外部注册状态变化监听

	public CountDownButton(Context context) {
		super(context);
		init(context, null);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 关键函数，初始化了一个默认的OnClickListener监听，在onClick前判断不同状态下是否符合点击条件。
	 */
	private void init(Context context, AttributeSet attrs) {
		// This goes through the override's else branch, so the view's real listener becomes this
		// object and every click reaches onClick.
		setOnClickListener(this);
		stateUsable = true;
	}
	
	
	/**
	 * 注册状态变更监听，外部使用者可根据当前CountDownButton状态进行业务操作。
	 * @param listener 状态变更监听
	 */
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 默认从头开始倒计时，并设置开始时间，供外部点击动作调用
	 */
	public void startCountDown() {
		saveCountDownStartTime();
		// stateUsable is not set here; it turns false only when a tick runs, while the view is
		// disabled at once.
		startCountDown(COUNTDOWN_TOTAL_SECONDS);
	}

	/**
	 * 从cd（秒）开始倒计时
	 * @param cd 从cd（秒）开始倒计时
	 */
	public void startCountDown(int cd) {
		// Any earlier timer is cancelled, so at most one timer drives remainedSeconds.
		if (cdTimer != null) {
			cdTimer.cancel();
			cdTimer = null;
		}
		remainedSeconds = cd;
		// The total is one second longer than cd. For cd = 60 it runs for 61000 ms in 1000 ms
		// steps, which gives the ticks room to count remainedSeconds down to 0 before onFinish.
		cdTimer = new CountDownTimer((remainedSeconds + 1) * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				onCountDownTick();
			}

			@Override
			public void onFinish() {
				onCountDownFinish();
			}
		};
		cdTimer.start();
		setClickable(false);
		setEnabled(false);
	}


	/**
	 * 重置
	 */
	public void reset() {
		if (cdTimer != null) {
			cdTimer.cancel();
			cdTimer = null;
		}
		// Writes 0 to the preferences, so a later attach finds no wait in progress.
		clearCountDownStartTime();
		stateUsable = true;
		setClickable(true);
		setEnabled(true);
		reportStateChanged();
	}

	/**
	 * 倒计时每秒回调
	 */
	public void onCountDownTick() {
		remainedSeconds--;
		// Clamps at zero and re-enables the view before onFinish; any further ticks keep it at 0.
		if (remainedSeconds <= 0) {
			remainedSeconds = 0;
			setClickable(true);
			setEnabled(true);
		}
		updateStateByTick();
	}

	/**
	 * 完成倒计时
	 */
	public void onCountDownFinish() {
		remainedSeconds = 0;
		updateStateByTick();
		setClickable(true);
		setEnabled(true);
	}

	/**
	 * 保存开始时间
	 */
	public void saveCountDownStartTime() {
		lastStartTime = System.currentTimeMillis();
		SharedPreferences settings = getContext().getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the stored time is on disk before the countdown
		// starts.
		settings.edit().putLong("prefs_long_timer_start_time_reg", lastStartTime).commit();
	}

	/**
	 * 清除开始时间
	 */
	public void clearCountDownStartTime() {
		lastStartTime = 0;
		SharedPreferences settings = getContext().getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE);
		settings.edit().putLong("prefs_long_timer_start_time_reg", lastStartTime).commit();
	}

	/**
	 * 返回状态是否可用
	 */
	public boolean isStateUsable() {
		return stateUsable;
	}

	/**
	 * 返回自倒计时开始以来经过的秒数
	 */
	public int getPassedSeconds() {
		// A value of 0 in memory, as in a new instance or after a clear, is reloaded from the
		// preferences. If none is stored there, the default 0 makes the elapsed time huge, so the
		// button counts as usable.
		if (lastStartTime <= 0) {
			SharedPreferences settings = getContext().getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE);
			if (settings != null) {
				lastStartTime = settings.getLong("prefs_long_timer_start_time_reg", 0);
			}
		}
		long startTime = lastStartTime;
		long curTime = System.currentTimeMillis();
		long passedTime = curTime - startTime;
		// A clock set back before the start time counts as 0 seconds passed.
		if (passedTime < 0) {
			passedTime = 0;
		}
		// Whole seconds are truncated; for example, 61500 ms gives 61.
		return (int) (passedTime / 1000);
	}

	/**
	 * 返回距离可用还有多少秒，供外部UI展示
	 */
	public int getRemainedSeconds() {
		return remainedSeconds;
	}

	private void updateStateByTick() {
		if (remainedSeconds <= 0) {
			stateUsable = true;
		} else {
			stateUsable = false;
		}
		reportStateChanged();
	}

	private void updateStateByInit() {
		int passedSeconds = getPassedSeconds();
		// This local variable shadows the field, which is set by startCountDown(int) when a timer
		// starts.
		int remainedSeconds = 0;
		// 59 seconds already counts as finished. With 20 seconds passed, 40 remain and the timer
		// restarts with startCountDown(40).
		if (passedSeconds >= COUNTDOWN_TOTAL_SECONDS - 1) {
			stateUsable = true;
		} else {
			stateUsable = false;
			remainedSeconds = COUNTDOWN_TOTAL_SECONDS - passedSeconds;
		}
		if (!stateUsable) {
			if (remainedSeconds > 0) {
				startCountDown(remainedSeconds);
			}
		}
		reportStateChanged();
	}

	private void reportStateChanged() {
		if (listener != null) {
			listener.onStateChanged(stateUsable);
		}
	}
	/**
	 * 监听默认只会注册在CountDownButton，内部会过滤无效点击
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		// Any other listener, including null, is stored and called only through onClick, while the
		// view keeps this object registered.
		if (listener != this) {
			clickListener = listener;
		} else {
			super.setOnClickListener(this);
		}
	}
	
	/**
	 * onClick内部不传递非法的点击
	 */
	@Override
	public void onClick(View v) {
		if (stateUsable) {
			if (clickListener != null) {
				clickListener.onClick(v);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		Context ctx = getContext();
		if (ctx != null) {
			// Runs on every attach, so a wait in progress restarts from the stored start time
			// after the view is recreated.
			updateStateByInit();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops ticks from reaching a detached view; the next attach resumes from the stored start
		// time.
		if (cdTimer != null) {
			cdTimer.cancel();
			cdTimer = null;
		}
	}
}
