// Stand-in for the MRN container's page router of a calling page (host, not rebuilt): it lists the open MRN pages
// (router.ActivityStack), opens a URL for a result, switches to an open page and closes the calling page.
package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageRouterController {
    private final ActivityProvider provider;

    public interface ActivityProvider {
        Activity getActivity();
    }

    /** The calling page is gone. */
    public static class ActivityIsNullException extends RuntimeException {
        public ActivityIsNullException() {
            super("activity is null");
        }
    }

    public PageRouterController(ActivityProvider provider) {
        this.provider = provider;
    }

    private Activity activity() {
        Activity activity = provider.getActivity();
        if (activity == null) {
            throw new ActivityIsNullException();
        }
        return activity;
    }

    /** The open pages, oldest first. */
    public List<RouterContainer> getContainers() {
        List<RouterContainer> containers = new ArrayList<>();
        for (WeakReference<Activity> ref : ActivityStack.getInstance().getActivities()) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                containers.add(new RouterContainer(activity));
            }
        }
        return containers;
    }

    /** Closes the calling page (param: the close options, unused by this container). */
    public void close(Object param) {
        activity().finish();
    }

    /**
     * Opens the URL (the params as its query) as the options say: action (VIEW), category, type, class or package
     * (this app's unless limitToPackage is false), extras; for a result (requestCode) unless isForResult is false.
     */
    public void openUrlWithResult(String url, Map<String, Object> params, OpenPageOption options) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is empty");
        }
        Activity activity = activity();
        OpenPageOption option = options == null ? new OpenPageOption() : options;
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        Intent intent = new Intent(TextUtils.isEmpty(option.action) ? Intent.ACTION_VIEW : option.action);
        if (TextUtils.isEmpty(option.type)) {
            intent.setData(uri.build());
        } else {
            intent.setDataAndType(uri.build(), option.type);
        }
        if (!TextUtils.isEmpty(option.category)) {
            intent.addCategory(option.category);
        }
        String packageName = !TextUtils.isEmpty(option.packageName) ? option.packageName
                : option.limitToPackage ? activity.getPackageName() : null;
        if (!TextUtils.isEmpty(option.className)) {
            intent.setComponent(new ComponentName(packageName == null ? activity.getPackageName() : packageName,
                    option.className));
        } else if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (option.extraParams != null) {
            for (Map.Entry<String, Object> extra : option.extraParams.entrySet()) {
                Object value = extra.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(extra.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(extra.getKey(), (Long) value);
                } else if (value instanceof Double) {
                    intent.putExtra(extra.getKey(), (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(extra.getKey(), (Boolean) value);
                } else if (value != null) {
                    intent.putExtra(extra.getKey(), String.valueOf(value));
                }
            }
        }
        if (option.isForResult) {
            activity.startActivityForResult(intent, option.requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Brings the open page with the id (or, with no id, the URL) to the front; null when none is open. */
    public RouterContainer switchPage(String id, String url, Map<String, Object> params, OpenPageOption options) {
        Activity caller = activity();
        for (RouterContainer container : getContainers()) {
            boolean match = !TextUtils.isEmpty(id) ? id.equals(container.id) : url != null && url.equals(container.url);
            Activity target = container.getActivity();
            if (match && target != null) {
                caller.startActivity(new Intent(caller, target.getClass()).setData(target.getIntent().getData())
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                return container;
            }
        }
        return null;
    }
}
