/*
 * Router interceptor that swaps a bundle entry in a route URI for its gray variant. On each
 * request it pulls the current gray config, indexes its bundles by raw name, and looks up the
 * URI's mrn_entry query parameter. If the config maps that entry to a different computed name and
 * the matching bundle is not already running, it rewrites mrn_entry in the URI before passing the
 * request on. Every path ends in onNext except a null URI, which completes the request with code
 * 200.
 */
package com.meituan.grocery.logistics.mrn_gray.interceptor;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn_gray.Listener.RunningBundleListener;
import com.meituan.grocery.logistics.mrn_gray.data.base.BundleConfigEnv;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;
import com.meituan.grocery.logistics.routerservice.RouteInterceptorInterface;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrayBundleInterceptor implements RouteInterceptorInterface, UriInterceptor {

    private static final String TAG = "GrayBundleInterceptor";
    /**
     * The single object handed out by getInterceptors; like any instance, it builds its own
     * BundleConfigEnvImpl in the constructor.
     */
    private static final GrayBundleInterceptor INSTANCE = new GrayBundleInterceptor();
    private BundleConfigEnv bundleConfigEnv;
    /**
     * Rebuilt from the config on every intercept call; when two bundles share a raw name, the
     * later one in the list wins.
     */
    private Map<String, BundleGrayConfig.BundleConfig> bundleConfigMap;

    public GrayBundleInterceptor() {
        bundleConfigEnv = new BundleConfigEnvImpl();
    }

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Uri uri = request.getUri();
        if (uri == null) {
            AppLogger.info(TAG, "GrayBundleInterceptor intercept request, request is null !!!");
            callback.onComplete(200);
            return;
        }
        AppLogger.info(TAG, "GrayBundleInterceptor intercept request, before request: " + request.toString());
        if(bundleConfigEnv == null){
            AppLogger.info(TAG, "bundleConfigEnv is null!!!");
            callback.onNext();
            return;
        }
        BundleGrayConfig config = bundleConfigEnv.getBundleGrayConfig();
        // No config or an empty bundle list means there is nothing to gray, so the request passes
        // through unchanged.
        if (config == null || config.bundleMap == null || config.bundleMap.size() == 0) {
            callback.onNext();
            return;
        }
        if (bundleConfigMap == null) {
            bundleConfigMap = new HashMap<>();
        } else {
            bundleConfigMap.clear();
        }

        for (BundleGrayConfig.BundleConfig bundleConfig: config.bundleMap) {
            bundleConfigMap.put(bundleConfig.rawBundleName, bundleConfig);
        }

        String mrn_entry = uri.getQueryParameter("mrn_entry");
        if (TextUtils.isEmpty(mrn_entry)) {
            callback.onNext();
            return;
        } else {
            AppLogger.info(TAG, "GrayBundleInterceptor mrn_entry: " + mrn_entry);
            BundleGrayConfig.BundleConfig bundleConfig = bundleConfigMap.get(mrn_entry);
            // The URI is left as is when the entry has no mapping, when either name is empty, or
            // when the two names match ignoring case.
            if (bundleConfig == null
                    || TextUtils.isEmpty(bundleConfig.rawBundleName)
                    || TextUtils.isEmpty(bundleConfig.computedBundleName)
                    || bundleConfig.rawBundleName.equalsIgnoreCase(bundleConfig.computedBundleName)) {
                AppLogger.info(TAG, "bundleConfig is null or rawBundleName equals with computedBundleName!!!");
                callback.onNext();
                return;
            } else {
                // Builds the running-bundle key from the biz and entry parameters, e.g.
                // mrn_biz=shop and mrn_entry=home give rn_shop_home.
                String biz_name_with_prefix = "rn_" + uri.getQueryParameter("mrn_biz") + "_" + mrn_entry;
                // A bundle with a positive running count keeps the entry it was requested with.
                if (isBundleRunning(biz_name_with_prefix)) {
                    AppLogger.info(TAG, "bundle " + biz_name_with_prefix + " is running. do not replace with gray bundle");
                    callback.onNext();
                    return;
                }
                replaceUriParam(request, "mrn_entry", bundleConfig.computedBundleName);
                callback.onNext();
                AppLogger.info(TAG, "GrayBundleInterceptor intercept request, after request: " + request.toString());
                return;
            }
        }
    }

    private void replaceUriParam(UriRequest request, String param, String replaceParam) {
        String url = request.getUri().toString();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(replaceParam)) {
            // The regex replaces the whole mrn_entry=value pair up to the next ampersand. For
            // example, ?mrn_biz=shop&mrn_entry=home&x=1 with computed name home_gray becomes
            // ?mrn_biz=shop&mrn_entry=home_gray&x=1.
            request.setUri(Uri.parse(url.replaceAll("(" + param + "=[^&]*)", param + "=" + replaceParam)));
        }
    }

    private boolean isBundleRunning(String bundleName) {
        if (TextUtils.isEmpty(bundleName)){
            return false;
        }
        Map<String, Integer> runningBundles = RunningBundleListener.getRunningBundles();
        // Running means the listener's count for the name is above zero; a missing map or a
        // missing key counts as not running.
        return runningBundles != null && runningBundles.containsKey(bundleName) && runningBundles.get(bundleName) > 0;
    }

    @Override
    public List<UriInterceptor> getInterceptors() {
        // Returns the static singleton rather than this object, so registration always yields one
        // shared interceptor and one shared map.
        return Arrays.asList(INSTANCE);
    }
}
