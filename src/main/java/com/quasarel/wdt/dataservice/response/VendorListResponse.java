/*
 * Reply carrying the vendor list for doGetVendorList.
 */
package com.quasarel.wdt.dataservice.response;

import com.quasarel.wdt.dataservice.entity.Vendor;

import java.util.List;

/**
 * 分店列表（由近到远）
 */
public class VendorListResponse extends BaseResponse {

	private List<Vendor> vendors;

	public List<Vendor> getVendors() {
		return vendors;
	}
}
