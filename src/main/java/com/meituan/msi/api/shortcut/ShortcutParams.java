/*
 * Request bean shared by the add, update, delete and query shortcut calls. id is required, and
 * shortcutType is checked to 1–3, default 2.
 */
package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class ShortcutParams {
    @MsiParamChecker(required = true)
    public String id;

    @MsiParamChecker(min = 1, max = 3)
    public int shortcutType = 2;

    public String label;

    public String target;

    public String icon;

    /**
     * shortcutType 为 3 时必填
     */
    public String widgetProviderId;

    public String remoteViewsInfo;
}
