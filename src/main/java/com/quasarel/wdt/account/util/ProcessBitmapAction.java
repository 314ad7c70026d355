package com.quasarel.wdt.account.util;

import android.graphics.Bitmap;

/**
 * 对Bitmap的处理有时候很耗费时间，尤其像XferProcessBitmapAction这种，处理前要创建Bitmap,
 * 处理后也要创建Bitmap, 因此为了效率，可以继承ProcessBitmapAction， 使用ProcessBitmapFactory
 * 对图片进行缓存性处理。
 * 
 */
public abstract class ProcessBitmapAction {

    /**
     * 进行预处理，返回供下一步加工使用的原始Bitmap。
     * 
     * @param tag 业务标识
     * @return 原始Bitmap，无法处理时返回null
     */
    public abstract Bitmap onPreProcess(String tag);

    /**
     * 根据原始Bitmap进行加工
     * 
     * @param tag 业务标识
     * @param bmp 原始Bitmap
     * @return 可以返回bmp本身
     */
    public abstract Bitmap onProcess(String tag, Bitmap bmp);
}
