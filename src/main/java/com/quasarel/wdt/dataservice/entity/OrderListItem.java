/*
 * Order entry read through getters. It carries shop name, order time, status as a code and as
 * display text, booking content, image and price, all as strings.
 */
package com.quasarel.wdt.dataservice.entity;

public class OrderListItem {

	private String shopname;
	private String ordertime;
	// 状态文字
	private String statuscn;
	private String status;
	// 订座内容
	private String bookcontext;
	private String img;
	private String price;

	public String getShopname() {
		return shopname;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getStatuscn() {
		return statuscn;
	}

	public String getStatus() {
		return status;
	}

	public String getBookcontext() {
		return bookcontext;
	}

	public String getImg() {
		return img;
	}

	public String getPrice() {
		return price;
	}
}
