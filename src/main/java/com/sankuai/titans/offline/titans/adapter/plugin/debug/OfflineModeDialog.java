/*
 * Lists a business's offline packages from OfflineManager in a dialog with a close button, and
 * isAvailable gates showing it. The public constructor uses the manager's own business. The
 * package-private one lets GlobalOfflineDialog pass its own and then show the global switch line
 * that is hidden here.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dianping.titans.offline.OfflineManager;
import com.sankuai.titans.config.ConfigManager;
import com.sankuai.titans.config.WebViewConfig;
import com.sankuai.titans.offline.titans.adapter.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The offline packages of the app's business, one row each (host, business, address, update time).
 */
public class OfflineModeDialog extends Dialog {

    /** Offline mode can be looked at once the offline manager runs and the web view config allows packages. */
    public static boolean isAvailable() {
        // Falls back to a default WebViewConfig when none is stored, so the result then depends on
        // the default's offline.enable.
        return OfflineManager.isInitialized()
                && ConfigManager.getConfig("webview", WebViewConfig.class, new WebViewConfig()).offline.enable;
    }

    public OfflineModeDialog(Context context) {
        this(context, OfflineManager.getInstance().getBusiness());
    }

    OfflineModeDialog(Context context, String business) {
        super(context);
        setContentView(R.layout.titans_view_debug_offline);
        // Hidden by default; GlobalOfflineDialog shows it after this constructor returns.
        findViewById(R.id.txt_global_switch).setVisibility(View.GONE);
        final List<OfflineManager.OfflinePackage> packages = OfflineManager.listPackages(context, business);
        ((ListView) findViewById(R.id.info_list)).setAdapter(
                new ArrayAdapter<OfflineManager.OfflinePackage>(context, R.layout.titans_item_debug_offline, packages) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Rows are reused when the list passes a convertView, so every text field
                        // is set again on each call.
                        View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                                .inflate(R.layout.titans_item_debug_offline, parent, false);
                        OfflineManager.OfflinePackage item = getItem(position);
                        Context c = getContext();
                        ((TextView) row.findViewById(R.id.txt_name)).setText(item.host);
                        ((TextView) row.findViewById(R.id.txt_scope)).setText(c.getString(R.string.offline_scope, item.business));
                        ((TextView) row.findViewById(R.id.txt_url)).setText(c.getString(R.string.offline_url, "https://" + item.host + "/"));
                        ((TextView) row.findViewById(R.id.txt_time)).setText(c.getString(R.string.offline_update_time,
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(item.updateTime))));
                        return row;
                    }
                });
        // The close icon only dismisses; nothing is saved.
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
