/*
 * Exposes MRN prefetch calls through MSI, delegating each to MRNServiceLocator with a config
 * parsed from a JSON string. The asynchronous methods answer through the MsiCallback when the
 * locator's PrefetchCallback fires, converting its JSONObject to a Gson JsonObject with
 * PrefetchResponseParser. The Sync variants instead return a JsonObject holding errCode, errMsg
 * and, when present, data. Callback failures carry an IError whose error level is 2 and whose
 * errno matches the code.
 */
package com.meituan.android.mrn.msi.api.prefetch;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.prefetch.bean.DataPrefetchConfig;
import com.meituan.android.mrn.msi.api.prefetch.bean.PrefetchRequest;
import com.meituan.android.mrn.msi.api.util.PrefetchResponseParser;
import com.meituan.android.mrn.prefetch.MRNServiceLocator;
import com.meituan.android.mrn.prefetch.PrefetchCallback;
import com.meituan.android.mrn.router.SceneConfig;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.MsiCallback;

import org.json.JSONObject;

public class PrefetchApi extends BaseMrnMsiApi {


    /**
     * Reports success, with null, right after handing the URL to MRNServiceLocator.preRequest,
     * without waiting for any result.
     */
    @MsiApiMethod(name = "preRequest", request = PrefetchRequest.class, scope = "mrn")
    public void preLoadByBundleName(PrefetchRequest request, final MsiCallback callback) {
        MRNServiceLocator.preRequest(callback.getActivity(), request.urlString);
        callback.onSuccess(null);
    }

    @MsiApiMethod(name = "dataPrefetch", request = DataPrefetchConfig.class, response = JsonObject.class, scope = "mrn")
    public void dataPrefetch(DataPrefetchConfig dataPrefetchConfig, final MsiCallback callback) {
        // The activity may be null; then url, moduleName, bundleName and platform all stay null
        // and the prefetch still starts.
        Activity activity = callback.getActivity();
        String url = null, moduleName = null, platform = null, bundleName = null;
        // Scene values come from the intent's data Uri only when the activity, its intent and that
        // Uri are all non-null.
        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
            Uri uri = activity.getIntent().getData();
            SceneConfig sceneConfig = new SceneConfig(uri);
            url = uri.toString();
            moduleName = sceneConfig.getModuleName();
            platform = sceneConfig.getPlatform();
            // bundleName is built from the platform before platform is overwritten: module "foo"
            // and platform "bar" give "rn_foo_bar", and the platform argument passed on is then
            // the component name.
            bundleName = "rn_" + moduleName + "_" + platform;
            platform = sceneConfig.getComponentName();
        }
        JSONObject prefetchJSONConfig = new JSONObject(dataPrefetchConfig.config);
        MRNServiceLocator.getInstance().dataPrefetch(activity, prefetchJSONConfig, url, moduleName, bundleName, platform, new PrefetchCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject jsonObject) {
                try {
                    // If the conversion throws, the caller gets onFailure with code -1 and
                    // "response json format error" instead of a success.
                    JsonObject res = PrefetchResponseParser.convert(jsonObject);
                    callback.onSuccess(res);
                } catch (Exception e) {
                    IError iError = new IError() {
                        @Override
                        public int getErrno() {
                            return -1;
                        }

                        @Override
                        public int getErrorLevel() {
                            return 2;
                        }
                    };
                    callback.onFailure(-1, "response json format error", iError);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                IError iError = new IError() {
                    @Override
                    public int getErrno() {
                        return Integer.parseInt(errCode);
                    }

                    @Override
                    public int getErrorLevel() {
                        return 2;
                    }
                };
                // The code string is parsed as a decimal int for both errno and the code argument;
                // a non-numeric code makes Integer.parseInt throw NumberFormatException.
                callback.onFailure(Integer.parseInt(errCode), errMsg, iError);
            }
        });
    }

    /**
     * Starts the same prefetch as dataPrefetch, then returns errCode 200 and "dataPrefetchSync:ok"
     * without waiting for any prefetch result.
     */
    @MsiApiMethod(name = "dataPrefetchSync", request = DataPrefetchConfig.class, response = JsonObject.class, scope = "mrn")
    public JsonObject dataPrefetchSync(DataPrefetchConfig dataPrefetchConfig, final MsiCallback callback) {
        Activity activity = callback.getActivity();
        String url = null, moduleName = null, platform = null, bundleName = null;
        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
            Uri uri = activity.getIntent().getData();
            SceneConfig sceneConfig = new SceneConfig(uri);
            url = uri.toString();
            moduleName = sceneConfig.getModuleName();
            platform = sceneConfig.getPlatform();
            // This is the same derivation as in dataPrefetch: bundleName uses the platform, and
            // the component name then replaces it.
            bundleName = "rn_" + moduleName + "_" + platform;
            platform = sceneConfig.getComponentName();
        } else {
            // Unlike dataPrefetch, a missing activity, intent or Uri fails with -1 and returns
            // null instead of prefetching.
            callback.onFailure(-1, "no currentActivity", new IError() {
                @Override
                public int getErrno() {
                    return -1;
                }

                @Override
                public int getErrorLevel() {
                    return 2;
                }
            });
            return null;
        }
        JSONObject prefetchJSONConfig = new JSONObject(dataPrefetchConfig.config);
        // A null PrefetchCallback is passed, so no outcome of this prefetch reaches the caller.
        MRNServiceLocator.getInstance().dataPrefetch(activity, prefetchJSONConfig, url, moduleName, bundleName, platform, null);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("errCode", 200);
        jsonObject.addProperty("errMsg", "dataPrefetchSync:ok");
        return jsonObject;
    }

    @MsiApiMethod(name = "getBackgroundFetchData", request = DataPrefetchConfig.class, response = JsonObject.class, scope = "mrn")
    public void getBackgroundFetchData(DataPrefetchConfig dataPrefetchConfig, final MsiCallback callback) {
        JSONObject prefetchJSONConfig = new JSONObject(dataPrefetchConfig.config);
        // The request's timeout is passed along with the config; the result is converted and its
        // errors are mapped as in dataPrefetch.
        MRNServiceLocator.getInstance().getBackgroundFetchData(prefetchJSONConfig, dataPrefetchConfig.timeout, new PrefetchCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject jsonObject) {
                try {
                    JsonObject res = PrefetchResponseParser.convert(jsonObject);
                    callback.onSuccess(res);
                } catch (Exception e) {
                    IError iError = new IError() {
                        @Override
                        public int getErrno() {
                            return -1;
                        }

                        @Override
                        public int getErrorLevel() {
                            return 2;
                        }
                    };
                    callback.onFailure(-1, "response json format error", iError);
                }
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                IError iError = new IError() {
                    @Override
                    public int getErrno() {
                        return Integer.parseInt(errCode);
                    }

                    @Override
                    public int getErrorLevel() {
                        return 2;
                    }
                };
                callback.onFailure(Integer.parseInt(errCode), errMsg, iError);
            }
        });
    }


    @MsiApiMethod(name = "getBackgroundFetchDataSync", request = DataPrefetchConfig.class, response = JsonObject.class, scope = "mrn")
    public JsonObject getBackgroundFetchDataSync(DataPrefetchConfig dataPrefetchConfig, final MsiCallback callback) {
        JSONObject prefetchJSONConfig = new JSONObject(dataPrefetchConfig.config);
        // One-element arrays let the anonymous callback store results, because captured locals
        // must be effectively final.
        final int[] errCode = new int[1];
        final String[] errMsg = new String[1];
        final JsonObject[] dataObj = new JsonObject[1];
        // The arrays are read as soon as this call returns, so only a callback that ran before
        // then is seen; otherwise errCode stays 0, errMsg null and no data is added.
        MRNServiceLocator.getInstance().getBackgroundFetchDataSync(prefetchJSONConfig, new PrefetchCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject jsonObject) {
                try {
                    dataObj[0] = PrefetchResponseParser.convert(jsonObject);
                    errCode[0] = 200;
                    errMsg[0] = "getBackgroundFetchDataSync:ok";
                } catch (Exception e) {
                    // dataObj stays null here, so only errCode -1 and the message are returned.
                    errCode[0] = -1;
                    errMsg[0] = "response json format error";
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                IError iError = new IError() {
                    @Override
                    public int getErrno() {
                        return Integer.parseInt(code);
                    }

                    @Override
                    public int getErrorLevel() {
                        return 2;
                    }
                };
                // As in the async methods, the code is parsed as a decimal int and the message is
                // returned as it is.
                errCode[0] = Integer.parseInt(code);
                errMsg[0] = msg;
            }
        });
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("errCode", errCode[0]);
        jsonObject.addProperty("errMsg", errMsg[0]);
        // data is added only when dataObj is non-null; a success gives errCode 200, errMsg
        // "getBackgroundFetchDataSync:ok" and the converted data.
        if (dataObj[0] != null) {
            jsonObject.add("data", dataObj[0]);
        }
        return jsonObject;
    }

}
