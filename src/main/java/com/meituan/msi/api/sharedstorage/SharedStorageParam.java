/*
 * Request bean of key, data and channel strings plus a level the checker limits to 0–1, default 0.
 */
package com.meituan.msi.api.sharedstorage;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SharedStorageParam {
    public String key;
    public String data;
    public String channel;
    @MsiParamChecker(min = 0, max = 1)
    public int level = 0;
}
