/*
 * Installs a Handler.Callback on the main ActivityThread handler, mH, via reflection, and does so
 * only on devices that DeviceChecker accepts. adaptActivityThread checks the device, then
 * hookActivityThread puts the callback into the handler's mCallback field. The callback intercepts
 * two message codes. In the main process, code 159 is run directly and one known exception message
 * is swallowed and reported. Code 134 carrying a "can't deliver broadcast" string is consumed and
 * reported. Every other message returns false, so the handler's normal dispatch runs.
 */
package com.meituan.android.grocery.gms.compatibility;

import android.os.Handler;
import android.os.Message;

import com.meituan.android.grocery.gms.utils.DeviceUtil;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.sankuai.common.utils.ProcessUtils;
import com.meituan.grocery.logistics.raptor.ReporterFacade;

/**
 * 修复public void handleMessage(Message msg)导致的Crash {@link android.app.ActivityThread}
 * 主要分成两类：
 * 1.遇到can't deliver broadcast，直接吞掉异常，改为上报即可；
 * 2.遇到Activity top position already set to onTop false，改为不处理这条消息；
 */
public class ActivityThreadAdapter {
    private static final String TAG = "ActivityThreadAdapter";

    /**
     * A null device info is logged as an empty string and stops here, so no hook is installed.
     */
    public static void adaptActivityThread(){
        String deviceInfoStr = "";
        DeviceUtil.DeviceInfo deviceInfo = DeviceUtil.getDeviceInfo();
        if (deviceInfo != null) deviceInfoStr = deviceInfo.toString();
        AppLogger.info(TAG,"adaptActivityThreadException. deviceInfo: " + deviceInfoStr);

        if (deviceInfo == null) return;
        if (DeviceChecker.isCompatible(deviceInfo)) {
            hookActivityThread();
        }
    }

    private static void hookActivityThread() {
        // Computed once and stored in the callback, because the code 159 branch only applies to
        // the main process.
        boolean isMainProc = ProcessUtils.isMainProcess(AppContext.getApplication());
        AppLogger.info(TAG, "hookActivityThread. isMainProc: " + isMainProc);

        try {
            //取得当前ActivityThread的mH
            Object actThrObj = ReflectionUtil.invokeStatic(
                    "android.app.ActivityThread", "currentActivityThread",
                    new Class[0], new Object[0]
            );
            Handler actThrHandler = (Handler) ReflectionUtil.getField(actThrObj, "mH");

            //替换mH的mCallback
            ActivityThreadCallback activityThreadCallback = new ActivityThreadCallback(actThrHandler, isMainProc);
            // mCallback is declared in Handler, not in mH's own class; findField reaches it by
            // walking superclasses. The previous mCallback value is not kept, and setField
            // swallows its own errors, so a failed write only prints a stack trace.
            ReflectionUtil.setField(actThrHandler, "mCallback", activityThreadCallback);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, "hook handleMessage failed.", e);
        }
    }

    /**
     * Handler runs mCallback first; returning true stops its own handleMessage, returning false
     * lets it run.
     */
    private static class ActivityThreadCallback implements Handler.Callback{
        private static final String CRASH_REPORT_KEY = "handle_activitythread_crash";
        public static final int SCHEDULE_CRASH_WHAT = 134; //DeliverBroadCastCrash
        public static final int TOP_RESUME_WHAT = 159; //ActivityTopResumeCrash

        private Handler activityThreadHandler;
        private boolean isMainProc;

        public ActivityThreadCallback(Handler handler, boolean isMainProc) {
            this.activityThreadHandler = handler;
            this.isMainProc = isMainProc;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if(null == msg){
                return false;
            }

            //ActivityTopResumeCrash
            if (isMainProc && msg.what == TOP_RESUME_WHAT) {
                try{
                    //手动调用handleMessage,若出现Activity top position already发生时，继续往上抛，我们catch住
                    activityThreadHandler.handleMessage(msg);
                } catch (Exception e) {
                    if ("Activity top position already set to onTop=false".equals(e.getMessage())) {
                        AppLogger.error(TAG, "handleActivityTopResumeCrash", e);
                        ReporterFacade.getInstance().reportCodeLog(CRASH_REPORT_KEY, "ActivityTopResumeCrash handled.");
                    } else {
                        throw e;
                    }
                }
                return true;
            }

            //DeliverBroadCastCrash
            if (msg.what == SCHEDULE_CRASH_WHAT) {
                // The text must be a String obj containing the phrase. A code 134 message without
                // it falls through to false and is handled normally.
                boolean canDeliverBroadCast = msg.obj instanceof String && msg.obj.toString().contains("can't deliver broadcast");
                if (canDeliverBroadCast) {
                    AppLogger.error(TAG, "hook handle SCHEDULE_CRASH Message: " + msg.toString());
                    ReporterFacade.getInstance().reportCodeLog(CRASH_REPORT_KEY, "DeliverBroadCastCrash handled. isMainProc: " + isMainProc);
                    return true;
                }
            }
            return false;
        }
    }
}
