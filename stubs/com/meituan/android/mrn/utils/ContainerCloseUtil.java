// Stand-in for the MRN container's closing of a page by its React root tag (host, not rebuilt).
package com.meituan.android.mrn.utils;

import android.app.Activity;

import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.router.ActivityStack;

import java.lang.ref.WeakReference;

public class ContainerCloseUtil {
    /** Finishes the MRN page whose root view has the tag; false when no open page has it. */
    public static boolean closeByRootTag(Integer rootTag) {
        if (rootTag == null) {
            return false;
        }
        for (WeakReference<Activity> ref : ActivityStack.getInstance().getActivities()) {
            Activity activity = ref.get();
            if (activity instanceof MRNBaseActivity && ((MRNBaseActivity) activity).getReactRootView() != null
                    && ((MRNBaseActivity) activity).getReactRootView().getRootViewTag() == rootTag) {
                activity.finish();
                return true;
            }
        }
        return false;
    }
}
