/*
 * Request for sending an SMS code, adding the target phone to the common fields.
 */
package com.quasarel.wdt.account.third.dto;

import com.quasarel.wdt.account.requestdto.BaseRequestDto;

/**
 * 获取短信验证码
 */
public class RequestVerifyCodeDto extends BaseRequestDto {

	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
