/*
 * Account service contract. Implementations send a DTO to the server and return "0" on success, or
 * the server's message otherwise.
 */
package com.quasarel.wdt.account.service;

import com.quasarel.wdt.account.exceptions.ServiceException;
import com.quasarel.wdt.account.requestdto.RequestChangeUserInfoDto;

public interface WebService {

	/**
	 * 修改用户信息
	 * 
	 * @return 成功为 "0"，否则为服务器的提示
	 */
	String changeUserInfo(RequestChangeUserInfoDto requestChangeUserInfoDto)
			throws ServiceException;
}
