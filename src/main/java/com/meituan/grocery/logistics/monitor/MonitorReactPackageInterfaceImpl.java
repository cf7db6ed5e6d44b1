/*
 * Supplies the React packages this monitor component contributes: a single anonymous package that
 * creates one MonitorModule per React application context and registers no view managers.
 */
package com.meituan.grocery.logistics.monitor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class MonitorReactPackageInterfaceImpl implements ReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackages() {
        List<ReactPackage> monitorReactPackages = new ArrayList<>();
        monitorReactPackages.add(new ReactPackage() {

            @Override
            @Nonnull
            public List<NativeModule> createNativeModules(@Nonnull final ReactApplicationContext reactContext) {

                // Arrays.asList gives a fixed-size list, and a new module is built each time React
                // asks for this context's native modules.
                return Arrays.asList(new MonitorModule(reactContext));
            }

            @Override
            @Nonnull
            public List<ViewManager> createViewManagers(@Nonnull final ReactApplicationContext reactContext) {
                // No native views, only the JS-callable module.
                return Collections.emptyList();
            }
        });
        return monitorReactPackages;
    }
}
