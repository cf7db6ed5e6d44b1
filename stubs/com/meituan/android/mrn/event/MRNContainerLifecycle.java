// Stand-in for the MRN container's lifecycle event names (host, not rebuilt).
package com.meituan.android.mrn.event;

public final class MRNContainerLifecycle {
    public static final String ON_CONTAINER_KEY_UP = "containerKeyUp";
    public static final String ON_CONTAINER_KEY_DOWN = "containerKeyDown";

    private MRNContainerLifecycle() {
    }
}
