/*
 * Toolbar item. GoodsListActivity sends ikey as the module id, and istyle holds the item's style.
 */
package com.quasarel.wdt.dataservice.entity;

public class Toolbar {

	private String ikey;
	private IStyle istyle;

	public String getIkey() {
		return ikey;
	}

	public IStyle getIstyle() {
		return istyle;
	}

	public void setIstyle(IStyle istyle) {
		this.istyle = istyle;
	}
}
