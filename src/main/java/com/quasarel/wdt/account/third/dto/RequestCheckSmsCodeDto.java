/*
 * Adds the entered SMS code and a verify code to the phone request. FindPasswordActivity sends an
 * empty verify code.
 */
package com.quasarel.wdt.account.third.dto;

/**
 * 校验短信验证码
 */
public class RequestCheckSmsCodeDto extends RequestVerifyCodeDto {

	private String smscode;
	private String verifycode;

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
