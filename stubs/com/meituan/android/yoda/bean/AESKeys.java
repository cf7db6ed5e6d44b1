// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the image keys of a face
// check; edk is the encrypted data key handed to the face detector.
package com.meituan.android.yoda.bean;

public class AESKeys {
    private String edk;

    public String getEdk() {
        return edk;
    }
}
