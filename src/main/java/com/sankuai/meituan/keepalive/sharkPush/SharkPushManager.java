/*
 * Sets up the push channel and tracks app foreground state for it. init optionally configures
 * NVGlobal for the parallel channel (WNS disabled, a union ID provider, debug or release routing),
 * always calls d_2.a(), and in parallel mode registers an activity lifecycle listener that flips
 * NVGlobal background mode. registerPush joins the tags with '|' and wraps the caller's listener
 * so that messages rejected by KeepAliveUtils.shouldIgnoreMessage never reach it, while errors
 * pass straight through. The other methods forward directly to d_2 or NVGlobal, and the class is a
 * lazily created singleton.
 */
package com.sankuai.meituan.keepalive.sharkPush;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.sharkpush.d_2;
import com.dianping.sharkpush.e_2;
import com.sankuai.meituan.keepalive.KeepAliveUtils;
import com.sankuai.meituan.keepalive.sniffer.SnifferEvents;
import com.sankuai.meituan.keepalive.sniffer.SnifferUtil;
import com.sankuai.meituan.keepalive.util.ActivityTracker;

import java.util.List;

/**
 * sharkPush封装类
 */
public class SharkPushManager {

    /**
     * volatile keeps the double-checked locking in getInstance sound; without it another thread
     * could see a non-null reference to an instance that is not fully constructed.
     */
    private static volatile SharkPushManager sInstance;
    //当前app有显示的前台activity计数
    private int foregroundActivityCount = 0;

    private SharkPushManager() {

    }

    public static SharkPushManager getInstance() {
        if (sInstance == null) {
            synchronized (SharkPushManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (sInstance == null) {
                    sInstance = new SharkPushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param context     上下文
     * @param appId       appId
     * @param unionId     unionId
     * @param isDebug     是否开启调试模式
     * @param useParallel 是否开启并发通道
     */
    public void init(Context context, int appId, String unionId, boolean isDebug, boolean useParallel) {
        // With useParallel false, nothing below touches NVGlobal and no init event is recorded;
        // only d_2.a() runs.
        if (useParallel) {
            SnifferUtil.recordKeepAliveEvent(SnifferEvents.MODULE_INIT, SnifferEvents.TYPE_INIT_SHARKPUSH);
            NVGlobal.disableWns(true);
            NVGlobal.init(context, appId, new NVGlobal.UnionidProvider() {
                @Override
                public String unionid() {
                    // Returns the unionId captured at this init call every time it is asked.
                    return unionId;
                }
            });

            if (!isDebug) {
                NVGlobal.setDebug(false);
            } else {
                // Debug mode points the network layer at a fixed debug tunnel endpoint and forces
                // a tunnel setting; release mode only turns debug off.
                NVGlobal.setDebug(true);
                NVGlobal.debugTunnelAddress("10.72.197.200", 8000);
                NVGlobal.setForceTunnel(3);
            }
        }

        // Runs in both modes, after any NVGlobal configuration above.
        d_2.a();

        // Only the parallel channel tracks foreground state. The count goes up on each started
        // activity and down on each stopped one. The 0→1 step clears background mode and the 1→0
        // step sets it.
        if (useParallel) {
            //注册前后台切换监听
            ActivityTracker.addLifecycleListener(new ActivityTracker.LifecycleCallbacksAdapter() {
                @Override
                public void onActivityStarted(Activity activity) {
                    foregroundActivityCount++;
                    if (foregroundActivityCount == 1) {
                        //App进入前台
                        NVGlobal.setBackgroundMode(false);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    foregroundActivityCount--;
                    // Example: activities A then B start (0→1 clears background, then 1→2), A
                    // stops (2→1), B stops (1→0 sets background); only these edges switch the
                    // mode.
                    if (foregroundActivityCount == 0) {
                        //App进入后台
                        NVGlobal.setBackgroundMode(true);
                    }
                }
            });
        }
    }

    /**
     * 注册消息
     *
     * @param context  上下文
     * @param tagList  获取消息的tag，即接收向这些tag下发的消息
     * @param listener 收到消息的回调
     * @return 返回由sharkPush分配的通道号
     */
    public int registerPush(@NonNull final Context context, List<String> tagList, @NonNull final e_2.a_2 listener) {
        // A null listener returns -1 before anything is joined, recorded or registered.
        if (listener == null) {
            return -1;
        }

        //拼接tag
        StringBuilder tagBuilder = new StringBuilder();
        // Example: ["a", "", null, "b"] joins to "a|b". Null and empty tags are skipped, and '|'
        // is added only before the second or a later kept tag, so there is no leading or trailing
        // separator; an all-empty list yields "".
        for (String tag : tagList) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            if (tagBuilder.length() > 0) {
                tagBuilder.append("|");
            }
            tagBuilder.append(tag);
        }
        SnifferUtil.recordKeepAliveEvent(SnifferEvents.MODULE_INIT, SnifferEvents.TYPE_REGISTER_PUSH);
        return d_2.a(tagBuilder.toString(), new e_2.a_2() {
            @Override
            public void onReceive(String tag, byte[] data) {
                // The bytes are decoded only to ask shouldIgnoreMessage; the caller's listener
                // still gets the original tag and the raw bytes.
                String json = KeepAliveUtils.bytesToString(data);
                if (KeepAliveUtils.shouldIgnoreMessage(context, json)) {
                    return;
                }

                listener.onReceive(tag, data);
            }

            @Override
            public void onError(String tag, int code, String message) {
                listener.onError(tag, code, message);
            }
        });
    }

    /**
     * 设置拉取消息的间隔
     *
     * @param interval 时间间隔
     */
    public void setPushInterval(int interval) {
        d_2.a(interval);
    }

    /**
     * 更新tag
     *
     * @param tag new tag
     */
    public void setPushTag(String tag) {
        d_2.a(tag);
    }

    /**
     * 同步上层的App前后台状态
     *
     * @param isBackgroundMode 是否处于后台
     */
    public void setBackgroundMode(boolean isBackgroundMode) {
        // Sets the mode directly; the lifecycle listener from init overwrites it at the next 0→1
        // or 1→0 change of the activity count.
        NVGlobal.setBackgroundMode(isBackgroundMode);
    }

    /**
     * 刷新并发通道
     */
    public void refreshConfig() {
        NVGlobal.refreshConfig();
    }

    /**
     * 获取并发通道诊断信息
     * @return 诊断信息
     */
    public String getDiagnosisInfo() {
        return NVGlobal.diagnosisInfo();
    }

    /**
     * 多进程是否支持
     * @param supportMultiProcess 是否支持多进程
     *
     */
    public void setMultiProcessSupport(boolean supportMultiProcess) {
        NVGlobal.setMultiProcessSupport(supportMultiProcess);
    }

    /**
     * 获取unionid
     */
    public String getUnionId() {
        return NVGlobal.unionid();
    }
}
