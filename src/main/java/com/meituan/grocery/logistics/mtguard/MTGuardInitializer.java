/*
 * Starts the MTGuard security library at app startup, routes its crash logs through CrashReporter,
 * then decides whether to run the integrity checks in AppIntegrityVerifier. When a sandbox-check
 * config service is present, that decision waits for the service to hand an OS-version whitelist
 * to a callback; without the service the checks start at once. init returns true whether or not
 * the checks run.
 */
package com.meituan.grocery.logistics.mtguard;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.utils.mtguard.MTGLog.IMTGuardCrashLogReporter;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.mtguard.ISandboxCheckConfig;
import com.meituan.grocery.logistics.mtguard.enviroment.AppIntegrityVerifier;

import java.util.List;

public class MTGuardInitializer implements IComparableInitializer {
    private static final String TAG = "MTGuardInitializer";

    @Override
    public boolean init(Application context) {
        AppLogger.debug(TAG, "MtGuard init start");

        IMTGuardCrashLogReporter imtGuardCrashLogReporter = new CrashReporter();
        // The reporter is registered before MTGuard.init runs.
        MTGuardLog.setReporter(imtGuardCrashLogReporter);
        MTGuard.init(context);
        ISandboxCheckConfig config = ServiceLoaderUtil.getService(ISandboxCheckConfig.class, "sandbox-check-config");
        if (config != null) {
            // verifySandbox runs when fetchConfig invokes the callback, which may be after init
            // has returned.
            config.fetchConfig(list -> verifySandbox(context, list));
        } else {
            // No config service means no whitelist, so the checks run unconditionally.
            AppIntegrityVerifier.init(context);
        }
        return true;
    }

    /**
     * 根据当前操作系统版本和白名单决定是否执行守卫沙箱验证，若在白名单内，不执行守卫沙箱验证，若不在白名单内，则执行此项验证。
     */
    private static void verifySandbox(Application context, List<String> sandboxOSCheckWhiteList) {
        boolean doGuardSandboxCheck = true;
        /**
         * 默认执行守卫沙箱验证，只有配置了白名单，并且当前系统在白名单内，才不执行验证。
         */
        if (sandboxOSCheckWhiteList != null && sandboxOSCheckWhiteList.size() > 0) {
            AppLogger.info(TAG, "sandboxOSCheckWhiteList: " + sandboxOSCheckWhiteList.toString());

            /**
             * 如果白名单中配置了当前操作系统版本，则不执行guard的沙箱验证。
             */
            String systemVersion = DeviceUtils.getOsVersion();
            AppLogger.info(TAG, "current systemVersion: " + systemVersion);
            // Example: with whitelist ["10", "11"] and OS version "11", the exact string match
            // skips the check; "11.0" would not match, so the check runs.
            if (!TextUtils.isEmpty(systemVersion) && sandboxOSCheckWhiteList.contains(systemVersion)) {
                doGuardSandboxCheck = false;
                AppLogger.info(TAG, "do not exec guard sandbox verify.");
            }
        }
        if (doGuardSandboxCheck) {
            AppLogger.info(TAG, "exec guard sandbox verify.");
            AppIntegrityVerifier.init(context);
        }
    }

    @Override
    public int getPriority() {
        return 600;
    }

    /**
     * Writes a header, one line per stack frame, and a closing marker to MTGuardLog, and also logs
     * the throwable itself through AppLogger.
     */
    static class CrashReporter implements IMTGuardCrashLogReporter {

        @Override
        public void report(Throwable params) {
            MTGuardLog.error(TAG,"Crash Cat");
            MTGuardLog.error(TAG,"===========>backtrace<==========");
            AppLogger.error(TAG, "IMTGuardCrashLogReporter report error.", params);
            StackTraceElement[] stackTraceElements = params.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                // A frame prints as file -> class.method:line, for example Foo.java ->
                // a.b.Foo.bar:42; getLineNumber is negative when the line is unknown.
                MTGuardLog.error(TAG, String.format("%s -> %s.%s:%d",
                        stackTraceElement.getFileName(), stackTraceElement.getClassName(), stackTraceElement.getMethodName(),
                        stackTraceElement.getLineNumber()));
            }
            MTGuardLog.error(TAG,"===========>   enc   <==========");
        }
    }
}
