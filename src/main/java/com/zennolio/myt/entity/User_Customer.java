/*
 * Customer record with id, name, phone, balance and remaining year-card count, all read-only here.
 * Balance and count are strings, so any arithmetic on them needs parsing first.
 */
package com.zennolio.myt.entity;

/**
 * 客户信息: 余额与年卡剩余次数
 */
public class User_Customer {
	private Long id;
	private String name;
	private String mobilePhone;
	private String balance;
	private String hasPaymentNumber;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getBalance() {
		return balance;
	}

	public String getHasPaymentNumber() {
		return hasPaymentNumber;
	}
}
