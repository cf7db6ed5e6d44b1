// Stand-in for the Kitefly log-report SDK (outside code): one report entry, made with its Builder.
package com.meituan.android.common.kitefly;

import java.util.HashMap;
import java.util.Map;

public class Log {
    public final String details;
    public final String tag;
    public final String reportChannel;
    public final Long value;
    public final Map<String, Object> optional;
    public final boolean lv4LocalStatus;
    public final boolean generalChannelStatus;

    Log(Builder b) {
        details = b.details;
        tag = b.tag;
        reportChannel = b.reportChannel;
        value = b.value;
        optional = b.optional == null ? new HashMap<String, Object>() : new HashMap<>(b.optional);
        lv4LocalStatus = b.lv4LocalStatus;
        generalChannelStatus = b.generalChannelStatus;
    }

    public static class Builder {
        private String details;
        private String tag;
        private String reportChannel;
        private Long value;
        private Map<String, Object> optional;
        private boolean lv4LocalStatus;
        private boolean generalChannelStatus;

        public Builder(String details) {
            this.details = details;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder reportChannel(String channel) {
            this.reportChannel = channel;
            return this;
        }

        public Builder value(Long value) {
            this.value = value;
            return this;
        }

        public Builder optional(Map<String, Object> optional) {
            this.optional = optional;
            return this;
        }

        public Builder lv4LocalStatus(boolean status) {
            this.lv4LocalStatus = status;
            return this;
        }

        public Builder generalChannelStatus(boolean status) {
            this.generalChannelStatus = status;
            return this;
        }

        public Log build() {
            return new Log(this);
        }
    }
}
