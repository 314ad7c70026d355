/*
 * Dish entry with id, title, quantity and price. The price stays a string as parsed.
 */
package com.quasarel.wdt.dataservice.entity;

public class Dish {

	private String id;
	private String title;
	private int num;
	private String price;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}
}
