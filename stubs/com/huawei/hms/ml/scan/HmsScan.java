// Stand-in for HMS ScanKit's scan result (outside code): the decoded text and its format.
package com.huawei.hms.ml.scan;

public class HmsScan {
    public String originalValue;
    public int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
