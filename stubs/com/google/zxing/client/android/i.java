package com.google.zxing.client.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Stand-in for the zxing Android client's dialog listener (under the letter the first commit uses):
 * OK or cancelling the capture screen's camera error dialog finishes the activity.
 */
public final class i implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    private final Activity activity;

    public i(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
