// Stand-in for React Native's NativeModuleRegistry and its JS-to-native call path (host runtime, not rebuilt):
// holds an instance's modules by name and calls a @ReactMethod by module and method name, as JS would, turning
// Java Maps/Lists into ReadableMap/ReadableArray and numbers into the parameter's type.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeModuleRegistry {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public void registerModule(NativeModule module) {
        NativeModule existing = mModules.get(module.getName());
        if (existing != null && !module.canOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                    + existing.getClass().getName());
        }
        mModules.put(module.getName(), module);
    }

    public Collection<NativeModule> getAllModules() {
        return mModules.values();
    }

    public NativeModule getModule(String name) {
        return mModules.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getModule(Class<T> moduleInterface) {
        for (NativeModule module : mModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }

    /** Calls module.method(args) the way the JS side does; returns what a synchronous method returns. */
    public Object invoke(String moduleName, String methodName, Object... args) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        // Takes the first public @ReactMethod whose name and argument count match, while React
        // Native refuses a module that has two methods of one name.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] converted = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    converted[i] = convert(args[i], types[i]);
                }
                try {
                    return method.invoke(module, converted);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " with "
                + args.length + " arguments");
    }

    @SuppressWarnings("unchecked")
    static Object convert(Object value, Class<?> type) {
        if (value instanceof Map && (type == ReadableMap.class || type == WritableMap.class)) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List && (type == ReadableArray.class || type == WritableArray.class)) {
            return Arguments.makeNativeArray((List) value);
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == long.class || type == Long.class) return n.longValue();
        }
        return value;
    }

    public List<String> getModuleNames() {
        return new ArrayList<>(mModules.keySet());
    }
}
