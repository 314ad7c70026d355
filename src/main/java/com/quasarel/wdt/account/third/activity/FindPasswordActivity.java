/*
 * Screen where the user enters a phone number, requests an SMS code and submits it for checking.
 * Both buttons run SmsCodeAsync, whose check flag selects the send or check call; the background
 * task reads phone, code and type from fields. Requesting a code starts a 60-second button
 * countdown, which is cancelled if the request fails. A successful check saves the phone as the
 * stored user's username and closes the screen.
 */
package com.quasarel.wdt.account.third.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;
import com.quasarel.wdt.account.third.service.WebService;
import com.quasarel.wdt.account.third.service.impl.WebServiceImpl;
import com.quasarel.wdt.account.third.utility.Util;
import com.quasarel.wdt.dataservice.response.UserLoginResponse;
import com.quasarel.wdt.publicresource.BaseActivity;
import com.quasarel.wdt.publicresource.util.Tools;

/**
 * 更换手机号第二步（type 为 "1"）：输入新手机号，获取并校验短信验证码，成功后新号码成为登录用户名
 */
public class FindPasswordActivity extends BaseActivity {

	private EditText phone;
	private EditText smscode;
	private Button getcodeButton;

	protected SharedPreferences sp;
	private Context mContext;
	// 验证类型，作为验证码请求的 flag
	private String type;
	private String phoneStr;
	private String smscodeStr;

	private Util.TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);

		mContext = this;
		sp = mContext.getSharedPreferences("prefs_wdt", MODE_PRIVATE);
		type = getIntent().getStringExtra("type");

		phone = (EditText) findViewById(R.id.findpwd_phone);
		smscode = (EditText) findViewById(R.id.findpwd_smscode);
		getcodeButton = (Button) findViewById(R.id.findpwd_smsbutton);
		// Counts down from 60 seconds in 1-second steps. On each tick it disables the button and
		// shows the remaining seconds.
		time = new Util.TimeCount(this, 60000, 1000, getcodeButton, getResources());
		getcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneStr = phone.getText().toString().trim();
				if (phoneStr.equals("")) {
					Tools.showToast(mContext, "手机号不能为空");
				} else {
					// The countdown starts before the request returns, so the button is locked
					// while the request is in flight.
					time.start();
					new SmsCodeAsync(false).execute();
				}
			}
		});
		findViewById(R.id.findpwd_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone is read again here, so a number edited after requesting the code is
				// the one that gets checked. Only the code must be non-empty.
				phoneStr = phone.getText().toString().trim();
				smscodeStr = smscode.getText().toString().trim();
				if (smscodeStr.equals("")) {
					Tools.showToast(mContext, "验证码不能为空");
				} else {
					new SmsCodeAsync(true).execute();
				}
			}
		});
	}

	/**
	 * check 为 false 时获取验证码，为 true 时校验验证码
	 */
	class SmsCodeAsync extends AsyncTask<Void, Void, String> {

		private boolean check;
		private String ErrorMsg;

		SmsCodeAsync(boolean check) {
			this.check = check;
		}

		@Override
		protected String doInBackground(Void... params) {
			WebService webService = new WebServiceImpl(mContext);
			RequestCheckSmsCodeDto dto = new RequestCheckSmsCodeDto();
			dto.setPid(getString(R.string.pid));
			dto.setMerchantid(getString(R.string.merchantid));
			// The session id is null if none was saved.
			dto.setSessionid(sp.getString("prefs_str_sessionid", null));
			dto.setPhone(phoneStr);
			dto.setFlag(type);
			try {
				if (!check) {
					return webService.GetSmsCode(dto);
				}
				dto.setSmscode(smscodeStr);
				dto.setVerifycode("");
				return webService.CheckSmsCode(dto);
			} catch (ServiceException e) {
				ErrorMsg = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is null when a ServiceException was caught, so the exception's message is
			// shown instead of server text.
			if (!"0".equals(result)) {
				Tools.showToast(mContext, result == null ? ErrorMsg : result);
				if (!check) {
					// A failed code request frees the button at once instead of waiting out the
					// countdown.
					Util.StopTimeCount(mContext, time, getcodeButton, getResources());
				}
			} else if (check) {
				// Loads the saved user from prefs, replaces its username, and writes it back.
				UserLoginResponse resp = new UserLoginResponse(mContext);
				resp.getUser().setUsername(phoneStr);
				resp.saveUser();
				Tools.showToast(mContext, "手机号更换成功");
				finish();
			} else {
				Tools.showToast(mContext, "我们已将短信验证码发送到您的手机");
			}
		}
	}
}
