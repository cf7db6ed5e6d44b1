// Stand-in for React Native's ViewManager (host runtime, not rebuilt): creates a native view for a JS component and
// applies JS props to it through its @ReactProp setters (updateProperties), as the UI manager would. The fork makes a
// view knowing its tag (createViewInstanceWithTag).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    public T createView(int reactTag, ThemedReactContext reactContext, ReactStylesDiffMap props) {
        T view = createViewInstanceWithTag(reactTag, reactContext, props);
        addEventEmitters(reactContext, view);
        view.setId(reactTag);
        if (props != null) {
            updateProperties(view, props);
        }
        return view;
    }

    /** The fork's hook: makes the view knowing its React tag and first props (by default, createViewInstance). */
    protected T createViewInstanceWithTag(int reactTag, ThemedReactContext reactContext, ReactStylesDiffMap props) {
        return createViewInstance(reactContext);
    }

    /** The props JS may set on the view: each @ReactProp's name and type. */
    public Map<String, String> getNativeProps() {
        Map<String, String> props = new java.util.HashMap<>();
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null) {
                Class<?> type = method.getParameterTypes()[1];
                // The customType of @ReactProp is ignored here, so a prop declared with a custom
                // type such as Color is reported by its Java type, for example "number" for an
                // int; React Native reports the custom type instead.
                props.put(prop.name(), type == boolean.class ? "boolean" : type == String.class ? "String"
                        : type.isPrimitive() || Number.class.isAssignableFrom(type) ? "number"
                        : type == ReadableArray.class ? "Array" : "Map");
            }
        }
        return props;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void onDropViewInstance(T view) {
    }

    public void updateProperties(T viewToUpdate, ReactStylesDiffMap props) {
        ReadableMap map = props.mBackingMap;
        // Setters run in the order getMethods returns, which Java leaves unspecified, and not in
        // the order of the props; React Native walks the keys of the props map and calls one
        // setter per key.
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !map.hasKey(prop.name())) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[1];
            Object value;
            boolean isNull = map.isNull(prop.name());
            if (type == boolean.class) {
                value = isNull ? prop.defaultBoolean() : map.getBoolean(prop.name());
            } else if (type == int.class) {
                value = isNull ? prop.defaultInt() : map.getInt(prop.name());
            } else if (type == float.class) {
                value = isNull ? prop.defaultFloat() : (float) map.getDouble(prop.name());
            } else if (type == double.class) {
                value = isNull ? prop.defaultDouble() : map.getDouble(prop.name());
            } else if (isNull) {
                value = null;
            } else if (type == Integer.class) {
                value = map.getType(prop.name()) == ReadableType.Number ? map.getInt(prop.name()) : null;
            } else if (type == String.class) {
                value = map.getString(prop.name());
            } else if (type == ReadableMap.class) {
                value = map.getMap(prop.name());
            } else if (type == ReadableArray.class) {
                value = map.getArray(prop.name());
            } else {
                value = map.toHashMap().get(prop.name());
            }
            try {
                method.invoke(this, viewToUpdate, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Error while updating prop " + prop.name(), e.getCause());
            }
        }
        onAfterUpdateTransaction(viewToUpdate);
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public void receiveCommand(T root, String commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }
}
