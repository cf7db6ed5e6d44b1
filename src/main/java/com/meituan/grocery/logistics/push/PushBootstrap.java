/*
 * Sets up the push SDK at startup: it registers five vendor channels, initializes the push manager
 * with a PushServiceConfig, tracks foreground and background state, and starts token reporting.
 * Connecting, Huawei registration and the status receiver are deferred by 6 seconds onto an RxJava
 * IO worker. Any exception thrown by the synchronous steps is logged and turned into a false
 * result. The deferred steps run after initPush has returned, so their failures never reach its
 * try block.
 */
package com.meituan.grocery.logistics.push;

import android.app.Application;
import android.os.Build;

import com.dianping.base.push.pushservice.PushManager;
import com.dianping.honorpush.HonorPushChannel;
import com.dianping.huaweipush.HuaweiPushChannel;
import com.dianping.oppopush.OppoPushChannel;
import com.dianping.vivopush.VivoPushChannel;
import com.dianping.xiaomipush.XiaomiPushChannel;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.base.utils.lifecycle.AppStatusListener;
import com.meituan.grocery.logistics.push.message.MessageDispatcher;
import com.meituan.grocery.logistics.push.token.PushTokenReceiver;
import com.meituan.grocery.logistics.push.token.PushTokenReporter;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PushBootstrap {

    private static final String LOG_TAG = "LogisticsPush";

    /**
     * 初始化消息推送
     * 
     * @param app Application实例
     * @return 初始化是否成功
     */
    static boolean initPush(Application app){
        try {
            // Oreo mode and the background flags set by the lifecycle listener are only used on
            // API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                PushManager.setOreoMode(true);
            }

            // 注册小米推送渠道
            PushManager.registerChannel(new XiaomiPushChannel(PushConfig.getMiAppId(), PushConfig.getMiAppKey()));

            // 注册荣耀推送渠道
            PushManager.registerChannel(new HonorPushChannel());

         // 注册华为推送渠道
            PushManager.registerChannel(new HuaweiPushChannel());
            
            // 注册OPPO推送渠道
            PushManager.registerChannel(new OppoPushChannel(PushConfig.getOppoAppKey(), PushConfig.getOppoAppSecret()));
            
            // 注册Vivo推送渠道
            PushManager.registerChannel(new VivoPushChannel());

            // 配置厂商推送通道
            HuaweiPushChannel.honorEnabled = HonorPushChannel.isEnabled(app);

            // 初始化消息推送
            PushManager.init(app, new PushServiceConfig(app), PushConfig.getPushPassword());

            // Auto-connect is switched on here, but the explicit connect call still waits for the
            // delayed step.
            PushManager.setAutoConnect(true);

            // Push SDK debug output is enabled only in dev builds, which matches
            // PushServiceConfig.isDebug.
            if (AppBuildConfig.isDevBuild()) {
                PushManager.setDebug(app, true);
            }

            // Each call to initPush adds one more lifecycle listener.
            registerLifecycleCallbacks();

            // Returns at once; the connection work runs about 6000 ms later on a background
            // thread.
            scheduleDelayedInit(app);

            // 加载透传消息接收器
            MessageDispatcher.loadMessageReceiver();

            // The receiver is loaded before token reporting starts. Reporting itself returns early
            // when this is not the main process.
            PushTokenReporter.processRefreshingPushToken();

            HonorPushChannel.register(app);


        } catch (Exception e) {
            // Steps that ran before the exception are not undone; the caller only sees false.
            AppLogger.error(PushBootstrap.LOG_TAG, "initPush err", e);
            return false;
        }

        return true;
    }

    private static void registerLifecycleCallbacks() {
        // 注册应用生命周期监听
        ApplicationStatusHelper.getInstance().addStatusListener(new AppStatusListener() {

            @Override
            public void applicationEnterForeground() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PushManager.setAppInBackground(false);
                }
            }

            @Override
            public void applicationEnterBackground() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PushManager.setAppInBackground(true);
                }
            }
        });
    }

    /**
     * A new IO worker is created for each call and schedules one task after 6000 milliseconds.
     * Exceptions thrown inside the task are not caught by initPush.
     */
    public static void scheduleDelayedInit(final Application application) {

        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                initDelayedServices(application);
            }
        }, 6000, TimeUnit.MILLISECONDS);
    }

    /**
     * Connects first, then registers Huawei, then listens for status broadcasts.
     * PushStatusReceiver can then reconnect whenever the status is disconnected or
     * reconnect-later.
     */
    private static void initDelayedServices(Application application) {
        PushManager.connect(application);
        HuaweiPushChannel.register(application);
        PushTokenReceiver.registerPushReceivers(application);
    }

}
