/*
 * Builds a vertical debug panel from a layout with two tappable text entries: one opens the
 * offline mode dialog, the other opens the global offline dialog. The first entry checks
 * OfflineModeDialog.isAvailable() before opening anything. When that check fails, it shows a hint
 * through the IToastService given to setToastService. If no service was given, the tap does
 * nothing visible.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.titans.offline.titans.adapter.R;
import com.sankuai.titans.protocol.services.IToastService;

public class OfflineDebugView extends LinearLayout {

    /**
     * Stays null until setToastService is called; the click handler checks it before use.
     */
    private IToastService toastService;

    public OfflineDebugView(Context context) {
        this(context, null);
    }

    public OfflineDebugView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineDebugView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Asks for full parent width and a height that wraps the inflated content.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setupViews(context);
    }

    private void setupViews(final Context context) {
        // Because attachToRoot is true, the returned view is this panel, so the findViewById
        // lookups search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.offline_debug_view, this, true);
        ((TextView) view.findViewById(R.id.offline_current)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline mode not available: hint the user instead of opening the dialog
                if (!OfflineModeDialog.isAvailable()) {
                    // With no toast service set, a tap while offline mode is unavailable is
                    // silently ignored.
                    if (toastService != null) {
                        toastService.showToast(v, context.getString(R.string.offline_not_hint));
                    }
                    return;
                }
                OfflineModeDialog dialog = new OfflineModeDialog(getContext());
                dialog.show();
            }
        });
        ((TextView) view.findViewById(R.id.offline_global)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalOfflineDialog dialog = new GlobalOfflineDialog(getContext());
                dialog.show();
            }
        });
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public OfflineDebugView setToastService(IToastService service) {
        this.toastService = service;
        return this;
    }
}
