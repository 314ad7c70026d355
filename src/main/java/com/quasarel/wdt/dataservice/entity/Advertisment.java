/*
 * Advertisement entry holding url, pointpage and parameterid values, read only through getters.
 */
package com.quasarel.wdt.dataservice.entity;

public class Advertisment {

	private String url;
	private String pointpage;
	private String parameterid;

	public String getUrl() {
		return url;
	}

	public String getPointpage() {
		return pointpage;
	}

	public String getParameterid() {
		return parameterid;
	}
}
