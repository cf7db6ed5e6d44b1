package com.meituan.android.privacy.interfaces.location;

/**
 * The location source the Privacy SDK keeps in LocationHolder; the tree calls none of its members.
 */
public interface LocationProvider {
}
