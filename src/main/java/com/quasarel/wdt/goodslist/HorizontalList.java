/*
 * Shows a horizontal row of goods cards, built from a grid with one column per item. The grid's
 * adapter reads the same goodses list that fillData appends to. So each fillData call adds items,
 * refreshes the adapter and resizes the grid to fit all items so far. Item clicks and the "all"
 * button hand off to ListItem with the toolbar given at construction, and mshowtype picks both the
 * card layout and the column width.
 */
package com.quasarel.wdt.goodslist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.R;
import com.quasarel.wdt.dataservice.entity.Goods;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.publicresource.util.Config;
import com.quasarel.wdt.publicresource.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HorizontalList extends LinearLayout {

	private Context mContext;
	private String mshowtype;
	private LayoutInflater inflater;
	/**
	 * HorizontalListAdapter holds a reference to this list, not a copy, so additions here reach
	 * the grid after notifyDataSetChanged.
	 */
	private ArrayList<Goods> goodses = new ArrayList<Goods>();
	private BaseAdapter adapter;

	private MyGridView myGridView;

	private LinearLayout btn_all;

	private static final String HORIZONTALLIST_ITEM_H = "12008";
	private static final String HORIZONTALLIST_ITEM_V = "12009";

	private int screen_width;

	private Toolbar mtoolbar;

	public HorizontalList(Context context,Toolbar toolbar,String showtype) {
		super(context);
		mContext = context;

		mshowtype = showtype;

		mtoolbar = toolbar;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.horizontallist, null);
		addView(view);
		myGridView = (MyGridView) view.findViewById(R.id.grid);
		adapter = new HorizontalListAdapter(context, goodses);
		myGridView.setAdapter(adapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the whole list, the clicked position and the list size as a string,
				// because the adapter's getItem returns null.
				ListItem.onclick(mContext,mtoolbar,goodses, position, ""+goodses.size(), Config.LO_MAINLIST);

			}
		});

		btn_all = (LinearLayout) view.findViewById(R.id.btn_all);
		btn_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ListItem.onclickAll(mContext,mtoolbar);
			}
		});
		
		// This cast also requires the context to be an Activity.
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display display = m.getDefaultDisplay();
		screen_width = display.getWidth();
	}

	public void fillData(List<Goods> goodses, String limitcount) {
		if (goodses != null) {
			// Appends rather than replaces, so two calls with 3 goods each leave 6 in the grid.
			this.goodses.addAll(goodses);

			adapter.notifyDataSetChanged();
			
			try {
				// Compares only this call's batch with limitcount, not the total: 5 goods with "5"
				// show the button, with "6" hide it. A null or non-numeric limitcount throws and
				// also hides it.
				if (goodses.size() >= Integer.parseInt(limitcount)) {
					btn_all.setVisibility(View.VISIBLE);
				} else {
					btn_all.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				btn_all.setVisibility(View.GONE);
			}
			
			int gridviewWidth = 0;
			int itemWidth = 0;
			// Cards are 280 units wide when mshowtype equals HORIZONTALLIST_ITEM_H and 120
			// otherwise. The grid width is that times the total count, so 4 goods at 120 ask
			// Config.convertDipOrPx for 480.
			if(HORIZONTALLIST_ITEM_H.equals(mshowtype)){
				gridviewWidth = Config.convertDipOrPx(mContext, this.goodses.size()*280);
				itemWidth = Config.convertDipOrPx(mContext, 280);
			}else{
				gridviewWidth = Config.convertDipOrPx(mContext, this.goodses.size()*120);
				itemWidth = Config.convertDipOrPx(mContext, 120);
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					gridviewWidth, LayoutParams.MATCH_PARENT);
			
			myGridView.setLayoutParams(params);

			myGridView.setColumnWidth(itemWidth);
			// No stretching and as many columns as goods keep every card in one row exactly
			// gridviewWidth wide.
			myGridView.setStretchMode(GridView.NO_STRETCH);
			myGridView.setNumColumns(this.goodses.size());

		}else{
			// A null list leaves the current items untouched and only hides the button.
			btn_all.setVisibility(View.GONE);
		}
	}

	class HorizontalListAdapter extends BaseAdapter {
		private List<Goods> goodses;

		public HorizontalListAdapter(Context context, List<Goods> goodses) {
			this.goodses = goodses;
			// Assigns the outer class's inflater field, which getView uses.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return goodses == null ? 0 : goodses.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call; convertView is not reused.
			View view = null;
			if(HORIZONTALLIST_ITEM_H.equals(mshowtype)){
				view = inflater.inflate(R.layout.horizontallist_item_h, null);
			}else{
				view = inflater.inflate(R.layout.horizontallist_item_v, null);
			}
			Goods goods = goodses.get(position);

			Map<String, String> imgs = goods.getImgs();
			if (imgs != null && imgs.size() > 0) {

				AsyncImageView icon = (AsyncImageView) view
						.findViewById(R.id.icon);
				// Prefers the "small" image and falls back to "big" when small is missing or
				// empty. With a null or empty images map, the icon keeps what the layout defines.
				String url = imgs.get("small");
				if (TextUtils.isEmpty(url)) {
					url = imgs.get("big");
				}
				icon.loadUrlNoImage(url);

			}
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(goods.getGoodsname());

			TextView desc = (TextView) view.findViewById(R.id.desc);

			desc.setText(goods.getGoodsdesc());

			return view;
		}
	}
}
