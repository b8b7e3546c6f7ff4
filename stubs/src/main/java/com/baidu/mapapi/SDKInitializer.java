// Stand-in for the map SDK's SDKInitializer, written from this app's calls: there is no map
// service here, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
