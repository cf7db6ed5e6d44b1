package com.meituan.met.mercury.load.core;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Mercury resource loader (there is no resource server here): the server's resource is the
 * file {@code <gms.mercury.dir>/<business>/<name>} (system property; no directory: the server has nothing).
 * A load fetches it and keeps it as loaded, whether or not a callback listens; whatever the strategy, the
 * fetched resource is delivered, else one loaded before whose file is still there, else the load fails.
 */
public class DDLoader {
    public static final String DIR_PROPERTY = "gms.mercury.dir";
    private final String business;
    private final Map<String, DDResource> loaded = new ConcurrentHashMap<>();
    private boolean testEnv;

    DDLoader(String business) {
        this.business = business;
    }

    public void setTestEnv(boolean testEnv) {
        this.testEnv = testEnv;
    }

    public void load(String name, DDLoadStrategy strategy, DDLoadCallback callback) {
        String dir = System.getProperty(DIR_PROPERTY);
        File file = dir == null ? null : new File(new File(dir, business), name);
        if (file != null && file.isFile()) {
            loaded.put(name, new DDResource(name, "", file.getAbsolutePath()));
        }
        DDResource resource = loaded.get(name);
        if (callback == null) {
            return;
        }
        if (resource != null && new File(resource.getLocalPath()).isFile()) {
            callback.onSuccess(resource);
        } else {
            callback.onFail(new Exception("resource not found: " + business + "/" + name));
        }
    }
}
