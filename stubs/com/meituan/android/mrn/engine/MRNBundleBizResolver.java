// Stand-in for the MRN container's bundle-to-business resolver (host, not rebuilt): a bundle "rn_<biz>_<entry>"
// belongs to <biz>; other names to none.
package com.meituan.android.mrn.engine;

public class MRNBundleBizResolver {
    public static String getBiz(String bundleName) {
        if (bundleName == null || !bundleName.startsWith("rn_")) {
            return null;
        }
        int end = bundleName.indexOf('_', 3);
        return end < 0 ? null : bundleName.substring(3, end);
    }
}
