// Stand-in for the Pike SDK's aggregation-client config (outside code): business id, app key and extra auth fields.
package com.dianping.sdk.pike.agg;

import java.util.Map;

public class PikeAggConfig {
    final String bzId;
    final String appKey;
    final Map<String, String> extra;

    PikeAggConfig(String bzId, String appKey, Map<String, String> extra) {
        this.bzId = bzId;
        this.appKey = appKey;
        this.extra = extra;
    }

    public static class Builder {
        private String bzId;
        private String appKey;
        private Map<String, String> extra;

        public Builder setBzId(String bzId) {
            this.bzId = bzId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setExtra(Map<String, String> extra) {
            this.extra = extra;
            return this;
        }

        public PikeAggConfig build() {
            return new PikeAggConfig(bzId, appKey, extra);
        }
    }
}
