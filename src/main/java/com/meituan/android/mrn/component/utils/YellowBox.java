/*
 * Sends a warning string to the JS RCTLog module at level "warn". A null context does nothing. Any
 * Throwable from the call is printed and swallowed, so callers never see a failure.
 */
package com.meituan.android.mrn.component.utils;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

/**
 * Utility class for warning.
 */

public class YellowBox {

    /**
     * getJSModule resolves the JS module by this interface's name, so it must stay RCTLog.
     */
    public interface RCTLog extends JavaScriptModule {
        void logIfNoNativeHook(String level, Object message);
    }

    public static void logWarning(ReactContext context, String log)
    {
        if (context != null) {
            try {
                context.getJSModule(RCTLog.class).logIfNoNativeHook("warn", log);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }
}
