/*
 * Supplies the source image and the tinting step for the factory. For the "location" tag,
 * onPreProcess decodes a drawable resource, and onProcess returns a new bitmap in which every
 * pixel takes the configured banner color while keeping the source's alpha, so the icon's shape is
 * kept. Any other tag gets null from onPreProcess, so the factory returns null for it.
 */
package com.quasarel.wdt.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.quasarel.wdt.account.R;
import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;

public class XferProcessBitmapAction extends ProcessBitmapAction {
	private Context context;
    public static final String TAG_location = "location";

    public XferProcessBitmapAction(Context ctx) {
    	 this.context = ctx;
    }

    protected Bitmap decodeBitmap(int resId) {
        return BitmapFactory.decodeResource(context.getResources(),
                resId);
    }

    @Override
    public Bitmap onPreProcess(String tag) {
        Bitmap oldBmp = null;
        if (TAG_location.equals(tag)) {
            oldBmp = decodeBitmap(R.drawable.bth_set_location);
        }
        return oldBmp;
    }

    @Override
    public Bitmap onProcess(String tag, Bitmap oldBmp) {
    	// The application context must be a WDTContext, or this cast throws ClassCastException.
    	Configs configs = ((WDTContext) context.getApplicationContext()).getConfigs();
    	int colorBg = configs.getBannerColor();
        // acquire a new Bitmap with the same shape of oldBmp
        Bitmap result = Bitmap.createBitmap(oldBmp.getWidth(), oldBmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shape = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is drawn first so that the result holds its alpha mask before the color pass.
        canvas.drawBitmap(oldBmp, 0, 0, shape);
        // SRC_IN keeps the color drawn next only where the result already has alpha. A pixel with
        // alpha 0 stays transparent, and one with alpha 0.5 becomes the banner color at half
        // alpha.
        shape.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        shape.setColor(colorBg);
        canvas.drawRect(new Rect(0, 0, oldBmp.getWidth(), oldBmp.getHeight()), shape);
        // A new bitmap is returned; oldBmp is not recycled here.
        return result;
    }

}
