/*
 * Response bean carrying a single string data field back to the caller.
 */
package com.meituan.msi.api.sharedstorage;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SharedStorageResponse {
    public String data;
}
