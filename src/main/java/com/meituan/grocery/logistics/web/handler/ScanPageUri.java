/*
 * Builds the URI that ScanCodeJsHandler uses to open the scanner page, taking scheme, host and
 * path from three "scanner" config entries. The path is appended as already encoded, so any
 * escaping must be in the config value itself.
 */
package com.meituan.grocery.logistics.web.handler;

import android.net.Uri;

import com.meituan.grocery.logistics.base.config.AppConfig;

public class ScanPageUri {

    protected static Uri buildScanPageUri() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(getScanScheme());
        builder.authority(getScanHost());
        builder.appendEncodedPath(getScanPath());
        return builder.build();
    }

    private static String getScanScheme() {
        return AppConfig.getString("scanner", "scan_page_scheme");
    }

    private static String getScanHost() {
        return AppConfig.getString("scanner", "scan_page_host");
    }

    private static String getScanPath() {
        return AppConfig.getString("scanner", "scan_page_path");
    }


}
