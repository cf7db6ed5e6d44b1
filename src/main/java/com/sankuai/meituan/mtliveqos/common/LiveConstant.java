package com.sankuai.meituan.mtliveqos.common;

/**
 * Kinds of playback and the player engine a metric comes from.
 */
public class LiveConstant {
    public enum MTLiveType {
        LIVE, VOD
    }

    public enum MetricSource {
        UNKNOW("unknown"), MT_VOD_PLAYER("mtvod"), TX_VOD_PLAYER("txvod"), KS_VOD_PLAYER("ksvod"),
        ANDROID_VOD_PLAYER("androidvod");

        private final String name;

        MetricSource(String name) {
            this.name = name;
        }

        /** The engine's name in the reports. */
        public String getName() {
            return name;
        }
    }
}
