/*
 * Style for a list: a style code, item colour strings, and a title that can be set after parsing.
 */
package com.quasarel.wdt.dataservice.entity;

import java.util.List;

public class IStyle {

	private String liststylecode;
	private List<String> itemcolors;
	private String title;

	public String getListstylecode() {
		return liststylecode;
	}

	public List<String> getItemcolors() {
		return itemcolors;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
