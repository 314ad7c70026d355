/*
 * Lists dishes in an order with name, line total and a quantity shown between add and reduce
 * buttons. getView reuses rows through ViewCache, which finds child views lazily and colours the
 * add and reduce backgrounds from app config the first time. Taps never change the Dish here: they
 * update the shown number and send a Message with what 1 to the handler, carrying the new quantity
 * as a string under Item_GOODSNUM and the row index under Item_GOODPOSITION, so the handler must
 * store the value and refresh. Add stops at 99; reduce stops at 0.
 */
package com.quasarel.wdt.takeorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Dish;
import com.quasarel.wdt.publicresource.util.Config;
import com.quasarel.wdt.publicresource.view.MyAddSubBtnBg;

import java.math.BigDecimal;
import java.util.List;

public class PostListAdapter extends BaseAdapter {
	private Handler handler;
	/**
	 * Bundle keys that the handler must use to read the row index and new quantity.
	 */
	public static final String Item_GOODPOSITION = "item_goodsposition";
	public static final String Item_GOODSNUM = "item_goodsnum";
	private Context context;
	public List<Dish> lDishs;

	public PostListAdapter(Context context, List<Dish> lDishs, Handler handler) {
		this.context = context;
		this.lDishs = lDishs;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// Assumes a non-null list; a null one throws here.
		return lDishs.size();
	}

	@Override
	public Object getItem(int position) {
		return lDishs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if (convertView == null) {
			// 获得容器
			convertView = View.inflate(context, R.layout.takeorder_dishesitem,
					null);

			// 初始化一个封装控件的bean
			viewCache = new ViewCache(convertView);

			// 给容器设置标记
			convertView.setTag(viewCache);
		} else {
			// 取得封装在容器中的控件
			viewCache = (ViewCache) convertView.getTag();
		}

		// 获得当前商品
		final Dish dish = lDishs.get(position);
		TextView goodsname = viewCache.getGoodsName();
		TextView goodsprice = viewCache.getGoodsPrice();
		final TextView num = viewCache.getNum();
		final ImageView add = viewCache.getAdd();
		final ImageView reduce = viewCache.getReduce();

		if (dish != null) {

			goodsname.setText(Config.nullToEmpty(dish.getTitle()));
			int goodsnum = 0;

			try {
				// If reading the quantity throws, it is treated as 0 for the buttons and the
				// price.
				goodsnum = dish.getNum();
				num.setText(goodsnum + "");

			} catch (Exception e) {
				goodsnum = 0;
			}

			// The reduce button only shows for a positive quantity, so a quantity cannot be
			// lowered below zero from a fresh row.
			if (goodsnum <= 0) {
				reduce.setVisibility(View.GONE);
			} else {
				reduce.setVisibility(View.VISIBLE);
			}

			dish.getId();

			try {
				// Line total is price times quantity in BigDecimal, e.g. price 12.5 and quantity 3
				// show ￥37.5; any conversion failure shows ￥0.
				goodsprice.setText("￥"
						+ new BigDecimal(dish.getPrice())
								.multiply(new BigDecimal(goodsnum + "")));

			} catch (Exception e) {
				goodsprice.setText("￥0");
			}

			// Listeners are replaced on every bind because the row may be recycled for another
			// dish; both read dish.getNum() at tap time, so the value only advances once the
			// Dish's num changes.
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Made visible at once, even when the 99 limit stops the increase.
					reduce.setVisibility(View.VISIBLE);
					int modifynum = 0;
					// At 99 nothing is shown or sent.
					if (dish.getNum() < 99) {
						modifynum = dish.getNum() + 1;
						num.setText(modifynum + "");
						Message msg = new Message();
						Bundle bundle = msg.getData();
						bundle.putString(Item_GOODSNUM, modifynum + "");
						bundle.putInt(Item_GOODPOSITION, position);
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			});

			reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At 0 the quantity stays 0, the text is cleared and reduce is hidden, and a
					// message with 0 is still sent.
					int modifynum = dish.getNum();
					if (dish.getNum() > 0) {
						modifynum = dish.getNum() - 1;
					}
					if (modifynum == 0) {
						num.setText("");
						reduce.setVisibility(View.GONE);
					} else {
						num.setText("" + modifynum);
					}
					Message msg = new Message();
					Bundle bundle = msg.getData();
					bundle.putString(Item_GOODSNUM, modifynum + "");
					bundle.putInt(Item_GOODPOSITION, position);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});

		}

		return convertView;
	}

	/**
	 * Caches one row's child views; each getter looks its view up only on first use.
	 */
	public class ViewCache {
		private View baseView;
		private TextView goodsname;
		private TextView goodsprice;
		private TextView num;
		private ImageView add, reduce;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public TextView getGoodsName() {
			if (goodsname == null) {
				goodsname = (TextView) baseView.findViewById(R.id.goodsname);
			}
			return goodsname;
		}

		public TextView getGoodsPrice() {
			if (goodsprice == null) {
				goodsprice = (TextView) baseView.findViewById(R.id.goodsprice);
			}
			return goodsprice;
		}

		public ImageView getAdd() {
			if (add == null) {
				add = (ImageView) baseView.findViewById(R.id.add);
				// Casting the application context requires the app's Application to be WDTContext,
				// or a ClassCastException is thrown; the background is built once per row view.
				MyAddSubBtnBg bgadd = new MyAddSubBtnBg(
						context,
						((WDTContext) context.getApplicationContext())
								.getConfigs().getOtherColor(), MyAddSubBtnBg.TYPE_ADD);
				add.setBackgroundDrawable(bgadd);
			}
			return add;
		}

		public ImageView getReduce() {
			if (reduce == null) {
				reduce = (ImageView) baseView.findViewById(R.id.reduce);

				MyAddSubBtnBg bgsub = new MyAddSubBtnBg(
						context,
						((WDTContext) context.getApplicationContext())
								.getConfigs().getOtherColor(), MyAddSubBtnBg.TYPE_SUB);
				reduce.setBackgroundDrawable(bgsub);
			}
			return reduce;
		}

		public TextView getNum() {
			if (num == null) {
				num = (TextView) baseView.findViewById(R.id.num);
			}
			return num;
		}
	}

}
