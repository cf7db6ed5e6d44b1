// Stand-in for the carriers' one-key login SDK plug-in (outside code, not rebuilt): names the carrier of the
// device's SIM; no carrier login runs.
package com.meituan.passport.plugins;

public class PhoneOperatorPlugin {
    private final String operatorType;

    public PhoneOperatorPlugin(String operatorType) {
        this.operatorType = operatorType;
    }

    /** "china_mobile", "china_unicom" or "china_telecom". */
    public String getOperatorType() {
        return operatorType;
    }
}
