package com.sankuai.xm.integration.crypto;

import java.io.OutputStream;

/**
 * Encryption of the IM files at rest. The host registers no encryption here, so no path is encrypted,
 * streams are written as they are and lengths stay the same.
 */
public class CryptoProxy {

    private static final CryptoProxy INSTANCE = new CryptoProxy();

    public static CryptoProxy getInstance() {
        return INSTANCE;
    }

    public boolean isEncryptedPath(String path) {
        return false;
    }

    public OutputStream wrapOutputStream(OutputStream out, int mode) {
        return out;
    }

    public long getEncryptedLength(long length, int mode) {
        return length;
    }
}
