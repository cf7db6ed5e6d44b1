// Stand-in for React Native's ReactContext (host runtime, not rebuilt): the current Activity, host lifecycle
// listeners, the native modules of the one instance, and JS modules whose calls (e.g. RCTDeviceEventEmitter.emit)
// are recorded in getJSCalls() instead of reaching a JS engine.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {

    /** One call of a JS module method made by native code: module interface, method name and arguments. */
    public static class JSCall {
        public final Class<?> module;
        public final String method;
        public final List<Object> args;

        JSCall(Class<?> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module.getSimpleName() + "." + method + args;
        }
    }

    private final CopyOnWriteArraySet<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final List<JSCall> mJSCalls = Collections.synchronizedList(new ArrayList<JSCall>());
    private WeakReference<Activity> mCurrentActivity;
    private NativeModuleRegistry mRegistry;

    public ReactContext(Context base) {
        super(base);
    }

    /** The host calls this once the instance's modules exist. */
    public void initializeWithInstance(NativeModuleRegistry registry) {
        mRegistry = registry;
    }

    public NativeModuleRegistry getNativeModuleRegistry() {
        return mRegistry;
    }

    public boolean hasActiveCatalystInstance() {
        return mRegistry != null;
    }

    public boolean hasActiveReactInstance() {
        return hasActiveCatalystInstance();
    }

    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mRegistry == null ? null : mRegistry.getModule(nativeModuleInterface);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    mJSCalls.add(new JSCall(jsInterface, method.getName(), args));
                    return null;
                });
    }

    /** Everything native code sent to JS modules, in order. */
    public List<JSCall> getJSCalls() {
        return mJSCalls;
    }

    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        // Calls onHostResume at once on the caller whenever an Activity is held, even after
        // onHostPause, while React Native calls it, on the UI thread, only while the host is
        // resumed.
        if (getCurrentActivity() != null) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void runOnUiQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    public void runOnNativeModulesQueueThread(Runnable runnable) {
        // Runs the work at once on the calling thread, while React Native posts it to the native
        // modules queue thread.
        runnable.run();
    }

    public void runOnJSQueueThread(Runnable runnable) {
        // Runs at once on the caller, while React Native posts it to the JS queue thread.
        runnable.run();
    }
}
