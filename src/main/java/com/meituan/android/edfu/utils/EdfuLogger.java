/*
 * A lazily created singleton that writes warning messages to the Logan log off the calling thread,
 * using an executor obtained from Jarvis.
 */
package com.meituan.android.edfu.utils;

import com.dianping.networklog.Logan;
import com.sankuai.android.jarvis.Jarvis;

public class EdfuLogger {
    private static final String TAG = "f";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EdfuLogger instance;
    public static final String LOG_MODULE = "Edfu";
    public static final String CAMERA_MANAGER_TAG = "CameraManager";
    public static final String CAMERA_VIEW_TAG = "CameraView";
    
    public static EdfuLogger getInstance() {
        if (instance == null) {
            synchronized (EdfuLogger.class) {
                if (instance == null) {
                    instance = new EdfuLogger();
                }
            }
        }
        return instance;
    }

    public void logWarning(final String tag, final String msg) {
        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The tag gets the LOG_MODULE prefix, so "CameraView" is logged as
                // "Edfu_CameraView".
                Logan.w(msg, 3, new String[]{EdfuLogger.LOG_MODULE+"_"+tag});
            }
        });
    }
}
