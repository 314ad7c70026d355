/*
 * Binds a list of Goods to list rows whose layout, image size and image variant depend on a style
 * code. A non-empty showStyle takes priority; otherwise the style code read from the toolbar's
 * IStyle is used. When a row is first created, getView inflates one of several layouts and keeps
 * its child views in a ViewCacheVendor stored as the row's tag. On every call it then sizes the
 * image, fills in the title, description and prices, and sets a click handler that hands the
 * toolbar and list to ListItem. The constructor runs init first, so the screen width and price
 * colour are ready before any row is bound.
 */
package com.quasarel.wdt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

public class GoodsListAdapter extends BaseAdapter {
	public List<Goods> mlist;
	private Context mcontext;
	private IStyle istyle;
	/**
	 * Style codes are compared against both showStyle and style, and the same set decides the
	 * layout, image sizing, image variant and colours in getView.
	 */
	private final String TYPE_SINGLE_DEFAULT = "12001";// 列表类型：默认单列
	private final String TYPE_BIGPICTURE = "12004";// 大图类型：一行一个
	private final String TYPE_CIRCLEBG = "12002";// 圆形背景
	private final String TYPE_CIRCLEPIC = "12003";// 圆形上传
	private final String TYPE_PICOLOR = "12006";// picolor类型
	private final String TYPE_PICOLOR_CROSS = "12010";// picolor-cross类型
	private final String TYPE_SQUARE = "12099";// 方形类型
	/**
	 * Filled from the toolbar's IStyle only when a row is first inflated and the toolbar has a
	 * style; it is consulted only when showStyle is empty.
	 */
	private String style = "";
	private String showStyle = "";// 外部传入的显示样式，优先于style
	private GoodsList goodsList;
	/**
	 * The toolbar key "beautysalon" selects the technician layout ahead of either style code and
	 * turns on the marker label.
	 */
	private String ikey = "";
	/**
	 * Title background colours for picolor rows, cycled by position.
	 */
	private List<String> itemcolors;
	/**
	 * Picolor image height is the computed width times this factor.
	 */
	private float singlepicrate = 0.65f;// 单列宽高比
	private float bigrate = 0.643f;// 大图宽高比
	private int screenWidth;// 屏幕宽度
	/**
	 * Written only while inflating big-picture or picolor rows, then reused by every later bind,
	 * including binds of recycled rows.
	 */
	private int showWidth;// 控件显示宽度
	private int showHeight;// 控件显示高度
	private Configs configs;
	private String othercolor = ""; // 新价格颜色
	private Toolbar mtoolbar;
	/**
	 * Passed unchanged to ListItem.onclick.
	 */
	private String lo ="";

	/**
	 * mlist stays null when goodsList is null, and getCount then reports zero rows.
	 */
	public GoodsListAdapter(Context mcontext, GoodsList goodsList,
			Toolbar mtoolbar,String lo) {
		this.mcontext = mcontext;
		this.goodsList = goodsList;
		if (this.goodsList != null) {
			this.mlist = goodsList.getGbs();
		}
		this.mtoolbar = mtoolbar;
		this.lo = lo;
		init();
	}

	public GoodsListAdapter(Context mcontext, GoodsList goodsList,
			String showStyle, Toolbar mtoolbar,String lo) { 
		// showStyle is assigned after init, which does not read it.
		this(mcontext, goodsList, mtoolbar,lo);
		this.showStyle = showStyle;
	}

	private void init() {
		// Requires the context to be an Activity whose Application is a WDTContext; otherwise the
		// casts throw ClassCastException.
		configs = ((WDTContext)((Activity) mcontext).getApplication()).getConfigs();
		// An empty colour hides the new price in every row.
		othercolor = configs.getOtherColorStr();
		// 获取屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mcontext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Pixel width of the default display, the base for every image size below.
		screenWidth = dm.widthPixels;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCacheVendor viewCache;
		// Only a freshly created row reads the toolbar and picks a layout; a recycled row keeps
		// the layout and cached views it was built with.
		if (convertView == null) {
			if (mtoolbar != null) {
				istyle = mtoolbar.getIstyle();
				ikey = mtoolbar.getIkey();
				if (null != istyle) {
					style = istyle.getListstylecode(); // 获取列表样式
					itemcolors = istyle.getItemcolors(); // 获取列表标签颜色值
				}
				Config.Log("shibin", "GoodsListAdapter style=====" + style);
				Config.Log("shibin", "GoodsListAdapter ikey=====" + ikey);
				Config.Log("shibin", "GoodsListAdapter showstyle=====" + showStyle);
			}
			// 美容院项目列表
			if ("beautysalon".equals(ikey)) {
				
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.single_technician_list_item, null);
			} else {
				if(!TextUtils.isEmpty(showStyle)){
					if (TYPE_BIGPICTURE.equals(showStyle)) {
						// 生成大图布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_big_picture_list_item, null);
						// 设置图片控件显示大小
						showWidth = screenWidth - Config.convertDipOrPx(mcontext, 20);
						showHeight = (int) (showWidth * bigrate);
					} else if (TYPE_CIRCLEBG.equals(showStyle)) {
						// 生成圆角背景布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_circle_bg_list_item, null);
					} else if (TYPE_CIRCLEPIC.equals(showStyle)) {
						// 生成圆角图片布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_circle_pic_list_item, null);
					} else if (TYPE_PICOLOR.equals(showStyle)) {// picolor类型
						// 生成双列布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_clumns_picolor_list_item, null);
						// 设置图片控件显示大小(宽度为可用宽度的8/15)
						showWidth = (screenWidth - Config.convertDipOrPx(mcontext, 20)) * 8 / 15;
						showHeight = (int) (showWidth * singlepicrate);
					}else if (TYPE_PICOLOR_CROSS.equals(showStyle)) {// picolor-cross类型，奇偶行交替布局
						// 生成双列布局
						if(position % 2 != 0){
							convertView = LayoutInflater.from(mcontext).inflate(
									R.layout.single_beauty_clumns_picolor_list_item2, null);
						}else{
							convertView = LayoutInflater.from(mcontext).inflate(
									R.layout.single_beauty_clumns_picolor_list_item1, null);
						}
						// 设置图片控件显示大小(宽度为可用宽度的8/15)
						showWidth = (screenWidth - Config.convertDipOrPx(mcontext, 20)) * 8 / 15;
						showHeight = (int) (showWidth * singlepicrate);
					} else if(TYPE_SQUARE.equals(showStyle)){
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_square_list_item, null);
					}  else {
						// 生成双列布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_clumns_list_item, null);
					}
				}else{
					if (TYPE_BIGPICTURE.equals(style)) {
						// 生成大图布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_big_picture_list_item, null);
						// 设置图片控件显示大小
						showWidth = screenWidth - Config.convertDipOrPx(mcontext, 20);
						showHeight = (int) (showWidth * bigrate);
					} else if (TYPE_CIRCLEBG.equals(style)) {
						// 生成圆角背景布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_circle_bg_list_item, null);
					} else if (TYPE_CIRCLEPIC.equals(style)) {
						// 生成圆角图片布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_circle_pic_list_item, null);
					} else if (TYPE_PICOLOR.equals(style)) {// picolor类型
						// 生成双列布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_clumns_picolor_list_item, null);
						// 设置图片控件显示大小(宽度为可用宽度的8/15)
						showWidth = (screenWidth - Config.convertDipOrPx(mcontext, 20)) * 8 / 15;
						showHeight = (int) (showWidth * singlepicrate);
					  }else if (TYPE_PICOLOR_CROSS.equals(style)) {// picolor-cross类型，奇偶行交替布局
					// 生成双列布局
					if(position % 2 != 0){
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_beauty_clumns_picolor_list_item2, null);
					}else{
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_beauty_clumns_picolor_list_item1, null);
					}
					  	// 设置图片控件显示大小(宽度为可用宽度的8/15)
						showWidth = (screenWidth - Config.convertDipOrPx(mcontext, 20)) * 8 / 15;
						showHeight = (int) (showWidth * singlepicrate);
					  }else  if (TYPE_SQUARE.equals(style)) {
							// 生成正方形图片布局
							convertView = LayoutInflater.from(mcontext).inflate(
									R.layout.single_square_list_item, null);
					  }else {
						// 生成双列布局
						convertView = LayoutInflater.from(mcontext).inflate(
								R.layout.single_clumns_list_item, null);
					  }
				}
			}
			// Child lookups are made lazily through this cache, and the tag lets recycled rows
			// reuse it.
			viewCache = new ViewCacheVendor(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCacheVendor) convertView.getTag();
		}

		// Sizing runs on every bind because the recycled view may carry older params;
		// picolor-cross sets only the height and keeps the layout's width.
		AsyncImageView img_goods = viewCache.getImg_goods();
		if(!TextUtils.isEmpty(showStyle)){ //根据显示样式设置控件显示
			//普通图片控件显示
			if (TYPE_BIGPICTURE.equals(showStyle) || TYPE_PICOLOR.equals(showStyle)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_goods.getLayoutParams();
				lp.height = showHeight;
				lp.width = showWidth;
				img_goods.setLayoutParams(lp);
			}
			//特殊形状控件显示
			if (TYPE_PICOLOR_CROSS.equals(showStyle)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_goods.getLayoutParams();
				lp.height = showHeight;
				img_goods.setLayoutParams(lp);
			}
		}else{
			//普通图片控件显示
			if (TYPE_BIGPICTURE.equals(style) || TYPE_PICOLOR.equals(style)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_goods.getLayoutParams();
				lp.height = showHeight;
				lp.width = showWidth;
				img_goods.setLayoutParams(lp);
			}
			//特殊形状控件显示
			if (TYPE_PICOLOR_CROSS.equals(style)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_goods.getLayoutParams();
				lp.height = showHeight;
				img_goods.setLayoutParams(lp);
			}
		}
		
		// 获取标题布局
		LinearLayout ll_title = viewCache.getTitlelayout();
		// With no goods, the row comes back sized but with no data bound.
		if (mlist == null || mlist.size() <= 0) {
			return convertView;
		}

		// 获取分隔器view
		View partitionview = viewCache.getPartitionview();
		// The divider is made visible only on the first row, and only for styles other than circle
		// picture, square and single default; every other position hides it.
		if (position == 0) {
			if(!TextUtils.isEmpty(showStyle)){
				if (!TYPE_CIRCLEPIC.equals(showStyle) && !TYPE_SQUARE.equals(showStyle)
						&& !TYPE_SINGLE_DEFAULT.equals(showStyle)) {
					partitionview.setVisibility(View.VISIBLE);
				}
			}else{
				if (!TYPE_CIRCLEPIC.equals(style) && !TYPE_SQUARE.equals(style)
						&& !TYPE_SINGLE_DEFAULT.equals(style)) {
					partitionview.setVisibility(View.VISIBLE);
				}
			}
		} else {
			partitionview.setVisibility(View.GONE);
		}

		// position must be within mlist; a null entry leaves the row unfilled.
		Goods goods = mlist.get(position);
		if (goods == null) {
			return convertView;
		}
		Map<String, String> imgs = goods.getImgs();
		// Circle styles load the "small" key through a mask, big picture loads "big", square loads
		// "small", and all other styles load "longimg"; a null or empty map loads nothing.
		if (imgs != null && imgs.size() > 0) {
			// 加载图片
			if (!TextUtils.isEmpty(showStyle)) {
				// 如果是圆形背景显示，则处理一下
				if (TYPE_CIRCLEBG.equals(showStyle)|| TYPE_CIRCLEPIC.equals(showStyle)) {
					img_goods.loadMaskImage(imgs.get("small"),-1);
				} else if (TYPE_BIGPICTURE.equals(showStyle)) {
					img_goods.loadUrl(imgs.get("big"));
				} else if(TYPE_SQUARE.equals(showStyle)){
					img_goods.loadUrl(imgs.get("small"));
				}else {
					img_goods.loadUrl(imgs.get("longimg"));
				}
			} else {
				// 如果是圆形背景显示，则处理一下
				if (TYPE_CIRCLEBG.equals(style)|| TYPE_CIRCLEPIC.equals(style)) {
					img_goods.loadMaskImage(imgs.get("small"),-1);
				} else if (TYPE_BIGPICTURE.equals(style)) {
					img_goods.loadUrl(imgs.get("big"));
				} else if(TYPE_SQUARE.equals(style)){
					img_goods.loadUrl(imgs.get("small"));
				}  else {
					img_goods.loadUrl(imgs.get("longimg"));
				}
			}
		}

		// 设置标题
		TextView title = viewCache.getGoodsname();
		title.setText(goods.getGoodsname());
		// 设置描述
		TextView desc = viewCache.getGoodsdesc();
		desc.setText(goods.getGoodsdesc());
		// The description is hidden for big picture whether the code came from showStyle or from
		// style.
		if (TYPE_BIGPICTURE.equals(showStyle) || TYPE_BIGPICTURE.equals(style)) {
			desc.setVisibility(View.GONE);
		} else {
			desc.setVisibility(View.VISIBLE);
		}

		//美容院是否显示标志
		if("beautysalon".equals(ikey)){
			TextView marker = viewCache.getMarker();
			String isbookable = goods.getMarker();
			if("1".equals(isbookable)){
				marker.setText("上次预约");
				marker.setVisibility(View.VISIBLE);
			}else{
				marker.setVisibility(View.INVISIBLE);
			}
		}
		// 设置新价格
		TextView newprice = viewCache.getNewprice();
		newprice.setText("￥" + goods.getShowprice());
		desc.setSingleLine(true);
		// The price block collapses only when there is no show price and neither code is picolor
		// or picolor-cross; the title then loses its padding and the content centres vertically.
		if(TextUtils.isEmpty(goods.getShowprice()) && !TYPE_PICOLOR_CROSS.equals(showStyle) && !TYPE_PICOLOR_CROSS.equals(style) &&!TYPE_PICOLOR.equals(showStyle)&& !TYPE_PICOLOR.equals(style)){//没有价格
			LinearLayout contentLayout = viewCache.getLl_content();
			LinearLayout pricelayout = viewCache.getPricelayout();
			pricelayout.setVisibility(View.GONE);
			title.setPadding(0,0,0,0);
			contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		} else {// 复用的视图恢复价格布局
			// A recycled row may carry the collapsed state from an earlier position, so this
			// branch restores the visibility and gravity.
			viewCache.getPricelayout().setVisibility(View.VISIBLE);
			viewCache.getLl_content().setGravity(Gravity.NO_GRAVITY);
		}
		
		
		
		if (!TextUtils.isEmpty(othercolor)) { // 如果设置了颜色值，就改变颜色
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			newprice.setTextColor(Color.parseColor(othercolor));
			newprice.setVisibility(View.VISIBLE);
		} else { // 没设置颜色，不显示新价格
			newprice.setVisibility(View.GONE);
		}

		// 设置老价格，如果老价格为0则不显示
		TextView oldprice = viewCache.getOldprice();
		oldprice.setText("￥" + goods.getPrice());
		// 设置删除线
		oldprice.setPaintFlags(oldprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// 如果老价不为空，设置
		if (TextUtils.isEmpty(goods.getPrice()) || "0".equals(goods.getPrice())) {
			oldprice.setVisibility(View.GONE);
		} else {
			oldprice.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(showStyle)) {
			// Picolor styles turn both prices white, overriding the othercolor set above, so this
			// step must stay after that one.
			if (TYPE_PICOLOR.equals(showStyle)||TYPE_PICOLOR_CROSS.equals(showStyle)) {// 如果是picolor样式，特殊处理
				newprice.setTextColor(Color.WHITE);
				oldprice.setTextColor(Color.WHITE);
				// 设置标题背景色
				if (itemcolors != null && itemcolors.size() > 0) {
					// Colours cycle by position: with three colours, position 4 uses index 1. An
					// empty entry leaves whatever background the view already had.
					String color = itemcolors.get(position % itemcolors.size());
					if (!TextUtils.isEmpty(color)) {
						ll_title.setBackgroundColor(Color.parseColor(color));
					}
				}
			}
		} else {
			if (TYPE_PICOLOR.equals(style) || TYPE_PICOLOR_CROSS.equals(style)) {// 如果是picolor样式，特殊处理
				newprice.setTextColor(Color.WHITE);
				oldprice.setTextColor(Color.WHITE);
				// 设置标题背景色
				if (itemcolors != null && itemcolors.size() > 0) {
					String color = itemcolors.get(position % itemcolors.size());
					if (!TextUtils.isEmpty(color)) {
						ll_title.setBackgroundColor(Color.parseColor(color));
					}
				}
			}
		}

		RelativeLayout itemview = viewCache.getItemView();
		// A new listener is set on every bind so that it captures this row's position.
		itemview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates an IStyle when none was read from the toolbar, so setIstyle never
				// receives null from here.
				if (null == istyle) {
					istyle = new IStyle();
				}
				// goodsList's list style code becomes the IStyle title when it is non-empty.
				String title = goodsList.getListstylecode();
				if (!TextUtils.isEmpty(title)) {
					istyle.setTitle(title);
				}
				mtoolbar.setIstyle(istyle);
				// The list size is passed as a string, after the toolbar's style has been updated.
				ListItem.onclick(mcontext, mtoolbar, mlist, position, ""
						+ mlist.size(),lo);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {

		if (mlist != null && mlist.size() > 0) {
			return mlist.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	// picolor-cross类型奇偶行布局不同，复用视图时按奇偶区分
	@Override
	public int getViewTypeCount() {
		// Two types match the parity split used by picolor-cross; other styles are split by parity
		// too, which only separates their recycling pools.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks up each child of a row by id on first request, then returns the stored reference on
	 * later calls.
	 */
	public class ViewCacheVendor {
		private View baseView;
		private AsyncImageView img_goods;
		private TextView goodsname;
		private TextView goodsdesc;
		private TextView newprice;
		private TextView oldprice;
		private RelativeLayout itemView;
		private LinearLayout titlelayout;
		private View partitionview;
		private TextView marker;
		private LinearLayout ll_content;
		// 价格布局
		private LinearLayout pricelayout;

		public ViewCacheVendor(View baseView) {
			this.baseView = baseView;
		}

		public RelativeLayout getItemView() {
			if (itemView == null) {
				// The cast assumes every row layout defines the id base as a RelativeLayout.
				itemView = (RelativeLayout) baseView.findViewById(R.id.base);
			}
			return itemView;
		}

		public View getPartitionview() {
			if (partitionview == null) {
				// Returned as a plain View, since only its visibility is changed.
				partitionview = baseView.findViewById(R.id.partition_view); // 分隔器
			}
			return partitionview;
		}
		public LinearLayout getLl_content() {
			if (ll_content == null) {
				// Its gravity is switched between centre-vertical and none, depending on whether a
				// price is shown.
				ll_content = (LinearLayout) baseView.findViewById(R.id.ll_content); 
			}
			return ll_content;
		}
		public LinearLayout getTitlelayout() {
			if (titlelayout == null) {
				titlelayout = (LinearLayout) baseView.findViewById(R.id.ll_title); // 标题背景色
			}
			return titlelayout;
		}

		public AsyncImageView getImg_goods() {
			if (img_goods == null) {
				img_goods = (AsyncImageView) baseView.findViewById(R.id.img);
			}
			return img_goods;
		}

		public TextView getGoodsname() {
			if (goodsname == null) {
				goodsname = (TextView) baseView.findViewById(R.id.title);
			}
			return goodsname;
		}

		public TextView getMarker() {
			if (marker == null) {
				// Looked up only for beautysalon rows.
				marker = (TextView) baseView.findViewById(R.id.marker);
			}
			return marker;
		}
		public TextView getGoodsdesc() {
			if (goodsdesc == null) {
				// The description view carries the id stitle.
				goodsdesc = (TextView) baseView.findViewById(R.id.stitle);
			}
			return goodsdesc;
		}
		public LinearLayout getPricelayout() {
			if (pricelayout == null) {
				pricelayout = (LinearLayout) baseView.findViewById(R.id.price_ll);
			}
			return pricelayout;
		}
		public TextView getNewprice() {
			if (newprice == null) {
				newprice = (TextView) baseView.findViewById(R.id.newprice);
			}
			return newprice;
		}

		public TextView getOldprice() {
			if (oldprice == null) {
				oldprice = (TextView) baseView.findViewById(R.id.oldprice);
			}
			return oldprice;
		}
	}
}
