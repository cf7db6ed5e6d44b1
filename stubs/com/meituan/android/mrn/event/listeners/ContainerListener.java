// Stand-in for the MRN container's listener of page containers (host, not rebuilt).
package com.meituan.android.mrn.event.listeners;

import android.app.Activity;

public interface ContainerListener {
    /** The page is going away. */
    void onContainerWillRelease(ContainerEvent event);

    class ContainerEvent {
        private final Activity activity;

        public ContainerEvent(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
