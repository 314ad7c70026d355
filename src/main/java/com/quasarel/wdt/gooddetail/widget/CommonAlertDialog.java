/*
 * A themed alert dialog with an optional title, a message, a confirm button and an optional cancel
 * button. The constructors fix the title, the message and whether cancel is shown.
 * setPositiveButton and setNegativeButton store text and listeners and return the dialog for
 * chaining. onCreate reads all of these once to fill the layout, so they must be set before the
 * dialog is first created; later setter calls leave the shown views unchanged.
 */
package com.quasarel.wdt.gooddetail.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.wdt.gooddetail.R;

/**
 * 通用提示对话框
 * 
 * @category gooddetail
 */
public class CommonAlertDialog extends Dialog
{
    private Context mContext;

    private String alertTitle;

    private String alertInfo;

    private boolean showCancel;

    private boolean showTitle;

    private String positiveButtonText;

    private String negativeButtonText;

    private OnClickListener positiveButtonClickListener;

    private OnClickListener negativeButtonClickListener;

    // ==========定义控制相应的控件=============
    // 定义提示标题
    private TextView alertTitleTextView;

    // 定义提示信息
    private TextView alertInfoTextView;

    // 定义取消按钮
    private Button alertCancelButton;

    // 定义按钮分割线
    private View alertCancelLine;

    // 定义确定按钮
    private Button alertEnsureButton;

    /**
     * Leaves the title, message and button texts null and both showTitle and showCancel false, so
     * only an empty message and the confirm button appear.
     */
    public CommonAlertDialog(Context context)
    {
        super(context, R.style.share);
    }

    /**
     * Shows the title; the cancel button and its divider appear only when cancel is true.
     */
    public CommonAlertDialog(Context context, String title, String info,
            boolean cancel)
    {
        super(context, R.style.share);
        mContext = context;
        alertTitle = title;
        alertInfo = info;
        showCancel = cancel;
        showTitle = true;
    }

    /**
     * Variant without a title; onCreate hides the title view.
     */
    public CommonAlertDialog(Context context, String info, boolean cancel)
    {
        super(context, R.style.share);
        mContext = context;
        alertInfo = info;
        showCancel = cancel;
        showTitle = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.commonalertdialog);

        // The anonymous click listeners need the dialog itself to pass to
        // DialogInterface.OnClickListener, because this inside them refers to the listener.
        final CommonAlertDialog dialog = this;

        alertTitleTextView = (TextView) findViewById(R.id.alert_title);
        alertInfoTextView = (TextView) findViewById(R.id.alert_info);
        alertCancelButton = (Button) findViewById(R.id.alert_cancel);
        alertCancelLine = findViewById(R.id.alert_cancel_line);
        alertEnsureButton = (Button) findViewById(R.id.alert_confirm);

        if (showTitle)
        {
            alertTitleTextView.setVisibility(View.VISIBLE);
            alertTitleTextView.setText(alertTitle);
        }
        else
        {
            alertTitleTextView.setVisibility(View.GONE);
        }
        alertInfoTextView.setText(alertInfo);
        // Null text keeps whatever label the layout defines for the button.
        if (positiveButtonText != null)
        {
            alertEnsureButton.setText(positiveButtonText);
        }
        if (negativeButtonText != null)
        {
            alertCancelButton.setText(negativeButtonText);
        }
        if (showCancel)
        {
            alertCancelButton.setVisibility(View.VISIBLE);
            alertCancelLine.setVisibility(View.VISIBLE);
            // The click only forwards to the negative listener, which is checked at click time;
            // the dialog is not dismissed here, so the listener has to do that if wanted.
            alertCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null)
                    {
                        // BUTTON2 has the same value as DialogInterface.BUTTON_NEGATIVE, and
                        // BUTTON1 below equals BUTTON_POSITIVE.
                        negativeButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON2);
                    }
                }
            });
        }
        else
        {
            alertCancelButton.setVisibility(View.GONE);
            alertCancelLine.setVisibility(View.GONE);
        }
        // Unlike cancel, the confirm listener is checked only once, here. Without it the button
        // gets no click handler at all, and a click never dismisses the dialog by itself.
        if (positiveButtonClickListener != null)
        {
            alertEnsureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    positiveButtonClickListener.onClick(dialog,
                            DialogInterface.BUTTON1);
                }
            });
        }
    }

    /**
     * 是否有确定按钮
     * 
     * @param positiveButtonText
     * @param listener
     * @return
     */
    public CommonAlertDialog setPositiveButton(String positiveButtonText,
            OnClickListener listener)
    {
        this.positiveButtonText = positiveButtonText;
        positiveButtonClickListener = listener;
        return this;
    }

    /**
     * 是否有取消按钮
     * 
     * @param negativeButtonText
     * @param listener
     * @return
     */
    public CommonAlertDialog setNegativeButton(String negativeButtonText,
            OnClickListener listener)
    {
        this.negativeButtonText = negativeButtonText;
        negativeButtonClickListener = listener;
        return this;
    }
}
