/*
 * Checked exception whose message is text meant to be shown directly to the user.
 */
package com.quasarel.wdt.account.exceptions;

/**
 * 服务调用失败（如无法连接服务器），message 为给用户的提示
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
