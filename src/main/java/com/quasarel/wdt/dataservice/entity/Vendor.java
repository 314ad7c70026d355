/*
 * Store branch with name and address, filled from the vendor list reply.
 */
package com.quasarel.wdt.dataservice.entity;

/**
 * 分店
 */
public class Vendor {

	private String vendorname;
	private String address;

	public String getVendorname() {
		return vendorname;
	}

	public String getAddress() {
		return address;
	}
}
