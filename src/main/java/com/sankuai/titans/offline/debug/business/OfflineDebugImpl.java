package com.sankuai.titans.offline.debug.business;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.sankuai.titans.offline.debug.adapter.IOfflineDebug;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.OfflineDebugView;
import com.sankuai.titans.protocol.services.IToastService;

/**
 * The offline debug panel that the ServiceLoader table names under "OfflineDebug": the offline debug view, whose
 * hints are toasts. Whether offline mode can be opened is the view's own check.
 */
public class OfflineDebugImpl implements IOfflineDebug {
    @Override
    public View getDebugView(Activity activity, boolean offlineEnabled) {
        return new OfflineDebugView(activity).setToastService(new IToastService() {
            @Override
            public void showToast(View view, String message) {
                Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
