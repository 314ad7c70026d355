/*
 * One module's product list plus its list style code.
 */
package com.quasarel.wdt.dataservice.entity;

import java.util.List;

public class GoodsList {

	private List<Goods> gbs;
	private String liststylecode;

	public List<Goods> getGbs() {
		return gbs;
	}

	public String getListstylecode() {
		return liststylecode;
	}
}
