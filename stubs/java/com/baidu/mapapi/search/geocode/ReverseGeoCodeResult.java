// Stand-in for the Baidu search SDK's reverse geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	String address = "";
	String sematicDescription = "";

	public String getAddress() {
		return address;
	}

	public String getSematicDescription() {
		return sematicDescription;
	}
}
