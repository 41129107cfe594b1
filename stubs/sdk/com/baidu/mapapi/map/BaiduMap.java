// Stand-in for the Baidu map controller: keeps what it is given (overlays, info window, location, centre).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private InfoWindow infoWindow;
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private LatLng center;

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	/**
	 * Returns nothing, unlike the Baidu map, which returns the added Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/**
	 * Jumps to the target at once; the Baidu map animates the move.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public LatLng getCenter() {
		return center;
	}
}
