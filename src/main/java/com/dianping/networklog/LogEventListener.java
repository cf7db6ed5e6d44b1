package com.dianping.networklog;

/**
 * Listener that is used for some event result support
 */
public interface LogEventListener {
    /**
     * @param logPath path of log
     * @param date date of log
     */
    public void onEvent(String logPath, int date);
}
