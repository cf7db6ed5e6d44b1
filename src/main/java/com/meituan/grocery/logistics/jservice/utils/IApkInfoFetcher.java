/*
 * Reports facts about the installed package: its version, its channel, and any meta-data value by
 * key.
 */
package com.meituan.grocery.logistics.jservice.utils;

public interface IApkInfoFetcher {

    String APK_KEY = "apk-fetcher";

    String getVersion();

    String getMetaData(String key);

    String getChannel();

}
