/*
 * Gson fills both fields from the reply; either is null if absent.
 */
package com.quasarel.wdt.dataservice.response;

/**
 * 服务器应答：ret 为 "0" 表示成功，txt 为提示信息
 */
public class BaseResponse {

	private String ret;
	private String txt;

	public String getRet() {
		return ret;
	}

	public String getTxt() {
		return txt;
	}
}
