/*
 * Bean carrying a business ID and a target string; @Keep stops code shrinking from removing or
 * renaming it, so reflection-based serialization still finds its fields.
 */
package com.meituan.android.edfu.cardscanner.netservice.entity;

import android.support.annotation.Keep;

@Keep
public class MetaData {
    private String businessID;

    private String target;

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
