package com.meituan.android.mrn.msi;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.bean.MsiCallback;

import java.lang.ref.WeakReference;

/**
 * Calls MSI APIs for a bundle's JS (outside a page's bridge), as the bundle's page would: with the page's Activity
 * when there is one. A call waits at most 3 s for its answer.
 */
public class MRNApiInvoker {
    private static final long TIMEOUT_MS = 3000;
    private final WeakReference<Activity> activity;
    private final MRNBundle bundle;
    private final Gson gson = new Gson();

    public MRNApiInvoker(WeakReference<Activity> activity, MRNBundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    /**
     * The call's answer: its success data as a JSON object (a value that is no object under "data"), or no data
     * when it fails or does not answer in time.
     */
    public MRNApiResult invoke(MRNApiHookNode node, MsiCallback.Listener listener) {
        MRNApiResult result = new MRNApiResult(node);
        Activity page = activity == null ? null : activity.get();
        Context context = page != null ? page : MsiEnvironment.getContext();
        if (context == null) {
            return result;
        }
        MsiCallback call = MsiApiPortal.getInstance(context).invoke(node.name,
                node.params == null ? new JsonObject() : node.params, page, context, listener);
        try {
            if (!call.await(TIMEOUT_MS) || !call.isSuccess()) {
                return result;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return result;
        }
        JsonElement data = gson.toJsonTree(call.getData());
        if (data.isJsonObject()) {
            result.setData(data.getAsJsonObject());
        } else {
            JsonObject wrapped = new JsonObject();
            wrapped.add("data", data);
            result.setData(wrapped);
        }
        return result;
    }

    public MRNBundle getBundle() {
        return bundle;
    }
}
