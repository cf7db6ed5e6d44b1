/*
 * Build facts an app supplies to BaseInitializer, which hands them to AppBuildConfig.
 */
package com.meituan.grocery.logistics.base.config;

public interface AppBuildInfo {
    int getVersionCode();

    boolean isDevBuildVariants();

    boolean isBuildConfigDebug();

    String getVersionName();

    String getApplicationName();
}
