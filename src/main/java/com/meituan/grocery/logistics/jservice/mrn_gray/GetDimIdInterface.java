package com.meituan.grocery.logistics.jservice.mrn_gray;

/**
 * MRN 环境判定接口
 * getDimIdForIndex ：给定 index，返回一个对应的 id，默认返回 getDimId()
 * getDimId 终端使用的 id
 */

public interface GetDimIdInterface {
    /**
     * The default ignores index, so every index yields the same id until this is overridden.
     */
    default String getDimIdForIndex(int index) {
        return getDimId();
    }
    String getDimId();
}
