// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the front-end liveness type
// the server asks for, as it sends it.
package com.meituan.android.yoda.bean;

public class FeLiveType {
    public final String value;

    public FeLiveType(String value) {
        this.value = value;
    }
}
