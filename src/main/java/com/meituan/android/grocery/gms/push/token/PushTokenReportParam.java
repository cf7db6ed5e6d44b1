/*
 * Upload body for the push token; PushTokenReporter fills exactly one of mis and epassportId,
 * depending on the account type.
 */
package com.meituan.android.grocery.gms.push.token;

import java.io.Serializable;

public class PushTokenReportParam implements Serializable {
    // appName : 应用的包名
    public String appName;

    // mis，用户标识(和epassportId 二选一)
    public String mis;

    public String epassportId;

    public int deviceType;

    public String pushtoken;

    public String deviceId;
}
