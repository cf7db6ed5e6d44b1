/*
 * Exposes reporting to JavaScript under the module name RaptorReporter. Each bridge method unpacks
 * its arguments and hands them to the ReporterFacade singleton, for page views, custom indexes or
 * code logs. The Safely variants take one map, fill any missing keys with defaults and resolve the
 * promise with an empty map, so the caller can await them.
 */
package com.meituan.grocery.logistics.raptor;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.raptor.model.RaptorResponse;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * 上报 MRN 桥模块
 */
public class RaptorReporterModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ReporterModule";

    public RaptorReporterModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void reportPv(ReadableMap raptorResponse){
        AppLogger.info(TAG, "reportPv");
        if (null == raptorResponse){
            return;
        }
        RaptorResponse value = new RaptorResponse();
        // Values are read straight from the map without hasKey checks, unlike in the Safely
        // variants.
        value.setCode(raptorResponse.getInt("code"));
        value.setCommand(raptorResponse.getString("command"));
        value.setDuration(raptorResponse.getInt("duration"));
        value.setMessage(raptorResponse.getString("message"));
        // Reports under the facade's current app id.
        ReporterFacade.getInstance().reportPvInfo(value);
    }

    /**
     * Resolves with an empty map once reportPv returns or fails, so JS can await the call.
     */
    @ReactMethod
    public void reportPvSafely(ReadableMap raptorResponse,Promise promise){
        AppLogger.info(TAG, "reportPvSafely");

        try {
            // Only runtime exceptions are caught here; they are logged, and the promise below
            // still resolves.
            this.reportPv(raptorResponse);
        } catch (RuntimeException e) {
            AppLogger.info(TAG, "reportPvSafely failed: " + e.getMessage());
        }

        promise.resolve(Arguments.createMap());
    }
    @ReactMethod
    public void reportSelfMadeIndex(String indexKey, Float indexValue, ReadableMap tags){
        AppLogger.info(TAG, "reportSelfMadeIndex");

        // With tags, the map is copied into a HashMap and sent along with the value; without tags,
        // only the key and value are sent. Both paths end at the facade's current app id.
        if(null != tags){
            HashMap tagsMap = tags.toHashMap();
            ReporterFacade.getInstance().reportIndexTags(indexKey,indexValue,tagsMap);
        }else{
            ReporterFacade.getInstance().reportIndex(indexKey,indexValue);
        }

    }
    @ReactMethod
    public void reportSelfMadeIndexSafely(ReadableMap selfMadeIndexReportInfo,Promise promise){
        AppLogger.info(TAG, "reportSelfMadeIndexSafely");

        // A null map or missing keys fall back to an empty key, the value -1.0 and no tags. With
        // an empty key the reporter skips the key and values but still sends the tags and the
        // device tags.
        String indexKey = (selfMadeIndexReportInfo==null||!(selfMadeIndexReportInfo.hasKey("indexKey")))?"":selfMadeIndexReportInfo.getString("indexKey");
        double indexValue = (selfMadeIndexReportInfo==null||!(selfMadeIndexReportInfo.hasKey("indexValue")))?-1.0:selfMadeIndexReportInfo.getDouble("indexValue");
        ReadableMap tags = ((selfMadeIndexReportInfo == null) || !(selfMadeIndexReportInfo.hasKey("tags")))?null:selfMadeIndexReportInfo.getMap("tags");

        this.reportSelfMadeIndex(indexKey,(float)indexValue,tags);

        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void reportCodeLog(String tagKey,String msg){
        Log.i(TAG, "reportCodeLog");
        ReporterFacade.getInstance().reportCodeLog(tagKey,msg);
    }
    @ReactMethod
    public void reportCodeLogSafely(ReadableMap codeLogReportInfo,Promise promise){
        Log.i(TAG, "reportCodeLogSafely");
        // A missing tagKey or msg becomes an empty string; the facade then sends "desc:,msg:"
        // followed by the message, under ReporterFacade's class.
        String tagKey = (codeLogReportInfo==null||!(codeLogReportInfo.hasKey("tagKey")))?"":codeLogReportInfo.getString("tagKey");
        String msg = (codeLogReportInfo==null||!(codeLogReportInfo.hasKey("msg")))?"":codeLogReportInfo.getString("msg");
        ReporterFacade.getInstance().reportCodeLog(tagKey,msg);
        promise.resolve(Arguments.createMap());
    }
    @Override
    @Nonnull
    public String getName() {
        return "RaptorReporter";
    }
}
