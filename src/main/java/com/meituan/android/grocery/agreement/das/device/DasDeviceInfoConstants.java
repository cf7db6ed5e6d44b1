package com.meituan.android.grocery.agreement.das.device;

/**
 * 设备信息模块常量类。
 *
 * <p>该类不可被实例化。</p>
 */
public final class DasDeviceInfoConstants {
  /** 私有构造函数，防止实例化。 */
  private DasDeviceInfoConstants() {}
}
