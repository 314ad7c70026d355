/*
 * Click handlers for goods lists. Each one builds an explicit Intent for a goods screen, puts its
 * payload in as a JSON string made by Gson, and starts that screen from the given context.
 */
package com.quasarel.wdt.goodslist;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.quasarel.wdt.dataservice.entity.Goods;
import com.quasarel.wdt.dataservice.entity.Toolbar;

import java.util.List;

/**
 * 商品列表的点击
 */
public class ListItem {

	/**
	 * 点击商品：打开该商品的详情页
	 */
	public static void onclick(Context context, Toolbar toolbar,
			List<Goods> goodses, int position, String size, String lo) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		// Only the element at position is serialised, under the "goods" key. A position outside
		// the list throws IndexOutOfBoundsException before any screen starts.
		intent.putExtra("goods", new Gson().toJson(goodses.get(position)));
		context.startActivity(intent);
	}

	/**
	 * 点击“查看全部”：打开该模块的商品列表页
	 */
	public static void onclickAll(Context context, Toolbar toolbar) {
		Intent intent = new Intent(context, GoodsListActivity.class);
		intent.putExtra("toolbar", new Gson().toJson(toolbar));
		context.startActivity(intent);
	}
}
