package com.meituan.android.grocery.agreement.das.device;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;

import java.util.Collections;
import java.util.List;

/**
 * 设备信息 React Native 模块包构建器
 * <p>
 * 实现 {@link IMRNPackageBuilder} 接口，负责提供设备信息模块的 ReactPackage 实例
 * </p>
 */
public class DasDeviceInfoPackageBuilder implements IMRNPackageBuilder {

  /**
   * 构建 ReactPackage 列表
   * <p>
   * 返回包含 {@link DasDeviceInfoPackage} 的单元素列表
   * </p>
   *
   * @return 包含设备信息ReactPackage的列表
   */
  @Override
  public List<ReactPackage> buildReactPackage() {
    // Each call makes a new package, wrapped in an immutable single-element list.
    return Collections.singletonList(new DasDeviceInfoPackage());
  }
}
