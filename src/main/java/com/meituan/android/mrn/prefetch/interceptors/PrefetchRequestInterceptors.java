/*
 * Registers prefetch request interceptors per channel, taking the channel names from the
 * MRNServiceLocator singleton.
 */
package com.meituan.android.mrn.prefetch.interceptors;

import android.support.annotation.Keep;

import com.meituan.android.mrn.network.IMRNRequestModuleInterceptors;
import com.meituan.android.mrn.network.MRNNetworkInterceptor;
import com.meituan.android.mrn.prefetch.MRNServiceLocator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class PrefetchRequestInterceptors implements IMRNRequestModuleInterceptors {
    @Override
    public Map<String, MRNNetworkInterceptor> getRequestModuleInterceptorsByChannel() {
        Map<String, MRNNetworkInterceptor> interceptorMap = new HashMap<>();
        List<String> channels = MRNServiceLocator.getInstance().getChannels();
        // A null or empty channel list yields an empty map, never null. Each channel gets its own
        // new PrefetchRequestInterceptor, and a repeated channel name keeps only one entry.
        if (channels != null && channels.size() != 0) {
            for (String channel : channels) {
                interceptorMap.put(channel, new PrefetchRequestInterceptor());
            }
        }
        return interceptorMap;
    }

    @Override
    public Collection<MRNNetworkInterceptor> getRequestModuleInterceptors() {
        // Only the by-channel form is offered, so this returns null.
        return null;
    }

}
