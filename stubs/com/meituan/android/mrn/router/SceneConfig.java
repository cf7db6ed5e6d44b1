// Stand-in for the MRN container's scene config of a page URL (host, not rebuilt): the module (mrn_biz), platform
// (mrn_entry) and component (mrn_component), and the scene options the URL carries: orientation ("portrait",
// "landscape"), backgroundColor (a colour), skipBinding and touchThrough ("true").
package com.meituan.android.mrn.router;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;

public class SceneConfig {
    private final Uri uri;

    public SceneConfig(Uri uri) {
        this.uri = uri == null || uri.isOpaque() ? null : uri;
    }

    private String param(String name) {
        return uri == null ? null : uri.getQueryParameter(name);
    }

    public String getModuleName() {
        return param("mrn_biz");
    }

    public String getPlatform() {
        return param("mrn_entry");
    }

    public String getComponentName() {
        return param("mrn_component");
    }

    /** An ActivityInfo orientation, or Integer.MIN_VALUE when the URL sets none. */
    public int getOrientation() {
        String orientation = param("orientation");
        if ("portrait".equals(orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if ("landscape".equals(orientation)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return Integer.MIN_VALUE;
    }

    /** The page background colour, or Integer.MAX_VALUE when the URL sets none (or no valid colour). */
    public int getBackgroundColor() {
        String color = param("backgroundColor");
        try {
            return color == null ? Integer.MAX_VALUE : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Integer.MAX_VALUE;
        }
    }

    public boolean isSkipBinding() {
        return "true".equals(param("skipBinding"));
    }

    public boolean isTouchThroughEnabled() {
        return "true".equals(param("touchThrough"));
    }
}
