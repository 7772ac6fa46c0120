// Stand-in for the Baidu location SDK's fix. A new BDLocation holds no fix yet: its coordinates
// are NaN until LocationClient fills it from an Android Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private double latitude = Double.NaN, longitude = Double.NaN;
	private float radius;
	private long time;

	public BDLocation() {
	}

	BDLocation(Location l) {
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		radius = l.getAccuracy();
		time = l.getTime();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public long getTime() {
		return time;
	}
}
