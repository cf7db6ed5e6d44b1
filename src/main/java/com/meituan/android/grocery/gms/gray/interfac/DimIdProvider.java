package com.meituan.android.grocery.gms.gray.interfac;

/**
 * 获取指定DIM的接口
 */
public interface DimIdProvider {

    /**
     * 获取DIM id
     *
     * @return DIM id
     */
    String getDimId();
}
