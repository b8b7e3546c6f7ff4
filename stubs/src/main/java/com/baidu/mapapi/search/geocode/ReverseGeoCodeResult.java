// Stand-in for the map SDK's ReverseGeoCodeResult, written from this app's calls: the app only
// names it in its listener; no reverse lookup is ever made.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
