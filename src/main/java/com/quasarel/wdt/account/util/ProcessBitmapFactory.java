/*
 * Caches the output of a ProcessBitmapAction by tag so that its decode-and-process work runs only
 * when no live result is held. processBitmap first asks contains and get for a cached bitmap, and
 * both drop an entry whose weakly held bitmap has been collected. On a miss it calls onPreProcess,
 * runs onProcess only on a non-null, unrecycled source, and stores any non-null result with put.
 * Entries hold weak references, so a result stays cached only while something else keeps it
 * reachable.
 */
package com.quasarel.wdt.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * 对Bitmap的预处理需要依据图片类型不同有时会是耗时操作，并且对图片处理的方式后续也可能逐渐有变化，为了更好的维护，把不同种类的图片加工处理统一使用这个类处理。
 * 
 */
public class ProcessBitmapFactory {

    protected Context context;

    protected LinkedHashMap<String, WeakBitmap> bitmapMap;

    protected ReferenceQueue<Object> referenceQueue;

    public static ProcessBitmapFactory sInstance;

    /**
     * The instance is created lazily on the first call, and only the context passed then is kept;
     * later contexts are ignored.
     */
    public static ProcessBitmapFactory from(Context context) {
        if (sInstance == null) {
            sInstance = new ProcessBitmapFactory(context);
        }

        return sInstance;
    }

    private ProcessBitmapFactory(Context ctx) {
        context = ctx;
        // Access order is true, so each lookup moves that tag's entry to the end of the iteration
        // order.
        bitmapMap = new LinkedHashMap<String, WeakBitmap>(0, 0.75f, true);
        referenceQueue = new ReferenceQueue<Object>();
    }

    /**
     * 
     * @param tag
     *            标识本业务自定义使用，不同业务需要保持此tag唯一
     * @param action
     *            具体如何处理Bitmap由客户自行指定
     * @return bitmap
     */
    public Bitmap processBitmap(String tag, ProcessBitmapAction action) {
        Bitmap result = null;
        // A null or empty tag, or a null action, returns null without calling the action.
        if (!TextUtils.isEmpty(tag) && action != null) {
            if (contains(tag)) {
                result = get(tag);
                if (result != null) {
                    return result;
                }
            }
            // Reached both when the tag was never cached and when its bitmap was collected between
            // contains and get.
            Bitmap oldBmp = action.onPreProcess(tag);
            if (oldBmp != null && !oldBmp.isRecycled()) {

                // do process
                result = action.onProcess(tag, oldBmp);

                // cache result
                if (result != null) {
                    put(tag, result);
                }
            }
        }
        return result;

    }

    public boolean contains(String tag) {
        if (bitmapMap.containsKey(tag)) {
            WeakBitmap wb = bitmapMap.get(tag);
            // A collected bitmap leaves a stale entry, so it is removed here and reported as
            // absent.
            if (wb.resultBitmap.get() == null) {
                bitmapMap.remove(tag);
                return false;
            }
            return true;
        }
        return false;
    }

    public Bitmap get(String tag) {
        Bitmap bmp = null;
        if (bitmapMap.containsKey(tag)) {
            WeakBitmap wb = bitmapMap.get(tag);
            bmp = wb.resultBitmap.get();
            if (bmp == null) {
                bitmapMap.remove(tag);
            }
        }
        return bmp;
    }

    public void put(String tag, Bitmap bitmap) {
        if (!TextUtils.isEmpty(tag) && bitmap != null) {
            WeakBitmap wb = new WeakBitmap();
            wb.resultBitmap = new WeakReference<Bitmap>(bitmap,
                    referenceQueue);
            // Putting the same tag again replaces the earlier entry.
            bitmapMap.put(tag, wb);

        }
    }

    class WeakBitmap {
        public WeakReference<Bitmap> resultBitmap;
    }
}
