/*
 * Holds a list of bundles and a list of id-version pairs named for deletion. @Keep keeps the class
 * through code shrinking, and toString prints null lists as "null".
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class CheckListData {

    public List<BundleData> bundles;

    public List<ResourceIdVersion> bundlesToDel;

    @Override
    public String toString() {
        return "CheckListData{" +
                "bundles=" + bundles +
                ", bundlesToDel=" + bundlesToDel +
                '}';
    }
}
