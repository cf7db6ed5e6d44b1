package com.sankuai.xm.network.setting;

/**
 * 环境模式
 */
public enum EnvType {
    /**
     * Ordinals follow declaration order; reordering changes any ordinal-based value.
     */
    ENV_RELEASE,//  正式环境
    ENV_STAGING,//  预发环境
    ENV_TEST;//  测试环境

}
