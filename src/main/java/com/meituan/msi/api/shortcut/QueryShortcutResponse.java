/*
 * Response for queryShortcut, holding whether the existence check found the shortcut.
 */
package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class QueryShortcutResponse {
    public boolean exists;

    public QueryShortcutResponse(boolean result) {
        this.exists = result;
    }
}
