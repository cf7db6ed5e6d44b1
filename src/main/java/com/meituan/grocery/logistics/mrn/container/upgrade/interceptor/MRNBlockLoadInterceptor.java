/*
 * Runs as a router interceptor before MRN pages open and decides whether a page load is blocked
 * for a bundle update. It rebuilds the bundle name from the biz and entry query parameters, skips
 * locked bundles, and reads the bundle's BundleInfo from UpdateManager. When blockLoad is 1 and no
 * live GroceryMrnActivity already shows that bundle, it marks the URI with mrn_blockLoad=true and
 * asks UpdateChecker to check the bundle. Every path except a null URI continues the chain with
 * onNext.
 */
package com.meituan.grocery.logistics.mrn.container.upgrade.interceptor;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;
import com.meituan.grocery.logistics.mrn.container.upgrade.ActivityStackManager;
import com.meituan.grocery.logistics.mrn.container.upgrade.UpdateChecker;
import com.meituan.grocery.logistics.mrn.container.upgrade.UpdateManager;
import com.meituan.grocery.logistics.mrn.container.upgrade.model.BundleInfo;
import com.meituan.grocery.logistics.mrn.container.upgrade.utils.BundleLockUtils;
import com.meituan.grocery.logistics.routerservice.RouteInterceptorInterface;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.utils.f;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: MRN bundle的阻断更新相关
 */
public class MRNBlockLoadInterceptor implements RouteInterceptorInterface, UriInterceptor {

    public static final String PREFIX = "rn_gms_";
    private static final String ENTRY_QUERY_KEY = "mrn_entry";
    private static final String BIZ_QUERY_KEY = "mrn_biz";
    private static final String TAG = "MRNBundleUpdateManager";

    /**
     * getInterceptors hands out this shared instance rather than the object it is called on.
     */
    private static final MRNBlockLoadInterceptor INSTANCE = new MRNBlockLoadInterceptor();

    @Override
    public void intercept(@NonNull UriRequest request, @NonNull UriCallback chain) {
        Uri uri = request.getUri();
        if (uri == null) {
            com.meituan.grocery.logistics.base.log.Logger.log(TAG, "MRNBlockLoadInterceptor intercept, uri is null!");
            // With no URI there is nothing to check, so the request is completed with code 200
            // instead of being passed on.
            chain.onComplete(200);
            return;
        }

        com.meituan.grocery.logistics.base.log.Logger.log("MRNBundleUpdateManager", "MRNBlockLoadInterceptor intercept, before request: " + request.toString());

        // Example: mrn_biz=grocery and mrn_entry=home give rn_grocery_home, and a missing
        // parameter is concatenated as the text null.
        String targetBundleName = "rn_" + getBizParam(uri) + "_" + getEntryParam(uri);

        if (BundleLockUtils.isLocked(targetBundleName)) {
            com.meituan.grocery.logistics.base.log.Logger.log(TAG, "当前Bundle(" + targetBundleName + ")被锁定，不进行更新检查");
            // Locked bundles skip the update check but still route normally.
            chain.onNext();
            return;
        }

        com.meituan.grocery.logistics.base.log.Logger.log(TAG, "targetBundleName:" + targetBundleName);

        BundleInfo bundleInfo = UpdateManager.getInstance().getBundleInfo(targetBundleName);

        // A bundle with no BundleInfo is treated as not blocked.
        boolean isBlockLoad = bundleInfo != null && bundleInfo.blockLoad == 1;

        boolean isFirstPage = isFirstPage(targetBundleName);

        com.meituan.grocery.logistics.base.log.Logger.log(TAG, "isBlockLoad:" + isBlockLoad + "；isFirstPage:" + isFirstPage);

        if (isBlockLoad && isFirstPage) {
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("mrn_blockLoad", "true");
            // The request URI is replaced with what f.a returns for the original URI and the flag
            // map, before the chain continues.
            request.setUri(f.a(uri, queryParams));
            // The update check is requested before onNext, so it starts before the page is routed.
            UpdateChecker.getInstance().checkUpdate(targetBundleName);
            chain.onNext();
            com.meituan.grocery.logistics.base.log.Logger.log(TAG, "MRNBlockLoadInterceptor intercept, blockLoad request: ");
        } else {
            chain.onNext();
            com.meituan.grocery.logistics.base.log.Logger.log(TAG, "MRNBlockLoadInterceptor intercept, not blockLoad request: ");
        }

    }

    @Override
    public List<UriInterceptor> getInterceptors() {
        // Arrays.asList gives a fixed-size list holding the one shared instance.
        return Arrays.asList((UriInterceptor) INSTANCE);
    }


    private String getEntryParam(Uri uri) {
        if (uri == null) return "";
        return uri.getQueryParameter(ENTRY_QUERY_KEY);
    }

    private String getBizParam(Uri uri) {
        if (uri == null) return "";
        return uri.getQueryParameter(BIZ_QUERY_KEY);
    }

    /**
     * Returns true only when the tracked list is non-empty and none of its live GroceryMrnActivity
     * pages shows this bundle. A null or empty list gives false, and cleared weak references are
     * skipped.
     */
    private boolean isFirstPage(String bundleName) {
        List<WeakReference<Activity>> pageList = ActivityStackManager.getInstance().getActivityList();
        if (pageList == null || pageList.size() == 0) return false;
        for (int i = 0; i < pageList.size(); i++) {
            WeakReference<Activity> pageWeakReference = pageList.get(i);
            if (pageWeakReference != null && pageWeakReference.get() != null) {
                Activity activity = pageWeakReference.get();
                if (activity instanceof GroceryMrnActivity) {
                    String curBundleName = ((GroceryMrnActivity) activity).getBundleName();
                    if (!TextUtils.isEmpty(curBundleName) && curBundleName.equals(bundleName))
                        return false;
                }
            }
        }
        return true;
    }

}
