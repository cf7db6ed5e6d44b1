package com.meituan.grocery.logistics.msimodule.api.hitfeatures;

/**
 * Request of refreshGrayConfig: force drops the cached config first.
 */
public class RefreshGrayConfigParams {
    public boolean force;
}
