package com.meituan.grocery.logistics.jservice.web;

/**
 * Customizes the web container's title bar ("web-container-config"): colours (-1 keeps the default) and icon
 * resources (0 or less keeps the default).
 */
public interface WebContainerConfig {
    int getBgColor();

    int getTextColor();

    int getLeftIcon();

    int getRightIcon();

    int getCloseIcon();

    int getSearchBoxIcon();

    int getMoreMenuIcon();

    int getShareMenuIcon();
}
