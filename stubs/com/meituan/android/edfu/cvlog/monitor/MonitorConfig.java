// Stand-in for the edfu CV-log SDK (frame log upload): the monitor's settings.
package com.meituan.android.edfu.cvlog.monitor;

public class MonitorConfig {
    public final String appId;
    public final String businessName;
    public final boolean debug;

    private MonitorConfig(Builder builder) {
        this.appId = builder.appId;
        this.businessName = builder.businessName;
        this.debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private String businessName;
        private boolean debug;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setBusinessName(String businessName) {
            this.businessName = businessName;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }
}
