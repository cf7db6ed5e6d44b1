package com.meituan.grocery.logistics.mrn.container.upgrade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meituan.grocery.logistics.base.utils.lifecycle.ActivityLifecycleListener;
import com.meituan.grocery.logistics.mrn.container.activity.GroceryMrnActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's open Activities, oldest first, and what the update reminder's answer does to the MRN
 * pages: an update reloads them so they load the updated bundle, a cancel closes them.
 */
public class ActivityStackManager extends ActivityLifecycleListener {
    public interface UpdateCallback {
        void onConfirm();

        void onCancel();
    }

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<WeakReference<Activity>> activityList = new CopyOnWriteArrayList<>();
    private UpdateCallback updateCallback;

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (WeakReference<Activity> ref : activityList) {
            if (ref.get() == null || ref.get() == activity) {
                activityList.remove(ref);
            }
        }
    }

    public List<WeakReference<Activity>> getActivityList() {
        return activityList;
    }

    public UpdateCallback getUpdateCallback() {
        return updateCallback;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    /** The update covers the component in every bundle: every open MRN page reloads. */
    public void confirmUpdate() {
        reloadPages(null);
    }

    /** Reloads the open MRN pages of the bundle (of every bundle when null). */
    public void reloadPages(String bundleName) {
        for (GroceryMrnActivity page : pages(bundleName)) {
            page.recreate();
        }
    }

    /** Closes the open MRN pages of the bundle. */
    public void finishPages(String bundleName) {
        for (GroceryMrnActivity page : pages(bundleName)) {
            page.finish();
        }
    }

    private List<GroceryMrnActivity> pages(String bundleName) {
        List<GroceryMrnActivity> pages = new ArrayList<>();
        for (WeakReference<Activity> ref : activityList) {
            Activity activity = ref.get();
            if (activity instanceof GroceryMrnActivity && !activity.isFinishing()
                    && (bundleName == null || bundleName.equals(((GroceryMrnActivity) activity).getBundleName()))) {
                pages.add((GroceryMrnActivity) activity);
            }
        }
        return pages;
    }
}
