/*
 * Read-only clothing type with an id, a code and a display name.
 */
package com.zennolio.myt.entity;

/**
 * 衣物类型
 */
public class ClotheType {
	private String id;
	private String code;
	private String name;

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
