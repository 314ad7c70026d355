/*
 * Lays a flat list of goods out two per row for a list view: getCount halves the list size
 * rounding up, and getView fills row n with the goods at indexes 2n and 2n+1. Each newly inflated
 * row picks a two-tone or plain layout and its image size from showStyle, or, when that is empty,
 * from the toolbar's style. The style fields read from the toolbar are shared with isPicolorStyle
 * and with the click handlers. init casts the context to an Activity whose Application is a
 * WDTContext, so construction fails for any other context.
 */
package com.quasarel.wdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.R;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;
import com.quasarel.wdt.dataservice.entity.Goods;
import com.quasarel.wdt.dataservice.entity.GoodsList;
import com.quasarel.wdt.dataservice.entity.IStyle;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.goodslist.ListItem;
import com.quasarel.wdt.publicresource.util.Config;

import java.util.List;
import java.util.Map;

public class DoubleGoodsListAdapter extends BaseAdapter {
	/**
	 * Flat goods list taken from goodsList.getGbs(); it stays null when goodsList is null, and
	 * getCount then reports zero rows.
	 */
	public List<Goods> mlist;
	private Context mcontext;

	/**
	 * Screen width in pixels, set once in init and used for every image size.
	 */
	private int screenWidth;
	/**
	 * Image width and height, recomputed only when a row view is inflated; recycled rows reuse the
	 * last values computed.
	 */
	private int showWidth;
	private int showHeight;
	private Toolbar mtoolbar;
	private GoodsList goodsList;
	private String lo;

	private IStyle istyle;
	/**
	 * Style code that selects the two-tone layout, compared with showStyle and with the toolbar's
	 * list style code.
	 */
	private final String TYPE_DOUBLE_PICOLOR = "12007";
	/**
	 * style and ikey start empty and are filled from the toolbar only while a new row is inflated,
	 * so isPicolorStyle is false until then.
	 */
	private String style = "";
	private String showStyle = "";
	private String ikey = "";
	/**
	 * Image height is width times 0.64, truncated to int: a width of 500 px gives a height of 320
	 * px.
	 */
	private float doublerate = 0.64f;
	private Configs configs;
	/**
	 * Title background colours, cycled by flat goods index in getView.
	 */
	private List<String> itemcolors;
	private String othercolor = "";

	/**
	 * mlist is left null when goodsList is null; the toolbar is also not checked here, though the
	 * click handlers later call setIstyle on it.
	 */
	public DoubleGoodsListAdapter(Context context, GoodsList goodsList,
			Toolbar toolbar, String lo) {
		mcontext = context;
		this.goodsList = goodsList;
		if (goodsList != null)
			mlist = goodsList.getGbs();
		this.mtoolbar = toolbar;
		this.lo = lo;
		init();
	}

	/**
	 * A non-empty showstyle overrides the toolbar style when choosing the layout; it is assigned
	 * after init has run.
	 */
	public DoubleGoodsListAdapter(Context context, GoodsList goodsList,
			String showstyle, Toolbar toolbar, String lo) {
		this(context, goodsList, toolbar, lo);
		showStyle = showstyle;
	}

	private void init() {
		configs = ((WDTContext) ((Activity) mcontext).getApplication())
				.getConfigs();
		// othercolor colours the new price in the plain layout; when it is empty, price colours
		// are left as the layout sets them.
		othercolor = configs.getOtherColorStr();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mcontext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCacheVendor viewCache;
		// Style is read from the toolbar only here, so changes to the toolbar after the first rows
		// are inflated reach only newly inflated views.
		if (convertView == null) {
			if (mtoolbar != null) {
				istyle = mtoolbar.getIstyle();
				ikey = mtoolbar.getIkey();
				if (istyle != null) {
					style = istyle.getListstylecode();
					itemcolors = istyle.getItemcolors();
				}
			}
			Config.Log("shibin", "DoubleGoodsListAdapter style======="
					+ style);
			Config.Log("shibin", "DoubleGoodsListAdapter showstyle======="
					+ showStyle);
			Config.Log("shibin", "DoubleGoodsListAdapter ikey======="
					+ ikey);
			// showStyle takes priority: equal to the code gives the two-tone layout, any other
			// non-empty value gives the plain layout whatever the toolbar says.
			if(!TextUtils.isEmpty(showStyle)){
				if (TYPE_DOUBLE_PICOLOR.equals(showStyle)) {
					convertView = LayoutInflater.from(mcontext).inflate(
							R.layout.double_clumns_picolor_list_item, null);
					// Two-tone size: if convertDipOrPx(…, 40) yields 120 px on a 1080 px screen,
					// width is 960 * 4 / 15 = 256 and height is (int)(256 * 0.64) = 163.
					showWidth = (screenWidth - Config.convertDipOrPx(mcontext,
							40)) * 4 / 15;
					showHeight = (int) (showWidth * doublerate);
				} else {
					convertView = LayoutInflater.from(mcontext).inflate(
							R.layout.double_clumns_list_item, null);
					// Plain size splits the row in two: if 30 dip yields 90 px on a 1080 px
					// screen, width is 990 / 2 = 495 and height is (int)316.8 = 316.
					showWidth = (screenWidth - Config.convertDipOrPx(mcontext,
							30)) / 2;
					showHeight = (int) (showWidth * doublerate);
				}
			}else{
				if (isPicolorStyle()) {
					convertView = LayoutInflater.from(mcontext).inflate(
							R.layout.double_clumns_picolor_list_item, null);
					showWidth = (screenWidth - Config.convertDipOrPx(mcontext,
							40)) * 4 / 15;
					showHeight = (int) (showWidth * doublerate);
				} else {
					convertView = LayoutInflater.from(mcontext).inflate(
							R.layout.double_clumns_list_item, null);
					showWidth = (screenWidth - Config.convertDipOrPx(mcontext,
							30)) / 2;
					showHeight = (int) (showWidth * doublerate);
				}
			}
			

			// The holder is stored as the tag so a recycled row skips inflation and view lookups.
			viewCache = new ViewCacheVendor(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCacheVendor) convertView.getTag();
		}
		convertView.setFocusable(false);

		AsyncImageView img_left = viewCache.getImg_goods1();
		AsyncImageView img_right = viewCache.getImg_goods2();

		// Sizes are applied on every bind, recycled or not; the casts require both images to sit
		// directly in a LinearLayout.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) img_left.getLayoutParams();
		lp1.height = showHeight;
		lp1.width = showWidth;
		img_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) img_right.getLayoutParams();
		// 这个分割线在右边没有商品的时候隐藏
		LinearLayout right_border = viewCache.getRight_border();
		lp2.height = showHeight;
		lp2.width = showWidth;
		img_right.setLayoutParams(lp2);

		View partitionview = viewCache.getPartitionview();

		// With no goods the row is returned with its sizes set but no content.
		if (mlist == null || mlist.size() <= 0)
			return convertView;

		// getCount rounds up, so 2 * position is always a valid index; only the right-hand index
		// needs a bounds check.
		Goods goodsleft = mlist.get(position * 2);
		// The partition view shows only on the first row and is reset on the others, since
		// recycled views may carry it.
		if (position == 0) {
			partitionview.setVisibility(View.VISIBLE);
		} else {
			partitionview.setVisibility(View.GONE);
		}

		if (goodsleft != null) {
			Map<String, String> imgs = goodsleft.getImgs();
			// Only the "longimg" entry is loaded; with no image map the view keeps whatever it
			// showed before.
			if (imgs != null && imgs.size() > 0) {
				String imgleft = imgs.get("longimg");
				img_left.loadUrl(imgleft);
			}

			TextView title1 = viewCache.getGoodsname1();
			title1.setText(goodsleft.getGoodsname());

			TextView desc1 = viewCache.getGoodsdesc1();
			desc1.setText(goodsleft.getGoodsdesc());
			if (TextUtils.isEmpty(goodsleft.getGoodsdesc()))
				desc1.setVisibility(View.GONE);
			else
				desc1.setVisibility(View.VISIBLE);

			TextView newprice1 = viewCache.getNewprice1();
			newprice1.setText("￥" + goodsleft.getShowprice());

			TextView oldprice1 = viewCache.getOldprice1();
			LinearLayout ll_price1 = viewCache.getLl_price1();
			if (!TextUtils.isEmpty(othercolor)) {
				// Prices use othercolor unless the two-tone layout is active, by showStyle or by
				// an empty showStyle with the toolbar style; the two-tone layout sets both prices
				// to white.
				if (!TYPE_DOUBLE_PICOLOR.equals(showStyle) && !(TextUtils.isEmpty(showStyle) && isPicolorStyle())) {
						newprice1.setTextColor(Color.parseColor(othercolor));
				} else {
					newprice1.setTextColor(Color.WHITE);
					oldprice1.setTextColor(Color.WHITE);
				}
			}
			// The whole price block hides when there is no show price.
			if (TextUtils.isEmpty(goodsleft.getShowprice()))
				ll_price1.setVisibility(View.GONE);
			else
				ll_price1.setVisibility(View.VISIBLE);

			oldprice1.setText("￥" + goodsleft.getPrice());
			// OR keeps the view's existing paint flags and adds strike-through.
			oldprice1.setPaintFlags(oldprice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// The old price hides when empty or exactly "0"; a value such as "0.00" still shows.
			if (TextUtils.isEmpty(goodsleft.getPrice())
					|| "0".equals(goodsleft.getPrice())) {
				oldprice1.setVisibility(View.GONE);
			} else
				oldprice1.setVisibility(View.VISIBLE);

		}

		LinearLayout ll_title1 = viewCache.getLl_title1();
		if (!TextUtils.isEmpty(showStyle)) {
			if (TYPE_DOUBLE_PICOLOR.equals(showStyle)) {
				if (itemcolors != null && itemcolors.size() > 0) {
					// Colours cycle by flat goods index: with 3 colours, row 2's left card uses (2
					// * 2) % 3 = 1. Empty entries leave the previous background.
					String color1 = itemcolors.get(position * 2
							% itemcolors.size());
					if (!TextUtils.isEmpty(color1)) {
						ll_title1.setBackgroundColor(Color
								.parseColor(color1));
					}
				}
			}
		}else{
			if (isPicolorStyle()) {
				if (itemcolors != null && itemcolors.size() > 0) {
					String color1 = itemcolors.get(position * 2
							% itemcolors.size());
					if (!TextUtils.isEmpty(color1)) {
						ll_title1.setBackgroundColor(Color
								.parseColor(color1));
					}
				}
			}
		}
		
		RelativeLayout itemLeft = viewCache.getItem1();
		// A new listener is set on every bind so it captures this row's position, not the one the
		// recycled view had.
		itemLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list style code of goodsList, when non-empty, becomes the title of istyle,
				// which is put back on the toolbar before ListItem.onclick receives the flat index
				// and the total count as text.
				if (istyle == null) {
					istyle = new IStyle();
				}
				String title = goodsList.getListstylecode();
				if (!TextUtils.isEmpty(title)) {
					istyle.setTitle(title);
					mtoolbar.setIstyle(istyle);
				}

				ListItem.onclick(mcontext, mtoolbar, mlist, position * 2, ""
						+ mlist.size(), lo);
			}
		});

		// The right card is filled only when an odd-index goods item exists, which for an
		// odd-length list is false on the last row.
		if ((position * 2 + 1) < mlist.size()) {
			Goods goodsright = mlist.get(position * 2 + 1);
			if (goodsright != null) {
				Map<String, String> imgs = goodsright.getImgs();
				if (imgs != null && imgs.size() > 0) {
					String imgright = imgs.get("longimg");
					img_right.loadUrl(imgright);
				}

				LinearLayout ll_price2 = viewCache.getLl_price2();
				TextView title2 = viewCache.getGoodsname2();
				title2.setText(goodsright.getGoodsname());

				TextView desc2 = viewCache.getGoodsdesc2();
				desc2.setText(goodsright.getGoodsdesc());
				if (TextUtils.isEmpty(goodsright.getGoodsdesc()))
					desc2.setVisibility(View.GONE);
				else
					desc2.setVisibility(View.VISIBLE);

				TextView newprice2 = viewCache.getNewprice2();
				newprice2.setText("￥" + goodsright.getShowprice());

				TextView oldprice2 = viewCache.getOldprice2();
				oldprice2.setText("￥" + goodsright.getPrice());
				oldprice2.setPaintFlags(oldprice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				if (!TextUtils.isEmpty(othercolor)) {
					if (!TYPE_DOUBLE_PICOLOR.equals(showStyle)&& !(TextUtils.isEmpty(showStyle) && isPicolorStyle())) {
							newprice2.setTextColor(Color.parseColor(othercolor));
					} else {
						newprice2.setTextColor(Color.WHITE);
						oldprice2.setTextColor(Color.WHITE);
					}
				}
				if (TextUtils.isEmpty(goodsright.getShowprice()))
					ll_price2.setVisibility(View.GONE);
				else
					ll_price2.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(goodsright.getPrice())
						|| "0".equals(goodsright.getPrice())) {
					oldprice2.setVisibility(View.GONE);
				} else
					oldprice2.setVisibility(View.VISIBLE);

				LinearLayout ll_title2 = viewCache.getLl_title2();
				if(!TextUtils.isEmpty(showStyle)){
					if (TYPE_DOUBLE_PICOLOR.equals(showStyle)) {
						if (itemcolors != null && itemcolors.size() > 0) {
							String color2 = itemcolors.get((position * 2 + 1)
									% itemcolors.size());
							if (!TextUtils.isEmpty(color2)) {
								ll_title2.setBackgroundColor(Color
										.parseColor(color2));
							}
						}
					}
				}else{
					if (isPicolorStyle()) {
						if (itemcolors != null && itemcolors.size() > 0) {
							String color2 = itemcolors.get((position * 2 + 1)
									% itemcolors.size());
							if (!TextUtils.isEmpty(color2)) {
								ll_title2.setBackgroundColor(Color
										.parseColor(color2));
							}
						}
					}
				}
				
				RelativeLayout itemRight = viewCache.getItem2();
				// Visibility is restored here because a recycled view may come from a last row
				// where the right card was hidden.
				itemRight.setVisibility(View.VISIBLE);
				right_border.setVisibility(View.VISIBLE);
				itemRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (istyle == null) {
							istyle = new IStyle();
						}
						String title = goodsList.getListstylecode();
						if (!TextUtils.isEmpty(title)) {
							istyle.setTitle(title);
							mtoolbar.setIstyle(istyle);
						}

						ListItem.onclick(mcontext, mtoolbar, mlist,
								position * 2 + 1, "" + mlist.size(), lo);
					}
				});
			}
		} else {
			// INVISIBLE rather than GONE keeps the right card's space in the row, while its border
			// line is removed.
			RelativeLayout itemRight = viewCache.getItem2();
			itemRight.setBackgroundColor(Color.WHITE);
			right_border.setVisibility(View.GONE);
			itemRight.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds one row's subviews, looking each up by id on its first getter call and caching it in a
	 * field for later binds.
	 */
	public class ViewCacheVendor {
		private TextView goodsname2;
		private TextView goodsdesc2;
		private AsyncImageView img_goods2;
		private TextView newprice2;
		private TextView oldprice2;
		private LinearLayout ll_price2;
		private LinearLayout ll_price1;
		private LinearLayout right_border;
		private LinearLayout ll_title1;
		private LinearLayout ll_title2;
		private RelativeLayout item1;
		private RelativeLayout item2;
		private TextView goodsname1;
		private TextView goodsdesc1;
		private AsyncImageView img_goods1;
		private TextView newprice1;
		private TextView oldprice1;
		private View baseView;
		private View partitionview;

		/**
		 * baseView must be the inflated row that contains every id the getters look up.
		 */
		public ViewCacheVendor(View baseView) {
			this.baseView = baseView;
		}

		public RelativeLayout getItem1() {
			if (item1 == null) {
				item1 = (RelativeLayout) baseView.findViewById(R.id.item1);
			}
			return item1;
		}

		public RelativeLayout getItem2() {
			if (item2 == null) {
				item2 = (RelativeLayout) baseView.findViewById(R.id.item2);
			}
			return item2;
		}

		public LinearLayout getLl_price1() {
			if (ll_price1 == null) {
				ll_price1 = (LinearLayout) baseView.findViewById(R.id.price1_ll);
			}
			return ll_price1;
		}

		public LinearLayout getLl_price2() {
			if (ll_price2 == null) {
				ll_price2 = (LinearLayout) baseView.findViewById(R.id.price2_ll);
			}
			return ll_price2;
		}

		public LinearLayout getRight_border() {
			if (right_border == null) {
				right_border = (LinearLayout) baseView
						.findViewById(R.id.right_border_ll);
			}
			return right_border;
		}

		public LinearLayout getLl_title1() {
			if (ll_title1 == null) {
				ll_title1 = (LinearLayout) baseView.findViewById(R.id.ll_title1);
			}
			return ll_title1;
		}

		public LinearLayout getLl_title2() {
			if (ll_title2 == null) {
				ll_title2 = (LinearLayout) baseView.findViewById(R.id.ll_title2);
			}
			return ll_title2;
		}

		public View getBaseView() {
			return baseView;
		}

		public View getPartitionview() {
			if (partitionview == null) {
				partitionview = baseView.findViewById(R.id.partition_view);
			}
			return partitionview;
		}

		public AsyncImageView getImg_goods2() {
			if (img_goods2 == null) {
				img_goods2 = (AsyncImageView) baseView.findViewById(R.id.img2);
			}
			return img_goods2;
		}

		public TextView getGoodsname2() {
			if (goodsname2 == null) {
				goodsname2 = (TextView) baseView.findViewById(R.id.title2);
			}
			return goodsname2;
		}

		public TextView getGoodsdesc2() {
			if (goodsdesc2 == null) {
				goodsdesc2 = (TextView) baseView.findViewById(R.id.stitle2);
			}
			return goodsdesc2;
		}

		public TextView getNewprice2() {
			if (newprice2 == null) {
				newprice2 = (TextView) baseView.findViewById(R.id.newprice2);
			}
			return newprice2;
		}

		public TextView getOldprice2() {
			if (oldprice2 == null) {
				oldprice2 = (TextView) baseView.findViewById(R.id.oldprice2);
			}
			return oldprice2;
		}

		public AsyncImageView getImg_goods1() {
			if (img_goods1 == null) {
				img_goods1 = (AsyncImageView) baseView.findViewById(R.id.img1);
			}
			return img_goods1;
		}

		public TextView getGoodsname1() {
			if (goodsname1 == null) {
				goodsname1 = (TextView) baseView.findViewById(R.id.title1);
			}
			return goodsname1;
		}

		public TextView getGoodsdesc1() {
			if (goodsdesc1 == null) {
				goodsdesc1 = (TextView) baseView.findViewById(R.id.stitle1);
			}
			return goodsdesc1;
		}

		public TextView getNewprice1() {
			if (newprice1 == null) {
				newprice1 = (TextView) baseView.findViewById(R.id.newprice1);
			}
			return newprice1;
		}

		public TextView getOldprice1() {
			if (oldprice1 == null) {
				oldprice1 = (TextView) baseView.findViewById(R.id.oldprice1);
			}
			return oldprice1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's left-hand goods item, not a pair.
		return mlist.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 工具栏样式为picolor（saloninfos除外）
	private boolean isPicolorStyle() {
		// Depends on style and ikey, which getView fills from the toolbar only while inflating.
		return TYPE_DOUBLE_PICOLOR.equals(style) && !"saloninfos".equals(ikey);
	}

	@Override
	public int getCount() {
		// Rows are the list size halved, rounded up: 5 goods give 5 >> 1 = 2, plus one for the odd
		// item, so 3 rows.
		int count = 0;
		if (mlist != null) {
			int size = mlist.size();
			count = mlist.size() >> 1;
			if (size % 2 != 0)
				count++;
		}
		return count;
	}

}
