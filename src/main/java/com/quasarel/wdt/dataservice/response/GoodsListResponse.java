/*
 * Reply carrying one GoodsList on top of ret and txt.
 */
package com.quasarel.wdt.dataservice.response;

import com.quasarel.wdt.dataservice.entity.GoodsList;

/**
 * 模块商品列表
 */
public class GoodsListResponse extends BaseResponse {

	private GoodsList goodslist;

	public GoodsList getGoodslist() {
		return goodslist;
	}
}
