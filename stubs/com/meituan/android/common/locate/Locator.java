// Stand-in for the in-house location SDK (outside code): a source of fixes.
package com.meituan.android.common.locate;

public interface Locator {
    /** The newest fix the device knows, or null. */
    MtLocation getLastKnownLocation();
}
