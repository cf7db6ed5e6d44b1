package com.meituan.msi.bean;

/** Stand-in for the MSI framework's facts about the calling container: the business prefix of its keys. */
public class ContainerInfo {
    public final String prefix;

    public ContainerInfo(String prefix) {
        this.prefix = prefix;
    }
}
