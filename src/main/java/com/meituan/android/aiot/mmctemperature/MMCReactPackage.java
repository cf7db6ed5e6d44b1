/*
 * Registers the thermometer's native module with React Native: each call to createNativeModules
 * builds a new MMCTemperatureControlModule on the given context, and createViewManagers supplies
 * no views.
 */
package com.meituan.android.aiot.mmctemperature;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.aiot.mmctemperature.module.MMCTemperatureControlModule;

import java.util.Collections;
import java.util.List;

/**
 * The thermometer's RN package: the MMCTemperatureControlModule, no views.
 */
public class MMCReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        return Collections.singletonList(new MMCTemperatureControlModule(context));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // The package adds no native views, so an empty list is returned rather than null.
        return Collections.emptyList();
    }
}
