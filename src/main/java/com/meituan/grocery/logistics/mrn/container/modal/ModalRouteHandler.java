/*
 * Routes every URI request it receives to GroceryMrnModalActivity. handleInternal reads the router
 * extras and derives an entry name and a component name, using placeholder names when either is
 * missing. It starts a SpeedMeter task named from the two joined, stores that task name in the
 * bundle, and launches the modal activity with the request code. It then reports completion to the
 * router.
 */
package com.meituan.grocery.logistics.mrn.container.modal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.mrn.utils.BundleUtils;
import com.meituan.grocery.logistics.mrn.utils.RouterBundleUtils;
import com.meituan.metrics.speedmeter.SpeedMeter;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

/**
 * 将路由请求转发给 GroceryMrnModalActivity
 */
public class ModalRouteHandler extends UriHandler {

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        // Always true, so this handler accepts every request that reaches it, whatever its URI.
        return true;
    }
    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull UriCallback callback) {

        Bundle bundle = RouterBundleUtils.getRouterExtras(request);
        // The request code defaults to 0 when the router did not set one.
        int requestCode = request.getIntField("com.sankuai.waimai.router.activity.request_code", 0);


        // Both helpers fall back to fixed names, so the task name below is never joined from an
        // empty value.
        String entry = getEntry(bundle);
        String component = getComponent(bundle);

        // Modal 打开 Task 开始打点
        String taskName = BundleUtils.joinKeys(entry, component);
        SpeedMeter.createTask(taskName, true);

        // The same joined name goes into the bundle before startModal, so the opened activity can
        // refer to the task created here.
        bundle.putString("modal_metrics_task_name", BundleUtils.joinKeys(entry, component));
        AppLogger.info("MRNSpeedTrack", "create task for " + taskName);

        // open activity
        GroceryMrnModalActivity.startModal(request.getContext(), requestCode, bundle);

        // Completion is reported as soon as the activity has been started, not when the modal
        // closes.
        callback.onComplete(200);
    }

    /**
     * Returns "mrn_entry" when it is non-empty. TextUtils.isEmpty treats both null and "" as
     * empty, so either case yields "entry_none".
     */
    private static String getEntry(Bundle bundle) {
        String entry;
        if (!TextUtils.isEmpty(bundle.getString("mrn_entry"))) {
            entry = bundle.getString("mrn_entry");
        } else {
            entry = "entry_none";
        }
        return entry;
    }

    /**
     * Works like getEntry, using "mrn_component" with "component_none" as the fallback.
     */
    private static String getComponent(Bundle bundle) {
        String component;
        if (!TextUtils.isEmpty(bundle.getString("mrn_component"))) {
            component = bundle.getString("mrn_component");
        } else {
            component = "component_none";
        }
        return component;
    }

}
