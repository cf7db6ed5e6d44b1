package com.meituan.met.mercury.load.core;

/**
 * Stand-in for a Mercury resource: its name and the local file that holds it.
 */
public class DDResource {
    private final String name;
    private final String localPath;

    public DDResource(String name, String localPath) {
        this.name = name;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }
}
