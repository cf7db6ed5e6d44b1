/*
 * Interface the interceptor reads: a gray on/off switch plus the current bundle gray config.
 */
package com.meituan.grocery.logistics.mrn_gray.data.base;

import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

public interface BundleConfigEnv {

    boolean isGrayEnabled();

    BundleGrayConfig getBundleGrayConfig();

}
