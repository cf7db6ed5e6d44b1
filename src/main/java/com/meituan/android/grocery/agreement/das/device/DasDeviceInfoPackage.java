package com.meituan.android.grocery.agreement.das.device;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 设备信息模块 ReactPackage
 * <p>
 * 负责注册设备信息相关的原生模块到 React Native 框架中。
 * </p>
 */
public class DasDeviceInfoPackage implements ReactPackage {

  /**
   * 创建包含设备信息模块的原生模块列表
   * <p>
   * 注册 {@link DasDeviceInfoModule} 到 React Native 运行时
   * </p>
   *
   * @param reactApplicationContext React Native 应用上下文
   * @return 包含设备信息模块实例的列表
   */
  @Nonnull
  @Override
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactApplicationContext) {
    // Each call makes a new module bound to the given context. The list is fixed in size, so
    // callers cannot add to it.
    return Arrays.asList(new NativeModule[]{new DasDeviceInfoModule(reactApplicationContext)});
  }

  /**
   * 创建视图管理器列表
   * <p>
   * 设备信息模块不提供自定义 UI 组件，因此返回空列表
   * </p>
   *
   * @param reactApplicationContext React Native 应用上下文
   * @return 空的不可变列表
   */
  @Nonnull
  @Override
  public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactApplicationContext) {
    return Collections.emptyList();
  }
}
