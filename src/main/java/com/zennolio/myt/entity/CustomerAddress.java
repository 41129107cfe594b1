/*
 * Read-only saved customer address, with coordinates kept as strings.
 */
package com.zennolio.myt.entity;

/**
 * 客户地址, useally 为 1 时是默认地址
 */
public class CustomerAddress {
	private String id;
	private String address;
	private String addrDetailed;
	private String latitude;
	private String longitude;
	/**
	 * An Integer rather than an int, so it may be null; compare it without unboxing.
	 */
	private Integer useally;

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getAddrDetailed() {
		return addrDetailed;
	}

	/**
	 * A string, so callers must parse it before using it as a number.
	 */
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Integer getUseally() {
		return useally;
	}
}
