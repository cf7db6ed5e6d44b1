/*
 * Supplies the ABI strings used for filtering and merges two remote file sets by bundle name.
 */
package com.meituan.android.loader.impl.utils;

import android.os.Build;

import com.meituan.android.loader.impl.DynFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AbiUtils {
    private static final String DEFAULT_ABI = "armeabi";
    private static final String EMPTY = "";

    public static String getPreferredAbi() {
        // A 64-bit process gets the empty string, any other process gets "armeabi".
        return CpuArchDetector.is64Bit() ? EMPTY : DEFAULT_ABI;
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * Merges two sets keyed by bundle name, and entries from remoteAlls win on a clash: remoteAlls
     * {A1} and remotes {A2, B} give {A1, B}. If either set is null the other one is returned as
     * the same instance, and two nulls return null.
     */
    public static Set<DynFile> mergeFiles(Set<DynFile> remoteAlls, Set<DynFile> remotes) {
        Set<DynFile> result = new HashSet<>(20);
        HashMap<String, DynFile> map = new HashMap<>(20);

        if (remoteAlls == null) {
            return remotes;
        }

        if (remotes == null) {
            return remoteAlls;
        }

        // Within remoteAlls, a later file with a repeated bundle name replaces the earlier one.
        for (DynFile file : remoteAlls) {
            map.put(file.getBundleName(), file);
        }

        for (DynFile file : remotes) {
            if (!map.containsKey(file.getBundleName())) {
                map.put(file.getBundleName(), file);
            }
        }

        for (Map.Entry<String, DynFile> entry : map.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }


}
