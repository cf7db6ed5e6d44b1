/*
 * Logout body holding a list of TGCs rather than a single one, kept as the caller's own list
 * reference, plus the device facts.
 */
package com.meituan.ssologin.entity.request;

import com.meituan.ssologin.entity.DeviceInfo;

import java.util.List;

public class LogoutRequest {
    private final List<String> tgcs;
    private final DeviceInfo deviceInfo;

    public LogoutRequest(List<String> tgcs, DeviceInfo deviceInfo) {
        this.tgcs = tgcs;
        this.deviceInfo = deviceInfo;
    }
}
