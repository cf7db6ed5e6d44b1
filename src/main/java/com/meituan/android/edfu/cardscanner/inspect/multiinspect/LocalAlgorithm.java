/*
 * Gives each local algorithm a fixed int code, 0 to 2, which JniInspector sends to native
 * inspection.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

public enum LocalAlgorithm {
    CLASSIFY(0),
    BLUR(1),
    REMARK(2);
    int value;

    LocalAlgorithm(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
