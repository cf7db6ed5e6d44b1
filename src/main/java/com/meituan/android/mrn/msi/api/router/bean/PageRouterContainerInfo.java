package com.meituan.android.mrn.msi.api.router.bean;

import com.meituan.android.mrn.router.RouterContainer;
import com.meituan.msi.annotations.MsiSupport;

/**
 * One open page container as listContainers reports it: its id, its URL and whether it is an MRN page.
 */
@MsiSupport
public class PageRouterContainerInfo {
    public String id;
    public String url;
    public boolean isMrnContainer;

    public static PageRouterContainerInfo toContainerInfo(RouterContainer container) {
        PageRouterContainerInfo info = new PageRouterContainerInfo();
        info.id = container.id;
        info.url = container.url;
        info.isMrnContainer = container.isMrnContainer;
        return info;
    }
}
