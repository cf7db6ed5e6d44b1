/*
 * Getter-only access to a stored bundle gray config and an enabled flag.
 */
package com.meituan.grocery.logistics.mrn_gray.data.base;

import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

public interface BundleConfigSource {

    BundleGrayConfig getConfig();

    boolean isEnabled();

}
