/*
 * Selects the locally stored files whose ABI fits this device and serializes them to a JSON array
 * with Gson. Each bean's ABI string is used as a regular expression and tested against both the
 * preferred ABI and Build.CPU_ABI, and a bean is kept when either one matches. Returns null when
 * there are no local files or none of them match.
 */
package com.meituan.android.loader.impl.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.android.loader.impl.LocalFileStore;
import com.meituan.android.loader.impl.bean.DynLocalFileBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AbiFilter {
    public static String filterToJson(Context context) {
        String preferredAbi = AbiUtils.getPreferredAbi();
        String cpuAbi = AbiUtils.getCpuAbi();
        List<DynLocalFileBean> localFileBeanList = LocalFileStore.loadLocalFiles(context);
        List<DynLocalFileBean> filterMap = new ArrayList<>();
        // A null or empty store skips filtering and yields null.
        if (localFileBeanList != null && localFileBeanList.size() != 0) {
            Iterator<DynLocalFileBean> iterator = localFileBeanList.iterator();
            while (true) {
                DynLocalFileBean bean;
                // The inner loop skips beans until one matches. In a 32-bit process the preferred
                // ABI is "armeabi", so a bean with ABI "armeabi" is kept. In a 64-bit process the
                // preferred ABI is empty, so a bean passes only if its pattern matches the empty
                // string or the CPU ABI.
                do {
                    if (!iterator.hasNext()) {
                        // check result;
                        if (filterMap.isEmpty()) {
                            return null;
                        } else {
                            return new Gson().toJson(filterMap);
                        }
                    }

                    bean = iterator.next();
                } while (!preferredAbi.matches(bean.getAbi()) && !cpuAbi.matches(bean.getAbi()));

                filterMap.add(bean);
            }
        } else {
            return null;
        }
    }
}
