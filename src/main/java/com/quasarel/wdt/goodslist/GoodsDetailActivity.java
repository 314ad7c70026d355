/*
 * Shows one product passed as JSON in the goods extra. It fills the name, description, both prices
 * and the big image into a list-item layout.
 */
package com.quasarel.wdt.goodslist;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quasarel.wdt.dataservice.R;
import com.quasarel.wdt.dataservice.entity.Goods;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.publicresource.BaseActivity;
import com.quasarel.wdt.publicresource.util.Config;

/**
 * 商品详情：名称、描述、价格和大图
 */
public class GoodsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_big_picture_list_item);
		Goods goods = new Gson().fromJson(getIntent().getStringExtra("goods"), Goods.class);
		((TextView) findViewById(R.id.title)).setText(goods.getGoodsname());
		((TextView) findViewById(R.id.stitle)).setText(goods.getGoodsdesc());
		((TextView) findViewById(R.id.newprice)).setText("￥" + Config.nullToEmpty(goods.getShowprice()));
		((TextView) findViewById(R.id.oldprice)).setText("￥" + Config.nullToEmpty(goods.getPrice()));
		// The image loads only when an imgs map exists. If the map has no "big" key, null is
		// passed to loadUrl.
		if (goods.getImgs() != null) {
			((AsyncImageView) findViewById(R.id.img)).loadUrl(goods.getImgs().get("big"));
		}
	}
}
