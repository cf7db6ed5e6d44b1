/*
 * Maps an update-check reply: a code and a message, plus a body listing bundles and the bundles to
 * delete. @Keep keeps these classes and fields from being removed by shrinking.
 */
package com.meituan.android.mrn.update;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class MRNCheckUpdateResponse {

    public int code;

    public Body body;

    public String message;
    @Keep
    public static class Body {
        public List<ResponseBundle> bundles;

        public List<ResponseDeleteBundleInfo> bundlesToDel;
    }
}
