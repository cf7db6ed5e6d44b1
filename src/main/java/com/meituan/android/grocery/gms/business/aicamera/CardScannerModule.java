/*
 * React Native module that starts an AI camera scan, turns the library callback into a promise
 * result and deletes saved images. startScanWithConfigSafely maps the JavaScript config into a
 * RecognizeConfig, stores a new ScanCallback2 in mCallback, registers it, installs the mask
 * factory and starts the scan on the current activity. On a result the callback reports timing,
 * then builds the result map on a background thread via ThreadUtils. unregister detaches the
 * stored callback afterwards.
 */
package com.meituan.android.grocery.gms.business.aicamera;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.android.grocery.gms.business.aicamera.bean.AiCameraRecognizeResult;
import com.meituan.android.grocery.gms.business.aicamera.bean.PhotoInfo;
import com.meituan.android.grocery.gms.utils.FileUtils;
import com.meituan.android.grocery.gms.utils.JsonUtil;
import com.meituan.android.mrn.utils.ThreadUtils;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.scanner_component.utils.RaptorReporterHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class CardScannerModule extends ReactContextBaseJavaModule {
    private static final String TAG = "CardScannerModule";

    private static final String STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    private static final String DEFAULT_FOLDER_NAME = "grocery-android-gms-images";
    /**
     * This is STORAGE_DIRECTORY + "/grocery-android-gms-images/". It is public and not final, so
     * reassigning it changes which folder delAllAIFiles empties.
     */
    public static String basePath = STORAGE_DIRECTORY + File.separator + DEFAULT_FOLDER_NAME + File.separator;
    /**
     * Holds only the most recent scan's callback; each start overwrites it, so unregister detaches
     * only the last one.
     */
    private CardScanner.ScanCallback2 mCallback;

    public CardScannerModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void delAllAIFiles(Promise promise) {
        try {
            // A failed deletion still resolves, with status false and errorInfo. Only a thrown
            // exception rejects, with code "-1".
            if (FileUtils.deleteFiles(basePath)) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putBoolean(CardScannerKeys.statusKey, true);
                promise.resolve(resultMap);
            }else{
                WritableMap resultMap = Arguments.createMap();
                resultMap.putBoolean(CardScannerKeys.statusKey, false);
                resultMap.putString(CardScannerKeys.errorInfoKey, "文件删除失败");
                promise.resolve(resultMap);
            }
        } catch (Exception e) {
            promise.reject("-1", "code catch Exception:" + e.getMessage());
        }

    }

    @ReactMethod
    public void startScanWithConfigSafely(ReadableMap config, final Promise promise) {
        try {
            // The required keys are read directly, so a missing or mistyped one throws and falls
            // to the outer catch, which rejects with "-1".
            final int type = config.getInt(CardScannerKeys.typeKey);
            final int mode = config.getInt(CardScannerKeys.modeKey);
            final int appId = config.getInt(CardScannerKeys.appIdKey);
            final String businessId = config.getString(CardScannerKeys.businessIdKey);
            final int capability = config.getInt(CardScannerKeys.capabilityKey);
            final String reserved = config.getString(CardScannerKeys.reservedKey);

            String target = "";
            if (config.hasKey(CardScannerKeys.targetKey)) {
                target = config.getString(CardScannerKeys.targetKey);
            }

            final boolean isDebug = config.getBoolean(CardScannerKeys.isDebugKey);
            // A type of -1 is sent to the recognizer as 8, while setBusinessType keeps "-1". For
            // example, type -1 gives recognizer type 8, business type "-1" and a mask frame ratio
            // of 0.5.
            RecognizeConfig.Builder builder = new RecognizeConfig.Builder()
                    .setType(type == -1 ? 8 : type)
                    .setReserved(reserved)
                    .setAppId(appId)
                    .setDebug(isDebug)
                    .setBusinessId(businessId)
                    .setMode(mode)
                    .setCapability(capability)
                    .setBusinessType(String.valueOf(type));

            if (!TextUtils.isEmpty(target)) {
                builder = builder.setTarget(target);
            }

            RecognizeConfig recognizeConfig = builder.build();
            // The callback captures type and promise, so each scan settles the promise of the call
            // that started it.
            mCallback = new CardScanner.ScanCallback2() {
                @Override
                public void onProcessResult(int code, RecognizeResult result) {
                    AppLogger.info(TAG, "onProcessResult = " + (result == null ? "" : result.toString()));
                    // Only AiCameraRecognizeResult carries photoInfo; any other result, including
                    // null, rejects.
                    if (result instanceof AiCameraRecognizeResult) {
                        PhotoInfo photoInfo = ((AiCameraRecognizeResult) result).photoInfo;
                        // Timing is reported on the callback thread before the result building
                        // moves off it.
                        reportRecognitionTime(photoInfo.useTime,String.valueOf(type));

                        //处理image
                        ThreadUtils.execute(() -> handleResult(photoInfo, code, type, result, promise));
                    } else {
                        promise.reject("-1", "Ai相机数据转换异常");
                    }
                }

                private void handleResult(PhotoInfo photoInfo, int code,int type, RecognizeResult result, Promise promise) {
                    try {
                        String imgUrl = photoInfo.filePath;
                        // A content URI is resolved to a file path through MediaStore, while a
                        // plain path is passed through unchanged.
                        if (imgUrl.contains("content://")) {
                            imgUrl = getRealPathFromUri(getReactApplicationContext(), Uri.parse(imgUrl));
                        }
                        WritableMap resultMap = Arguments.createMap();
                        // status is true only when code is 0, and the code field is added only for
                        // non-zero codes.
                        resultMap.putBoolean(CardScannerKeys.statusKey, code == 0);
                        resultMap.putInt(CardScannerKeys.typeKey, type);
                        if (result.recResult != null) {
                            // recResult goes through Gson to JSON and then through JSONObject into
                            // a map, so JavaScript receives its fields as a plain nested map.
                            String json = new Gson().toJson(result.recResult);
                            resultMap.putMap(CardScannerKeys.resultKey, Arguments.makeNativeMap(JsonUtil.toMap(new JSONObject(json))));
                        }
                        resultMap.putString(CardScannerKeys.imgUrlKey, imgUrl);
                        if (code != 0) {
                            resultMap.putInt(CardScannerKeys.codeKey, code);
                        }
                        promise.resolve(resultMap);

                    } catch (Exception e) {
                        promise.reject("-1", "AI相机数据解析异常", e);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    AppLogger.info(TAG, "onError code =  " + errorCode + " ,message = " + errorMessage);
                    try {
                        // Library errors resolve rather than reject, giving status false, an empty
                        // imgUrl and the library's error code, so JavaScript tells them apart by
                        // status.
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putBoolean(CardScannerKeys.statusKey, false);
                        resultMap.putInt(CardScannerKeys.typeKey, type);
                        resultMap.putString(CardScannerKeys.imgUrlKey, "");
                        resultMap.putInt(CardScannerKeys.codeKey, errorCode);
                        promise.resolve(resultMap);
                    } catch (Exception e) {
                        promise.reject("-1", "catch exception in putMap ", e);
                    }
                }
            };
            // The callback is registered before start so it is in place for the first result. The
            // mask provider is set on the shared singleton on every start.
            CardScanner.getInstance().register(mCallback);
            CardScanner.getInstance().setMaskViewProvider(new CardScannerMaskViewFactory());
            CardScanner.getInstance().start(getCurrentActivity(), recognizeConfig);
        } catch (Exception e) {
            AppLogger.info(TAG, "exception = " + e.toString());
            promise.reject("-1", "code catch exception");
        }
    }

    /**
     * time is the scan's start timestamp in milliseconds, and the elapsed time is the current time
     * minus it. For example, a start 20,000 ms ago is reported as 15,000, and one 4,000 ms ago as
     * 4,000.
     */
    private void reportRecognitionTime(long time, String busiType) {
        // 识别结束时间
        long recogEndTime = System.currentTimeMillis();
        // 计算业务识别总时长
        long recogTotalTime = recogEndTime - time;
        Map<String, Object> map = new HashMap<>();
        map.put("type", AiCameraTypeUtils.getReportType(busiType));

        //限制数值上限为15s
        float timeLimit = recogTotalTime >= 15000 ? 15000 : (float) recogTotalTime;

        RaptorReporterHolder.getReporter().reportFloatWithExtras("ai_camera_recognition_time", timeLimit, map);
    }

    /**
     * Unregisters the callback of the latest scan; with none registered (a repeat call) the
     * status is false.
     */
    @ReactMethod
    public void unregister(Promise promise) {
        // mCallback is cleared only after the library unregister succeeds; if that throws, the
        // field stays set and the promise rejects.
        if (mCallback != null) {
            try {
                CardScanner.getInstance().unregister(mCallback);
                mCallback = null;
                WritableMap resultMap = Arguments.createMap();
                resultMap.putBoolean(CardScannerKeys.unRegisterStatusKey, true);
                promise.resolve(resultMap);
            } catch (Exception e) {
                promise.reject("-1", "unregister catch exception");
            }
        } else {
            WritableMap resultMap = Arguments.createMap();
            resultMap.putBoolean(CardScannerKeys.unRegisterStatusKey, false);
            promise.resolve(resultMap);
        }
    }

    /**
     * Queries the DATA column of the given content URI and returns the value from the first row.
     * The finally block closes the cursor even when reading throws.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
