/*
 * Registers the BLE native module with React Native. Each createNativeModules call builds a new
 * BleManager bound to the given context, and no view managers are provided.
 */
package com.meituan.android.grocery.das.ble;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleManagerPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
        
    modules.add(new BleManager(reactContext));

    return modules;
  }

  /**
   * Returns a new, empty mutable list on each call, so the package declares no JavaScript modules.
   */
  public List<Class<? extends JavaScriptModule>> getJavaScriptModules() {
    return new ArrayList<>();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
