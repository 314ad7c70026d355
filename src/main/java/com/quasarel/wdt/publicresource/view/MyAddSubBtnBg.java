/*
 * Draws a round plus or minus button background sized to its bounds. The constructor sets both
 * paints from the type. TYPE_ADD gets a filled circle with white strokes; any other value gets a
 * ring and strokes in the given colour. draw then places the circle and one or two lines around
 * the centre.
 */
package com.quasarel.wdt.publicresource.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quasarel.wdt.publicresource.util.Config;

/**
 * 加减按钮背景：加为实心圆上的白色"+"，减为圆环中的"-"
 */
public class MyAddSubBtnBg extends Drawable {

	public static final int TYPE_ADD = 1;
	public static final int TYPE_SUB = 2;

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int type;

	public MyAddSubBtnBg(Context context, int color, int type) {
		this.type = type;
		// The ring and the strokes are both 2dip wide, converted to pixels once here.
		float stroke = Config.convertDipOrPx(context, 2);
		circlePaint.setColor(color);
		circlePaint.setStrokeWidth(stroke);
		circlePaint.setStyle(type == TYPE_ADD ? Paint.Style.FILL : Paint.Style.STROKE);
		linePaint.setColor(type == TYPE_ADD ? Color.WHITE : color);
		linePaint.setStrokeWidth(stroke);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float cx = bounds.exactCenterX();
		float cy = bounds.exactCenterY();
		// The full stroke width is taken off half the shorter side, so the ring, whose stroke
		// straddles the path, stays inside the bounds. For 40x30 bounds and a 4px stroke, r = 15 -
		// 4 = 11, and each line runs 5.5px either side of the centre.
		float r = Math.min(bounds.width(), bounds.height()) / 2f - circlePaint.getStrokeWidth();
		canvas.drawCircle(cx, cy, r, circlePaint);
		canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy, linePaint);
		if (type == TYPE_ADD) {
			canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, linePaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		circlePaint.setAlpha(alpha);
		linePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		circlePaint.setColorFilter(cf);
		linePaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle, and the inside of the minus ring,
		// are left unpainted.
		return PixelFormat.TRANSLUCENT;
	}
}
