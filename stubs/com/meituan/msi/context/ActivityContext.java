package com.meituan.msi.context;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the MSI framework's view of the calling container: its context and Activity. */
public class ActivityContext {
    private final Context context;
    private final Activity activity;

    public ActivityContext(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }
}
