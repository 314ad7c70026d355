/*
 * Shows a themed loading dialog whose only content is the caption passed to the constructor, which
 * onCreate copies into the layout's text view when the dialog is first shown.
 */
package com.quasarel.wdt.orderlist.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quasarel.wdt.orderlist.R;

/**
 * 描述： 通用加载中Dialog
 */

public class CommonLoadingDialog extends Dialog {

	private Context mContext;
	private String loadText;
	private TextView loadingTextView;


	public CommonLoadingDialog(Context context, String text) {
		super(context, R.style.share);
		mContext = context;
		loadText = text;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonloading_dialog);
		/*
		 * initialize controls
		 */
		loadingTextView = (TextView) this
				.findViewById(R.id.commonloadingtext);
		// Text set after construction does not reach this view, since loadText is only read here.
		loadingTextView.setText(loadText);
	}

}
