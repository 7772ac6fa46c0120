// Stand-in for the Baidu map SDK's map controller: keeps the "my location" layer and the map state
// and has its MapView redraw when they change.
package com.baidu.mapapi.map;

public class BaiduMap {
	private final MapView view;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MapStatus status;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}
}
