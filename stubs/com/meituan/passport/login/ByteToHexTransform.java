// Stand-in for the passport SDK's login-source holder (outside code): the passport login pages, which set the
// source a login came from, are not rebuilt, so there is none.
package com.meituan.passport.login;

public final class ByteToHexTransform {
    private static final ByteToHexTransform INSTANCE = new ByteToHexTransform();

    private ByteToHexTransform() {
    }

    public static ByteToHexTransform getInstance() {
        return INSTANCE;
    }

    public String getLoginSource() {
        return null;
    }
}
