/*
 * Holds the fields common to account request DTOs. They are set through setters and read by Gson's
 * field serialization when the DTO is sent.
 */
package com.quasarel.wdt.account.requestdto;

/**
 * 账户请求的公共字段
 */
public class BaseRequestDto {

	private String pid;
	private String merchantid;
	private String sessionid;
	private String flag;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setMerchantid(String merchantid) {
		this.merchantid = merchantid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
