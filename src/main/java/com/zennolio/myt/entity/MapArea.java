/*
 * Read-only service area with an id, a name and its boundary points kept as a raw Gson JsonArray.
 */
package com.zennolio.myt.entity;

import com.google.gson.JsonArray;

/**
 * 服务区域, points 为经纬度点的 JSON 数组
 */
public class MapArea {
	private Integer id;
	private String areaName;
	private JsonArray points;

	public Integer getId() {
		return id;
	}

	public String getAreaName() {
		return areaName;
	}

	public JsonArray getPoints() {
		return points;
	}
}
