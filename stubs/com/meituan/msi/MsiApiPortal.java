package com.meituan.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the MSI framework's API portal: the registry of MSI APIs. The app fills it with its
 * API classes (the ServiceLoader table's "com.meituan.msi.api.IMsiApi" entries, read when the portal
 * starts, or {@link #register(Class)}); each {@link MsiApiMethod} of a class, or of the interfaces it
 * implements, is an API under its name. {@link #invoke} calls an API by name with a JSON or bean
 * argument, as the MSI host does for a page, and hands back the call context that holds the answer.
 * A class that is an interface or abstract declares its APIs only: the host supplies their
 * implementation, and until one is registered a call answers that none is present.
 * The portal also makes the host's native components ({@link #registerComponent}; none ships with this stand-in):
 * {@link #createView} makes one for a page, {@link #updateView} hands it changed props, and
 * {@link #dispatchViewEvent} sends its events, with the view's uiData, to the dispatcher it was made with.
 */
public class MsiApiPortal {
    /** Error number of a call to an API that no registered class implements (or that no class declares). */
    public static final int ERRNO_NO_IMPLEMENTATION = 404;
    /** Error number of a call whose argument does not fit the API's request bean. */
    public static final int ERRNO_INVALID_ARGUMENT = 400;
    public static final String SERVICE_KEY = "com.meituan.msi.api.IMsiApi";

    private static volatile MsiApiPortal instance;

    private final Gson gson = new Gson();
    private final Map<String, Entry> apis = new LinkedHashMap<>();
    private final Set<String> declared = new LinkedHashSet<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();
    private final Map<Integer, MsiCallback> pendingResults = new HashMap<>();
    private final Map<MsiCallback, Object> callOwners = new HashMap<>();
    private final Map<String, Class<? extends android.view.View>> componentClasses = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> componentProps = new HashMap<>();
    private final Map<android.view.View, Object[]> componentViews = new java.util.WeakHashMap<>();

    private static final class Entry {
        final Object target;
        final Method method;
        final MsiApiMethod info;

        Entry(Object target, Method method, MsiApiMethod info) {
            this.target = target;
            this.method = method;
            this.info = info;
        }
    }

    /** The portal of this process; the first call starts it and registers the app's API classes. */
    public static MsiApiPortal getInstance(Context context) {
        if (instance == null) {
            synchronized (MsiApiPortal.class) {
                if (instance == null) {
                    MsiEnvironment.init(context);
                    MsiApiPortal portal = new MsiApiPortal();
                    portal.registerAppApis();
                    instance = portal;
                }
            }
        }
        return instance;
    }

    private void registerAppApis() {
        ServiceLoader.setContext(MsiEnvironment.getContext());
        Map<String, Map<String, String>> table = ServiceLoader.getServiceMap();
        Map<String, String> entries = table == null ? null : table.get(SERVICE_KEY);
        if (entries == null) {
            return;
        }
        for (String className : entries.values()) {
            try {
                register(Class.forName(className));
            } catch (ClassNotFoundException e) {
                // a table name with no class in the build registers nothing
            }
        }
    }

    /** Registers the APIs of a class: a concrete class is made once and serves its APIs. */
    public synchronized void register(Class<?> apiClass) {
        boolean declaresOnly = apiClass.isInterface() || Modifier.isAbstract(apiClass.getModifiers());
        Object target = null;
        if (!declaresOnly) {
            target = instances.get(apiClass);
            if (target == null) {
                try {
                    target = apiClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot make MSI API class " + apiClass.getName(), e);
                }
                instances.put(apiClass, target);
            }
        }
        for (Method method : apiClass.getMethods()) {
            MsiApiMethod info = findInfo(apiClass, method);
            if (info == null) {
                continue;
            }
            declared.add(info.name());
            if (!declaresOnly && !Modifier.isAbstract(method.getModifiers())) {
                apis.put(info.name(), new Entry(target, method, info));
            }
        }
    }

    private static MsiApiMethod findInfo(Class<?> type, Method method) {
        if (type == null) {
            return null;
        }
        try {
            Method own = type.getDeclaredMethod(method.getName(), method.getParameterTypes());
            MsiApiMethod info = own.getAnnotation(MsiApiMethod.class);
            if (info != null) {
                return info;
            }
        } catch (NoSuchMethodException e) {
            // not declared here: look further up
        }
        for (Class<?> face : type.getInterfaces()) {
            MsiApiMethod info = findInfo(face, method);
            if (info != null) {
                return info;
            }
        }
        return findInfo(type.getSuperclass(), method);
    }

    /** True when a registered class implements the API. */
    public synchronized boolean hasImplementation(String name) {
        return apis.containsKey(name);
    }

    /** True when a registered class (an implementation or a declaration) names the API. */
    public synchronized boolean isDeclared(String name) {
        return declared.contains(name);
    }

    /** The registered object that serves an API class, or null. */
    public synchronized <T> T getApi(Class<T> apiClass) {
        return apiClass.cast(instances.get(apiClass));
    }

    /** Calls an API as a page with no Activity would. */
    public MsiCallback invoke(String name, Object argument) {
        return invoke(name, argument, null, MsiEnvironment.getContext(), null);
    }

    /**
     * Calls the API {@code name} with {@code argument} (a JSON string, a JsonObject or a bean) for a
     * container with the given Activity and host context (for an MRN page, its React context).
     */
    public MsiCallback invoke(String name, Object argument, Activity activity, Context hostContext,
                              MsiCallback.Listener listener) {
        JsonObject args = toJson(argument);
        JsonObject innerArgs = args.has("innerArgs") && args.get("innerArgs").isJsonObject()
                ? args.getAsJsonObject("innerArgs") : new JsonObject();
        final MsiCallback callback = new MsiCallback(name, args, innerArgs,
                hostContext != null ? hostContext : (activity != null ? activity : MsiEnvironment.getContext()),
                activity, new ContainerInfo(args.has("prefix") ? args.get("prefix").getAsString() : ""));
        callback.setListener(listener);
        callback.setActivityStarter(new MsiCallback.ActivityStarter() {
            @Override
            public void start(MsiCallback call, Intent intent, int requestCode) {
                synchronized (MsiApiPortal.this) {
                    pendingResults.put(requestCode, call);
                }
                if (call.getActivity() != null) {
                    call.getActivity().startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    call.getContext().startActivity(intent);
                }
            }
        });
        final Entry entry;
        synchronized (this) {
            entry = apis.get(name);
            if (entry != null) {
                callOwners.put(callback, entry.target);
            }
        }
        if (entry == null) {
            callback.onErrorWithStatus(ERRNO_NO_IMPLEMENTATION,
                    (isDeclared(name) ? "no implementation of MSI API " : "no MSI API ") + name,
                    ApiErrorInfo.ofPlatform(ERRNO_NO_IMPLEMENTATION));
            return callback;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                call(entry, callback);
            }
        };
        if (entry.info.onUiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
        return callback;
    }

    private void call(Entry entry, MsiCallback callback) {
        Class<?>[] types = entry.method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i].isInstance(callback)) {
                values[i] = callback;
            } else {
                Class<?> beanType = entry.info.request() != Object.class && types[i].isAssignableFrom(entry.info.request())
                        ? entry.info.request() : types[i];
                try {
                    values[i] = gson.fromJson(callback.getArgs(), beanType);
                } catch (RuntimeException e) {
                    callback.onError("invalid argument: " + e.getMessage(), ApiErrorInfo.ofParam(ERRNO_INVALID_ARGUMENT));
                    return;
                }
            }
        }
        try {
            Object result = entry.method.invoke(entry.target, values);
            // a synchronous API answers with its return value
            if (!callback.isAnswered() && entry.method.getReturnType() != void.class) {
                callback.onSuccess(result);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof ApiException) {
                callback.onError(cause.getMessage(), ((ApiException) cause).toErrorInfo());
                return;
            }
            callback.onError(String.valueOf(cause), ApiErrorInfo.ofRuntime(MsiCallback.STATUS_ERROR));
        } catch (IllegalAccessException e) {
            callback.onError(String.valueOf(e), ApiErrorInfo.ofPlatform(ERRNO_NO_IMPLEMENTATION));
        }
    }

    /** The host hands an Activity result to the API whose call started that Activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MsiCallback callback;
        Object owner;
        synchronized (this) {
            callback = pendingResults.remove(requestCode);
            owner = callback == null ? null : callOwners.get(callback);
        }
        if (owner instanceof ActivityResultHandler) {
            ((ActivityResultHandler) owner).onActivityResult(resultCode, data, callback);
        }
    }

    /** The container goes away: API classes that follow its lifecycle are told. */
    public void onDestroy() {
        Object[] targets;
        synchronized (this) {
            targets = instances.values().toArray();
            callOwners.clear();
        }
        for (Object target : targets) {
            if (target instanceof LifecycleListener) {
                ((LifecycleListener) target).onDestroy();
            }
            if (target instanceof com.meituan.msi.lifecycle.MsiLifecycle) {
                ((com.meituan.msi.lifecycle.MsiLifecycle) target).onDestroy();
            }
        }
    }

    private JsonObject toJson(Object argument) {
        if (argument == null) {
            return new JsonObject();
        }
        JsonElement element = argument instanceof JsonElement ? (JsonElement) argument
                : argument instanceof String ? JsonParser.parseString((String) argument)
                : gson.toJsonTree(argument);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** A native component type: its view class (made with a Context) and its props (name to type). */
    public synchronized void registerComponent(String type, Class<? extends android.view.View> viewClass,
            Map<String, String> props) {
        componentClasses.put(type, viewClass);
        componentProps.put(type, props);
    }

    public synchronized Set<String> getComponentTypes() {
        return new LinkedHashSet<>(componentClasses.keySet());
    }

    /** The props a component type declares, or null for an unknown type. */
    public synchronized Map<String, String> getComponentProps(String type) {
        return componentProps.get(type);
    }

    /** Makes a component's view for a page, with its first props; null for an unknown type. */
    public android.view.View createView(String type, String viewId, String pageId, org.json.JSONObject params,
            com.meituan.msi.dispather.MsiEventDispatcher dispatcher) {
        Class<? extends android.view.View> viewClass;
        synchronized (this) {
            viewClass = componentClasses.get(type);
        }
        if (viewClass == null) {
            return null;
        }
        android.view.View view;
        try {
            view = viewClass.getConstructor(Context.class).newInstance(MsiEnvironment.getContext());
        } catch (ReflectiveOperationException e) {
            return null;
        }
        synchronized (this) {
            componentViews.put(view, new Object[] {viewId, pageId, dispatcher});
        }
        updateView(view, viewId, pageId, params);
        return view;
    }

    /** Hands a component's view its changed props. */
    public void updateView(android.view.View view, String viewId, String pageId, org.json.JSONObject params) {
        if (view instanceof com.meituan.msi.component.IMsiComponent) {
            ((com.meituan.msi.component.IMsiComponent) view).update(params);
        }
    }

    /** A component's view sends an event: its dispatcher gets it with the view's uiData. */
    public void dispatchViewEvent(android.view.View view, String name, Object data) {
        Object[] made;
        synchronized (this) {
            made = componentViews.get(view);
        }
        if (made == null) {
            return;
        }
        Map<String, String> uiData = new HashMap<>();
        uiData.put("viewId", (String) made[0]);
        uiData.put("pageId", (String) made[1]);
        ((com.meituan.msi.dispather.MsiEventDispatcher) made[2]).dispatch(com.meituan.msi.bean.EventType.VIEW_EVENT,
                name, gson.toJson(data), new com.meituan.msi.bean.BroadcastEvent(data, uiData));
    }
}
