// Stand-in for the MRN container's Activity helper (host, not rebuilt): the Activity of a container (a page
// Activity, or the Activity of a container fragment).
package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.meituan.android.mrn.container.MRNContainer;

public class ActivityUtils {
    public static Activity getActivity(MRNContainer container) {
        if (container instanceof Activity) {
            return (Activity) container;
        }
        if (container instanceof Fragment) {
            return ((Fragment) container).getActivity();
        }
        return null;
    }
}
