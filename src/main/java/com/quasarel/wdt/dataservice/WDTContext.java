/*
 * Application subclass that keeps itself in a static field and builds the colour Configs at
 * startup. getInstance returns null until onCreate has run.
 */
package com.quasarel.wdt.dataservice;

import android.app.Application;

import com.quasarel.wdt.dataservice.entity.Configs;

public class WDTContext extends Application {

	private static WDTContext instance;
	private Configs configs;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		configs = new Configs(getResources());
	}

	/**
	 * 全局Application，供没有Context的服务类读取配置
	 */
	public static WDTContext getInstance() {
		return instance;
	}

	public Configs getConfigs() {
		return configs;
	}
}
