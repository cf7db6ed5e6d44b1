package com.meituan.grocery.logistics.msimodule.api.hitfeatures;

/**
 * Request of setGrayDimType: the gray dimension type to use.
 */
public class SetGrayDimTypeParams {
    public int dimType;
}
