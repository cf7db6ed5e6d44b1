/*
 * Declares one method, getUpdateConfig, whose implementation returns an i.
 */
package com.meituan.grocery.logistics.mrnservice;

import com.meituan.android.mrn.config.i;

public interface MRNUpdateProviderInterface {
    i getUpdateConfig();
}
