// Stand-in for the MRN container's listener-register contract (host, not rebuilt): the SDK finds the registers
// through the ServiceLoader table and adds their listeners to its event bus.
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.MRNEventListener;

import java.util.Collection;
import java.util.Map;

public interface IMRNListenerRegister {
    Collection<MRNEventListener> getListeners();

    Map<String, Object> getListenerMap();
}
