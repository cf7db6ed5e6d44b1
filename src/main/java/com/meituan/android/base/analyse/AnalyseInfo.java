/*
 * Mutable holder for the current session id and a location.
 */
package com.meituan.android.base.analyse;

import android.location.Location;

public class AnalyseInfo {

    public String sessionId;
    public Location location;
}
