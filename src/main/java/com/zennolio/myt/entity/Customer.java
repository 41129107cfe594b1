/*
 * Read-only data of the logged-in customer: id, name, mobile phone and isWeiShop, exposed through
 * getters only.
 */
package com.zennolio.myt.entity;

/**
 * 登录客户
 */
public class Customer {
	private Long id;
	private String name;
	private String mobilePhone;
	private String isWeiShop;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getIsWeiShop() {
		return isWeiShop;
	}
}
