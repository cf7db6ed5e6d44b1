package com.meituan.met.mercury.load.core;

/**
 * Stand-in for the DD (Mercury) loader's resource (the loader core is outside code): a named,
 * versioned resource, as the load beans read it.
 */
public class DDResource {
    private final String name;
    private final String version;

    public DDResource(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
