// Stand-in for the MRN container's lifecycle events (host, not rebuilt): the key events' names on the container
// event bus, and the container lifecycle stages handed to lifecycle listeners.
package com.meituan.android.mrn.event;

public final class MRNContainerLifecycle {
    public static final String ON_CONTAINER_KEY_UP = "containerKeyUp";
    public static final String ON_CONTAINER_KEY_DOWN = "containerKeyDown";

    public static final MRNContainerLifecycle ON_CONTAINER_RESUME = new MRNContainerLifecycle("containerResume");
    public static final MRNContainerLifecycle ON_CONTAINER_PAUSE = new MRNContainerLifecycle("containerPause");
    public static final MRNContainerLifecycle ON_PAGE_LOAD_SUCCESS = new MRNContainerLifecycle("pageLoadSuccess");
    public static final MRNContainerLifecycle ON_PAGE_LOAD_FAILED = new MRNContainerLifecycle("pageLoadFailed");

    private String name;

    private MRNContainerLifecycle() {
    }

    private MRNContainerLifecycle(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
