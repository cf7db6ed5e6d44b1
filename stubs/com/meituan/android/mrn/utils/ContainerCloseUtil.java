// Stand-in for the MRN container's closing of a page by its React root tag (host, not rebuilt): a page Activity
// finishes; a page fragment (an MRN page inside another view) is removed unless it intercepts its close.
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.router.ActivityStack;

import java.lang.ref.WeakReference;
import java.util.List;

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
            if (activity instanceof FragmentActivity
                    && closeFragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), rootTag)) {
                return true;
            }
        }
        return false;
    }

    private static boolean closeFragment(List<Fragment> fragments, int rootTag) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof MRNBaseFragment && ((MRNBaseFragment) fragment).getReactRootView() != null
                    && ((MRNBaseFragment) fragment).getReactRootView().getRootViewTag() == rootTag) {
                ((MRNBaseFragment) fragment).close();
                return true;
            }
            if (fragment.isAdded() && closeFragment(fragment.getChildFragmentManager().getFragments(), rootTag)) {
                return true;
            }
        }
        return false;
    }
}
