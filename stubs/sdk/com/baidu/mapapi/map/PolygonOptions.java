// Stand-in for the Baidu map SDK's polygon overlay (points, outline, fill, extra info).
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolygonOptions extends OverlayOptions {

	private List<LatLng> points;
	private Stroke stroke;
	private int fillColor;
	private Bundle extraInfo;

	/**
	 * This stub takes any list, even null or one with fewer than three points, which Baidu's SDK
	 * rejects with an exception.
	 */
	public PolygonOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolygonOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public PolygonOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public PolygonOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
