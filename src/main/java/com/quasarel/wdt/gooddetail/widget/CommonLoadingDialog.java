/*
 * A themed dialog showing one line of loading text. The text is given at construction and written
 * into the layout's text view when the dialog is first created.
 */
package com.quasarel.wdt.gooddetail.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.quasarel.wdt.gooddetail.R;

/**
 * 通用加载对话框
 * 
 * @category gooddetail
 */
public class CommonLoadingDialog extends Dialog
{
    private Context mContext;

    private String loadText;

    private TextView loadingTextView;

    public CommonLoadingDialog(Context context, String title)
    {
        // Uses the same R.style.share theme as CommonAlertDialog.
        super(context, R.style.share);
        mContext = context;
        loadText = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.commonloading_dialog);
        loadingTextView = (TextView) findViewById(R.id.commonloadingtext);
        loadingTextView.setText(loadText);
    }
}
