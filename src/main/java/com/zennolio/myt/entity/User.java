/*
 * Unchangeable pair of an address text and its id, both fixed by the constructor.
 */
package com.zennolio.myt.entity;

/**
 * 地址列表项: 地址与其 id
 */
public class User {
	private String address;
	private String id;

	public User(String address, String id) {
		this.address = address;
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}
}
