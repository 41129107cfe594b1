/*
 * Read-only latitude and longitude of one service-area vertex.
 */
package com.zennolio.myt.entity;

/**
 * 区域顶点
 */
public class AreaPoint {
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
