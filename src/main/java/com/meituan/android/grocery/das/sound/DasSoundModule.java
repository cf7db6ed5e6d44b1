/*
 * Lets React Native JavaScript play sounds through the module named DasSoundModule. It passes a
 * raw-resource name or a remote URL, together with the application context, to the SoundManager
 * singleton.
 */
package com.meituan.android.grocery.das.sound;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class DasSoundModule extends ReactContextBaseJavaModule {

  public DasSoundModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  // 播放应用自带的声音，raw中的文件, fileName是文件的名字
  @ReactMethod
  public void playLocalSound(String fileName) {
    String packageName = getReactApplicationContext().getPackageName();
    // getIdentifier returns 0 when no raw resource has this name, and in that case nothing plays.
    int id = getReactApplicationContext().getResources().getIdentifier(fileName, "raw", packageName); // 0 failed
    if (id != 0) {
      SoundManager.getInstance().play(id, getReactApplicationContext());
    }
  }

  // 播放远端的声音文件 fileURL是文件的网络地址
  @ReactMethod
  public void playRemoteSound(String fileURL) {
    SoundManager.getInstance().playRemoteFile(fileURL, getReactApplicationContext());
  }

  @Nonnull
  @Override
  public String getName() {
    return "DasSoundModule";
  }
}
