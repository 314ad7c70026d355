/*
 * Shows a themed alert dialog with a message, an optional title and a confirm button with an
 * optional cancel button. The constructor used decides whether the title and cancel button appear.
 * setPositiveButton and setNegativeButton only store text and listeners, which onCreate reads once
 * when it inflates the layout, so they must be called before the dialog is first shown. Both
 * buttons report to a DialogInterface.OnClickListener with BUTTON_POSITIVE or BUTTON_NEGATIVE and
 * this dialog; neither click handler dismisses the dialog itself.
 */
package com.quasarel.wdt.orderlist.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.wdt.orderlist.R;

/**
 * 描述： 通用提示Dialog（可选标题和取消按钮）
 */

public class CommonAlertDialog extends Dialog {

	private String alertTitle;
	private Context mContext;
	private String alertInfo;
	private TextView alertTitleTextView;
	private TextView alertInfoTextView;
	private Button alertCancelButton;
	private Button alertEnsureButton;
	private View alertCancelLine;
	private String positiveButtonText;// 确认按钮文字
	private String negativeButtonText;// 取消按钮文字
	private OnClickListener positiveButtonClickListener;// 确认按钮监听器
	private OnClickListener negativeButtonClickListener;// 取消按钮监听器
	private boolean showCancel;
	private boolean showTitle;

	/**
	 * Sets no fields, so showTitle and showCancel stay false and the title and cancel button are
	 * hidden in onCreate.
	 */
	public CommonAlertDialog(final Context context) {
		super(context, R.style.share);
	}

	public CommonAlertDialog(Context context, String title, String info,
			boolean showCancelButton) {
		super(context, R.style.share);
		mContext = context;
		alertTitle = title;
		alertInfo = info;
		showCancel = showCancelButton;
		// Only this constructor turns the title on; the message-only constructor below leaves
		// alertTitle null and hides the title view.
		showTitle = true;
	}

	public CommonAlertDialog(Context context, String info,
			boolean showCancelButton) {
		super(context, R.style.share);
		mContext = context;
		alertInfo = info;
		showCancel = showCancelButton;
		showTitle = false;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonalertdialog);
		/*
		 * this dialog, handed to the button listeners
		 */
		final CommonAlertDialog dialog = this;

		/*
		 * initialize controls
		 */
		alertTitleTextView = (TextView) this.findViewById(R.id.alert_title);
		alertInfoTextView = (TextView) this.findViewById(R.id.alert_info);

		alertCancelButton = (Button) this.findViewById(R.id.alert_cancel);
		alertCancelLine = this.findViewById(R.id.alert_cancel_line);
		alertEnsureButton = (Button) this.findViewById(R.id.alert_confirm);

		if (showTitle) {
			alertTitleTextView.setVisibility(View.VISIBLE);
			alertTitleTextView.setText(alertTitle);
		} else {
			alertTitleTextView.setVisibility(View.GONE);
		}

		// 显示消息
		alertInfoTextView.setText(alertInfo);
		// A null text keeps whatever label the layout gives the button.
		if (positiveButtonText != null) {
			alertEnsureButton.setText(positiveButtonText);
		}
		if (negativeButtonText != null) {
			alertCancelButton.setText(negativeButtonText);
		}

		if (showCancel) {
			alertCancelButton.setVisibility(View.VISIBLE);
			alertCancelLine.setVisibility(View.VISIBLE);
			alertCancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no negative listener set, tapping cancel does nothing, not even close
					// the dialog.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
		} else {
			// The divider line is hidden together with the cancel button, so the confirm button
			// stands alone.
			alertCancelButton.setVisibility(View.GONE);
			alertCancelLine.setVisibility(View.GONE);
		}


			// Without a positive listener, no click handler is attached to the confirm button
			// here.
			if (positiveButtonClickListener != null) {
				alertEnsureButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

	}

	/**
	 * 设置确定按钮
	 */
	public CommonAlertDialog setPositiveButton(final String text,
			final OnClickListener listener) {
		// Returns this so calls can be chained, e.g. new CommonAlertDialog(ctx, info,
		// true).setPositiveButton(...).setNegativeButton(...).
		positiveButtonText = text;
		positiveButtonClickListener = listener;
		return this;
	}

	/**
	 * 设置取消按钮
	 */
	public CommonAlertDialog setNegativeButton(final String text,
			final OnClickListener listener) {
		negativeButtonText = text;
		negativeButtonClickListener = listener;
		return this;
	}

}
