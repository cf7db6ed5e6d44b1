// Stand-in for the in-house location SDK (outside code): the answer of Locator.locate: a fix, or an error code
// (0 = success).
package com.meituan.android.common.locate;

import android.location.Location;

public class LocateResult {
    private final Location location;
    private final int errorCode;

    public LocateResult(Location location, int errorCode) {
        this.location = location;
        this.errorCode = errorCode;
    }

    public Location getLocation() {
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
