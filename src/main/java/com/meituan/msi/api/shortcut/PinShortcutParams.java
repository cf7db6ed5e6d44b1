/*
 * Request bean for addPinShortcut, where key, name, picUrl, protocol and action are all required.
 * Action must equal one of the three scope constants below. ShortcutApi compares action against
 * those same constants to choose how the launch intent is built. A custom activity name, when
 * present, overrides the default component.
 */
package com.meituan.msi.api.shortcut;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class PinShortcutParams {
    static final String MMP_APPID = "scope.mmpAppId";
    static final String MSC_APPID = "scope.mscAppId";
    static final String SCHEME = "scope.scheme";

    @MsiParamChecker(required = true)
    public String key;
    @MsiParamChecker(required = true)
    public String name;
    @MsiParamChecker(required = true)
    public String picUrl;
    /**
     * 目标 url 或 appId
     */
    @MsiParamChecker(required = true)
    public String protocol;

    @MsiParamChecker(in = {MMP_APPID, SCHEME, MSC_APPID}, required = true)
    public String action;

    /**
     * 自定义的目标 Activity 类名
     */
    public String customSchemeActivity;

    /**
     * 为 false 时，添加后弹出提示对话框
     */
    public boolean useCustomDialog = false;
}
