package com.meituan.met.mercury.load.core;

/**
 * Stand-in for the DD (Mercury) loader's resource (the loader core is outside code): a named,
 * versioned resource, as the load beans read it, and the local file that holds it.
 */
public class DDResource {
    private final String name;
    private final String version;
    private final String localPath;

    public DDResource(String name, String version) {
        this(name, version, null);
    }

    public DDResource(String name, String version, String localPath) {
        this.name = name;
        this.version = version;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getLocalPath() {
        return localPath;
    }
}
