/*
 * Command codes for AppBundleMapConfigService.handleCommand; source retention keeps the annotation
 * to compile-time checks.
 */
package com.meituan.grocery.logistics.mrn_gray.looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GrayBundleConfigCommand {
    int START = -1;
    int RESTART = 100;
}
