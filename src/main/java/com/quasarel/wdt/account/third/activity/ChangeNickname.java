/*
 * Edits the user's nickname. onCreate prefills the field from the "nickname" intent extra. The
 * confirm button checks the text and builds a change request that also carries gender and birthday
 * from "prefs_wdt". It then saves the new nickname to those preferences, starts
 * ChangeNickNameAsync, returns the nickname to the caller under result code 23 and closes. The
 * background task sends sex, nickname and birthday to RequestManager.doModifyUser and reports a
 * failed reply with a toast.
 */
package com.quasarel.wdt.account.third.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.account.requestdto.RequestChangeUserInfoDto;
import com.quasarel.wdt.dataservice.RequestManager;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.response.BaseResponse;
import com.quasarel.wdt.publicresource.BaseActivity;
import com.quasarel.wdt.publicresource.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNickname extends BaseActivity {

	private ImageButton config;
	private ImageButton back;
	private EditText nickName;
	protected SharedPreferences sp;

	private Configs configs;
	private Context mContext;
	private Resources res;
	private RelativeLayout top;

	/**
	 * Holds the incoming nickname until the confirm button overwrites it with the trimmed input.
	 */
	private String nicknameStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenickname);

		mContext = this;
		configs = ((WDTContext) this.getApplicationContext()).getConfigs();
		sp = mContext.getSharedPreferences("prefs_wdt", MODE_PRIVATE);
		res = getResources();

		nicknameStr = this.getIntent().getStringExtra("nickname");

		initView();
	}

	private void initView() {
		top = (RelativeLayout) findViewById(R.id.changenickname_top);
		top.setBackgroundColor(configs.getBannerColor()); // 设置标题背景颜色

		back = (ImageButton) findViewById(R.id.changenickname_return);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		config = (ImageButton) findViewById(R.id.changenickname_config);
		config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// nickName is assigned further down in initView; this runs only on a click, after
				// initView has returned.
				nicknameStr = nickName.getText().toString().trim();
				if (nicknameStr.equals("")) {
					Tools.showToast(mContext, "请输入昵称");
				} else {
					RequestChangeUserInfoDto requestChangeUserInfoDto = new RequestChangeUserInfoDto();
					requestChangeUserInfoDto.setPid(res
							.getString(R.string.pid));
					int mid = getResources().getIdentifier("merchantid",
							"string", mContext.getPackageName());
					requestChangeUserInfoDto.setMerchantid(res.getString(mid));
					// Gender and birthday come from preferences with "" as the default, so the
					// request resends the stored values alongside the new nickname.
					String gender = sp.getString("gender", "");
					requestChangeUserInfoDto.setSex(gender);
					requestChangeUserInfoDto.setNickname(nicknameStr);
					String birthdayStr = sp.getString("birth", "");
					requestChangeUserInfoDto.setBirthday(birthdayStr);
					// The preference is written, and the result returned, without waiting for the
					// server's reply.
					sp.edit().putString("nickname", nicknameStr).commit();
					// 修改用户信息
					new ChangeNickNameAsync()
							.execute(requestChangeUserInfoDto);

					Intent intent = new Intent();
					intent.putExtra("nickname", nicknameStr);
					// The caller receives the nickname in the "nickname" extra under result code
					// 23.
					setResult(23, intent);
					finish();
				}
			}
		});

		nickName = (EditText) findViewById(R.id.changenickname_nickname);

		if (nicknameStr != null && !nicknameStr.equals("")) {
			nickName.setText(nicknameStr);
			// Places the cursor after the prefilled text.
			nickName.setSelection(nickName.getText().toString().length());
		}
		// 屏蔽掉输入emoji表情
		InputFilter emojiFilter = new InputFilter() {
			// This filter runs first in the array, before the length limit of 8, which counts
			// UTF-16 chars.
			Pattern emoji = Pattern.compile(
					"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// find matches anywhere in the inserted text, so one matching character drops the
				// whole insertion; returning null accepts the text as typed.
				Matcher emojiMatcher = emoji.matcher(source);
				if (emojiMatcher.find()) {
					return "";
				}
				return null;
			}

		};
		// 昵称最长输入8位
		nickName.setFilters(new InputFilter[] { emojiFilter,
				new InputFilter.LengthFilter(8) });
	}

	class ChangeNickNameAsync extends
			AsyncTask<RequestChangeUserInfoDto, Void, BaseResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseResponse doInBackground(
				RequestChangeUserInfoDto... params) {
			BaseResponse resp = null;
			try {
				// Only the first request is used; a null element leaves resp null.
				RequestChangeUserInfoDto userInfo = params[0];
				if (userInfo != null) {
					resp = RequestManager.getInstance().doModifyUser(
							ChangeNickname.this, userInfo.getSex(), userInfo.getNickname(),
							userInfo.getBirthday(), "1");
				}
			} catch (Exception e) {
			}
			// Any exception is swallowed above, so a failed call reaches onPostExecute as null and
			// shows the generic message.
			return resp;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				String ret = result.getRet();
				// A ret of "0" shows nothing. Any other ret, null included, shows the server text,
				// or the generic message when that text is empty.
				if (!"0".equals(ret)) {
					String msg = result.getTxt();
					if (TextUtils.isEmpty(msg)) {
						msg = "修改用户信息失败";
					}

					Tools.showToast(mContext, msg);
				}
			} else {
				Tools.showToast(mContext, "修改用户信息失败");
			}
		}
	}
}
