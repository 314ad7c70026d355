/*
 * Base for server requests. The constructor fills pid and merchantid from string resources and
 * sessionid from prefs. Subclasses add @Expose fields and name their command in getCmd.
 */
package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.quasarel.wdt.dataservice.R;

/**
 * 请求基类：带 @Expose 的字段连同 cmd 以JSON发送给服务器
 */
public abstract class BaseRequest {

	private Context mContext;
	@Expose
	private String pid;
	@Expose
	private String merchantid;
	@Expose
	private String sessionid;
	// 入口标识
	@Expose
	protected String lo;

	public BaseRequest(Context mContext) {
		this.mContext = mContext;
		pid = mContext.getString(R.string.pid);
		merchantid = mContext.getString(R.string.merchantid);
		// With no saved session, the id is an empty string rather than null.
		sessionid = mContext.getSharedPreferences("prefs_wdt", Context.MODE_PRIVATE)
				.getString("prefs_str_sessionid", "");
	}

	public Context getContext() {
		return mContext;
	}

	public void setLo(String lo) {
		this.lo = lo;
	}

	/**
	 * @return 服务器命令
	 */
	public abstract String getCmd();
}
