/*
 * Contract that supplies the list of route configurations when asked.
 */
package com.sankuai.meituan.router.config;

import java.util.List;

public interface RouteConfigProvider {

    List<RouteConfig> getConfigs();
}
