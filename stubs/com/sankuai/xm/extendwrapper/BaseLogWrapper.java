// Stand-in for the IM SDK's log wrapper (outside code): logs through the XM modules' logger.
package com.sankuai.xm.extendwrapper;

import com.sankuai.xm.log.ModuleLogger;

public class BaseLogWrapper extends ModuleLogger {
    private static final BaseLogWrapper INSTANCE = new BaseLogWrapper();

    public static BaseLogWrapper getInstance() {
        return INSTANCE;
    }
}
