/*
 * Implements the SMS calls by reusing the inherited call. call posts the DTO with a command name
 * and maps the reply to "0" or server text. Only the context-taking constructor is public, so
 * callers pass their own context instead of the application one.
 */
package com.quasarel.wdt.account.third.service.impl;

import android.content.Context;

import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.third.dto.RequestCheckSmsCodeDto;
import com.quasarel.wdt.account.third.dto.RequestVerifyCodeDto;
import com.quasarel.wdt.account.third.service.WebService;

public class WebServiceImpl extends
		com.quasarel.wdt.account.service.impl.WebServiceImpl implements WebService {

	public WebServiceImpl(Context context) {
		super(context);
	}

	@Override
	public String GetSmsCode(RequestVerifyCodeDto requestVerifyCodeDto)
			throws ServiceException {
		return call(requestVerifyCodeDto, "getsmscode");
	}

	@Override
	public String CheckSmsCode(RequestCheckSmsCodeDto requestCheckSmsCodeDto)
			throws ServiceException {
		return call(requestCheckSmsCodeDto, "checksmscode");
	}
}
