/*
 * Supplies the business and module names that each reporter uses to tag its Skyeye events.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

// 所有要上报 skyeye 的都要实现这个接口
public interface SkyeyeModule {

    String getBusinessName();

    String getModuleName();
}
