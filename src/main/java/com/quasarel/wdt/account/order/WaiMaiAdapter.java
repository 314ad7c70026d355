/*
 * Binds a list of OrderListItem entries to rows of account_order_item_layout, reusing recycled
 * rows through a ViewCache tag that holds the looked-up child views. For each position it fills
 * the shop name, order time, status text and colour, image, and a detail line that shows the price
 * behind a currency sign.
 */
package com.quasarel.wdt.account.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.entity.OrderListItem;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.orderlist.R;
import com.quasarel.wdt.publicresource.util.Config;

import java.util.List;

public class WaiMaiAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, not copied, and every count and lookup reads it
	 * directly; a null list makes getCount throw.
	 */
	public List<OrderListItem> waiMaiItems;
	private Context context;

	public WaiMaiAdapter(Context context, List<OrderListItem> lOrderListItems) {
		this.context = context;
		this.waiMaiItems = lOrderListItems;
	}

	@Override
	public int getCount() {
		return waiMaiItems.size();
	}

	@Override
	public Object getItem(int position) {
		return waiMaiItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListItem orderListItem = waiMaiItems.get(position);
		View rowView = convertView;
		ViewCache viewCache;
		// A recycled row is cast back to ViewCache, which holds only because every row is inflated
		// here and tagged before reuse.
		if (rowView == null) {
			rowView = View.inflate(context, R.layout.account_order_item_layout,
					null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}
		/* 更新数据 */
		if (null != orderListItem) {
			// A null entry binds nothing and returns the row unchanged.
			TextView vendorname = viewCache.vendorname();
			vendorname.setText(Config.nullToEmpty(orderListItem.getShopname()));

			TextView order_time = viewCache.order_time();
			order_time.setText(Config.nullToEmpty(orderListItem.getOrdertime()));

			TextView status = viewCache.state();
			status.setText(Config.nullToEmpty(orderListItem.getStatuscn()));
			// 状态为"0"时文本显示橘黄色，其余为灰色
			if (!TextUtils.isEmpty(orderListItem.getStatus())
					&& "0".equals(orderListItem.getStatus())) {
				// Only a status of exactly "0" gets this colour; null, empty and every other value
				// get the else colour.
				status.setTextColor(Color.parseColor("#ffb49a"));
			} else {
				status.setTextColor(Color.parseColor("#aaaaaa"));
			}

			TextView detail_txt = viewCache.detail_txt();
			// Unlike DingZuoAdapter, which shows booking text on this line, the detail line shows
			// the price behind a currency sign.
			detail_txt.setText("￥" + Config.nullToEmpty(orderListItem.getPrice()));

			AsyncImageView img = viewCache.getImg();
			img.loadUrl(orderListItem.getImg());
		}
		return rowView;
	}

	// 优化方案：减少 findViewById 的次数
	public class ViewCache {
		/**
		 * Child views are looked up lazily, at most once each per row, and then kept for every
		 * later bind of that row.
		 */
		private View baseView;
		private AsyncImageView img;
		private TextView vendorname;
		private TextView order_time;
		private TextView state;
		private TextView detail_txt;

		private ViewCache(View baseView) {
			this.baseView = baseView;
		}

		private AsyncImageView getImg() {
			if (img == null) {
				img = (AsyncImageView) baseView.findViewById(R.id.img);
			}
			return img;
		}

		private TextView vendorname() {
			if (vendorname == null) {
				vendorname = (TextView) baseView.findViewById(R.id.vendorname);
			}
			return vendorname;
		}

		private TextView order_time() {
			if (order_time == null) {
				order_time = (TextView) baseView.findViewById(R.id.order_time);
			}
			return order_time;
		}

		private TextView state() {
			if (state == null) {
				state = (TextView) baseView.findViewById(R.id.state);
			}
			return state;
		}

		private TextView detail_txt() {
			if (detail_txt == null) {
				detail_txt = (TextView) baseView.findViewById(R.id.detail_txt);
			}
			return detail_txt;
		}

	}
}
