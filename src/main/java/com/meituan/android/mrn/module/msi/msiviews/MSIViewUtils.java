package com.meituan.android.mrn.module.msi.msiviews;

import android.app.Activity;

import com.facebook.react.bridge.ReactContext;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.MsiEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Names and props of the MSI native components shown as React views: the React component of MSI type "x" is
 * "MSI_x".
 */
public class MSIViewUtils {
    static final String NAME_PREFIX = "MSI_";

    /** The React component names of the MSI portal's native components. */
    public static List<String> getComponentNames(MsiApiPortal portal) {
        List<String> names = new ArrayList<>();
        for (String type : portal.getComponentTypes()) {
            names.add(NAME_PREFIX + type);
        }
        return names;
    }

    /** The MSI component type a React component name stands for. */
    public static String getComponentType(String name) {
        return name != null && name.startsWith(NAME_PREFIX) ? name.substring(NAME_PREFIX.length()) : name;
    }

    /** The props the component declares (name to type), or null. */
    public static Map<String, String> getComponentProps(String name) {
        return MsiApiPortal.getInstance(MsiEnvironment.getContext()).getComponentProps(getComponentType(name));
    }

    /** The page a React view is shown on: its Activity's identity, or -1 when there is none. */
    public static int getPageId(ReactContext reactContext) {
        Activity activity = reactContext == null ? null : reactContext.getCurrentActivity();
        return activity == null ? -1 : System.identityHashCode(activity);
    }
}
