package com.sankuai.meituan.keepalive.product;

/**
 * One stored setting guide (kept as JSON in the "setting_guide" preferences): the problem code,
 * its title, and the native page ("package/class" or an action) or H5 page that fixes it.
 */
public class SettingGuide {
    public String settingCode;
    public String name;
    public String nativeUrl;
    public String h5url;

    @Override
    public String toString() {
        return "SettingGuide{" + settingCode + ", " + name + "}";
    }
}
