/*
 * Exposes a publish/subscribe message bus to React Native JavaScript and to native code.
 * JavaScript subscribes per React context, and ActionRegistry keeps a reference count per action
 * for each context, while native code registers MessageListener objects in ListenerRegistry. A
 * publish from JavaScript is copied and posted to the main thread. There the static publish emits
 * it as a device event to every context subscribed to that action, then hands the same map to
 * every native listener. Both registries are process-wide singletons guarded by their own locks,
 * and a context's subscriptions are dropped when its React instance is destroyed.
 */
package com.meituan.grocery.logistics.mrn.modules.messenger;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RETMessenger extends ReactContextBaseJavaModule {
    /**
     * Bound to the main looper, so every publish started from JavaScript is delivered on the main
     * thread, after its promise has already resolved.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RETMessenger(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks this module up under this name.
        return "RETMessenger";
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Drops the whole subscription list for this context at once, whatever its counts, so
        // later dispatches no longer visit this instance.
        ActionRegistry.getInstance().removeContext(getReactApplicationContext());
    }

    /**
     * Each call adds one reference to the action for this context, so two subscribes need two
     * unsubscribes before events stop. subscribe2 always returns true, so the promise resolves
     * true whenever it is not rejected.
     */
    @ReactMethod
    public void subscribe(final String action, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else if (context == null) {
            promise.reject(new Throwable("Context is null."));
        } else {
            promise.resolve(ActionRegistry.getInstance().subscribe2(context, action));
        }
    }

    /**
     * Same as subscribe, but reads the action from the params map and resolves an object. A null
     * map or a missing action key falls back to an empty string, which is rejected.
     */
    @ReactMethod
    public void subscribeSafely(ReadableMap params, Promise promise) {
        String action = params != null && params.hasKey("action") ? params.getString("action") : "";
        ReactApplicationContext context = getReactApplicationContext();
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else if (context == null) {
            promise.reject(new Throwable("Context is null."));
        } else {
            boolean result = ActionRegistry.getInstance().subscribe2(context, action);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("result", result);
            promise.resolve(writableMap);
        }
    }

    /**
     * Resolves true only if the context had an entry for the action. That entry's count drops by
     * one and it is removed at zero. Example: after two subscribes, the first unsubscribe leaves
     * count 1 and events still arrive.
     */
    @ReactMethod
    public void unsubscribe(final String action, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else if (context == null) {
            promise.reject(new Throwable("Context is null."));
        } else {
            boolean result = ActionRegistry.getInstance().unsubscribe2(context, action);
            promise.resolve(result);
        }
    }

    /**
     * Map-based form of unsubscribe; the boolean comes back under the key found rather than
     * result.
     */
    @ReactMethod
    public void unsubscribeSafely(ReadableMap params, Promise promise) {
        String action = params != null && params.hasKey("action") ? params.getString("action") : "";
        ReactApplicationContext context = getReactApplicationContext();
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else if (context == null) {
            promise.reject(new Throwable("Context is null."));
        } else {
            boolean result = ActionRegistry.getInstance().unsubscribe2(context, action);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putBoolean("found", result);
            promise.resolve(writableMap);
        }
    }

    /**
     * Resolves true as soon as the message is queued, not when it is delivered; delivery happens
     * later on the main thread.
     */
    @ReactMethod
    public void publish(final String action, final ReadableMap params, Promise promise) {
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else {
            // The params are copied into a fresh map on the calling thread before posting, so the
            // posted task works on its own map. Null params publish an empty map.
            WritableMap message = Arguments.createMap();
            if (params != null) {
                message.merge(params);
            }
            // Calls the static publish(String, WritableMap); the lambda runs later on the main
            // looper.
            mHandler.post(() -> publish(action, message));
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void publishSafely(ReadableMap params, Promise promise) {
        String action = params != null && params.hasKey("action") ? params.getString("action") : "";
        // The payload is read from the map key; when it is absent, the message is an empty map.
        ReadableMap map = params != null && params.hasKey("map") ? params.getMap("map") : null;
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else {
            WritableMap writableMap = Arguments.createMap();
            if (map != null) {
                writableMap.merge(map);
            }
            mHandler.post(() -> publish(action, writableMap));

            WritableMap result = Arguments.createMap();
            result.putBoolean("result", true);
            promise.resolve(result);
        }
    }

    /**
     * Native listeners receive every published action, with no filtering by name. The registry
     * ignores null and any listener already present by equals.
     */
    public static void subscribe(MessageListener listener) {
        ListenerRegistry.getInstance().addListener(listener);
    }

    public static void unsubscribe(MessageListener listener) {
        ListenerRegistry.getInstance().removeListener(listener);
    }

    /**
     * Can be called on any thread, while JavaScript-started publishes arrive here on the main
     * thread. An empty or null action is ignored. JavaScript subscribers are served first, each
     * with its own converted copy, then all native listeners receive this same map instance.
     */
    public static void publish(String action, WritableMap map) {
        if (!TextUtils.isEmpty(action)) {
            ActionRegistry.getInstance().dispatchEvent(action, map);
            ListenerRegistry.getInstance().notifyListeners(action, map);
        }
    }

    public interface MessageListener {

        void onMessage(String action, WritableMap map);
    }

    /**
     * Process-wide list of native listeners, created lazily by the holder class on the first
     * getInstance call.
     */
    private static class ListenerRegistry {
        private List<MessageListener> listeners = new ArrayList<>();

        public static ListenerRegistry getInstance() {
            return ListenerRegistryHolder.instance;
        }

        private static class ListenerRegistryHolder {
            private static ListenerRegistry instance = new ListenerRegistry();
        }

        synchronized void addListener(MessageListener listener) {
            // The contains check uses equals, so adding an equal listener again is a no-op and one
            // removeListener is enough.
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }

        synchronized void removeListener(MessageListener listener) {
            if (listener != null) {
                this.listeners.remove(listener);
            }
        }

        void notifyListeners(String action, WritableMap map) {
            // Snapshot under the lock so listeners are called without holding it.
            List<MessageListener> dispatchListeners;
            synchronized (this) {
                dispatchListeners = new ArrayList<>(this.listeners);
            }
            // Listeners added or removed while this loop runs take effect only from the next
            // message.
            for (MessageListener listener : dispatchListeners) {
                listener.onMessage(action, map);
            }
        }
    }

    /**
     * Singleton recording which React contexts want which actions. removeContext, subscribe2,
     * unsubscribe2 and dispatchEvent are all synchronized on the instance, and findEntry runs only
     * inside subscribe2's lock.
     */
    private static class ActionRegistry {
        /**
         * Maps each React context to the actions it subscribed to, with a reference count per
         * action. LinkedHashMap keeps dispatch in the order in which contexts first subscribed. A
         * context is held here until every one of its actions is unsubscribed or its React
         * instance is destroyed.
         */
        private Map<ReactContext, List<ActionEntry>> subscriptions;


        private ActionRegistry() {
            subscriptions = new LinkedHashMap<>();
        }

        public static ActionRegistry getInstance() {

            return ActionRegistryHolder.instance;
        }

        private static class ActionRegistryHolder {
            private static ActionRegistry instance = new ActionRegistry();
        }

        private synchronized void removeContext(final ReactContext context) {
            subscriptions.remove(context);
        }


        /**
         * A new action gets an entry with count 1 and an existing one is incremented, so a list
         * never holds two entries for one action. Always returns true.
         */
        synchronized boolean subscribe2(final ReactContext context, final String action) {
            if (subscriptions.containsKey(context)) {
                List<ActionEntry> entries = subscriptions.get(context);
                ActionEntry entry = findEntry(entries, action);
                if (entry == null) {
                    entries.add(ActionEntry.create(action));
                } else {
                    entry.count++;
                }
            } else {
                ActionEntry first = ActionEntry.create(action);
                List<ActionEntry> second = new ArrayList<>();
                second.add(first);
                subscriptions.put(context, second);
            }
            return true;
        }

        /**
         * Walks the list to the matching entry, decrements it and removes it at zero. If that
         * empties the list, the context itself is dropped, which keeps every stored list
         * non-empty. An unknown context or action returns false and changes nothing.
         */
        synchronized boolean unsubscribe2(final ReactContext context, final String action){
            boolean result = false;
            if (subscriptions.containsKey(context)) {
                List<ActionEntry> entries = subscriptions.get(context);
                Iterator<ActionEntry> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    ActionEntry entry = iterator.next();
                    if (entry.action.equals(action)) {
                        entry.count--;
                        if (entry.count == 0) {
                            iterator.remove();
                        }
                        result = true;
                        break;
                    }
                }
                if (entries.isEmpty()) {
                    subscriptions.remove(context);
                }
            }
            return result;
        }

        /**
         * Holds the registry lock for the whole emit loop, so concurrent subscribe and unsubscribe
         * calls wait until every matching context has been sent the event. Because entries are
         * unique per action, each context gets at most one emit per publish.
         */
        synchronized void dispatchEvent(String action, WritableMap map) {
            for (ReactContext context : this.subscriptions.keySet()) {
                List<ActionEntry> entries = this.subscriptions.get(context);
                for (ActionEntry entry : entries) {
                    if (entry.action.equals(action)) {
                        // A new copy is built for each matching context, so contexts never share
                        // one map.
                        WritableMap writableMap = BridgeConverter.toWritableMap(map);
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit(action, writableMap);
                    }
                }
            }
        }

        @Nullable
        private ActionEntry findEntry(@Nullable List<ActionEntry> entries, String action) {
            if (entries == null) return null;
            for (ActionEntry entry : entries) {
                if (entry.action.equals(action)) {
                    return entry;
                }
            }
            return null;
        }
    }

    /**
     * One subscribed action and how many unsubscribes remain before it is removed; create starts
     * the count at 1.
     */
    private static class ActionEntry {
        private String action;
        private int count;

        static ActionEntry create(final String actionName) {
            ActionEntry entry = new ActionEntry();
            entry.action = actionName;
            entry.count = 1;
            return entry;
        }
    }

    /**
     * Deep-copies a bridge map through plain Java collections. toJavaMap and toJavaArray read it
     * into HashMap and Object[] trees, and the FromJava methods build fresh writable objects from
     * those trees.
     */
    private static class BridgeConverter {
        static WritableMap toWritableMap(ReadableMap map) {
            return toWritableMapFromJava(toJavaMap(map));
        }

        static Map<String, Object> toJavaMap(ReadableMap map) {
            // Key order is not kept, since the result is a HashMap.
            Map<String, Object> target = new HashMap<>();
            ReadableMapKeySetIterator iterator = map.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = map.getType(key);
                switch (type) {
                    case Null:
                        target.put(key, null);
                        break;
                    case Boolean:
                        target.put(key, map.getBoolean(key));
                        break;
                    case Number:
                        // Every number becomes a Double, so an integer 3 comes back as 3.0. The
                        // Integer branches below are never reached from this path.
                        target.put(key, map.getDouble(key));
                        break;
                    case String:
                        target.put(key, map.getString(key));
                        break;
                    case Map:
                        target.put(key, toJavaMap(map.getMap(key)));
                        break;
                    case Array:
                        target.put(key, toJavaArray(map.getArray(key)));
                        break;
                }
            }
            return target;
        }

        static Object[] toJavaArray(ReadableArray array) {
            Object[] target = new Object[array.size()];
            for (int i = 0; i < array.size(); i++) {
                ReadableType type = array.getType(i);
                switch (type) {
                    case Null:
                        target[i] = null;
                        break;
                    case Boolean:
                        target[i] = array.getBoolean(i);
                        break;
                    case Number:
                        target[i] = array.getDouble(i);
                        break;
                    case String:
                        target[i] = array.getString(i);
                        break;
                    case Map:
                        target[i] = toJavaMap(array.getMap(i));
                        break;
                    case Array:
                        target[i] = toJavaArray(array.getArray(i));
                        break;
                }
            }
            return target;
        }

        /**
         * Handles null, Boolean, Double, Integer, String, nested Map and object arrays; a value of
         * any other type is left out of the result.
         */
        static WritableMap toWritableMapFromJava(Map<String, Object> map) {
            WritableMap target = Arguments.createMap();
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object object = entry.getValue();
                if (object == null) {
                    target.putNull(entry.getKey());
                } else if (object instanceof Boolean) {
                    target.putBoolean(entry.getKey(), (Boolean) object);
                } else if (object instanceof Double) {
                    target.putDouble(entry.getKey(), (Double) object);
                } else if (object instanceof Integer) {
                    target.putInt(entry.getKey(), (Integer) object);
                } else if (object instanceof String) {
                    target.putString(entry.getKey(), (String) object);
                } else if (object instanceof Map) {
                    Map<String, Object> val = (Map<String, Object>) object;
                    WritableMap cp = toWritableMapFromJava(val);
                    target.putMap(entry.getKey(), cp);
                } else if (object.getClass().isArray()) {
                    target.putArray(entry.getKey(), toWritableArray((Object[]) object));
                }
                // Each entry is removed once copied, so the input map, and any nested maps, end up
                // empty. toWritableMap passes a map built only for this call.
                iterator.remove();
            }
            return target;
        }

        /**
         * Mirrors toWritableMapFromJava for arrays, keeping element order and pushing null for
         * null elements; nested maps and arrays recurse.
         */
        static WritableArray toWritableArray(Object[] array) {
            WritableArray target = Arguments.createArray();
            for (Object obj : array) {
                if (obj == null) {
                    target.pushNull();
                } else if (obj instanceof Boolean) {
                    target.pushBoolean((Boolean) obj);
                } else if (obj instanceof Double) {
                    target.pushDouble((Double) obj);
                } else if (obj instanceof Integer) {
                    target.pushInt((Integer) obj);
                } else if (obj instanceof String) {
                    target.pushString((String) obj);
                } else if (obj instanceof Map) {
                    Map<String, Object> val = (Map<String, Object>) obj;
                    WritableMap cp = toWritableMapFromJava(val);
                    target.pushMap(cp);
                } else if (obj.getClass().isArray()) {
                    target.pushArray(toWritableArray((Object[]) obj));
                }
            }
            return target;
        }
    }
}
