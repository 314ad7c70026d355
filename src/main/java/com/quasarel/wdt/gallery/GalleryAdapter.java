/*
 * Feeds a Gallery with advertisement images. Once there are three or more ads, the strip seems
 * endless because the adapter reports a huge count and wraps each position with modulo. Each ad's
 * image view is inflated once and cached by wrapped position in a lock-guarded map. That same view
 * is returned for every later position that maps to the same ad.
 */
package com.quasarel.wdt.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.quasarel.wdt.AdViewClickListener;
import com.quasarel.wdt.dataservice.entity.Advertisment;
import com.quasarel.wdt.dataservice.image.AsyncImageView;
import com.quasarel.wdt.publicresource.util.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends BaseAdapter {
	private AdViewClickListener adViewClickListener;
	private Context mContext;
	private List<Advertisment> mRecommends;
	private LayoutInflater mInflater = null;
	private int itemW;
	private int mSize;
	private final Object mLock = new Object();
	private Map<Integer, AsyncImageView> mChildren;

	public GalleryAdapter(Context c, List<Advertisment> advertisments) {
		mContext = c;
		// The context must be an Activity, since the cast reads its window manager for the display
		// width.
		WindowManager m = ((Activity) c).getWindowManager();
		Display d = m.getDefaultDisplay();
		int disWidth = d.getWidth() - Config.convertDipOrPx(mContext, 10);
		// Item width is 56% of the width left after removing Config.convertDipOrPx(10). For
		// example, if 700 px remain, itemW = (int)(700 - 308.0) = 392, and getView sets the height
		// to 392*280/640 = 171.
		itemW = (int) (disWidth -disWidth*0.22*2);
		mRecommends = advertisments;
		mInflater = LayoutInflater.from(c);
		mSize = mRecommends.size();
		mChildren = new HashMap<Integer, AsyncImageView>();
	}

	@Override
	public int getCount() {
		// With 0 to 2 ads the real count is used and nothing wraps. With 3 or more,
		// Integer.MAX_VALUE lets the gallery keep scrolling while getItem and getView map
		// positions back with % mSize; position 7 with 3 ads shows ad 1.
		return mSize < 3 ? mSize : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		if (mSize == 0) {
			return null;
		}
		position = position % mSize;
		return mRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the unwrapped position, so positions showing the same ad still get different
		// ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		position = position % mSize;
		AsyncImageView imageView = getChildAt(position);
		// convertView is ignored; a view is built only when the cache holds none for this ad.
		if (null == imageView) {
			imageView = (AsyncImageView) mInflater.inflate(
					mContext.getResources().getIdentifier(
							"main_ad_gallery_item", "layout",
							mContext.getPackageName()), null);
			imageView.setFocusable(false);
			imageView.setUsedWhere(4);
			Advertisment advertisment = mRecommends.get(position);
			imageView.loadUrl(advertisment.getUrl());
			advertisment.getPointpage();
			advertisment.getParameterid();
			imageView.setLayoutParams(new Gallery.LayoutParams(itemW,itemW*280/640));
			synchronized (mLock) {
				if (!mChildren.containsKey(position)) {
					mChildren.put(position, imageView);
				}
			}
		}
		return imageView;
	}

	public AsyncImageView getChildAt(int position) {
		synchronized (mLock) {
			return mChildren.get(position);
		}
	}
}
