package com.meituan.mtshadow;

/**
 * What the host app tells the risk-environment SDK about its user: the business and the city that
 * go into each business report.
 */
public interface UserInfoCallback {
    String getBusiniessId();

    String getCityId();
}
