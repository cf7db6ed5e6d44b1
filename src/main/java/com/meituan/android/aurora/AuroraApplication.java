/*
 * Base Application that sets up the Aurora framework as early as the process allows and routes
 * activity and message events to pluggable hooks. The constructor publishes the instance in a
 * static field and runs AuroraInitializer. attachBaseContext then installs the instrumentation
 * hook and AuroraInstaller, and onCreate calls the subclass's onAppCreate; both steps are skipped
 * once markInitialized has been called. Activity lifecycle registrations go to a
 * LifecycleDispatcher, message dispatch goes to a single delegate, and an instrumentation subclass
 * reports each activity about to be created through onActivityLaunch.
 */
package com.meituan.android.aurora;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

import java.util.List;

/**
 * Aurora的入口Application，需由App继承
 *
 * @param <T> 指定为继承类本身
 */
public abstract class AuroraApplication<T extends AuroraApplication> extends Application implements MessageDelegate, AuroraInstaller.EventListener2 {
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_STOPPED = 3;

    /**
     * 类加载时的系统时间
     */
    public static final long launchTime = System.currentTimeMillis();
    /**
     * 类加载时自开机以来经过的时间
     */
    public static long bootElapsedTime = SystemClock.elapsedRealtime();
    /**
     * Set in the constructor, so getApplication returns null until an instance exists; volatile so
     * other threads see the write.
     */
    private static volatile Application sApplication;
    /**
     * Set at most once through setDelegate; volatile so a delegate set on one thread is visible to
     * dispatchMessage on another.
     */
    private volatile MessageDelegate delegate;
    /**
     * Field initializers run before the constructor body, so the dispatcher exists before any
     * lifecycle registration can reach it.
     */
    private LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher(this);
    private boolean initialized = false;

    /**
     * Runs before attachBaseContext, so AuroraInitializer receives the instance before it has a
     * base context.
     */
    public AuroraApplication() {
        sApplication = this;
        AuroraInitializer.init(this);
    }

    /**
     * 标记Application已经初始化过，之后{@link #onCreate}与{@link #attachBaseContext}中的Aurora初始化将被跳过
     */
    protected void markInitialized() {
        // To skip attachBaseContext's setup, this must be called before the framework attaches the
        // context, for example from a subclass constructor.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        if (initialized) {
            return;
        }
        // Any failure while hooking or installing is printed and swallowed, so the app keeps
        // starting without Aurora's instrumentation.
        try {
            ArbiterHook.injectInstrumentationHook(this);
            //注册Instrumentation
            ArbiterHook.addMTInstrumentation(new AuroraInstrumentation());
            AuroraInstaller.install(this, this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    protected String[] getSkipProcesses() {
        return null; // can be overridden by subclass.
    }

    /**
     * Added through ArbiterHook in attachBaseContext, so each activity creation first passes its
     * class name and intent to onActivityLaunch.
     */
    private class AuroraInstrumentation extends MTInstrumentation {
        @Override
        public Activity newActivity(ClassLoader cl, String className,
                                    Intent intent)
                throws InstantiationException, IllegalAccessException,
                ClassNotFoundException {
            onActivityLaunch(className, intent);
            return super.newActivity(cl, className, intent);
        }

        @Override
        public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
                throws InstantiationException, IllegalAccessException {
            // This overload has no class name argument, so the name is read from the intent's
            // component; it stays null when the intent has none.
            String className = null;
            ComponentName component = intent.getComponent();
            if (component != null) {
                className = component.getClassName();
            }
            onActivityLaunch(className, intent);
            return super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (initialized) {
            return;
        }
        // A subclass that called markInitialized never receives onAppCreate.
        onAppCreate();
    }

    protected abstract void onAppCreate();

    /**
     * 设置消息代理，已设置过时返回false
     */
    public boolean setDelegate(MessageDelegate delegate) {
        // The first non-null delegate wins. Passing null while the slot is empty still returns
        // true but leaves the slot unset.
        if (this.delegate != null) {
            return false;
        }
        this.delegate = delegate;
        return true;
    }

    @Override
    public boolean dispatchMessage(Handler handler, Handler.Callback callback, Message msg) {
        // Returns false when no delegate is set.
        if (delegate != null) {
            return delegate.dispatchMessage(handler, callback, msg);
        }
        return false;
    }

    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        // Callbacks go to the dispatcher instead of the framework's list;
        // registerLifecycleCallbacks is the path that reaches the framework directly.
        lifecycleDispatcher.register(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        lifecycleDispatcher.unregister(callback);
    }

    @MainThread
    public List<Activity> getActivities() {
        return lifecycleDispatcher.getActivities();
    }

    /**
     * 返回当前的Activity，可能为null
     */
    @MainThread
    @Nullable
    public Activity getCurrentActivity() {
        // Reads the static field of CurrentActivityHolder, not the dispatcher's activity list.
        return CurrentActivityHolder.currentActivity;
    }

    /**
     * 包装了原Application#registerActivityLifecycleCallbacks
     */
    public void registerLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    /**
     * Events from AuroraInstaller, which received this instance as its listener in
     * attachBaseContext, are ignored unless a subclass overrides this.
     */
    @Override
    public void onEvent(int type, Object bundle) {
        //doNothing
    }

    /**
     * 在Activity启动前回调
     */
    protected void onActivityLaunch(String className, Intent intent) {
        //doNothing
    }
}
