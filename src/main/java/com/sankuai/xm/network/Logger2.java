/*
 * Logs network-module messages at info level under "xm_network" through XmLogger.
 */
package com.sankuai.xm.network;

import com.sankuai.xm.log.XmLogger;

/**
 * The network module's logger.
 */
public class Logger2 {

    public static void info(String message) {
        XmLogger.info("network", message);
    }
}
