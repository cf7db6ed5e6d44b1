// Stand-in for the MRN container's listener of page Activity results (host, not rebuilt).
package com.meituan.android.mrn.event.listeners;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(ActivityResultEvent event);

    class ActivityResultEvent {
        private final Activity activity;
        private final int requestCode;
        private final int resultCode;
        private final Intent data;

        public ActivityResultEvent(Activity activity, int requestCode, int resultCode, Intent data) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        public Activity getActivity() {
            return activity;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getData() {
            return data;
        }
    }
}
