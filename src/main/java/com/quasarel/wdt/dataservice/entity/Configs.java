/*
 * Reads three theme colours from resources once, at construction.
 */
package com.quasarel.wdt.dataservice.entity;

import android.content.res.Resources;

import com.quasarel.wdt.dataservice.R;

/**
 * 主题颜色配置（标题栏、文字、其他）
 */
public class Configs {

	private int bannerColor;
	private int textColor;
	private int otherColor;

	public Configs(Resources res) {
		bannerColor = res.getColor(R.color.banner_color);
		textColor = res.getColor(R.color.text_color);
		otherColor = res.getColor(R.color.other_color);
	}

	public int getBannerColor() {
		return bannerColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getOtherColor() {
		return otherColor;
	}

	/**
	 * @return 其他颜色，如 "#ff6600"
	 */
	public String getOtherColorStr() {
		// Masking drops the alpha byte and %06x pads to six hex digits, so 0xFF00FF00 becomes
		// "#00ff00".
		return String.format("#%06x", otherColor & 0xffffff);
	}
}
