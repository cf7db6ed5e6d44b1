/*
 * A single predicate that decides whether a content URI should be processed.
 */
package com.meituan.grocery.logistics.screenshot.base;

import android.net.Uri;

/**
 * 检查 uri
 */
public interface IUriChecker {
    boolean checkUri(Uri appUri);
}
