package com.meituan.msi.bean;

/** Stand-in for the MSI framework's parameter of an API that takes none. */
public class EmptyParam {
    public static final EmptyParam INSTANCE = new EmptyParam();
}
