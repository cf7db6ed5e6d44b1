// Stand-in for the in-house location SDK (outside code): a source of fixes.
package com.meituan.android.common.locate;

import android.location.Location;

import java.io.IOException;

public interface Locator {
    /** The newest fix the device knows, or null. */
    MtLocation getLastKnownLocation();

    /**
     * One locate near the given position: the device's newest fix (error code 0), or error code 1 with no
     * location when the device has none.
     */
    default LocateResult locate(Location near) throws IOException {
        MtLocation fix = getLastKnownLocation();
        return fix == null ? new LocateResult(null, 1) : new LocateResult(fix, 0);
    }
}
