package com.quasarel.wdt;

/**
 * 广告点击监听（GalleryAdapter 持有，本部分代码中尚无回调）
 */
public interface AdViewClickListener {
}
