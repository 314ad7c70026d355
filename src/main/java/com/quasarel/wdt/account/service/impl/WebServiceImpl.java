/*
 * Sends account DTOs to the server through RequestManager. Each public method names a command and
 * delegates to call. call serializes the DTO with Gson, posts it, and reduces the reply to "0" or
 * the server's txt.
 */
package com.quasarel.wdt.account.service.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.requestdto.RequestChangeUserInfoDto;
import com.quasarel.wdt.account.service.WebService;
import com.quasarel.wdt.dataservice.RequestManager;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.response.BaseResponse;

public class WebServiceImpl implements WebService {

	private Context mContext;

	/**
	 * Uses the application-wide context, so WDTContext must already have run its onCreate.
	 */
	public WebServiceImpl() {
		this(WDTContext.getInstance());
	}

	protected WebServiceImpl(Context context) {
		mContext = context;
	}

	@Override
	public String changeUserInfo(RequestChangeUserInfoDto requestChangeUserInfoDto)
			throws ServiceException {
		return call(requestChangeUserInfoDto, "changeuserinfo");
	}

	/**
	 * 把dto连同命令发送给服务器
	 * 
	 * @return 成功为 "0"，否则为服务器的提示
	 */
	protected String call(Object dto, String cmd) throws ServiceException {
		BaseResponse resp;
		try {
			resp = RequestManager.getInstance().post(mContext,
					new Gson().toJsonTree(dto), cmd, BaseResponse.class);
		} catch (Exception e) {
			throw new ServiceException("网络连接失败，请稍后重试");
		}
		// Any ret other than "0" yields txt, which is null if the reply omits it.
		return "0".equals(resp.getRet()) ? "0" : resp.getTxt();
	}
}
