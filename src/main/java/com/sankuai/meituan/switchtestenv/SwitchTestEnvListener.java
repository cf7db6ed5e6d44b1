package com.sankuai.meituan.switchtestenv;

/**
 * Told when the forward rules were switched: {@code isOnline} is true after switching back to the
 * production URLs, false after switching to a test environment.
 */
public interface SwitchTestEnvListener {
    void switchTestEnvFinish(boolean isOnline);
}
