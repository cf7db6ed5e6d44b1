/*
 * Carries a recorded frame buffer as a string, flagging the last frame.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnFrameRecordedEvent {

    public String frameBuffer;
    public boolean isLastFrame;
}
