/*
 * Product entry parsed with Gson and read through getters. Prices are strings, and imgs maps size
 * keys such as "big" to image URLs.
 */
package com.quasarel.wdt.dataservice.entity;

import java.util.Map;

public class Goods {

	// 图片地址："small"、"big"、"longimg"
	private Map<String, String> imgs;
	private String goodsname;
	private String goodsdesc;
	// 现价
	private String showprice;
	// 原价
	private String price;
	private String marker;
	// 图片宽高比
	private float aspectratio;

	public Map<String, String> getImgs() {
		return imgs;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public String getGoodsdesc() {
		return goodsdesc;
	}

	public String getShowprice() {
		return showprice;
	}

	public String getPrice() {
		return price;
	}

	public String getMarker() {
		return marker;
	}

	public float getAspectratio() {
		return aspectratio;
	}
}
