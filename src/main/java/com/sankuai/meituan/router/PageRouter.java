package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Handles one page scheme behind ArbiterLoadingActivity: may give a theme and a loading view, then
 * gets the activity's lifecycle and results.
 */
public abstract class PageRouter {

    /** -1 keeps the loading activity's own theme. */
    public int getThemeResId() {
        return -1;
    }

    /** null shows the default spinner. */
    public View createLoadingView(Activity activity) {
        return null;
    }

    public abstract void onCreate(Activity activity, Intent intent);

    public void onDestroy(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, Intent intent, int requestCode, int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }
}
