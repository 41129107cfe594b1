// Stand-in for the Baidu map SDK's geometry helper: a real point-in-polygon test (ray casting).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

	public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
		if (polygon == null || polygon.size() < 3 || point == null) {
			return false;
		}
		boolean inside = false;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			LatLng a = polygon.get(i), b = polygon.get(j);
			// 射线沿经度方向穿过边 a-b 时翻转
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
					&& point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
							/ (b.latitude - a.latitude) + a.longitude) {
				inside = !inside;
			}
		}
		return inside;
	}
}
