/*
 * Opens a URL through the router from the calling activity and reports what the opened page
 * returns. openExternalLink checks the activity and the URL, stores the callback in
 * pendingCallbacks keyed by that activity, registers two MRN event listeners once, and posts
 * launchRouter to the main thread. When an activity result event arrives, onActivityResult removes
 * the callback for that activity and answers it with a PageResult. A container release event
 * removes the callback without answering it. onDestroy clears every pending callback and detaches
 * both listeners.
 */
package com.meituan.msi.api.schema;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.meituan.android.mrn.event.MRNEventEmitter;
import com.meituan.android.mrn.event.listeners.BaseContainerListener;
import com.meituan.android.mrn.event.listeners.ContainerListener;
import com.meituan.android.mrn.event.listeners.OnActivityResultListener;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.msimodule.error.ErrorHelper;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.route.adapter.LimitJumpAdapter;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.result.PageResult;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.lifecycle.LifecycleListener;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.common.b_2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 使用路由唤起其他页面
 */
public class OpenLinkByRouter implements IOpenLinkApi, LifecycleListener {
    private static final String TAG = "OpenLinkByRouter";
    private static final int CODE_INVALID_URL = 10002;

    /**
     * launchRouter always runs on the main looper, whatever thread openExternalLink is called on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps each host activity to the callback waiting for its result; weak keys let a destroyed
     * activity and its entry be collected. A second call from the same activity before a result
     * arrives replaces the first callback.
     */
    private final WeakHashMap<Activity, MsiCallback> pendingCallbacks = new WeakHashMap<>();
    private Gson gson;
    private BaseContainerListener containerListener;
    private OnActivityResultListener resultListener;
    private ReactContext reactContext;
    /**
     * Set by the first register call, so later calls add no more listeners.
     */
    private boolean registered = false;

    /**
     * The extraData key whose value is stored as an int and read back with getInt for the router
     * request's b call.
     */
    private static final String KEY_REQUEST_ID = "requestId";


    @Override
    public void openExternalLink(final OpenLinkParam param, final MsiCallback callback) {

        MsiCallback msiCallback = (MsiCallback) callback;
        // The host activity is both the router's starting context and the key under which the
        // callback waits.
        final Activity hostActivity = msiCallback.getActivity();
        if (hostActivity == null) {
            msiCallback.onError("activity is not existed", ApiErrorInfo.ofRuntime(58999));
            return;
        }
        // An invalid URL fails with CODE_INVALID_URL before anything is stored or registered.
        if (!isValidUrl(param.url)) {
            msiCallback.onError(
                    CODE_INVALID_URL,
                    "invalid url, url " + param.url,
                    ErrorHelper.createError(CODE_INVALID_URL)
            );
            return;
        }
        // The callback is stored before routing starts, since a result event can only be matched
        // to a callback already in the map.
        pendingCallbacks.put(hostActivity, msiCallback);
        register(msiCallback);
        // Posted rather than run inline, so routing starts on the main thread only after this call
        // has stored the callback.
        mainHandler.post(() -> launchRouter(param, hostActivity));
    }

    final void launchRouter(OpenLinkParam param, Activity hostActivity) {
        // extraData becomes the request's extras; its requestId entry, or 0 when absent, is also
        // passed to b.
        Bundle bundle = toBundle(param.extraData);
        UriRequest request = new b_2(
                hostActivity,
                RouterHelper.parseUrl(param.url)
        )
                .b(bundle.getInt(KEY_REQUEST_ID))
                .putExtras(bundle);

        // A LimitJumpAdapter found by the service loader under JUMP_LIMIT_URL_KEY takes over URLs
        // it reports as limited. With no adapter, or with a URL that is not limited, the request's
        // i method is called instead.
        LimitJumpAdapter urlLimiter = ServiceLoaderUtil.getService(LimitJumpAdapter.class, LimitJumpAdapter.JUMP_LIMIT_URL_KEY);
        if (urlLimiter != null && urlLimiter.isLimited(param.url)) {
            urlLimiter.handle(request);
        } else {
            request.i();
        }
    }

    /**
     * 判断url是否合法
     */
    private boolean isValidUrl(String url) {
        // Accepts only URLs with both a scheme and a host. A bare path such as /page has no
        // scheme, and an opaque form such as foo:bar has no host, so both are rejected.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri parseUrl;
        // Any parse exception becomes a plain rejection rather than reaching the caller.
        try {
            parseUrl = Uri.parse(url);
        } catch (Exception e) {
            return false;
        }
        return parseUrl != null && !TextUtils.isEmpty(parseUrl.getScheme()) && !TextUtils.isEmpty(parseUrl.getHost());
    }

    /**
     * Flattens only the top level of the JSON object into a Bundle; a null or non-object element
     * gives an empty Bundle.
     */
    private Bundle toBundle(JsonElement jsonElement) {
        Bundle bundle = new Bundle();
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return bundle;
        }
        for (Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            JsonElement element = entry.getValue();

            // requestId is stored as an int so getInt can read it back. A value that is not a
            // number is skipped, so getInt reads 0.
            if (key.equals(KEY_REQUEST_ID)) {
                try {
                    bundle.putInt(key, element.getAsInt());
                } catch (RuntimeException e) {
                    Logger.error(TAG, "invalid requestId " + element);
                }
            } else {
                // Primitives keep their kind, but every number is stored as a double, so 3 becomes
                // 3.0 and must be read with getDouble.
                if (element.isJsonPrimitive()) {
                    JsonPrimitive primitive = element.getAsJsonPrimitive();
                    if (primitive.isString()) {
                        bundle.putString(key, primitive.getAsString());
                    } else if (primitive.isNumber()) {
                        bundle.putDouble(key, primitive.getAsNumber().doubleValue());
                    } else if (primitive.isBoolean()) {
                        bundle.putBoolean(key, primitive.getAsBoolean());
                    }
                } else if (element.isJsonObject()) {
                    bundle.putString(key, element.toString());
                } else if (element.isJsonArray()) {
                    bundle.putString(key, element.toString());
                }
            }
        }
        return bundle;
    }

    /**
     * Called on each openLink request but adds listeners only once. The event keys are built from
     * the ReactContext behind the first callback's activity context, and the cast requires that
     * context to be a ReactContext.
     */
    private void register(@NonNull MsiCallback callback) {
        if (!registered) {
            registered = true;
            // The release listener shares the same map, so it removes entries from it directly.
            containerListener = new ContainerReleaseListener(pendingCallbacks);
            resultListener = new ActivityResultListener(this);
            reactContext = (ReactContext) callback.getActivityContext().getContext();
            String moduleName = "MRNContainerListener";
            String moduleNameResult = "MRNOnActivityResultListener";
            MRNEventEmitter.INSTANCE.addListener(
                    MRNEventEmitter.buildEventKey(reactContext, moduleName),
                    containerListener
            );
            MRNEventEmitter.INSTANCE.addListener(
                    MRNEventEmitter.buildEventKey(reactContext, moduleNameResult),
                    resultListener
            );
        }
    }

    /**
     * Removing first means each stored callback is answered at most once; a result for an activity
     * with no waiting callback is ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        final MsiCallback pendingCallback = pendingCallbacks.remove(activity);
        Logger.info(TAG, "onActivityResult activity:" + activity);
        if (pendingCallback == null) {
            return;
        }
        try {
            PageResult pageResult = new PageResult();
            if (data != null) {
                // A non-empty resultData string extra is passed through as is. Otherwise all
                // extras are converted to a map and serialized as a JSON object string. With no
                // Intent, or an Intent without extras, resultData stays unset and only resultCode
                // is returned.
                if (data.hasExtra("resultData") && !TextUtils.isEmpty(data.getStringExtra("resultData"))) {
                    pageResult.resultData = data.getStringExtra("resultData");
                } else {
                    if (data.getExtras() != null) {
                        JSONObject jsonObject = new JSONObject(Arguments.fromBundle(data.getExtras()).toHashMap());
                        pageResult.resultData = jsonObject.toString();
                    }
                }
            }

            pageResult.resultCode = resultCode;
            pendingCallback.onSuccess(pageResult);
        } catch (Throwable throwable) {
            // A conversion error is logged and returned to the caller as an error.
            Logger.error(TAG, "onActivityResult error " + throwable.getMessage());
            pendingCallback.onError("onActivityResult error " + throwable.getMessage(), ApiErrorInfo.ofRuntime(58999));
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Every waiting callback is dropped without being answered.
        pendingCallbacks.clear();
        // reactContext is null when register never ran, so there are no listeners to remove.
        if (reactContext == null) {
            return;
        }
        String moduleName = "MRNContainerListener";
        String moduleNameResult = "MRNOnActivityResultListener";
        MRNEventEmitter.INSTANCE.removeListener(
                MRNEventEmitter.buildEventKey(reactContext, moduleName),
                containerListener
        );
        MRNEventEmitter.INSTANCE.removeListener(
                MRNEventEmitter.buildEventKey(reactContext, moduleNameResult),
                resultListener
        );
    }

    /**
     * Drops the callback for an activity whose MRN container is about to be released, so a later
     * result for that activity is ignored.
     */
    private static class ContainerReleaseListener extends BaseContainerListener {
        private WeakHashMap<Activity, MsiCallback> pendingCallbacks = new WeakHashMap<>();

        public ContainerReleaseListener(WeakHashMap<Activity, MsiCallback> pendingCallbacks) {
            this.pendingCallbacks = pendingCallbacks;
        }

        @Override
        public void onContainerWillRelease(
                ContainerListener.ContainerEvent event) {
            Logger.info(TAG, "onContainerWillRelease activity:" + event.getActivity());
            pendingCallbacks.remove(event.getActivity());
        }
    }

    private static class ActivityResultListener implements OnActivityResultListener {
        /**
         * The router is held weakly; once it has been collected, result events are ignored.
         */
        private WeakReference<OpenLinkByRouter> routerRef = new WeakReference<>(null);

        public ActivityResultListener(OpenLinkByRouter router) {
            routerRef = new WeakReference<>(router);
        }

        @Override
        public void onActivityResult(OnActivityResultListener.ActivityResultEvent event) {
            OpenLinkByRouter router = routerRef.get();
            if (router != null) {
                router.onActivityResult(event.getActivity(), event.getRequestCode(), event.getResultCode(), event.getData());
            }
        }
    }
}
