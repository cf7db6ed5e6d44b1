/*
 * Starts a model load that prefers a locally stored copy when a broadcast with action
 * cardscanner_loadmodel arrives; other actions are ignored.
 */
package com.meituan.android.edfu.cardscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.edfu.cardscanner.tools.ModelManager;
import com.meituan.met.mercury.load.core.DDLoadStrategy;

public class LoadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cardscanner_loadmodel".equals(intent.getAction())) {
            intent.getStringExtra("content");
            // 本地优先加载模型
            ModelManager.loadModelWithStrategy(DDLoadStrategy.LOCAL_FIRST, null);
        }
    }
}
