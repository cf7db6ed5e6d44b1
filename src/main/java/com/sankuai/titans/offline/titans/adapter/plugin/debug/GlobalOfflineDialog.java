/*
 * Shows the shared offline dialog with null as its business and reveals the global switch line,
 * filled with whether the web view config's offline switch is on.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.WebViewConfig;
import com.sankuai.titans.offline.titans.adapter.R;

/**
 * The global offline settings: the web view config's offline switch and the packages of every business.
 */
public class GlobalOfflineDialog extends OfflineModeDialog {

    public GlobalOfflineDialog(Context context) {
        super(context, null);
        boolean on = ConfigManager.getConfig("webview", WebViewConfig.class, new WebViewConfig()).offline.enable;
        TextView globalSwitch = (TextView) findViewById(R.id.txt_global_switch);
        // The parent constructor hides this line, so it must be made visible after super.
        globalSwitch.setVisibility(View.VISIBLE);
        globalSwitch.setText(context.getString(R.string.offline_global_switch,
                context.getString(on ? R.string.offline_isOpen : R.string.offline_isClosed)));
    }
}
