// Stand-in for the MRN container's listener of page lifecycle events on its event bus (host, not rebuilt).
package com.meituan.android.mrn.event.listeners;

import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;

public interface MRNLifecycleListener {
    void onLifecycleEvent(MRNContainerLifecycle lifecycle, KeyEventData data);
}
