/*
 * Holds process-wide mutable static settings: a POI list string, an upload interval in
 * milliseconds and the last upload time.
 */
package com.meituan.grocery.scanner_component;

public class ScanConfig {

    /**
     * 门店白名单
     */
    public static String  whitePoiList = "";
    /**
     * 上传时间限制 单位MS 默认5分钟
     */
    public static long uploadIntervalMillis = 300000;

    /**
     * 上次上传时间
     */
    public static long lastUploadTime;

}
