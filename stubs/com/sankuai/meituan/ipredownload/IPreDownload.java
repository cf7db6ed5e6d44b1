package com.sankuai.meituan.ipredownload;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pre-download SDK's plug-in contract: the SDK looks the plug-ins up in the app's
 * ServiceLoader table and asks each to fetch the named resources ahead of use.
 */
public interface IPreDownload {
    void preDownload(String channel, String tag, List<String> bundleNames, Map<String, String> params);
}
