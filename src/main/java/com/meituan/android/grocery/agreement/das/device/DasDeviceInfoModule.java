package com.meituan.android.grocery.agreement.das.device;

import android.os.Environment;
import android.os.StatFs;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 设备信息模块，向 React Native 提供设备相关信息
 * <p>
 * 当前功能：
 * <ul>
 *   <li>获取数据分区的可用容量</li>
 * </ul>
 * </p>
 */
public class DasDeviceInfoModule extends ReactContextBaseJavaModule {

  /** 日志标签 */
  private static final String TAG = "DasDeviceInfoModule";

  /**
   * 构造函数
   *
   * @param reactContext React Native 上下文
   */
  public DasDeviceInfoModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * 获取设备数据分区的可用容量（字节）
   *
   * @param promise Promise 回调，用于向 RN 返回结果
   */
  @ReactMethod
  public void getAvailableRom(Promise promise) {
    StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
    // This counts blocks available to the app, for example 4096 × 1,000,000 = 4,096,000,000 bytes.
    // It is sent as a double because JavaScript numbers are doubles.
    promise.resolve((double) (statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()));
  }

  @Override
  public String getName() {
    // JavaScript looks this module up by this exact name in NativeModules.
    return "DasDeviceInfoModule";
  }
}
