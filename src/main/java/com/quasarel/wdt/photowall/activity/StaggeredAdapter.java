/*
 * Supplies goods cards for a two-column photo wall, each an image sized to half the screen width
 * with optional name, description, original and current price. getView reuses rows through a
 * ViewHolder tag, derives each image's height from the item's aspect ratio, hides each empty text
 * field and the whole text area when all four are empty, and loads the "small" image. Image taps
 * go to ListItem.onclick with the toolbar, the shared list, the position, size and lo. addItem
 * appends a page to the same list and records the size and moduleid passed with it; it does not
 * notify observers itself.
 */
package com.quasarel.wdt.photowall.activity;

import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.R;
import com.quasarel.wdt.dataservice.entity.Goods;
import com.quasarel.wdt.dataservice.entity.Toolbar;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.goodslist.ListItem;

import java.util.List;

public class StaggeredAdapter extends BaseAdapter {

	private Context mContext;
	public List<Goods> goodsess;
	private Toolbar toolbar;
	private String size;
	private String moduleid;
	private String lo;
    public int totalHeight;

	public StaggeredAdapter(Context context, List<Goods> goodsess,
			Toolbar toolbar, String lo) {
		mContext = context;
		this.goodsess = goodsess;
		this.toolbar = toolbar;
		this.lo = lo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent
					.getContext());
			convertView = layoutInflater.inflate(R.layout.infos_list, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (AsyncImageView) convertView
					.findViewById(R.id.news_pic);
			holder.goodsDesc = (TextView) convertView
					.findViewById(R.id.news_desc);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.goodsPrice = (TextView) convertView
					.findViewById(R.id.news_price);// 原价
			holder.goodsShowPrice = (TextView) convertView
					.findViewById(R.id.news_showprice);// 现价
			holder.rl_price = (RelativeLayout) convertView
					.findViewById(R.id.rl_price);
			holder.ll_area = (LinearLayout) convertView
					.findViewById(R.id.ll_area);
			convertView.setTag(holder);
		}

		// Holds the holder for both freshly inflated and recycled rows, since the tag is set right
		// after inflation.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
		// Screen width minus 10dp on each side, halved for two columns; e.g. 1080px at density 3
		// gives (1080 - 30*2) / 2 = 510px.
		params.width = (getScreenWidth(mContext) - dip2px(mContext, 10) * 2) / 2;
		float aspectratio = goodsess.get(position).getAspectratio();
		// Inverted because the stored ratio is width over height; a ratio of 1.5 makes a
		// 510px-wide image 340px tall. A ratio of 0 gives infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		aspectratio = 1 / aspectratio;
		params.height = (int) (params.width * aspectratio);
		holder.imageView.setLayoutParams(params);
		String goodsname = goodsess.get(position).getGoodsname();
		String showprice = goodsess.get(position).getShowprice();
		String price = goodsess.get(position).getPrice();
		String goodsdesc = goodsess.get(position).getGoodsdesc();
		if (goodsname != null && !"".equals(goodsname)) {
			holder.goodsName.setText(goodsname);
			holder.goodsName.setVisibility(View.VISIBLE);
		} else {
			holder.goodsName.setVisibility(View.GONE);
		}
		if (goodsdesc != null && !"".equals(goodsdesc)) {
			holder.goodsDesc.setText(goodsdesc);
			holder.goodsDesc.setVisibility(View.VISIBLE);
		} else {
			holder.goodsDesc.setVisibility(View.GONE);
		}
		if (price != null && !"".equals(price)) {
			// The strike-through flag is OR-ed into the existing paint flags, marking this as the
			// original price.
			holder.goodsPrice.setText("￥  "+price);
			holder.goodsPrice.setPaintFlags(
					holder.goodsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.goodsPrice.setVisibility(View.VISIBLE);
		} else {
			holder.goodsPrice.setVisibility(View.GONE);
		}
		if (showprice != null && !"".equals(showprice)) {
			holder.goodsShowPrice.setText("￥ "+showprice);
			// The whole price container is toggled, not just the current-price text.
			holder.rl_price.setVisibility(View.VISIBLE);
		} else {
			holder.rl_price.setVisibility(View.GONE);
		}
		// Only when all four fields are null or empty is the text area hidden, leaving the image
		// alone in the card.
		if ((goodsname == null || "".equals(goodsname))
				&& (goodsdesc == null || "".equals(goodsdesc))
				&& (price == null || "".equals(price))
				&& (showprice == null || "".equals(showprice))) {
			holder.ll_area.setVisibility(View.GONE);
		} else {
			holder.ll_area.setVisibility(View.VISIBLE);
		}
		// Uses the image entry keyed "small" for this item.
		holder.imageView.loadUrl(goodsess.get(position).getImgs()
				.get("small"));
		 holder.imageView.setOnClickListener(new View.OnClickListener() {
		 
		 @Override
		 public void onClick(View v) {
             // A new listener is bound on each call so recycled rows open the current position;
             // size is whatever the last addItem passed, and null before any addItem.
             ListItem.onclick(mContext, toolbar, goodsess, position, size, lo);
		 }
		 });
		return convertView;
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest by adding 0.5 before truncating; e.g. 10dp at density 2.625 gives
		// 26.25 + 0.5 = 26.75, so 26px.
		return (int) (dpValue * scale + 0.5f);
	}

	public int getScreenWidth(Context context) {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	public int getTotalHeight() {
		return totalHeight;
	}

	class ViewHolder {
		AsyncImageView imageView;
		TextView goodsName;
		TextView goodsDesc;
		TextView goodsShowPrice;
		TextView goodsPrice;
		RelativeLayout rl_price;
		LinearLayout ll_area;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return goodsess == null ? 0 : goodsess.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(List<Goods> result, String moduleid, String size) {
		this.size = size;
		this.moduleid = moduleid;
		// Appends to the list given to the constructor, the same object ListItem.onclick receives
		// on taps.
		goodsess.addAll(result);
	}

}
