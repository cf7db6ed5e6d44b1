/*
 * Empty marker type used as the lookup key for LawSettings services.
 */
package com.meituan.android.base.homepage;

public interface LawSettingsService {
}
