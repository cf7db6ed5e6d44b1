package com.meituan.met.mercury.load.core;

import java.io.File;

/**
 * Stand-in for the Mercury resource loader (there is no resource server here): a resource is the
 * file {@code <gms.mercury.dir>/<business>/<name>} (system property; no directory: nothing is there).
 * Whatever the strategy, a present file is delivered, a missing one fails.
 */
public class DDLoader {
    public static final String DIR_PROPERTY = "gms.mercury.dir";
    private final String business;
    private boolean testEnv;

    DDLoader(String business) {
        this.business = business;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void load(String name, DDLoadStrategy strategy, DDLoadCallback callback) {
        if (callback == null) {
            return;
        }
        String dir = System.getProperty(DIR_PROPERTY);
        File file = dir == null ? null : new File(new File(dir, business), name);
        if (file != null && file.isFile()) {
            callback.onSuccess(new DDResource(name, "", file.getAbsolutePath()));
        } else {
            callback.onFail(new Exception("resource not found: " + business + "/" + name));
        }
    }
}
