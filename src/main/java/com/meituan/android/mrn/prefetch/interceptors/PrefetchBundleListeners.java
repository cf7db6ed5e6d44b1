/*
 * Supplies the prefetch event listeners. Each getListeners call builds a new list holding one
 * BundlePrefetchListener followed by one ResourcePrefetchListener. The map form is not provided
 * and returns null.
 */
package com.meituan.android.mrn.prefetch.interceptors;

import android.support.annotation.Keep;

import com.meituan.android.mrn.event.IMRNListenerRegister;
import com.meituan.android.mrn.prefetch.ResourcePrefetchListener;
import com.meituan.android.mrn.utils.event.MRNEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@Keep
public class PrefetchBundleListeners implements IMRNListenerRegister {
    @Override
    public Collection<MRNEventListener> getListeners() {
        List<MRNEventListener> list = new ArrayList<>();
        list.add(new BundlePrefetchListener());
        list.add(new ResourcePrefetchListener());
        return list;
    }

    @Override
    public Map<String, Object> getListenerMap() {
        return null;
    }
}
