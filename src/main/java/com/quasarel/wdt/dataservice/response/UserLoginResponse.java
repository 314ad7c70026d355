/*
 * Loads the user saved as JSON in prefs_wdt, lets callers edit it, and writes it back with
 * saveUser. settings is transient, so Gson leaves it out.
 */
package com.quasarel.wdt.dataservice.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quasarel.wdt.dataservice.entity.User;

/**
 * 登录用户：登录成功后保存在 prefs_wdt 的 prefs_str_user 中
 */
public class UserLoginResponse extends BaseResponse {

	private User user;
	private transient SharedPreferences settings;

	public UserLoginResponse(Context context) {
		settings = context.getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE);
		// With nothing saved, Gson parses the empty string to null, so getUser returns null.
		user = new Gson().fromJson(settings.getString("prefs_str_user", ""), User.class);
	}

	public User getUser() {
		return user;
	}

	/**
	 * 保存用户信息的修改（如更换手机号后的用户名）
	 */
	public void saveUser() {
		settings.edit().putString("prefs_str_user", new Gson().toJson(user)).commit();
	}
}
