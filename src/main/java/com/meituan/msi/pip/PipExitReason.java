/*
 * Enumerates why picture-in-picture ends, the value passed to PipExitGuard.canExit; the constants
 * cover user actions, page lifecycle, other videos, API calls, and an OTHERS catch-all.
 */
package com.meituan.msi.pip;

/**
 * 画中画退出的原因
 */
public enum PipExitReason {
    PAGE_RE_ENTER,                      // 用户点击回到小程序
    PIP_OPEN_PAGE_RE_ENTER,             // 开始进入画中画的宿主页面重新进入Resume
    PIP_CLOSE_BUTTON_CLICKED,           // 用户点击了画中画关闭按钮
    EXIT_CLOSE_BY_BIZ_OPERATION,        // 业务操作关闭了画中画
    OTHER_VIDEO_AUTO_PLAY,              // 出现了其他视频自动播放
    OTHER_VIDEO_PLAY,                   // 用户播放了其他视频
    PAGE_RE_LAUNCH,                     // 页面重新启动
    EXIT_PIP_CALLED,                    // 调用了退出画中画
    EXIT_MP_CLOSE_BUTTON_CLICKED,       // 用户点击了小程序的关闭按钮
    OTHERS,                             // 其他情况
}
