package com.meituan.android.loader.impl.bean;

/**
 * A dynamically loaded file that is already stored on the device.
 */
public class DynLocalFileBean {
    private String name;
    private String version;
    private String abi;
    private String path;

    public DynLocalFileBean(String name, String version, String abi, String path) {
        this.name = name;
        this.version = version;
        this.abi = abi;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getAbi() {
        return abi;
    }
}
