/*
 * User as stored in preferences JSON. Only username is writable.
 */
package com.quasarel.wdt.dataservice.entity;

public class User {

	// 用户名（手机号）
	private String username;
	private boolean islogin;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean peekIsLogin() {
		return islogin;
	}
}
