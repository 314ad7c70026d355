/*
 * Lets a logged-in user prove control of their current phone number by SMS. onCreate closes the
 * screen at once when no logged-in user is found. Otherwise it shows the user name as the current
 * number and wires two buttons: one runs getSmsCodeAsync, which starts a countdown on the code
 * button and asks the server to send a code, and the other runs checkSmsCodeAsync with the typed
 * code. Both requests carry the merchant id, pid, stored session id and flag "3". A "0" reply from
 * the check opens FindPasswordActivity and closes this screen.
 */
package com.quasarel.wdt.account.third.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;
import com.quasarel.wdt.account.third.service.WebService;
import com.quasarel.wdt.account.third.service.impl.WebServiceImpl;
import com.quasarel.wdt.account.third.utility.Util;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.User;
import com.quasarel.wdt.dataservice.response.UserLoginResponse;
import com.quasarel.wdt.publicresource.BaseActivity;
import com.quasarel.wdt.publicresource.util.Tools;

public class ChangeMobileActivity extends BaseActivity {

	private TextView currentMob;
	private EditText smscode;
	private Button getcodeButton;
	private Button nextButton;

	private RelativeLayout top;
	private ImageButton back;

	/**
	 * Opened on the "prefs_wdt" file; both background tasks read the session id from it under
	 * "prefs_str_sessionid", getting null when it is absent.
	 */
	protected SharedPreferences sp;
	private Configs configs;
	private Context mContext;
	private Resources res;

	private String smscodeStr;
	/**
	 * The logged-in user's username, sent as the phone in both requests; it is set only on the
	 * logged-in path.
	 */
	private String currentMobStr;

	/**
	 * Countdown bound to getcodeButton; it is started before each code request and stopped through
	 * Util.StopTimeCount when that request fails.
	 */
	private Util.TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changemobile);

		mContext = this;
		configs = ((WDTContext) this.getApplicationContext()).getConfigs();
		sp = mContext.getSharedPreferences("prefs_wdt", MODE_PRIVATE);
		res = getResources();

		top = (RelativeLayout) findViewById(R.id.changemob_title);
		/** 设置标题背景颜色 */
		top.setBackgroundColor(configs.getBannerColor());
		/** 设置标题文本颜色 */
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setTextColor(configs.getTextColor());
		/** 设置标题 返回按钮 */
		back = (ImageButton) findViewById(R.id.changemob_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Login defaults to false, so both a missing user and a user whose peekIsLogin is false
		// end the screen; the else branch is what keeps user non-null at the getUsername call.
		boolean isLogin = false;
		UserLoginResponse resp = new UserLoginResponse(this);
		User user = resp.getUser();
		if (user != null) {
			isLogin = user.peekIsLogin();
		}
		if (!isLogin) {
			finish();
		} else {
			currentMobStr = user.getUsername();
			currentMob = (TextView) findViewById(R.id.currentmob);
			currentMob.setText("当前手机号" + currentMobStr + "，更换后下次登录可直接用新手机号登录");
			smscode = (EditText) findViewById(R.id.smscode);
			getcodeButton = (Button) findViewById(R.id.smsbutton);
			getcodeButton.setBackgroundColor(configs.getOtherColor()); // 设置取验证码按钮颜色

			getcodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new getSmsCodeAsync().execute();
				}
			});
			// Built once with 60000, 1000 and the code button; getSmsCodeAsync.onPreExecute is the
			// only place it is started.
			time = new Util.TimeCount(this, 60000, 1000, getcodeButton, res);

			nextButton = (Button) findViewById(R.id.changemob_next);
			float radius = getResources().getDimension(
					R.dimen.account__corner_btn_big);
			// RoundRectShape takes eight values, an x and a y radius for each of the four corners,
			// so repeating one radius rounds all corners equally.
			float[] cornerRadius = new float[] { radius, radius, radius,
					radius, radius, radius, radius, radius };
			ShapeDrawable d = new ShapeDrawable(new RoundRectShape(cornerRadius,
					null, null));
			d.getPaint().setAntiAlias(true);
			d.getPaint().setColor(configs.getOtherColor());
			nextButton.setBackgroundDrawable(d);
			nextButton.setTextColor(configs.getTextColor()); // 设置“下一步”按钮文本颜色
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					smscodeStr = smscode.getText().toString().trim();
					// The input is trimmed first, so text made only of spaces counts as empty and
					// sends no request.
					if (smscodeStr.equals("")) {
						Tools.showToast(mContext, "验证码不能为空");
					} else {
						new checkSmsCodeAsync().execute();
					}
				}
			});
		}
	}

	class checkSmsCodeAsync extends AsyncTask<Void, Void, String> {

		/**
		 * Set only when the service throws ServiceException; AsyncTask makes it visible in
		 * onPostExecute, which shows it in preference to the generic message.
		 */
		private String ErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			WebService webService = new WebServiceImpl(mContext);

			try {
				RequestCheckSmsCodeDto requestCheckSmsCodeDto = new RequestCheckSmsCodeDto();
				// The merchant id string is looked up by name at run time in the app's own
				// package, not through a generated R constant.
				int mid = getResources().getIdentifier("merchantid", "string",
						mContext.getPackageName());
				requestCheckSmsCodeDto.setMerchantid(res.getString(mid));
				requestCheckSmsCodeDto.setPhone(currentMobStr);
				requestCheckSmsCodeDto.setPid(res
						.getString(R.string.pid));
				requestCheckSmsCodeDto
						.setSessionid(sp.getString("prefs_str_sessionid", null));
				requestCheckSmsCodeDto.setFlag("3");
				requestCheckSmsCodeDto.setSmscode(smscodeStr);
				requestCheckSmsCodeDto.setVerifycode("");
				s = webService.CheckSmsCode(requestCheckSmsCodeDto);
			} catch (ServiceException e) {
				e.printStackTrace();
				ErrorMsg = e.getMessage();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// There are three outcomes: null means the call failed or threw, "0" means the code
			// was accepted, and any other string is shown to the user as the server's message.
			if (result == null) {
				if (ErrorMsg != null) {
					Tools.showToast(mContext, ErrorMsg);
				} else {
					Tools.showToast(mContext, "验证失败，请稍后重试");
				}
			} else {
				if (!result.equals("0")) {
					Tools.showToast(mContext, result);
				} else {
					Intent intent = new Intent(mContext,
							FindPasswordActivity.class);
					// The next screen receives the current number as "username" and "type" set to
					// "1".
					intent.putExtra("username", currentMobStr);
					intent.putExtra("type", "1");
					startActivity(intent);
					finish();
				}
			}
		}
	}

	class getSmsCodeAsync extends AsyncTask<Void, Void, String> {

		private String ErrorMsg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before the request, so the countdown is already running
			// while the request is in flight.
			time.start();
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			WebService webService = new WebServiceImpl(mContext);

			try {
				RequestVerifyCodeDto requestVerifyCodeDto = new RequestVerifyCodeDto();
				int mid = getResources().getIdentifier("merchantid", "string",
						mContext.getPackageName());
				requestVerifyCodeDto.setMerchantid(res.getString(mid));
				requestVerifyCodeDto.setPhone(currentMobStr);
				requestVerifyCodeDto.setPid(res
						.getString(R.string.pid));
				requestVerifyCodeDto.setSessionid(sp.getString(
						"prefs_str_sessionid", null));
				requestVerifyCodeDto.setFlag("3");
				s = webService.GetSmsCode(requestVerifyCodeDto);
			} catch (ServiceException e) {
				e.printStackTrace();
				ErrorMsg = e.getMessage();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any failure, whether null or a non-"0" reply, stops the countdown so the user can
			// ask for a new code; only "0" leaves it running.
			if (result == null) {
				if (ErrorMsg != null) {
					Tools.showToast(mContext, ErrorMsg);
				} else {
					Tools.showToast(mContext, "请求失败，请稍后重试");
				}
				Util.StopTimeCount(mContext, time, getcodeButton, res);
			} else {
				if (!result.equals("0")) {
					Tools.showToast(mContext, result);
					Util.StopTimeCount(mContext, time, getcodeButton, res);
				} else {
					Tools.showToast(mContext, "我们已将短信验证码发送到您的手机");
				}
			}
		}
	}
}
