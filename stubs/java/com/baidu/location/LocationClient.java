// Stand-in for the Baidu location SDK's client: takes fixes from Android's LocationManager (every
// provider but the passive one, on the main thread) and hands each one, as a BDLocation, to the registered
// listeners. start() first hands over the newest last known fix, if any.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	@SuppressWarnings("MissingPermission")
	public void start() {
		if (started) {
			return;
		}
		started = true;
		Location last = null;
		for (String provider : manager.getProviders(false)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue; // it only repeats the other providers' fixes
			}
			// The 5000 ms interval is fixed here. The SDK takes its interval from the scan span
			// set in LocationClientOption.
			manager.requestLocationUpdates(provider, 5000, 0, androidListener, Looper.getMainLooper());
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		if (started) {
			started = false;
			manager.removeUpdates(androidListener);
		}
	}

	private void deliver(Location location) {
		BDLocation bd = new BDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(bd);
		}
	}
}
