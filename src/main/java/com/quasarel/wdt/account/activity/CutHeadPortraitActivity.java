/*
 * Reads the image at the pictureURI extra, crops the largest centred square, scales it to
 * HEAD_SIZE pixels a side and saves it as a PNG in the app's files directory. It then stores that
 * file's absolute path under headPortraitPath in prefs. RESULT_OK is set only when every step
 * succeeds, and the activity finishes either way.
 */
package com.quasarel.wdt.account.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.quasarel.wdt.account.util.Tools;
import com.quasarel.wdt.account.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像裁剪：取 pictureURI 图片中间的正方形，缩放后存为头像文件，路径存入 headPortraitPath
 */
public class CutHeadPortraitActivity extends Activity {

	private final int HEAD_SIZE = 200; // 头像边长(px)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri pictureUri = getIntent().getParcelableExtra("pictureURI");
		try {
			InputStream in = getContentResolver().openInputStream(pictureUri);
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			int side = Math.min(picture.getWidth(), picture.getHeight());
			// For a 400x300 picture, side is 300, so the crop starts at x=50, y=0 and keeps the
			// middle of the wider dimension.
			Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
					(picture.getHeight() - side) / 2, side, side);
			Bitmap head = Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
			File file = new File(getFilesDir(), "headportrait.png");
			FileOutputStream out = new FileOutputStream(file);
			head.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Util.setStringToShares(getApplicationContext(), "headPortraitPath",
					file.getAbsolutePath());
			setResult(RESULT_OK);
		} catch (Exception e) {
			// Any failure lands here, including an undecodable image that leaves picture null. The
			// user sees a toast and no result is set.
			Tools.ShowToast(this, "图片读取失败", Toast.LENGTH_SHORT);
		}
		finish();
	}
}
