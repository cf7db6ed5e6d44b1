// Stand-in for the MRN container's event bus (host, not rebuilt): it tells the listeners of every register in the
// ServiceLoader table (IMRNListenerRegister) of an event.
package com.meituan.android.mrn.event;

import com.meituan.android.mrn.utils.event.MRNEventListener;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collection;
import java.util.List;

public class MRNListenerBus {
    public static void post(String event, Object data) {
        List<IMRNListenerRegister> registers = ServiceLoader.getServices(IMRNListenerRegister.class, null);
        if (registers == null) {
            return;
        }
        for (IMRNListenerRegister register : registers) {
            Collection<MRNEventListener> listeners = register.getListeners();
            if (listeners == null) {
                continue;
            }
            for (MRNEventListener listener : listeners) {
                listener.onEvent(event, data);
            }
        }
    }
}
