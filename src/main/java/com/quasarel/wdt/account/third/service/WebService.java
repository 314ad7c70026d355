/*
 * SMS code contract with two calls: one sends a code to a phone, the other checks an entered code.
 * Both return "0" on success.
 */
package com.quasarel.wdt.account.third.service;

import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;

/**
 * 短信验证码服务，成功返回 "0"，否则为服务器的提示
 */
public interface WebService {

	String GetSmsCode(RequestVerifyCodeDto requestVerifyCodeDto)
			throws ServiceException;

	String CheckSmsCode(RequestCheckSmsCodeDto requestCheckSmsCodeDto)
			throws ServiceException;
}
