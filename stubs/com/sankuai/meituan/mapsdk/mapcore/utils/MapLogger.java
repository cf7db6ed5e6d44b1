// Stand-in for the map SDK's logger (outside code): writes to the Android log.
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.util.Log;

public class MapLogger {
    public static void log(String message) {
        Log.i("MTMap", message);
    }
}
