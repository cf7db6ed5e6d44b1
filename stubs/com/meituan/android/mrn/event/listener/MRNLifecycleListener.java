// Stand-in for the MRN container's listener of one page container's lifecycle (host, not rebuilt): data.containerId
// names the container the event is about.
package com.meituan.android.mrn.event.listener;

import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;

public interface MRNLifecycleListener {
    void onLifecycle(MRNContainerLifecycle lifecycle, KeyEventData data);
}
