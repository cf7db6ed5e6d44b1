package com.dianping.nvnetwork.shark.monitor.util;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;

import java.util.Set;

public class CategoryUtil {

    /**
     * Checks run in the order conf, img, file, then good domains, so a host in several sets gets
     * the first match. Null or empty hosts and good domains both give -1; any other host gives 1.
     */
    public static int getCategory(String host) {
        if (!TextUtils.isEmpty(host)) {
            if (Tag.CONF.is(host)) {
                return 4;
            }
            if (Tag.IMG.is(host)) {
                return 2;
            }
            if (Tag.FILE.is(host)) {
                return 3;
            }
            Set<String> setGoodDomain = NetMonitorConfig.getInstance().getGoodDomains();
            if (setGoodDomain != null && setGoodDomain.contains(host)) {
                return -1;
            }
            return 1;
        }
        return -1;
    }

    public enum Tag {

        /**
         * A null host set means no host matches this tag.
         */
        CONF("conf") {
            @Override
            protected boolean is(String host) {
                return NetMonitorConfig.getInstance().getConfHosts() != null
                        && NetMonitorConfig.getInstance().getConfHosts().contains(host);
            }
        }, IMG("img") {
            @Override
            protected boolean is(String host) {
                return NetMonitorConfig.getInstance().getImgHosts() != null
                        && NetMonitorConfig.getInstance().getImgHosts().contains(host);
            }
        }, FILE("file") {
            @Override
            protected boolean is(String host) {
                return NetMonitorConfig.getInstance().getFileHosts() != null
                        && NetMonitorConfig.getInstance().getFileHosts().contains(host);
            }
        };

        private final String key;

        Tag(String key) {
            this.key = key.toLowerCase();
        }

        protected abstract boolean is(String host);
    }

}
