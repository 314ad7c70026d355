package com.quasarel.wdt.dataservice.request;

import android.content.Context;

import com.google.gson.annotations.Expose;

/**
 * 获取该分店的聚合列表
 * 
 */
public class GetGroupGoodsListRequest extends BaseRequest {

	// 商户id
	@Expose
	private String vendorid;
	// 类型
	@Expose
	private String type;
	@Expose
	private String location;
	// 页码
	@Expose
	private String p;

	@Expose
	private String moduleid;

	public GetGroupGoodsListRequest(Context mContext) {
		super(mContext);
	}

	/**
	 * @param vendorid
	 *            the vendorid to set
	 */
	public void setVendorid(String vendorid) {
		this.vendorid = vendorid;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param p
	 *            the p to set
	 */
	public void setP(String p) {
		this.p = p;
	}

	/**
	 * @param lo
	 *            the lo to set
	 */
	@Override
	public void setLo(String lo) {
		// lo is declared in BaseRequest. This override only assigns it.
		this.lo = lo;
	}

	@Override
	public String getCmd() {
		// The command name sent to the server differs from the class name.
		return "gettaggoodslist";
	}

	public void setModuleid(String moduleid) {
		this.moduleid = moduleid;
	}
}
