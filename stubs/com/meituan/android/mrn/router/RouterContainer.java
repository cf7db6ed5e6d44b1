// Stand-in for the MRN container's view of one open page container (host, not rebuilt): its id, URL, whether it is
// an MRN page, and its Activity.
package com.meituan.android.mrn.router;

import android.app.Activity;

import com.meituan.android.mrn.container.MRNBaseActivity;

import java.lang.ref.WeakReference;

public class RouterContainer {
    public final String id;
    public final String url;
    public final boolean isMrnContainer;
    private final WeakReference<Activity> activity;

    public RouterContainer(Activity activity) {
        this.id = String.valueOf(System.identityHashCode(activity));
        this.url = activity.getIntent() == null || activity.getIntent().getData() == null ? null
                : activity.getIntent().getData().toString();
        this.isMrnContainer = activity instanceof MRNBaseActivity;
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    @Override
    public String toString() {
        return "RouterContainer{id=" + id + ", url=" + url + ", isMrnContainer=" + isMrnContainer + "}";
    }
}
