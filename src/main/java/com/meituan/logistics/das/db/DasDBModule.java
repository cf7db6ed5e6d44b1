/*
 * React Native module that exposes database reads, writes and file cleanup to JavaScript. Each
 * bridge method logs the call and posts its work to the main-thread handler, so database work runs
 * on the main thread in posting order, whichever thread React calls from. Results go back through
 * a Promise where the method takes one. Realm is set up once per process, when the first module
 * instance is constructed.
 */
package com.meituan.logistics.das.db;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.meituan.logistics.das.db.core.DBManager;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class DasDBModule extends ReactContextBaseJavaModule {
    public static final String TAG = "DasDBModule";

    /**
     * Process-wide flag; compareAndSet lets exactly one constructor run Realm.init even when React
     * builds several module instances.
     */
    private static final AtomicBoolean shouldInit = new AtomicBoolean(true);

    public DasDBModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        Log.d(TAG, "constructor ReactApplicationContext");
        if (shouldInit.compareAndSet(true, false)) {
            this.onModuleInit(reactContext);
        }
    }

    private void onModuleInit(@Nonnull ReactApplicationContext reactContext) {
        Log.d(TAG, "onModuleInit ReactApplicationContext");
        // Realm requires init before any instance is opened, so this runs at construction, ahead
        // of any bridge call reaching DBManager.
        Realm.init(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds the module under this name.
        return TAG;
    }

    @ReactMethod
    public void insertOrUpdateDatas(String dbName, String scheme, String jsonStr, Promise promise) {
        Log.d(TAG, "createOrUpdateTasks " + "dbName:" + dbName + " scheme:" + scheme + " jsonStr:" + jsonStr);
        // Resolves with null on success; any exception, including one from getDB, rejects the
        // promise so JavaScript sees the failure.
        BridgeExecutors.MAIN_HANDLER.post(() -> {
            try {
                DBManager.INSTANCE.getDB(dbName, scheme).insertOrUpdateAll(jsonStr);
                promise.resolve(null);
            } catch (Exception e) {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void insertOrUpdateData(String dbName, String scheme, String jsonStr, Promise promise) {
        Log.d(TAG, "insertOrUpdateTask " + "dbName:" + dbName + " scheme:" + scheme + " jsonStr:" + jsonStr);
        BridgeExecutors.MAIN_HANDLER.post(() -> {
            try {
                DBManager.INSTANCE.getDB(dbName, scheme).insertOrUpdate(jsonStr);
                promise.resolve(null);
            } catch (Exception e) {
                promise.reject(e);
            }
        });

    }

    @ReactMethod
    public void queryAllDataStr(String dbName, String scheme, Promise promise) {
        Log.d(TAG, "queryAllTaskStr " + "dbName:" + dbName + " scheme:" + scheme);
        BridgeExecutors.MAIN_HANDLER.post(() -> {
            try {
                // Resolves with the string that queryAllStr returns.
                promise.resolve(DBManager.INSTANCE.getDB(dbName, scheme).queryAllStr());
            } catch (Exception e) {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void deleteDatas(String dbName, String scheme, String primaryValue, Promise promise) {
        Log.d(TAG, "deleteTask " + "dbName:" + dbName + " primaryValue:" + primaryValue);
        BridgeExecutors.MAIN_HANDLER.post(() -> {
            try {
                DBManager.INSTANCE.getDB(dbName, scheme).deleteByPrimaryValue(primaryValue);
                promise.resolve(null);
            } catch (Exception e) {
                promise.reject(e);
            }
        });
    }

    @ReactMethod
    public void closeDB(String dbName) {
        Log.d(TAG, "closeDB " + "dbName:" + dbName);
        BridgeExecutors.MAIN_HANDLER.post(() -> DBManager.INSTANCE.closeDB(dbName));
    }

    @ReactMethod
    public void deleteFiles(String dbName) {
        Log.d(TAG, "deleteFiles " + "dbName:" + dbName);
        BridgeExecutors.MAIN_HANDLER.post(() -> DBManager.INSTANCE.deleteDBFiles(dbName));
    }

    @ReactMethod
    public void clearFiles(String partialFileName) {
        Log.d(TAG, "clearFiles " + "partialFileName:" + partialFileName);
        BridgeExecutors.MAIN_HANDLER.post(() -> DBManager.INSTANCE.clearFiles(partialFileName));
    }

    @ReactMethod
    public void clearFilesExcept(String partialFileName) {
        Log.d(TAG, "clearFilesExcept " + "partialFileName:" + partialFileName);
        BridgeExecutors.MAIN_HANDLER.post(() -> DBManager.INSTANCE.clearFilesExcept(partialFileName));
    }

    @ReactMethod
    public void clearFilesExcepts(ReadableArray partialFileNames) {
        // The ReadableArray is copied into a plain String array before posting, so the lambda
        // captures ready values and does not read the bridge array later.
        String[] fileNames = new String[partialFileNames.size()];
        for (int i = 0; i < fileNames.length; i++) {
            fileNames[i] = partialFileNames.getString(i);
        }
        Log.d(TAG, "clearFilesExcepts " + "partialFileName:" + fileNames);
        BridgeExecutors.MAIN_HANDLER.post(() -> DBManager.INSTANCE.clearFilesExcepts(fileNames));
    }

}
