// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the offline-package part of the web view config.
package com.sankuai.titans.config;

public class OfflineConfig {
    public boolean enable = true;
}
