/*
 * Logs recorder messages at error level under "xm_recorder". Passing each message through the "%s"
 * pattern keeps any % in it from being parsed as format text.
 */
package com.sankuai.xm.recorder;

import com.sankuai.xm.log.XmLogger;

/**
 * The recorder module's logger.
 */
public class RecordLog {

    public static void e(String message) {
        XmLogger.error("recorder", "%s", message);
    }
}
