/*
 * List adapter for a settings screen in which each row shows a label and a switch that mirrors one
 * permission or device state. Labels are appended with addItem, and getView picks the state check
 * by row position. Because of that, the order of addItem calls must match the ITEM_ constants of
 * MtPermissionDialogFragment. The switches only display state, since no listener is attached here,
 * and each row's value is re-read whenever the list draws that row.
 */
package com.meituan.locate.tools.permission;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Row labels in display order; a label's index also decides which state check getView runs for
     * it.
     */
    private List<String> items;

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id because rows are only appended, never reordered or removed
        // here.
        return position;
    }

    public void addItem(String item) {
        items.add(item);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflated rows are reused through their ViewHolder tag, so findViewById runs once per
        // created view.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.listview_settings_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.switchView = (Switch) view.findViewById(R.id.switch_open);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(position));
        boolean checked;
        // Any exception from a check shows the switch as off instead of breaking list rendering,
        // and unknown positions also show off.
        try {
            switch (position) {
                case MtPermissionDialogFragment.ITEM_LOCATION_SERVICE:
                    checked = PermissionUtils.hasLocationPermissions(activity);
                    break;
                case MtPermissionDialogFragment.ITEM_GPS_SERVICE:
                    checked = PermissionUtils.isGpsEnabled(activity);
                    break;
                case MtPermissionDialogFragment.ITEM_PHONE_INFO:
                    checked = PermissionUtils.hasPhoneStatePermission(activity);
                    break;
                case MtPermissionDialogFragment.ITEM_STORAGE:
                    checked = PermissionUtils.hasWriteStoragePermission(activity);
                    break;
                case MtPermissionDialogFragment.ITEM_WIFI_ENABLE:
                    checked = PermissionUtils.isWifiEnabled(activity.getApplication());
                    break;
                case MtPermissionDialogFragment.ITEM_WIFI_SCAN:
                    // Only a stored value of 1 counts as on; -1 (unreadable) and 0 both show off.
                    checked = 1 == PermissionUtils.getWifiScanAlwaysEnabled(activity);
                    break;
                case MtPermissionDialogFragment.ITEM_BLUETOOTH_ENABLE:
                    checked = PermissionUtils.isBluetoothEnabled();
                    break;
                case MtPermissionDialogFragment.ITEM_BLUETOOTH_SCAN:
                    checked = 1 == PermissionUtils.getBleScanAlwaysEnabled(activity);
                    break;
                default:
                    checked = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            checked = false;
        }
        holder.switchView.setChecked(checked);

        // On API 17 and older the scan settings cannot be read, since the getters return -1, so
        // those rows are hidden. The else branch restores visibility because a recycled, hidden
        // view may be reused for another row.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && (position == MtPermissionDialogFragment.ITEM_BLUETOOTH_SCAN || position == MtPermissionDialogFragment.ITEM_WIFI_SCAN)) {
            holder.nameView.setVisibility(View.GONE);
            holder.switchView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.switchView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView nameView;
        Switch switchView;
    }
}
