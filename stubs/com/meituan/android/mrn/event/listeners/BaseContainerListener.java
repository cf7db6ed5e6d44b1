// Stand-in for the MRN container's empty container listener (host, not rebuilt): subclasses take the events they need.
package com.meituan.android.mrn.event.listeners;

public abstract class BaseContainerListener implements ContainerListener {
    @Override
    public void onContainerWillRelease(ContainerEvent event) {
    }
}
