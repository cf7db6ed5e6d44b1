/*
 * Request body for preDownloadWithBundleNames, holding the bundle names to fetch.
 */
package com.meituan.android.mrn.module.msi.api.predownload;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
public class PreDownloadBundleNameParam {
    List<String> bundleNames;
}
