/*
 * Request body for preDownloadByTags, holding the tags to fetch.
 */
package com.meituan.android.mrn.module.msi.api.predownload;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class PreDownloadTagParam {
    List<String> tags;
}
