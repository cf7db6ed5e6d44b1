/*
 * Keeps a process-wide registry that maps an interface's fully qualified name to named
 * implementation class names, and builds instances of those classes by reflection. initialize
 * fills the registry from a built-in table and a singleton marker list. It reads an asset file
 * only when that table comes out empty or its setup fails before adding anything. getServices and
 * getServiceMap call initialize on demand until a load succeeds, and getServices builds instances
 * through createInstance2, caching the first instance of each class marked singleton in
 * singletonInstances under the shared lock. initAsync and getServicesAsync hand their work to one
 * lazily created executor. A context must reach the class through setContext, initAsync or
 * initialize before any lookup, because lookups use the application context's class loader and
 * assets.
 */
package com.sankuai.meituan.serviceloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.CloseableUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * All state lives in static fields, so the whole process shares one registry and nothing here
 * depends on an instance.
 */
public class ServiceLoader {
    /**
     * Asset path read by the fallback parser, relative to the assets root of the application
     * context's AssetManager.
     */
    private static final String SERVICES_PATH = "serviceloader/services";
    /**
     * Extra comma field in an asset entry that marks the class as singleton; it is compared after
     * trimming, so "[k,C, singleton]" also counts.
     */
    private static final String SINGLETON_FLAG = "singleton";
    /**
     * Part count used twice: an asset line must split into exactly two parts around ':', and each
     * bracketed entry needs at least a key and a class name.
     */
    private static final int MIN_ENTRY_PARTS = 2;
    private static final int INITIAL_COUNT = 1;

    /**
     * Set true only after a successful built-in load or a full asset read; volatile so lookups on
     * other threads see it without taking the class monitor.
     */
    private static volatile boolean initialized;
    private static volatile boolean initializing;

    /**
     * Outer key is the interface's fully qualified name as given by Class.getName(); the inner map
     * goes from an implementation key to a class name. registerBuiltinServices replaces this map
     * on each initialize that gets past the initialized check.
     */
    private static volatile Map<String, Map<String, String>> serviceMap;
    // 反射实例缓存
    private static volatile Map<String, Object> singletonInstances;
    /**
     * Application context kept for its class loader and assets; lookups that trigger initialize
     * pass this value back in.
     */
    private static Context appContext;
    /**
     * Monitor for singletonInstances during getServices and disableSingleton; it is separate from
     * the class monitor held by initialize and getServicesAsync.
     */
    private static Object lock = new Object();
    /**
     * Last listener passed to initialize; each initialize call replaces it, even one that returns
     * early because loading already succeeded.
     */
    private static ErrorListener errorListener;
    /**
     * Counts initialize runs that got past the initialized check; the count is appended to error
     * messages so retries can be told apart.
     */
    private static int initCount;

    /**
     * Created on the first execute call and kept afterwards; initAsync and getServicesAsync both
     * submit to it.
     */
    private static ExecutorService executor;
    /**
     * Guards the lazy creation of executor so two first callers cannot each create one.
     */
    private static final Object executorLock = new Object();

    /**
     * Reads the volatile flag without locking, so it can turn true right after returning false
     * while another thread is loading.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Keeps the application context rather than the passed one, so an Activity is not retained; a
     * null context or a null application context leaves the stored value unchanged.
     */
    public static void setContext(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns a two-level copy, a new outer map holding new inner HashMaps, so callers can edit
     * the result without touching the registry.
     */
    public static Map<String, Map<String, String>> getServiceMap() {
        // Loads lazily only when a context is known; with none, the copy reflects whatever the
        // registry already holds, which may be nothing, giving an empty map.
        if (!isInitialized() && null != appContext) {
            initialize(appContext, errorListener);
        }
        Map<String, Map<String, String>> result = new HashMap<>();
        if (serviceMap != null && !serviceMap.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> entry : serviceMap.entrySet()) {
                // create another HashMap and copy its key-value pairs
                Map<String, String> copyMap = new HashMap<>();
                // A null inner map becomes an empty map in the copy instead of being dropped, so
                // every interface key stays present.
                if (entry.getValue() != null) {
                    copyMap.putAll(entry.getValue());
                }
                result.put(entry.getKey(), copyMap);
            }
        }
        return result;
    }

    /**
     * Stores the context at once, so a synchronous lookup that runs before the queued task can
     * still initialize with it; the load itself runs on the executor. The context is dereferenced
     * here without a check, so it must be non-null.
     */
    public static void initAsync(final Context context, final ErrorListener listener) {
        appContext = context.getApplicationContext();
        execute(new Runnable() {
            @Override
            public void run() {
                // Passes the original context, from which initialize takes the application context
                // again; the class-wide lock makes a concurrent synchronous initialize wait
                // instead of loading twice.
                initialize(context, listener);
            }
        });
    }

    /**
     * Holds the class monitor, so concurrent callers queue up and the later ones return at the
     * initialized check. The built-in table is tried first, and the asset file is parsed only if
     * that leaves the registry empty.
     */
    public static synchronized void initialize(final Context context, final ErrorListener listener){
        // Assigned before the initialized check, so even a redundant call changes which listener
        // later lookups report to.
        errorListener = listener;
        if (initialized) {
            return;
        }

        // Dereferences the context, so a null context fails here; getServices reaches this with
        // appContext, which stays null until setContext, initAsync or an earlier initialize stores
        // it.
        appContext = context.getApplicationContext();
        long startTime = System.currentTimeMillis();
        // Incremented before loading, so the first attempt reports 1, a retry reports 2, and so
        // on.
        initCount++;
        // Empties the previous map object; registerBuiltinServices then assigns a fresh map to the
        // field.
        if (serviceMap != null && !serviceMap.isEmpty()) {
            serviceMap.clear();
        }

        try {
            // Registration runs before singleton marking, and each call resets its own map, so a
            // retry starts from the fixed table and a cache that holds no built instances.
            registerBuiltinServices();
            initSingletons();
        } catch (Throwable e1) {
            if (errorListener != null){
                errorListener.onError(new RuntimeException("ServiceLoader init error from inserted map, init time : "+ initCount, e1));
            }
            e1.printStackTrace();
        }

        // With the built-in table in place this check passes and the asset file is never opened;
        // the asset path runs only when table setup threw before adding any entry.
        if (serviceMap != null && !serviceMap.isEmpty()) {
            initialized = true;
            // Elapsed time covers built-in registration and singleton setup, measured from the
            // start of this call.
            Log.i("ServiceLoader", "init succeeded from inserted map, cost time: " + (System.currentTimeMillis() - startTime) + " ms");
            return;
        }

        // Creates the containers the parser writes into when the built-in step never assigned
        // them; an existing empty map is reused.
        if (serviceMap == null) {
            serviceMap = new HashMap<>();
        }

        if (singletonInstances == null) {
            singletonInstances = new HashMap<>();
        }

        BufferedReader br = null;
        try {
            // Throws if the asset is missing; the catch below reports it and leaves initialized
            // false, so the next lookup tries again.
            InputStreamReader isr = new InputStreamReader(appContext.getAssets().open(SERVICES_PATH));
            br = new BufferedReader(isr);
            String line;
            String[] items;
            while ((line = br.readLine()) != null) {
                // line format: interfaceName:[key,className][key,className,singleton]
                items = line.split(":");
                if (items.length == MIN_ENTRY_PARTS && !TextUtils.isEmpty(items[0]) && !TextUtils.isEmpty(items[1])) {
                    // split into the bracketed entries
                    String[] entries = items[1].split("\\[|\\]\\[|\\]");
                    // The entry count is only a capacity hint; when a key repeats within one line,
                    // the last class name is kept.
                    Map<String, String> serviceClasses = new HashMap<>(entries.length);

                    for (String entry : entries) {
                        if (TextUtils.isEmpty(entry)) {
                            continue;
                        }

                        // key, className, optional flags such as singleton
                        String[] fields = entry.split(",");
                        if (fields.length < MIN_ENTRY_PARTS || TextUtils.isEmpty(fields[0]) || TextUtils.isEmpty(fields[1])) {
                            continue;
                        }

                        String key = fields[0];
                        String className = fields[1];
                        // Key and class name are stored untrimmed, so spaces around them become
                        // part of the stored strings.
                        serviceClasses.put(key, className);

                        if (fields.length > MIN_ENTRY_PARTS) {
                            // Every field after the class name is checked, so the flag may appear
                            // anywhere among the extra fields; other flags are ignored.
                            for (int i = MIN_ENTRY_PARTS; i < fields.length; i++) {
                                String flag = fields[i];
                                if (!TextUtils.isEmpty(flag) && SINGLETON_FLAG.equals(flag.trim())) {
                                    // Marks the class rather than the key, so the same class
                                    // listed under another key or interface becomes a shared
                                    // singleton as well.
                                    singletonInstances.put(className, Void.class);
                                }
                            }
                        }
                    }

                    // An interface whose entries were all invalid is not added, so a lookup for it
                    // returns an empty list. A later line for the same interface replaces this map
                    // instead of merging with it.
                    if (!serviceClasses.isEmpty()) {
                        serviceMap.put(items[0], serviceClasses);
                    }
                }
            }
            // Reached once every line has been read, even when no line was valid, so an empty file
            // still counts as loaded and later lookups report an empty registry.
            initialized = true;
            Log.i("ServiceLoader", "init succeeded from assets, cost time: " + (System.currentTimeMillis() - startTime) + " ms");
        } catch (Throwable e) {
            if (errorListener != null){
                errorListener.onError(new RuntimeException("ServiceLoader init error from assets, init time : "+ initCount, e));
            }
            // Lines parsed before the failure stay in serviceMap, but the flag stays false, so the
            // next lookup reloads from the built-in table.
            initialized = false;
        } finally {
            // Closing the buffered reader also closes the wrapped InputStreamReader and the asset
            // stream beneath it; br is still null when open threw.
            CloseableUtils.closeQuietly(br);
        }
    }

    public static <T> List<T> getServices(Class<T> c, String name) {
        // The explicit null array reaches createInstance2 as zero arguments, so the public
        // no-argument constructor is used.
        return getServices(c, name, (Object[]) null);
    }

    @Deprecated
    public static <T> List<T> getServices(Class<T> c, String name, Object... args) {
        if (c == null) {
            // Collections.emptyList is immutable, so callers must not add to the list returned on
            // this or the other early exits.
            return Collections.emptyList();
        }

        // Retries loading on every call until a load succeeds; the retry runs on the caller's
        // thread and waits for the class monitor.
        if (!initialized) {
            initialize(appContext, errorListener);
        }

        // An empty registry is reported to the listener, but the caller still gets an empty list
        // rather than an exception.
        if (serviceMap == null || serviceMap.isEmpty()) {
            if (errorListener != null){
                errorListener.onError(new RuntimeException("load (" + c.getName() + ", " + name + ") service error, serviceMap is empty"));
            }
            return Collections.emptyList();
        }

        // Looks up by Class.getName(), so a nested interface must be registered under its binary
        // name with '$'.
        Map<String, String> serviceClasses = serviceMap.get(c.getName());
        if (serviceClasses == null || serviceClasses.isEmpty()) {
            return Collections.emptyList();
        }

        // With an empty name, the order follows the inner HashMap and is not defined. A name with
        // no entry gives a singleton collection holding null, which the loop skips, so the result
        // is empty.
        Collection<String> classNames = TextUtils.isEmpty(name) ? serviceClasses.values() : Collections.singleton(serviceClasses.get(name));
        // Only a capacity hint; entries whose construction fails add nothing.
        final List<T> services = new ArrayList<>(classNames.size());

        // Every class is loaded through the application context's class loader, not through the
        // caller's.
        final ClassLoader classLoader = appContext.getClassLoader();

        // Locks on the shared registry lock. Lookups and disableSingleton calls therefore run one
        // at a time, and two threads cannot both see the Void.class marker and build two
        // singletons, even when different interfaces share one implementation class.
        synchronized (lock) {
            for (String className : classNames) {
                if (TextUtils.isEmpty(className)) {
                    continue;
                }
                Object instance = null;
                // Trace for a marked class: the first lookup sees Void.class, builds the object
                // and stores it; the second sees a real object, takes it from the cache and skips
                // construction. A class with no entry is built fresh every time.
                boolean isSingleton = singletonInstances.get(className) != null;
                // Identity comparison is enough here because Void.class is a single Class object.
                boolean disableSingletonTmp = isSingleton && singletonInstances.get(className) == Void.class;
                if (isSingleton && !disableSingletonTmp) {
                    instance = singletonInstances.get(className);
                }
                if (instance == null) {
                    // A singleton is built with the arguments of the first lookup that reaches it;
                    // later calls' args are ignored while that cached instance stays.
                    instance = createInstance2(classLoader, className, args);
                }
                if (isSingleton && disableSingletonTmp) {
                    // Swaps the marker for the object just built, inside the lock, so later
                    // lookups reuse it.
                    singletonInstances.put(className, instance);
                }
                // Skipped rather than added as null, so callers never see null elements.
                if (instance == null) {
                    Log.w("ServiceLoader", "load class failed, className:" + className);
                    continue;
                }
                // Unchecked cast: only the registry ties the class name to T, so a class
                // registered under the wrong interface fails with ClassCastException where the
                // caller uses the element.
                services.add((T) instance);
            }
        }
        // On this path the result is a new mutable ArrayList, unlike the immutable empty lists
        // from the early exits.
        return services;
    }

    /**
     * Receives the lookup's list on the thread whose Looper was current when getServicesAsync was
     * called.
     */
    public interface ResultCallback<T> {
        void onResult(List<T> result);
    }

    /**
     * Runs getServices on the executor and posts the list back to the calling thread's Looper. The
     * method is synchronized on the class, so it waits while initialize holds the monitor, even
     * though it returns as soon as the task is queued.
     */
    @Deprecated
    public static synchronized <T> void getServicesAsync(
            final Class<T> c, final String name, final ResultCallback<T> callback, final Object... args) {
        // Handler() below binds to the current thread's Looper, so a thread without one is
        // rejected up front with a RuntimeException.
        if (Looper.myLooper() == null) {
            throw new RuntimeException("Thread lacks looper!");
        }

        // Created on the calling thread, so the post below runs the callback on that thread, not
        // on the executor.
        final Handler handler = new Handler();
        execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so a lookup here may itself trigger initialize and
                // wait for the class monitor there.
                final List<T> list = getServices(c, name, args);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Called for an empty list as well, so callers cannot tell a failed lookup
                        // from an interface with no implementations.
                        callback.onResult(list);
                    }
                });
            }
        });
    }

    /**
     * Drops the cached singleton for the class registered under name, so the next getServices
     * builds a new one and caches it. Because the cache is keyed by class name, every interface
     * that lists that class gets the new instance. A class that was not marked before becomes a
     * singleton from its next lookup on.
     */
    public static void disableSingleton(Class<?> c, String name) {
        if (c == null) {
            return;
        }
        // Uses the same lock as getServices, so the marker cannot be reset while a lookup is
        // building or reading the cached instance.
        synchronized (lock) {
            // Does not trigger initialize, so the registry is expected to be loaded already.
            Map<String, String> serviceClasses = serviceMap.get(c.getName());
            if (serviceClasses == null || serviceClasses.size() == 0) {
                return;
            }
            // Only the entry under name is reset; no call here resets all implementations of an
            // interface at once.
            String className = serviceClasses.get(name);
            if (TextUtils.isEmpty(className)) {
                return;
            }
            singletonInstances.put(className, Void.class);
        }
    }

    /**
     * Builds an instance of className by reflection, returning null on failure instead of
     * throwing. Without arguments it uses the public no-argument constructor. With arguments it
     * matches public constructors against the arguments' runtime types in two passes, the second
     * with wrapper types replaced by primitives.
     */
    private static <T> T createInstance2(ClassLoader classLoader, String className, Object... args) {
        // A null array and an empty array both count as no arguments.
        int argsSize = (args != null) ? args.length : 0;
        T instance = null;

        if (argsSize == 0) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure, including
                // an exception from the constructor, is reported to the listener, and null is
                // returned.
                instance = (T) classLoader.loadClass(className).newInstance();
            } catch (Throwable e) {
                if (errorListener != null) {
                    errorListener.onError(new RuntimeException("appContext.getClassLoader().createInstance(" + className + ").createInstance() error", e));
                }
            }
            return instance;
        }

        // 构造对象实例
        Class[] argsClass = new Class[argsSize];
        for (int i = 0; i < argsSize; i++) {
            // Runtime classes are concrete, so an ArrayList argument matches a List parameter
            // through isAssignableFrom, but a boxed Integer cannot match an int parameter in this
            // pass.
            argsClass[i] = args[i] != null ? args[i].getClass() : null;
        }

        // first try constructors matching the argument classes directly
        Throwable er = null;
        try {
            // getConstructors lists only public constructors, so a constructor that is not public
            // is never matched.
            Constructor<?>[] constructors = classLoader.loadClass(className).getConstructors();
            for (Constructor<?> constructor : constructors) {
                Class[] paramType = constructor.getParameterTypes();
                // The number of parameters must match exactly; varargs parameters are not
                // expanded.
                if (argsClass.length != paramType.length) {
                    continue;
                }
                for (int i = 0; i < argsClass.length; i++) {
                    // Stops at the first parameter that does not fit, and reaching the last index
                    // means all of them fit. For example, ("a", null) fits (String, Object) but
                    // fails at the null against (String, int).
                    if (argsClass[i] == null ? paramType[i].isPrimitive() : !paramType[i].isAssignableFrom(argsClass[i])) {
                        break;
                    }

                    // The outer loop keeps going over the remaining constructors, so when several
                    // fit, the one listed last supplies the instance, and getConstructors promises
                    // no order.
                    if (i == argsClass.length - 1) {
                        // Looks the constructor up again by its exact parameter types and passes
                        // the original args. An exception here, including one from the constructor
                        // body, ends the whole pass and is caught into er.
                        instance = (T) classLoader.loadClass(className).getConstructor(paramType).newInstance(args);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, such as a missing class or a throwing constructor, ends this pass; the
            // primitive retry below still runs when no instance was built.
            er = e;
        }

        // 上面没有找到，确保value类型替换后没问题
        if (instance == null) {
            // Trace: for Integer 5 against a constructor taking int, the first pass fails because
            // int.class is not assignable from Integer.class. Here the slot becomes int.class and
            // the retry matches. isPrimitive records whether any slot changed, because otherwise
            // the retry would only repeat the first pass.
            boolean isPrimitive = false;

            for (int i = 0; i < argsSize; i++) {
                Class in = argsClass[i];
                Class out;
                try {
                    // Wrapper classes have a public static TYPE field holding their primitive
                    // class, so Integer.class yields int.class. A null slot throws here and is
                    // skipped, as is any class without such a field.
                    out = (Class) (in.getField("TYPE").get(null));
                    if (out == null) {
                        continue;
                    }
                    // A TYPE field that is not a primitive class leaves the slot unchanged.
                    if (!out.isPrimitive()) {
                        continue;
                    }
                } catch (Throwable e) {
                    continue;
                }
                try {
                    // All wrapper slots are converted at once, so the retry needs a primitive
                    // parameter at every converted position; two Integer arguments match a
                    // constructor taking (int, Integer) in neither pass.
                    argsClass[i] = out;
                } catch (Throwable e) {
                }
                isPrimitive = true;
            }

            // Skipped when no slot changed, since the types would be the same as in the first
            // pass.
            if (isPrimitive) {
                try {
                    // Same matching as before, now against the converted classes; isAssignableFrom
                    // on a primitive is true only for the identical primitive, so an int slot does
                    // not widen to a long parameter.
                    Constructor<?>[] constructors = classLoader.loadClass(className).getConstructors();
                    for (Constructor<?> constructor : constructors) {
                        Class[] paramType = constructor.getParameterTypes();
                        if (argsClass.length != paramType.length) {
                            continue;
                        }
                        for (int i = 0; i < argsClass.length; i++) {
                            if (argsClass[i] == null ? paramType[i].isPrimitive() : !paramType[i].isAssignableFrom(argsClass[i])) {
                                break;
                            }
                            if (i == argsClass.length - 1) {
                                // The original boxed args are passed, and reflection unboxes them
                                // into the primitive parameters.
                                instance = (T) classLoader.loadClass(className).getConstructor(paramType).newInstance(args);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }

        // Reports only when the first pass threw; if no constructor matched and nothing threw,
        // null comes back with only the warning that getServices logs.
        if (instance == null && errorListener != null && er != null) {
            errorListener.onError(new RuntimeException("appContext.getClassLoader().createInstance(" + className + ").createInstance() error", er));
        }

        return instance;
    }

    /**
     * Queues r on the shared executor, creating the executor on first use.
     */
    private static void execute(Runnable r) {
        synchronized (executorLock) {
            if (executor == null) {
                // Created while holding executorLock, and never shut down here, so later calls
                // reuse it.
                executor = Jarvis.newSingleThreadExecutor("service_loader");
            }
            // Submitted while still holding the lock because creation and use share it; the task
            // itself runs later, outside this lock.
            executor.submit(r);
        }
    }




    // @formatter:off
    private static void registerBuiltinServices() {
        // Fixed table in the same shape as the asset format: each block builds one inner map from
        // key to class name and stores it under an interface's fully qualified name. The
        // assignment replaces any previous map, so a retry starts from this table alone.
        serviceMap = new HashMap<>();

        // These keys are what a caller passes as name to getServices; the interface key below must
        // equal Class.getName() of the interface the caller requests.
        Map<String, String> tmp_map_0 = new HashMap<>();
        tmp_map_0.put("MRN.callNativeModules", "com.meituan.android.mrn.knb.CallNativeModuleJsHandler");
        tmp_map_0.put("MRN.closePage", "com.meituan.android.mrn.module.jshandler.pageRouter.PageCloseJsHandler");
        tmp_map_0.put("MRN.currentSNTPTimeInterval", "com.meituan.android.mrn.module.jshandler.SNTPTimeJsHandler");
        tmp_map_0.put("MRN.getABStrategy", "com.meituan.android.mrn.module.jshandler.ABTestStrategyJsHandler");
        tmp_map_0.put("MRN.getBundleInfo", "com.meituan.android.mrn.module.jshandler.MRNInfoJsHandler");
        tmp_map_0.put("MRN.listContainers", "com.meituan.android.mrn.module.jshandler.pageRouter.ListContainersHandler");
        tmp_map_0.put("MRN.lxTrack", "com.meituan.android.mrn.module.jshandler.StatisticsJsHandler");
        tmp_map_0.put("MRN.mapi", "com.meituan.android.mrn.module.jshandler.MapiRequestJsHandler");
        tmp_map_0.put("MRN.openPage", "com.meituan.android.mrn.module.jshandler.pageRouter.OpenUrlWithResultCustomHandler");
        tmp_map_0.put("MRN.preLoadByPageURL", "com.meituan.android.mrn.module.jshandler.MRNDeepPreLoadJsHandler");
        tmp_map_0.put("MRN.registerHorn", "com.meituan.android.mrn.module.jshandler.RegisterHornJsHandler");
        tmp_map_0.put("MRN.request", "com.meituan.android.mrn.module.jshandler.RequestJSHandler");
        tmp_map_0.put("MRN.switchPage", "com.meituan.android.mrn.module.jshandler.pageRouter.SwitchPageJsHandler");
        tmp_map_0.put("MRN.toast", "com.meituan.android.mrn.module.jshandler.MRNToastJsHandler");
        tmp_map_0.put("arcamera.startCardScanner", "com.meituan.android.edfu.cardscanner.JsHandler.CardScanJsHandler");
        tmp_map_0.put("getAccessibilityStatus", "com.dianping.titans.js.jshandler.GetAccessibilityStatusJsHandler");
        tmp_map_0.put("getOfflineBundle", "com.dianping.titans.offline.bridge.GetOfflineBundleJsHandler");
        tmp_map_0.put("grocery.dasSupport", "com.meituan.android.grocery.das.server.DasSupportJsHandler");
        tmp_map_0.put("grocery.net", "com.meituan.android.grocery.das.server.NetJsHandler");
        tmp_map_0.put("location.getLocationFingerprint", "com.meituan.android.common.locate.util.LocationFingerprintJsHandler");
        tmp_map_0.put("location.getLocationFingerprintWithGzip", "com.meituan.android.common.locate.util.LocationFingerprintWithGzipJsHandler");
        tmp_map_0.put("meituan.changeUserWithDeleUser", "com.meituan.passport.changeuser.DeleteUserJSHandler");
        tmp_map_0.put("meituan.changeUserWithGetList", "com.meituan.passport.changeuser.GetUserListJSHandler");
        tmp_map_0.put("meituan.changeUserWithLogin", "com.meituan.passport.changeuser.UserLoginJSHandler");
        tmp_map_0.put("meituan.getUIConfig", "com.meituan.passport.jsbridge.UIConfigJSHandler");
        tmp_map_0.put("meituan.updateUserInfo", "com.meituan.passport.jsbridge.UpdateUserInfo");
        tmp_map_0.put("meituan.uploadPortrait", "com.meituan.passport.jsbridge.uploadportrait.UploadPortraitJSHandler");
        tmp_map_0.put("pike.addAlias", "com.dianping.sdk.pike.knb.AddAliasJsHandler");
        tmp_map_0.put("pike.addTunnelStateListener", "com.dianping.sdk.pike.knb.AddTunnelStateListenerJsHandler");
        tmp_map_0.put("pike.aggAuthenticate", "com.dianping.sdk.pike.knb.AuthAggClientJsHandler");
        tmp_map_0.put("pike.authenticate", "com.dianping.sdk.pike.knb.AuthClientJsHandler");
        tmp_map_0.put("pike.bindTag", "com.dianping.sdk.pike.knb.BindTagJsHandler");
        tmp_map_0.put("pike.getTunnelState", "com.dianping.sdk.pike.knb.GetTunnelStateJsHandler");
        tmp_map_0.put("pike.initAggClient", "com.dianping.sdk.pike.knb.InitAggClientJsHandler");
        tmp_map_0.put("pike.initClient", "com.dianping.sdk.pike.knb.InitClientJsHandler");
        tmp_map_0.put("pike.joinAggClient", "com.dianping.sdk.pike.knb.JoinAggClientJsHandler");
        tmp_map_0.put("pike.leaveAggClient", "com.dianping.sdk.pike.knb.LeaveAggClientJsHandler");
        tmp_map_0.put("pike.releaseAggClient", "com.dianping.sdk.pike.knb.ReleaseAggClientJsHandler");
        tmp_map_0.put("pike.releaseClient", "com.dianping.sdk.pike.knb.ReleaseClientJsHandler");
        tmp_map_0.put("pike.removeAlias", "com.dianping.sdk.pike.knb.RemoveAliasJsHandler");
        tmp_map_0.put("pike.removeTunnelStateListener", "com.dianping.sdk.pike.knb.RemoveTunnelStateListenerJsHandler");
        tmp_map_0.put("pike.sendAggMessage", "com.dianping.sdk.pike.knb.SendAggMessageJsHandler");
        tmp_map_0.put("pike.sendMessage", "com.dianping.sdk.pike.knb.SendMessageJsHandler");
        tmp_map_0.put("pike.startClient", "com.dianping.sdk.pike.knb.StartClientJsHandler");
        tmp_map_0.put("pike.stopClient", "com.dianping.sdk.pike.knb.StopClientJsHandler");
        tmp_map_0.put("pike.unbindTag", "com.dianping.sdk.pike.knb.UnbindTagJsHandler");
        tmp_map_0.put("privacy.getHistories", "com.meituan.android.privacy.histories.PrivacyHistoriesJsHandler");
        tmp_map_0.put("unregisterServiceWorker", "com.dianping.titans.offline.bridge.UnregisterServiceWorkerJsHandler");
        tmp_map_0.put("uuid.getoaid", "com.meituan.android.common.unionid.oneid.OaidJsHandler");
        tmp_map_0.put("yoda.getSensorData", "com.meituan.android.yoda.bridge.knb.GetSensorDataJsHandler");
        tmp_map_0.put("yoda.resizeDialogVerifySize", "com.meituan.android.yoda.bridge.knb.PopWindowResizeJsHandler");
        tmp_map_0.put("yoda.startPickSensorData", "com.meituan.android.yoda.bridge.knb.StartPickSensorDataJsHandler");
        tmp_map_0.put("yoda.stopPickSensorData", "com.meituan.android.yoda.bridge.knb.StopPickSensorDataJsHandler");
        tmp_map_0.put("yoda.useMobileNetRequest", "com.meituan.android.yoda.bridge.knb.UseMobileNetRequestJsHandler");
        tmp_map_0.put("yoda.yodaInfo", "com.meituan.android.yoda.bridge.knb.YodaInfoJsHandler");
        // Each put on serviceMap replaces any earlier map stored under the same interface name, so
        // two blocks for one interface would not merge.
        serviceMap.put("com.dianping.titans.js.jshandler.BaseJsHandler", tmp_map_0);

        Map<String, String> tmp_map_1 = new HashMap<>();
        // Also marked singleton in initSingletons, so every lookup of this key returns the same
        // object once it has been built.
        tmp_map_1.put("light_blue", "com.meituan.android.common.aidata.lightblue.LightBlueImpl");
        serviceMap.put("com.meituan.android.common.aidata.lightblue.ILightBlue", tmp_map_1);

        Map<String, String> tmp_map_2 = new HashMap<>();
        tmp_map_2.put("ConfigInit", "com.meituan.android.httpdns.business.ConfigInitImpl");
        serviceMap.put("com.meituan.android.httpdns.IConfigInit", tmp_map_2);

        Map<String, String> tmp_map_3 = new HashMap<>();
        tmp_map_3.put("DnsListener", "com.meituan.android.httpdns.business.DefaultDnsListener");
        serviceMap.put("com.meituan.android.httpdns.IDnsListener", tmp_map_3);

        Map<String, String> tmp_map_4 = new HashMap<>();
        // Requesting this interface with an empty name builds all thirteen classes in one call, in
        // HashMap order.
        tmp_map_4.put("MRNShortVideo", "com.sankuai.meituan.shortvideocore.mrn.MRNShortVideoPackageBuilder");
        tmp_map_4.put("das-background-timer", "com.dallalix.timer.BackgroundTimerBuilder");
        tmp_map_4.put("das-ble", "com.meituan.android.grocery.das.ble.BleManagerPackageBuilder");
        tmp_map_4.put("das-db-package", "com.meituan.logistics.das.db.DasDBImpl");
        tmp_map_4.put("das-device-info", "com.meituan.android.grocery.agreement.das.device.DasDeviceInfoPackageBuilder");
        tmp_map_4.put("das-net-info", "com.meituan.android.grocery.das.network.NetworkInfoPackageBuilder");
        tmp_map_4.put("das-scanner", "com.meituan.android.grocery.das.scanner.DasScannerPackageBuilder");
        tmp_map_4.put("das-snapshot", "com.meituan.logistics.das.snapshot.DasSnapshotPackageBuilder");
        tmp_map_4.put("das-sound", "com.meituan.android.grocery.das.sound.DasSoundPackageBuilder");
        tmp_map_4.put("hikMRNPackageBuilder", "com.meituan.android.aiot.player.hikplayer.HIKMRNPackageBuilder");
        tmp_map_4.put("mmcMRNPackageBuilder", "com.meituan.android.aiot.mmctemperature.MMCMRNPackageBuilder");
        tmp_map_4.put("react-native-sqlite-storage", "org.pgsqlite.SQLitePluginPackageBuilder");
        tmp_map_4.put("tcp-socket-package", "com.asterinet.react.tcpsocket.TcpSocketPackageBuilder");
        serviceMap.put("com.meituan.android.mrn.IMRNPackageBuilder", tmp_map_4);

        Map<String, String> tmp_map_5 = new HashMap<>();
        tmp_map_5.put("gms", "com.meituan.grocery.logistics.mrn_gray.provider.MRNConfigProvider");
        tmp_map_5.put("rnstastics", "com.meituan.android.common.mrn.analytics.library.RNStasticsConfigProvider");
        serviceMap.put("com.meituan.android.mrn.config.IMRNConfigProvider", tmp_map_5);

        Map<String, String> tmp_map_6 = new HashMap<>();
        tmp_map_6.put("gms", "com.meituan.android.grocery.gms.network.MRNRequestInterceptorImpl");
        serviceMap.put("com.meituan.android.mrn.module.MRNRequestInterceptor", tmp_map_6);

        Map<String, String> tmp_map_7 = new HashMap<>();
        tmp_map_7.put("def-login-type", "com.meituan.android.grocery.gms.account.sso.LoginTypeConfigFetcher");
        serviceMap.put("com.meituan.grocery.logistics.base.service.account.ILoginTypeConfigFetcher", tmp_map_7);

        Map<String, String> tmp_map_8 = new HashMap<>();
        // Marked singleton in initSingletons, so this key keeps returning the first instance built
        // until disableSingleton resets it.
        tmp_map_8.put("gms-ep-account", "com.meituan.android.grocery.gms.account.epassport.GMSEpassportManager");
        tmp_map_8.put("sso-account", "com.meituan.grocery.logistics.sso.SSOLoginAccountImpl");
        // Same class as the entry under the next interface and marked singleton by class name, so
        // both interfaces return one shared object once it has been built.
        tmp_map_8.put("xms-account-service", "com.meituan.grocery.logistics.account.XmsAccountManager");
        serviceMap.put("com.meituan.grocery.logistics.base.service.account.LogisticsAccountInterface", tmp_map_8);

        Map<String, String> tmp_map_9 = new HashMap<>();
        tmp_map_9.put("xms-account-inject", "com.meituan.grocery.logistics.account.XmsAccountManager");
        serviceMap.put("com.meituan.grocery.logistics.base.service.account.XmsAccountInjectInterface", tmp_map_9);

        Map<String, String> tmp_map_10 = new HashMap<>();
        // With an empty name, every class here is built anew on each lookup, since none of them is
        // marked singleton.
        tmp_map_10.put("account", "com.meituan.grocery.logistics.account.AccountInitializer");
        tmp_map_10.put("horn", "com.meituan.grocery.logistics.horn.HornInitializer");
        tmp_map_10.put("logan", "com.meituan.grocery.logistics.logan.LoganInitializer");
        tmp_map_10.put("monitor", "com.meituan.grocery.logistics.monitor.MonitorInitializer");
        tmp_map_10.put("mrn", "com.meituan.grocery.logistics.mrn.MrnInitializer");
        tmp_map_10.put("mtguard", "com.meituan.grocery.logistics.mtguard.MTGuardInitializer");
        tmp_map_10.put("network", "com.meituan.grocery.logistics.network.NetworkInitializer");
        tmp_map_10.put("raptor", "com.meituan.grocery.logistics.raptor.RaptorInitializer");
        tmp_map_10.put("gms-cip-env", "com.meituan.android.grocery.gms.cipstorage.CipEnvInitializer");
        serviceMap.put("com.meituan.grocery.logistics.base.service.initial.IComparableInitializer", tmp_map_10);

        Map<String, String> tmp_map_11 = new HashMap<>();
        // A lookup with an empty name builds all twenty-five classes here, and any args go to
        // every one of them, so each class must have a public constructor that accepts those
        // arguments.
        tmp_map_11.put("ScreenShotInitializer", "com.meituan.android.grocery.gms.monitor.screenshot.ScreenShotInitializer");
        tmp_map_11.put("gms-account-config", "com.meituan.android.grocery.gms.account.config.GmsAccountConfigCenter");
        tmp_map_11.put("gms-card-scanner-initializer", "com.meituan.android.grocery.gms.business.aicamera.CardScannerInitializer");
        tmp_map_11.put("gms-aiot-player-initializer", "com.meituan.android.grocery.gms.business.aiotplayer.AIOTPlayerInitializer");
        tmp_map_11.put("gms-compatibility-adapter-initializer", "com.meituan.android.grocery.gms.compatibility.CompatibilityInitializer");
        tmp_map_11.put("gms-dolphin-config-initializer", "com.meituan.android.grocery.gms.dolphin.GmsDolphinInitializer");
        tmp_map_11.put("gms-geo-reporter", "com.meituan.android.grocery.gms.business.location.reporter.GeoReporterInitializer");
        tmp_map_11.put("gms-horn-config-initializer", "com.meituan.android.grocery.gms.horn.GmsHornInitializer");
        tmp_map_11.put("gms-im-initializer", "com.meituan.android.grocery.gms.im.IMInitializer");
        tmp_map_11.put("gms-mtshadow-initializer", "com.meituan.android.grocery.gms.mtshadow.GmsMTShadowInitializer");
        tmp_map_11.put("gms-network-config-initializer", "com.meituan.android.grocery.gms.network.config.NetworkConfigInitializer");
        tmp_map_11.put("gms-page-stack", "com.meituan.android.grocery.gms.page.GMSPageStackInitializer");
        tmp_map_11.put("gms-performance-initializer", "com.meituan.android.grocery.gms.performance.PerformanceInitializer");
        tmp_map_11.put("gms-push-initializer", "com.meituan.android.grocery.gms.push.GmsPushInitializer");
        tmp_map_11.put("gms-reassignment", "com.meituan.android.grocery.gms.business.ressignment.ReassignmentInitializer");
        tmp_map_11.put("gms-scanner", "com.meituan.grocery.scanner_component.ScannerInitializer");
        tmp_map_11.put("keepalive", "com.meituan.grocery.logistics.keepalive.KeepAliveInitializer");
        tmp_map_11.put("mrn-gray", "com.meituan.grocery.logistics.mrn_gray.MrnGrayInitializer");
        tmp_map_11.put("pike", "com.meituan.grocery.logistics.pike.pikeManager.PikeInitializer");
        tmp_map_11.put("push", "com.meituan.grocery.logistics.push.PushInitializer");
        tmp_map_11.put("route", "com.meituan.grocery.logistics.route.RouterInitializer");
        tmp_map_11.put("screenshot", "com.meituan.grocery.logistics.screenshot.ScreenshotInitializer");
        tmp_map_11.put("upgrade", "com.meituan.grocery.logistics.upgrade.UpgradeInitializer");
        tmp_map_11.put("watermark", "com.meituan.grocery.logistics.watermark.WaterMarkInitializer");
        tmp_map_11.put("web", "com.meituan.grocery.logistics.web.WebInitializer");
        serviceMap.put("com.meituan.grocery.logistics.base.service.initial.InitializerInterface", tmp_map_11);

        Map<String, String> tmp_map_12 = new HashMap<>();
        tmp_map_12.put("logan-logger", "com.meituan.grocery.logistics.logan.LoganLoggerInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.base.service.log.LoggerInterface", tmp_map_12);

        Map<String, String> tmp_map_13 = new HashMap<>();
        tmp_map_13.put("crash-logan-switch", "com.meituan.android.grocery.gms.report.CrashLoganSwitch");
        serviceMap.put("com.meituan.grocery.logistics.jservice.monitor.EnableCrashLoganInterface", tmp_map_13);

        Map<String, String> tmp_map_14 = new HashMap<>();
        tmp_map_14.put("ctx-singleton", "com.meituan.grocery.logistics.monitor.service.CtxSingletonInitializer");
        serviceMap.put("com.meituan.grocery.logistics.jservice.monitor.ICtxSingletonInitializer", tmp_map_14);

        Map<String, String> tmp_map_15 = new HashMap<>();
        tmp_map_15.put("def_lx_bi_reporter", "com.meituan.grocery.logistics.monitor.lx.service.LxBiReporterImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.monitor.ILxBiReporter", tmp_map_15);

        Map<String, String> tmp_map_16 = new HashMap<>();
        tmp_map_16.put("picasso-initializer", "com.meituan.grocery.logistics.mrn.service.PicassoInitializer");
        serviceMap.put("com.meituan.grocery.logistics.jservice.monitor.IPicassoInitializer", tmp_map_16);

        Map<String, String> tmp_map_17 = new HashMap<>();
        tmp_map_17.put("raptor-reporter", "com.meituan.grocery.logistics.raptor.serviceloader.RaptorReportInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface", tmp_map_17);

        Map<String, String> tmp_map_18 = new HashMap<>();
        tmp_map_18.put("ret-messenger-interface", "com.meituan.grocery.logistics.mrn.modules.messenger.RETMessengerInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.mrn.RETMessengerInterface", tmp_map_18);

        Map<String, String> tmp_map_19 = new HashMap<>();
        tmp_map_19.put("dim-fetcher", "com.meituan.android.grocery.gms.gray.DimIDFetcher");
        serviceMap.put("com.meituan.grocery.logistics.jservice.mrn_gray.GetDimIdInterface", tmp_map_19);

        Map<String, String> tmp_map_20 = new HashMap<>();
        tmp_map_20.put("logistics-fingerprint", "com.meituan.grocery.logistics.mtguard.fingerprint.FingerprintInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.mtguard.FingerPrintInterface", tmp_map_20);

        Map<String, String> tmp_map_21 = new HashMap<>();
        tmp_map_21.put("sandbox-check-config", "com.meituan.android.grocery.gms.mtguard.SandBoxCheckConfigImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.mtguard.ISandboxCheckConfig", tmp_map_21);

        Map<String, String> tmp_map_22 = new HashMap<>();
        tmp_map_22.put("pike_interface", "com.meituan.grocery.logistics.pike.pikeManager.PikeManager");
        serviceMap.put("com.meituan.grocery.logistics.jservice.pike.PikeInterface", tmp_map_22);

        Map<String, String> tmp_map_23 = new HashMap<>();
        tmp_map_23.put("push-token", "com.meituan.grocery.logistics.push.service.PushTokenFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.push.IPushTokenFetcher", tmp_map_23);

        Map<String, String> tmp_map_24 = new HashMap<>();
        tmp_map_24.put("push-message-receiver", "com.meituan.android.grocery.gms.push.message.PushMessageReceiverInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.push.PushMessageReceiverInterface", tmp_map_24);

        Map<String, String> tmp_map_25 = new HashMap<>();
        tmp_map_25.put("push-token-reporter", "com.meituan.android.grocery.gms.push.token.PushTokenReporterInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.push.PushTokenReporterInterface", tmp_map_25);

        Map<String, String> tmp_map_26 = new HashMap<>();
        tmp_map_26.put("upload-cat", "com.meituan.grocery.logistics.raptor.serviceloader.UploadCatInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.raptor.UploadCatInterface", tmp_map_26);

        Map<String, String> tmp_map_27 = new HashMap<>();
        tmp_map_27.put("upload-metrics", "com.meituan.grocery.logistics.raptor.serviceloader.UploadMetricsInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.raptor.UploadMetricsInterface", tmp_map_27);

        Map<String, String> tmp_map_28 = new HashMap<>();
        tmp_map_28.put("screenshot-onoff", "com.meituan.android.grocery.gms.monitor.screenshot.ScreenShotOnOffFetcher");
        serviceMap.put("com.meituan.grocery.logistics.jservice.screenshot.IScreenShotOnOffFetcher", tmp_map_28);

        Map<String, String> tmp_map_29 = new HashMap<>();
        tmp_map_29.put("share-fetcher", "com.meituan.grocery.logistics.share.ShareFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.share.IShareFetcher", tmp_map_29);

        Map<String, String> tmp_map_30 = new HashMap<>();
        tmp_map_30.put("sso-bind-device", "com.meituan.android.grocery.gms.account.devicebind.GMSSSOBindDeviceListener");
        serviceMap.put("com.meituan.grocery.logistics.jservice.sso.ISSOBindDeviceListener", tmp_map_30);

        Map<String, String> tmp_map_31 = new HashMap<>();
        tmp_map_31.put("sso-fetcher", "com.meituan.android.grocery.gms.account.sso.SSOConfigFetcher");
        serviceMap.put("com.meituan.grocery.logistics.jservice.sso.ISSOConfigFetcher", tmp_map_31);

        Map<String, String> tmp_map_32 = new HashMap<>();
        tmp_map_32.put("sso-mis-operator", "com.meituan.grocery.logistics.sso.service.SSOMisOperatorImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.sso.ISSOMisOperator", tmp_map_32);

        Map<String, String> tmp_map_33 = new HashMap<>();
        tmp_map_33.put("sso-token-refresh", "com.meituan.android.grocery.gms.account.sso.SSOTokenRefreshListener");
        serviceMap.put("com.meituan.grocery.logistics.jservice.sso.ISSOTokenRefreshListener", tmp_map_33);

        Map<String, String> tmp_map_34 = new HashMap<>();
        tmp_map_34.put("tts-interface", "com.meituan.grocery.logistics.tts.TTSInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.tts.TTSInterface", tmp_map_34);

        Map<String, String> tmp_map_35 = new HashMap<>();
        tmp_map_35.put("upgrade_configs", "com.meituan.android.grocery.gms.upgrade.app.UpgradeConfigsInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.upgrade.UpgradeConfigsInterface", tmp_map_35);

        Map<String, String> tmp_map_36 = new HashMap<>();
        tmp_map_36.put("apk-fetcher", "com.meituan.grocery.logistics.upgrade.service.ApkFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.utils.IApkInfoFetcher", tmp_map_36);

        Map<String, String> tmp_map_37 = new HashMap<>();
        tmp_map_37.put("device-level", "com.meituan.grocery.logistics.monitor.service.DeviceLevelFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.utils.IDeviceLevelFetcher", tmp_map_37);

        Map<String, String> tmp_map_38 = new HashMap<>();
        tmp_map_38.put("preference-operator", "com.meituan.grocery.logistics.monitor.service.PreferenceOperatorImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator", tmp_map_38);

        Map<String, String> tmp_map_39 = new HashMap<>();
        tmp_map_39.put("union-id", "com.meituan.grocery.logistics.web.enviroment.UnionFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.utils.IUnionIdFetcher", tmp_map_39);

        Map<String, String> tmp_map_40 = new HashMap<>();
        tmp_map_40.put("uuid", "com.meituan.grocery.logistics.upgrade.service.UuidFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.utils.IUuidFetcher", tmp_map_40);

        Map<String, String> tmp_map_41 = new HashMap<>();
        tmp_map_41.put("def_venus_uploader", "com.meituan.grocery.logistics.network.serviceloader.venus.VenusUploaderProxy");
        serviceMap.put("com.meituan.grocery.logistics.jservice.venus.IVenusUploader", tmp_map_41);
        // Wrapped in a new HashMap because Collections.singletonMap is immutable; every inner map
        // thus stays a mutable HashMap like the others.
        serviceMap.put("com.meituan.grocery.logistics.jservice.debug.DebugNetMock",
                new HashMap<>(Collections.singletonMap("debug-net-mock", "com.meituan.grocery.logistics.network.enviroment.DebugNetMockImpl")));

        Map<String, String> tmp_map_42 = new HashMap<>();
        tmp_map_42.put("WaterMarkKey", "com.meituan.android.grocery.gms.watermark.WaterMarkFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.watermark.IWaterMarkerConfigFetcher", tmp_map_42);

        Map<String, String> tmp_map_43 = new HashMap<>();
        tmp_map_43.put("location", "com.meituan.grocery.logistics.location.locator.LocationImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.web.ILocationInterface", tmp_map_43);

        Map<String, String> tmp_map_44 = new HashMap<>();
        tmp_map_44.put("upload-logan", "com.meituan.grocery.logistics.logan.UploadLoganInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.jservice.logan.LoganUploader", tmp_map_44);

        Map<String, String> tmp_map_45 = new HashMap<>();
        tmp_map_45.put("app-mrn-update-provider", "com.meituan.android.grocery.gms.upgrade.mrn.MRNUpdateProviderInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.mrnservice.MRNUpdateProviderInterface", tmp_map_45);

        Map<String, String> tmp_map_46 = new HashMap<>();
        tmp_map_46.put("business-react-packages", "com.meituan.android.grocery.gms.business.BusinessReactPackageInterfaceImpl");
        tmp_map_46.put("default-react-packages", "com.meituan.grocery.logistics.mrn.modules.DefaultReactPackageInterfaceImpl");
        tmp_map_46.put("default-tms-react-packages", "com.meituan.grocery.android.tms.business.fastcamera.ReactPackageInterfaceImpl");
        tmp_map_46.put("gray-react-packages", "com.meituan.grocery.logistics.mrn_gray.bridge.GrayReactPackageInterfaceImpl");
        tmp_map_46.put("map-react-packages", "com.meituan.android.grocery.gms.mrnmap.MapReactPackageInterfaceImpl");
        tmp_map_46.put("mrn-component-react-packages", "com.meituan.android.mrn.component.MRNComponentPackageInterfaceImpl");
        tmp_map_46.put("monitor-react-packages", "com.meituan.grocery.logistics.monitor.MonitorReactPackageInterfaceImpl");
        tmp_map_46.put("net-react-packages", "com.meituan.grocery.logistics.network.enviroment.NetReactPackageInterfaceImpl");
        tmp_map_46.put("page-stack-react-packages", "com.meituan.android.grocery.gms.page.GMSPageStackReactPackages");
        tmp_map_46.put("pike-react-packages", "com.meituan.grocery.logistics.pike.pikeBridge.PikeReactPackageInterfaceImpl");
        tmp_map_46.put("push-react-packages", "com.meituan.grocery.logistics.push.PushReactPackageInterfaceImpl");
        tmp_map_46.put("raptor-react-packages", "com.meituan.grocery.logistics.raptor.RaptorReactPackageInterfaceImpl");
        tmp_map_46.put("ret-scanner-react-packages", "com.meituan.grocery.logistics.ret_scanner.RETScannerReactPackageInterfaceImpl");
        tmp_map_46.put("route-react-packages", "com.meituan.grocery.logistics.route.bridge.RouterReactPackageInterfaceImpl");
        tmp_map_46.put("scanner-react-packages", "com.meituan.grocery.scanner_component.modules.ScanReactPackageInterfaceImpl");
        tmp_map_46.put("tms-video-uploader-react-packages", "com.meituan.grocery.android.tms.videorecorder.ReactPackageInterfaceImpl");
        tmp_map_46.put("tts-react-packages", "com.meituan.grocery.logistics.tts.TTSReactPackageInterfaceImpl");
        tmp_map_46.put("upgrade-react-packages", "com.meituan.grocery.logistics.upgrade.modules.UpgradeReactPackageInterfaceImpl");
        tmp_map_46.put("xms-horn-react-packages", "com.meituan.grocery.logistics.horn.XmsHornReactPackageInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.mrnservice.ReactPackageInterface", tmp_map_46);

        Map<String, String> tmp_map_47 = new HashMap<>();
        tmp_map_47.put("logistics-call-factory", "com.meituan.grocery.logistics.network.serviceloader.MrnCallFactoryInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.netservice.CallFactoryInterface", tmp_map_47);

        Map<String, String> tmp_map_48 = new HashMap<>();
        tmp_map_48.put("app-net-interceptors", "com.meituan.android.grocery.gms.network.AppNetInterceptorInterfaceImpl");
        tmp_map_48.put("mtguard-net-interceptors", "com.meituan.grocery.logistics.mtguard.interceptors.MTGuardNetInterceptorInterfaceImpl");
        // Marked singleton, so every lookup of this interface gets the same interceptor object.
        tmp_map_48.put("network-limit", "com.meituan.grocery.logistics.network.limiter.NetworkLimiterInterceptor");
        serviceMap.put("com.meituan.grocery.logistics.netservice.NetInterceptorInterface", tmp_map_48);

        Map<String, String> tmp_map_49 = new HashMap<>();
        tmp_map_49.put("logistics-retrofit", "com.meituan.grocery.logistics.network.serviceloader.RetrofitInterfaceImpl");
        serviceMap.put("com.meituan.grocery.logistics.netservice.RetrofitInterface", tmp_map_49);

        Map<String, String> tmp_map_50 = new HashMap<>();
        // Marked singleton in initSingletons, like the interceptor class above.
        tmp_map_50.put("network-limit-config", "com.meituan.android.grocery.gms.network.limit.NetworkLimitConfigFetcherImpl");
        serviceMap.put("com.meituan.grocery.logistics.netservice.limiter.INetworkLimitConfigFetcher", tmp_map_50);

        Map<String, String> tmp_map_51 = new HashMap<>();
        tmp_map_51.put("req-limit-observer", "com.meituan.android.grocery.gms.network.limit.ReqLimitedObserver");
        serviceMap.put("com.meituan.grocery.logistics.netservice.limiter.IReqLimitedObserver", tmp_map_51);

        Map<String, String> tmp_map_52 = new HashMap<>();
        tmp_map_52.put("gray-interceptor", "com.meituan.grocery.logistics.mrn_gray.interceptor.GrayBundleInterceptor");
        tmp_map_52.put("mrn-block-load-interceptor", "com.meituan.grocery.logistics.mrn.container.upgrade.interceptor.MRNBlockLoadInterceptor");
        serviceMap.put("com.meituan.grocery.logistics.routerservice.RouteInterceptorInterface", tmp_map_52);

        Map<String, String> tmp_map_53 = new HashMap<>();
        tmp_map_53.put("web-fetcher", "com.meituan.android.grocery.gms.web.interceptors.WebQueryFetcher");
        serviceMap.put("com.meituan.grocery.logistics.web.adapter.IWebQueryFetcher", tmp_map_53);

        Map<String, String> tmp_map_54 = new HashMap<>();
        tmp_map_54.put("passport.check.logout.service", "com.meituan.passport.moduleinterface.CheckLogoutServiceProviderImpl");
        serviceMap.put("com.meituan.passport.api.CheckLogoutServiceProvider", tmp_map_54);

        Map<String, String> tmp_map_55 = new HashMap<>();
        tmp_map_55.put("passport.status.debug", "com.meituan.passport.moduleinterface.PassportProviderImpl");
        serviceMap.put("com.meituan.passport.api.IPassportProvider", tmp_map_55);

        Map<String, String> tmp_map_56 = new HashMap<>();
        tmp_map_56.put("passport.exchange.report", "com.meituan.passport.moduleinterface.ReportExChangeLoginImpl");
        serviceMap.put("com.meituan.passport.api.ReportExChangeLoginProvider", tmp_map_56);

        Map<String, String> tmp_map_57 = new HashMap<>();
        tmp_map_57.put("titansx", "com.dianping.titans.offline.predownload.OfflinePreDownload");
        // Two keys here; a lookup by one of them returns a list of at most one element.
        tmp_map_57.put("mrn", "com.meituan.android.mrn.update.MRNPreDownload");
        serviceMap.put("com.sankuai.meituan.ipredownload.IPreDownload", tmp_map_57);

        Map<String, String> tmp_map_58 = new HashMap<>();
        tmp_map_58.put("ddd", "com.meituan.met.mercury.load.preload.DDLoaderPreload");
        serviceMap.put("com.sankuai.meituan.ipredownload.IPreDownloadDDD", tmp_map_58);

        Map<String, String> tmp_map_msi = new HashMap<>();
        // Each key maps to exactly one class, so a lookup by key returns at most one instance,
        // while an empty name builds every entry in this map.
        tmp_map_msi.put("msi-process", "com.meituan.msi.api.process.ProcessApi");
        tmp_map_msi.put("scanCard", "com.meituan.android.edfu.cardscanner.msi.CardScannerMsi");
        tmp_map_msi.put("msi-battery-optimizations", "com.meituan.msi.api.batteryinfo.BatteryOptimizationsApi");
        tmp_map_msi.put("msi-keyboard", "com.meituan.msi.api.keyboard.KeyboardApi");
        tmp_map_msi.put("msi-choose-location", "com.meituan.msi.api.location.ChooseLocationApi");
        tmp_map_msi.put("msi-swimlane", "com.meituan.msi.api.impl.swimlane.GetSwimlaneApi");
        tmp_map_msi.put("msi-biz-account", "com.meituan.msi.api.impl.bizaccount.BizAccountApi");
        tmp_map_msi.put("msi-scan-image", "com.meituan.msi.api.scanimage.ScanImage");
        tmp_map_msi.put("msi-shortcut", "com.meituan.msi.api.shortcut.ShortcutApi");
        tmp_map_msi.put("msi-open-link", "com.meituan.msi.api.schema.OpenLinkByRouter");
        tmp_map_msi.put("msi-risk-fingerprint", "com.meituan.msi.addapter.fingerprint.IGetRiskControlFingerprint");
        tmp_map_msi.put("msi-payment", "com.meituan.msi.addapter.payment.IMtRequestPayment");
        tmp_map_msi.put("msi-payment-contract", "com.meituan.msi.addapter.payment.IopenPaymentCommissionContract");
        tmp_map_msi.put("msi-invoice-title", "com.meituan.msi.addapter.invoicetitle.IchooseInvoiceTitle");
        tmp_map_msi.put("msi-open-location", "com.meituan.msi.addapter.location.IOpenLocation");
        tmp_map_msi.put("msi-open-poi-location", "com.meituan.msi.addapter.poilocation.IopenPOILocation");
        tmp_map_msi.put("msi-pick-city", "com.meituan.msi.addapter.pickcity.IPickCity");
        tmp_map_msi.put("msi-biz-login", "com.meituan.msi.api.bizaccount.IBizLoginApi");
        tmp_map_msi.put("msi-biz-user-info", "com.meituan.msi.api.bizaccount.IGetBizUserInfoApi");
        tmp_map_msi.put("msi-jump-to-launcher", "com.meituan.msi.api.jumptolauncher.IJumpToLauncher");
        tmp_map_msi.put("msi-location", "com.meituan.msi.api.location.IMsiLocationApi");
        tmp_map_msi.put("msi-location-update", "com.meituan.msi.api.location.IMsiStartLocationUpdate");
        tmp_map_msi.put("msi-printer-create", "com.meituan.msi.api.print.printer.ICreatePrinter");
        tmp_map_msi.put("msi-printer-delete", "com.meituan.msi.api.print.printer.IDeletePrinter");
        tmp_map_msi.put("msi-printer-get", "com.meituan.msi.api.print.printer.IGetPrinterInfo");
        tmp_map_msi.put("msi-printer-search", "com.meituan.msi.api.print.printer.ISearchPrinter");
        tmp_map_msi.put("msi-printer-update", "com.meituan.msi.api.print.printer.IUpdatePrinter");
        tmp_map_msi.put("msi-printer-status", "com.meituan.msi.api.print.status.IGetPrinterStatus");
        tmp_map_msi.put("msi-printer-status-event", "com.meituan.msi.api.print.status.IPrinterStatusEvent");
        tmp_map_msi.put("msi-printer-status-dispatcher", "com.meituan.msi.api.print.status.IPrinterStatusDispatcher");
        tmp_map_msi.put("mrn-predownload", "com.meituan.android.mrn.module.msi.api.predownload.MSIPreDownloadApi");
        tmp_map_msi.put("mrn-preload", "com.meituan.android.mrn.msi.api.preload.PreloadApi");
        tmp_map_msi.put("mrn-view", "com.meituan.android.mrn.msi.api.view.MRNViewApi");
        tmp_map_msi.put("mrn-page-router", "com.meituan.android.mrn.msi.api.router.PageRouterApi");
        tmp_map_msi.put("mrn-env-info", "com.meituan.android.mrn.msi.api.env.MRNInfoApi");
        tmp_map_msi.put("mrn-nested-scroll", "com.meituan.android.mrn.msi.api.nestedscroll.NestedScrollApi");
        tmp_map_msi.put("mrn-text-width", "com.meituan.android.mrn.msi.api.textwidth.TextWidthApi");
        tmp_map_msi.put("mrn-prefetch", "com.meituan.android.mrn.msi.api.prefetch.PrefetchApi");
        tmp_map_msi.put("mrn-text-size", "com.meituan.android.mrn.msi.api.textsize.TextSizeApi");
        tmp_map_msi.put("msi-pike", "com.meituan.msi.pike.pike.PikeApi");
        tmp_map_msi.put("xms-hit-features", "com.meituan.grocery.logistics.msimodule.api.hitfeatures.HitFeaturesModule");
        tmp_map_msi.put("xms-check-update", "com.meituan.grocery.logistics.msimodule.impl.checkupdate.CheckUpdateModule");
        tmp_map_msi.put("xms-sso-login", "com.meituan.grocery.logistics.msimodule.impl.sso.SsoLoginApiImpl");
        tmp_map_msi.put("xms-sso-logout", "com.meituan.grocery.logistics.msimodule.impl.sso.SsoLogoutImpl");
        tmp_map_msi.put("xms-sso-user-info", "com.meituan.grocery.logistics.msimodule.impl.sso.GetSsoUserInfoApiImpl");
        tmp_map_msi.put("xms-sso-account-list", "com.meituan.grocery.logistics.msimodule.impl.sso.GetSsoAccountListImpl");
        tmp_map_msi.put("xms-sso-switch-account", "com.meituan.grocery.logistics.msimodule.impl.sso.SwitchSsoAccountImpl");
        serviceMap.put("com.meituan.msi.api.IMsiApi", tmp_map_msi);

        Map<String, String> tmp_map_mrn_prefetch = new HashMap<>();
        // The same key appears in other maps as well; keys only need to be unique within one
        // interface's map.
        tmp_map_mrn_prefetch.put("mrn-prefetch", "com.meituan.android.mrn.prefetch.interceptors.PrefetchRequestInterceptors");
        serviceMap.put("com.meituan.android.mrn.network.IMRNRequestModuleInterceptors", tmp_map_mrn_prefetch);

        Map<String, String> tmp_map_mrn_listeners = new HashMap<>();
        tmp_map_mrn_listeners.put("mrn-prefetch", "com.meituan.android.mrn.prefetch.interceptors.PrefetchBundleListeners");
        serviceMap.put("com.meituan.android.mrn.event.IMRNListenerRegister", tmp_map_mrn_listeners);

        Map<String, String> tmp_map_59 = new HashMap<>();
        // Marked singleton in initSingletons.
        tmp_map_59.put("kernel", "com.sankuai.meituan.kernel.net.impl.INetFactoryImpl");
        serviceMap.put("com.sankuai.meituan.kernel.net.INetFactory", tmp_map_59);

        Map<String, String> tmp_map_60 = new HashMap<>();
        tmp_map_60.put("skyeye", "com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl");
        serviceMap.put("com.sankuai.meituan.skyeye.library.core.ISkyeyeMonitor", tmp_map_60);

        Map<String, String> tmp_map_61 = new HashMap<>();
        tmp_map_61.put("OfflineDebug", "com.sankuai.titans.offline.debug.business.OfflineDebugImpl");
        serviceMap.put("com.sankuai.titans.offline.debug.adapter.IOfflineDebug", tmp_map_61);

        Map<String, String> tmp_map_62 = new HashMap<>();
        tmp_map_62.put("addTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.AddTitleBarElementJsHandler");
        tmp_map_62.put("basic.webview.setHtmlTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetHtmlTitleJsHandler");
        tmp_map_62.put("checkVersion", "com.sankuai.titans.jsbridges.base.knb.CheckVersionJsHandler");
        tmp_map_62.put("closeWindow", "com.sankuai.titans.jsbridges.base.Interactions.CloseWindowJsHandler");
        tmp_map_62.put("dismissLoadingView", "com.sankuai.titans.jsbridges.base.uiextensions.DismissLoadingViewJsHandler");
        tmp_map_62.put("getPageState", "com.sankuai.titans.jsbridges.base.uiextensions.GetPageStateJsHandler");
        tmp_map_62.put("getSafeArea", "com.sankuai.titans.jsbridges.base.device.GetSafeAreaJsHandler");
        tmp_map_62.put("handleBackPressed", "com.sankuai.titans.jsbridges.base.uiextensions.HandleBackPressedJsHandler");
        tmp_map_62.put("postMessage", "com.sankuai.titans.jsbridges.base.knb.PostMessageJsHandler");
        tmp_map_62.put("publish", "com.sankuai.titans.jsbridges.base.Interactions.PublishJsHandler");
        tmp_map_62.put("ready", "com.sankuai.titans.jsbridges.base.Interactions.ReadyJsHandler");
        tmp_map_62.put("removeTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.RemoveTitleBarElementJsHandler");
        tmp_map_62.put("replaceTitleBarElement", "com.sankuai.titans.jsbridges.base.uiextensions.ReplaceTitleBarElementJsHandler");
        tmp_map_62.put("resetTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.ResetTitleBarJsHandler");
        tmp_map_62.put("setBackgroundColor", "com.sankuai.titans.jsbridges.base.uiextensions.SetBackgroundColorJsHandler");
        tmp_map_62.put("setImageTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetImageTitleJsHandler");
        tmp_map_62.put("setLLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLLButtonJsHandler");
        tmp_map_62.put("setLRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetLRButtonJsHandler");
        tmp_map_62.put("setNavigationBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarJsHandler");
        tmp_map_62.put("setNavigationBarHidden", "com.sankuai.titans.jsbridges.base.uiextensions.SetNavigationBarHiddenJsHandler");
        tmp_map_62.put("setRLButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRLButtonJsHandler");
        tmp_map_62.put("setRRButton", "com.sankuai.titans.jsbridges.base.uiextensions.SetRRButtonJsHandler");
        tmp_map_62.put("setSearchBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetSearchBarJsHandler");
        tmp_map_62.put("setStatusBarStyle", "com.sankuai.titans.jsbridges.base.uiextensions.SetStatusBarStyleJsHandler");
        tmp_map_62.put("setTitle", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleJsHandler");
        tmp_map_62.put("setTitleBar", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarJsHandler");
        tmp_map_62.put("setTitleBarAction", "com.sankuai.titans.jsbridges.base.uiextensions.SetTitleBarActionJsHandler");
        tmp_map_62.put("subscribe", "com.sankuai.titans.jsbridges.base.Interactions.SubscribeJsHandler");
        tmp_map_62.put("unsubscribe", "com.sankuai.titans.jsbridges.base.Interactions.UnsubscribeJsHandler");
        serviceMap.put("com.sankuai.titans.protocol.jsbridge.AbsJsHandler", tmp_map_62);

        Map<String, String> tmp_map_63 = new HashMap<>();
        tmp_map_63.put("knb-web-bridge-delegate", "com.dianping.titans.js.jshandler.DelegateHandlerFactory");
        serviceMap.put("com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate", tmp_map_63);

        Map<String, String> tmp_map_64 = new HashMap<>();
        // The class name is loaded only when this interface is requested, so a class that cannot
        // be found shows up then as an entry that getServices skips.
        tmp_map_64.put("mrn-routes", "com.sankuai.waimai.router.generated.UriRouter_RouterUri_4cda05a5bd27556a2153c41c8e62e929");
        serviceMap.put("com.sankuai.waimai.router.common.IUriAnnotationInit", tmp_map_64);

    }
    // @formatter:on

    private static void initSingletons() {
        // A fresh map drops any instance cached by an earlier run, so marked classes are rebuilt
        // on their next lookup. Only these classes start as singletons; asset-declared singletons
        // are added on the asset path alone.
        singletonInstances = new HashMap<>();

        // Void.class means singleton not yet built; getServices swaps it for the first instance it
        // builds.
        singletonInstances.put("com.meituan.android.common.aidata.lightblue.LightBlueImpl", Void.class);

        singletonInstances.put("com.sankuai.meituan.kernel.net.impl.INetFactoryImpl", Void.class);

        singletonInstances.put("com.meituan.grocery.logistics.account.XmsAccountManager", Void.class);

        // One merchant account: the login page's close reaches the instance that holds the listeners.
        singletonInstances.put("com.meituan.android.grocery.gms.account.epassport.GMSEpassportManager", Void.class);

        singletonInstances.put("com.meituan.grocery.logistics.network.limiter.NetworkLimiterInterceptor", Void.class);

        singletonInstances.put("com.meituan.android.grocery.gms.network.limit.NetworkLimitConfigFetcherImpl", Void.class);

    }

    /**
     * Receives RuntimeExceptions that wrap the underlying cause, with the class name or the
     * initialize attempt count in the message; it is called on whichever thread hit the failure.
     */
    public interface ErrorListener {
        void onError(Throwable e);
    }
}
