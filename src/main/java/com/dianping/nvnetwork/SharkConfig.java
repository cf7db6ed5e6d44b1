package com.dianping.nvnetwork;

/**
 * The Shark tunnels' switches: 0-RTT early data (AppConfig's enable_0_rtt), storage preload,
 * PSK mode, reports and the session-ticket check.
 */
public class SharkConfig {
    private static final SharkConfig INSTANCE = new SharkConfig();

    public static SharkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEarlyDataEnabled() {
        return AppConfig.getInstance().getEnable0Rtt() == 1;
    }

    public boolean isPreloadEnabled() {
        return isEarlyDataEnabled();
    }

    public int getPskMode() {
        return 0;
    }

    public boolean isReportEnabled() {
        return true;
    }

    public boolean isSessionTicketCheckEnabled() {
        return true;
    }
}
