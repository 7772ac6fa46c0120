// Stand-in for the Baidu search SDK's geocoder. Without an address database it describes a point by
// its coordinates, e.g. "北纬31.230416 东经121.473701", with the hemisphere of the point as the
// semantic description; a missing or invalid point gives RESULT_NOT_FOUND. The answer is posted to
// the main thread as the SDK does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng p = option.location;
		if (p == null || !(Math.abs(p.latitude) <= 90) || !(Math.abs(p.longitude) <= 180)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.address = String.format(Locale.US, "%s%.6f %s%.6f", p.latitude < 0 ? "南纬" : "北纬",
					Math.abs(p.latitude), p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude));
			result.sematicDescription = (p.latitude < 0 ? "南" : "北") + "半球";
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search; answers still pending reach no listener. */
	public void destroy() {
		listener = null;
	}
}
