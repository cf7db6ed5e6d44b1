/*
 * Holds the arguments of a close call: the root tag of the target and whether to animate. Both are
 * nullable boxed values.
 */
package com.meituan.android.mrn.msi.api.router.bean;

import android.support.annotation.Keep;

@Keep
public class CloseParams {
    public Integer rootTag;
    public Boolean animated;

    @Override
    public String toString() {
        return "CloseParams{" +
                "rootTag=" + rootTag +
                ", animated=" + animated +
                '}';
    }
}
