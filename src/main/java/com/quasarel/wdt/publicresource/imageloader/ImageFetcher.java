/*
 * Loads pictures from http addresses or local files into ImageViews, decodes them off the main
 * thread and keeps the results in a memory cache with a byte limit. loadImage checks the cache
 * first and shows a placeholder. It then runs decodeSampledBitmap on the thread pool, and the
 * result comes back on the main thread. A per-view record of the latest request stops an older,
 * slower load from overwriting a newer picture in a reused view.
 */
package com.quasarel.wdt.publicresource.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：在后台读取 http 或本地文件图片，按显示大小缩小后缓存在内存中
 */
public class ImageFetcher {

	private static ImageFetcher instance;
	private Context mContext;
	private LruCache<String, Bitmap> mMemoryCache;
	// 每个ImageView最后请求的图片，旧请求的结果不再显示
	private Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	/**
	 * Synchronized so that two first calls can't create two caches. The application context is
	 * kept so that the long-lived instance does not hold on to an Activity.
	 */
	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context.getApplicationContext());
		}
		return instance;
	}

	private ImageFetcher(Context context) {
		mContext = context;
		mMemoryCache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * 加载图片到imageView
	 * 
	 * @param loadingRes 加载中显示的图片，0 为不显示
	 * @param failRes 加载失败显示的图片，0 为不显示
	 */
	public void loadImage(final String url, final ImageView imageView,
			int loadingRes, final int failRes, final int width, final int height) {
		// The size is part of the key. For example, "a.png" asked for at 100x100 and at 300x300 is
		// decoded and cached twice, as "a.png@100x100" and "a.png@300x300".
		final String key = url + "@" + width + "x" + height;
		// Recorded before the cache check, so even a cache hit stops any load still running for
		// this view from being shown.
		mRequests.put(imageView, key);
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageDrawable(new RecyclingBitmapDrawable(mContext.getResources(), bitmap));
			return;
		}
		// An empty or null url shows failRes and starts no task.
		imageView.setImageResource(TextUtils.isEmpty(url) ? failRes : loadingRes);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The thread pool lets several pictures decode in parallel. onPostExecute runs on the main
		// thread, like loadImage, so mRequests is only touched there.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return decodeSampledBitmap(url, width, height);
				} catch (IOException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A result for a view that has since asked for another key is dropped and is not
				// cached.
				if (!key.equals(mRequests.get(imageView))) {
					return;
				}
				if (result != null) {
					mMemoryCache.put(key, result);
					imageView.setImageDrawable(new RecyclingBitmapDrawable(mContext.getResources(), result));
				} else {
					imageView.setImageResource(failRes);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 读取 http 地址、file:// 地址或文件路径的图片，缩小到不小于 width x height 的最小尺寸
	 * 
	 * @return 图片，无法解码时返回null
	 */
	public static Bitmap decodeSampledBitmap(String url, int width, int height)
			throws IOException {
		// Any address starting with "http", https included, is opened as a URL. A "file:" Uri is
		// reduced to its path, and anything else is used as a file path.
		InputStream in = url.startsWith("http") ? new URL(url).openStream()
				: new FileInputStream(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
		// The whole stream is held in memory because it is decoded twice, once for size and once
		// for pixels, and a network stream cannot be rewound.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// The sample size doubles while the halved picture still covers width x height. For a
		// 1000x800 picture and a 200x200 target: 500x400 fits, so 2; 250x200 fits, so 4; 125x100
		// does not fit. The result is a 250x200 bitmap.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
