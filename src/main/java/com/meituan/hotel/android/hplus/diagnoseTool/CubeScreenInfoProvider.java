/*
 * Declares a key constant and accessors for a module id and its visible modules.
 */
package com.meituan.hotel.android.hplus.diagnoseTool;

import java.util.List;

/**
 * cube模块播出屏幕信息等
 */

public interface CubeScreenInfoProvider {
    String SCREEN_INFO_KEY = "CUBE_MODULE_IN_SCREEN_INFO";

    String getModuleId();
    List<String> getVisibleModules();
}
