/*
 * Bridges device queries to JavaScript. getDeviceInfo reports the OS, time zone, locale names and
 * screen size. isAppInstalled checks whether a given package is present. Both resolve the promise
 * with a map built by ResultBuilder from a code, a message and data. Bad input resolves with code
 * 400 rather than rejecting. The only rejection comes from an exception while matching the package
 * name pattern.
 */
package com.meituan.grocery.logistics.mrn.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.DeviceUtils;
import com.meituan.grocery.logistics.mrnservice.ResultBuilder;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class XMSDeviceModule extends ReactContextBaseJavaModule {
    private static final String TAG = "XMSDeviceModule";
    private static final String KEY_PACKAGE_INSTALLED = "installed";
    private static final String KEY_APP_PACKAGE = "package";

    public XMSDeviceModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void getDeviceInfo(ReadableMap map, Promise promise) {

        String androidVersion = DeviceUtils.getOsVersion();
        // These are display names in the default locale, so time zone, country and language come
        // back as localized text rather than codes.
        String timeZone = TimeZone.getDefault().getDisplayName();
        String country = (Locale.getDefault()).getDisplayCountry();
        String language = (Locale.getDefault()).getDisplayLanguage();
        int screenWidth = DeviceUtils.getScreenWidth();
        int screenHeight = DeviceUtils.getScreenHeight();

        WritableMap resultData;
        resultData = Arguments.createMap();

        resultData.putString("os", "android");
        resultData.putString("osVersion", androidVersion);
        resultData.putString("timeZone", timeZone);
        resultData.putString("country", country);
        resultData.putString("language", language);
        resultData.putInt("displayWidth", screenWidth);
        resultData.putInt("displayHeight", screenHeight);
        // Resolves with code 0 without checking any of the gathered values.
        promise.resolve(new ResultBuilder().setCode(0).setMsg("成功").setData(resultData).build());
    }


    /**
     * 判断应用是否已安装
     */
    @ReactMethod
    public void isAppInstalled(ReadableMap readableMap, final Promise promise) {
        ResultBuilder builder = new ResultBuilder();
        // Each missing or empty argument resolves with code 400 and its own message, so callers
        // must inspect the code rather than rely on rejection.
        if (readableMap == null) {
            builder.setCode(400);
            builder.setMsg("argument is null.");
            promise.resolve(builder.build());
            return;
        }
        if (!readableMap.hasKey(KEY_APP_PACKAGE)) {
            builder.setCode(400);
            builder.setMsg("package can't be null.");
            promise.resolve(builder.build());
            return;
        }
        String packageName = readableMap.getString(KEY_APP_PACKAGE);
        if (TextUtils.isEmpty(packageName)) {
            builder.setCode(400);
            builder.setMsg("package can't be empty.");
            promise.resolve(builder.build());
            return;
        }
        boolean packageVerify = false;
        WritableMap writableMap = Arguments.createMap();
        try {
            // Accepts dot-separated segments that each start with letters followed by letters,
            // digits or underscores; "com.example.app" matches, while "1app" or "com..app" does
            // not, and a non-match skips both checks and reports installed as false.
            String pattern = "[a-zA-Z]+[0-9a-zA-Z_]*(\\.[a-zA-Z]+[0-9a-zA-Z_]*)*";
            packageVerify = Pattern.compile(pattern).matcher(packageName).matches();
        } catch (Exception e) {
            AppLogger.error(TAG, packageName + " 包名格式错误。");
            promise.reject(e);
            return;
        }
        boolean isMapInstalled = false;
        Context context = AppContext.getApplication();
        if (packageVerify) {
            try {
                PackageManager localPackageManager = context.getPackageManager();
                // The list is scanned for an exact packageName match; an exception here is only
                // logged and leaves the result false for the fallback below.
                List mapInfos = localPackageManager.getInstalledPackages(8192);
                if (mapInfos != null) {
                    for (int i = 0; i < mapInfos.size(); i++) {
                        PackageInfo mapInfo = (PackageInfo) mapInfos.get(i);
                        if (packageName.equals(mapInfo.packageName)) {
                            isMapInstalled = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.error(TAG, "判断 " + packageName + " 是否安装异常： " + e.getMessage());
            }

            //通过外部存储目录再兜底判断一次
            if (!isMapInstalled) {
                try {
                    // Fallback: cuts this app's external files path just before this app's package
                    // name to get the shared parent directory, then treats a sibling entry named
                    // packageName as installed. For example,
                    // /storage/emulated/0/Android/data/my.app/files/files becomes
                    // /storage/emulated/0/Android/data/, and .../data/other.pkg is checked. A null
                    // directory or a path without the package name throws, is caught, and leaves
                    // false.
                    String externalPackage = context.getExternalFilesDir("files").getPath();
                    int packageIndex = externalPackage.indexOf(context.getPackageName());
                    externalPackage = externalPackage.substring(0, packageIndex);
                    File externalMapPackage = new File(externalPackage, packageName);
                    isMapInstalled = externalMapPackage.exists();
                } catch (Exception e) {
                    AppLogger.error(TAG, "兜底判断 " + packageName + " 是否安装异常： " + e.getMessage());
                }
            }
        }

        // Code 0 is returned even when both lookups failed with exceptions; installed is then
        // simply false.
        writableMap.putBoolean(KEY_PACKAGE_INSTALLED, isMapInstalled);
        promise.resolve(builder.setCode(0).setMsg("success").setData(writableMap).build());
    }
}
