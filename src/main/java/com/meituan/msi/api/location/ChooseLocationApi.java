/*
 * Opens a map point picker and turns its activity result into a location response. chooseLocation
 * builds a VIEW intent restricted to the host app's package and starts it with request code 97.
 * With a feature switch on, it targets an in-app mini-program page; otherwise it uses a map
 * selector URI chosen by dynamic config. onActivityResult maps cancel to status 101, OK to a
 * response read from a JSON extra or from plain extras, and any other code to status 500.
 */
package com.meituan.msi.api.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msi.context.DynamicConfigProvider;
import com.meituan.msi.addapter.location.ChooseLocationParam;
import com.meituan.msi.addapter.location.ChooseLocationResponse;
import com.meituan.msi.addapter.location.IChooseLocation;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.DynamicConfig;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.ExceptionUtils;
import com.meituan.msi.util.FeatureSwitch;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准的 MSI API 实现， 通过接口实现交互
 */
public class ChooseLocationApi implements IChooseLocation, ActivityResultHandler {

    /**
     * Platform error code reported when the picker is cancelled.
     */
    private static final int cancelResultCode = 10001;

    /**
     * API error code reported when the picker returns a code other than OK or cancelled.
     */
    private static final int failResultCode = 20001;

    /**
     * Sent as the mapsource query parameter on the map selector URI.
     */
    private static final String mapSource = "platformminiprogram";
    /**
     * Looked up lazily on the first call that skips the switch path; if no provider is registered
     * it stays null, and the lookup runs again on the next call.
     */
    DynamicConfigProvider dynamicConfig;
    /**
     * Guards the provider lookup so concurrent first calls do not repeat it.
     */
    private final Object lock = new Object();

    @MsiApiDefaultImpl
    @Override
    public void chooseLocation(@NonNull ChooseLocationParam chooseLocationParam, @NonNull MsiCallback context) {
        // With the switch on, an invalid coordinate is rejected with an error, whereas the older
        // path below only leaves the coordinates out of the URI.
        if (FeatureSwitch.isEnabled("1228200_87936501_newChooseLocation")) {
            if (!chooseLocationParam.isValid()) {
                context.onError("latitude or longitude is out of range", ApiErrorInfo.ofApi(29999));
                return;
            }
            String scheme = MsiEnvironment.getRouteInfo().getScheme();
            String path = MsiEnvironment.getRouteInfo().getAuthority();
            Intent intent2Map = new Intent(Intent.ACTION_VIEW);
            String uri = scheme + "://" + (TextUtils.isEmpty(path) ? "" : (path + "/")) + "msc";
            // The coordinates travel inside the targetPath parameter rather than as separate query
            // parameters on the URI.
            String targetPath = buildTargetPath(chooseLocationParam);
            intent2Map.setData(Uri.parse(uri).buildUpon()
                    .appendQueryParameter("appId", "YOUR_MSC_APP_ID")
                    .appendQueryParameter("targetPath", targetPath)
                    .build());
            intent2Map.setPackage(MsiEnvironment.getContext().getPackageName());
            // Both paths start the picker with request code 97.
            context.startActivityForResult(intent2Map, 97);
            return;
        }
        // The outer check skips locking once a provider is cached; the inner check stops a thread
        // that waited on the lock from repeating the lookup.
        if (dynamicConfig == null) {
            synchronized (lock) {
                if (dynamicConfig == null) {
                    //双重检查
                    //业务方统一前缀
                    String prefix = context.getContainerInfo().prefix;
                    // Providers are registered under a key built from the container prefix, and
                    // only the first one found is used.
                    List<DynamicConfigProvider> dynamicConfigList = ServiceLoader.getServices(DynamicConfigProvider.class, prefix + "_msi_dynamic_config");
                    if (dynamicConfigList != null && dynamicConfigList.size() >= 1) {
                        dynamicConfig = dynamicConfigList.get(0);
                    }
                }
            }
        }

        // With no provider, config stays null and the default selector URI is chosen below.
        DynamicConfig config = null;
        if (dynamicConfig != null) {
            config = dynamicConfig.getDynamicConfig();
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //如果配置开启，获取mrn的地图选点页面
        String uri = config != null && config.useMrnAddressPicker ? "iapp://www.host.example/mrn?mrn_biz=map" +
                "&mrn_entry=map-address-picker&mrn_component=map-address-picker"
                : "iapp://www.host.example/mapchannel/mappoint/selector";
        // The fixed parameters set coordinate type 0 and zoom level 16.
        Uri.Builder uriBuilder =
                Uri.parse(uri).buildUpon()
                        .appendQueryParameter("mapsource", mapSource)
                        .appendQueryParameter("coordtype", "0")
                        .appendQueryParameter("zoomlevel", "16");
        // Coordinates are added only when valid; otherwise the picker opens with no preset point.
        if (chooseLocationParam.isValid()) {
            uriBuilder.appendQueryParameter("latitude", String.valueOf(chooseLocationParam.latitude));
            uriBuilder.appendQueryParameter("longitude", String.valueOf(chooseLocationParam.longitude));
        }

        intent.setData(uriBuilder.build());
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        context.startActivityForResult(intent, 97);

    }

    @Override
    public void onActivityResult(int resultCode, Intent data, MsiCallback callback) {
        // Cancel is checked first and reported with status 101.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onErrorWithStatus(101, "cancel", ApiErrorInfo.ofPlatform(cancelResultCode));
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            ChooseLocationResponse response = new ChooseLocationResponse();

            // A missing intent still counts as success, with an empty response whose fields keep
            // their defaults.
            if (data == null) {
                MsiLogger.log("chooseLocation result is null");
                callback.onSuccess(response);
                return;
            }
            String resultData = data.getStringExtra("resultData");

            // A non-empty resultData extra takes priority. It is parsed as JSON, and a nested
            // resultContent object is used when present, otherwise the top-level object. For
            // example, {"resultContent":{"name":"A"}} gives name A, latitude 0.0, and address A,
            // because there is no address key.
            if (!TextUtils.isEmpty(resultData)) {
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    JSONObject resultContent = jsonObject;
                    if (jsonObject.has("resultContent")) {
                        resultContent = jsonObject.optJSONObject("resultContent");
                    }
                    // optJSONObject gives null when resultContent exists but is not an object; the
                    // response is then returned with empty fields.
                    if (resultContent != null) {
                        response.latitude = resultContent.optDouble("latitude", 0.0);
                        response.longitude = resultContent.optDouble("longitude", 0.0);
                        response.name = resultContent.optString("name");
                        response.address = resultContent.has("address") ? resultContent.optString("address") : response.name;
                    }
                } catch (JSONException e) {
                    MsiLogger.log(ExceptionUtils.formatMessage("chooseLocation", e));
                    callback.onError(e.toString(), ApiErrorInfo.ofApi(57991));
                    return;
                }
            } else {
                // Without resultData, the fields come from separate extras: missing coordinates
                // default to 0.0 and missing strings to null.
                response.latitude = data.getDoubleExtra("latitude", 0.0);
                response.longitude = data.getDoubleExtra("longitude", 0.0);
                response.name = data.getStringExtra("name");
                response.address = data.getStringExtra("address");
            }
            callback.onSuccess(response);
        } else {
            // Any result code other than OK or cancelled ends up here with status 500.
            callback.onErrorWithStatus(500, "resultCode is not ok", ApiErrorInfo.ofApi(failResultCode));
        }

    }

    /**
     * Builds a relative path such as "/index?latitude=30.5&longitude=120.1", adding the
     * coordinates only when both are non-null.
     */
    private String buildTargetPath(ChooseLocationParam param) {
        try {
            Uri.Builder builder = (new Uri.Builder()).path("/index");
            if (param.latitude != null && param.longitude != null) {
                builder.appendQueryParameter("latitude", URLEncoder.encode(String.valueOf(param.latitude), "UTF-8"))
                        .appendQueryParameter("longitude", URLEncoder.encode(String.valueOf(param.longitude), "UTF-8"));
            }

            Uri uri = builder.build();
            return uri.toString();
        } catch (UnsupportedEncodingException e) {
            MsiLogger.log("buildTargetPath exception : " + e.getMessage());
            return new Uri.Builder().path("/index").build().toString();
        }
    }
}
