/*
 * ImageView that hands URLs to the shared ImageFetcher for loading. When mask is set, it clips its
 * drawing to the largest centred circle.
 */
package com.quasarel.wdt.dataservice.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quasarel.wdt.publicresource.imageloader.ImageFetcher;

/**
 * 异步加载网络（或本地文件）图片的ImageView
 */
public class AsyncImageView extends ImageView {

	// 是否以圆形遮罩显示
	protected boolean mask;
	// 使用位置标识
	private int usedWhere;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUsedWhere(int usedWhere) {
		this.usedWhere = usedWhere;
	}

	/**
	 * 加载图片，加载中和失败时显示默认图
	 */
	public void loadUrl(String url) {
		load(url, android.R.drawable.ic_menu_gallery);
	}

	/**
	 * 加载图片，不显示默认图
	 */
	public void loadUrlNoImage(String url) {
		load(url, 0);
	}

	/**
	 * 加载图片并以圆形遮罩显示
	 * 
	 * @param maskRes 遮罩，-1 为默认圆形
	 */
	public void loadMaskImage(String url, int maskRes) {
		mask = true;
		invalidate();
		loadUrl(url);
	}

	private void load(String url, int defaultRes) {
		// Requests a square bitmap as wide as the screen, whatever the view's own size.
		int size = getResources().getDisplayMetrics().widthPixels;
		ImageFetcher.getInstance(getContext()).loadImage(url, this, defaultRes,
				defaultRes, size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask) {
			Path circle = new Path();
			// Radius is half the shorter side, so a 200x100 view is clipped to a circle 100 wide
			// at its centre.
			circle.addCircle(getWidth() / 2f, getHeight() / 2f,
					Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
			canvas.clipPath(circle);
		}
		// Clipping is applied before super.onDraw, so the image is drawn only inside the circle.
		super.onDraw(canvas);
	}
}
