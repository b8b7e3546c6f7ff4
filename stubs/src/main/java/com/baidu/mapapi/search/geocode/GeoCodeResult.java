// Stand-in for the map SDK's GeoCodeResult, written from this app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

    private final LatLng location;

    GeoCodeResult(LatLng location) {
        this.location = location;
    }

    /**
     * The coordinates found, or null when the place was not located.
     */
    public LatLng getLocation() {
        return location;
    }
}
