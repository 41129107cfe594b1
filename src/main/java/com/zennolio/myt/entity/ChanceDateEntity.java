/*
 * A selectable pickup date or time slot: a fixed display value plus a selected flag that is false
 * until set.
 */
package com.zennolio.myt.entity;

/**
 * 可选的取件日期或时段
 */
public class ChanceDateEntity {
	private String value;
	private boolean selected;

	public ChanceDateEntity(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
