/*
 * Lists the events the blur view reports to JS, each with its JS name. The manager registers every
 * constant as a direct event.
 */
package com.meituan.android.mrn.component.realtimeblurview;

/**
 * @Description: RealTimeBlurView向js抛出的事件类型
 */

public enum RealTimeBlurViewEventType {
    BLUR_READY("onBlurReady");

    private final String mJSEventName;

    RealTimeBlurViewEventType(String JSEventName) {
        mJSEventName = JSEventName;
    }

    public String getJSEventName() {
        return mJSEventName;
    }
}
