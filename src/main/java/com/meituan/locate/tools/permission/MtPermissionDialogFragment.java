/*
 * Dialog that lists eight location, phone, storage, Wi-Fi and Bluetooth rows and acts on a tapped
 * row. Depending on the row, it requests runtime permissions, opens the app's system settings or
 * the location source settings, or toggles Wi-Fi and Bluetooth directly. onCreate registers a
 * receiver for Wi-Fi, Bluetooth and location provider changes against the activity, and onDestroy
 * unregisters it. onViewCreated fills a SettingsAdapter with the titles and dispatches list clicks
 * by position. After a permission result, a return from a settings screen or a state broadcast,
 * the adapter is notified of a data change.
 */
package com.meituan.locate.tools.permission;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

public class MtPermissionDialogFragment extends DialogFragment {
    /**
     * Row positions, each one more than the last (0 to 7). They must match the order of
     * itemTitles, because clicks are dispatched by list position.
     */
    public static final int ITEM_LOCATION_SERVICE = 0;
    public static final int ITEM_GPS_SERVICE = ITEM_LOCATION_SERVICE + 1;
    public static final int ITEM_PHONE_INFO = ITEM_GPS_SERVICE + 1;
    public static final int ITEM_STORAGE = ITEM_PHONE_INFO + 1;
    public static final int ITEM_WIFI_ENABLE = ITEM_STORAGE + 1;
    public static final int ITEM_WIFI_SCAN = ITEM_WIFI_ENABLE + 1;
    public static final int ITEM_BLUETOOTH_ENABLE = ITEM_WIFI_SCAN + 1;
    public static final int ITEM_BLUETOOTH_SCAN = ITEM_BLUETOOTH_ENABLE + 1;

    /**
     * One request code shared by all three runtime permission requests; onRequestPermissionsResult
     * does not check it.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1000;
    private static final String TAG = "PermissionDialog";

    /**
     * Created in onViewCreated, then notified of changes by the result callbacks and the receiver.
     */
    private SettingsAdapter permissionAdapter;

    /**
     * Row titles in ITEM_* order; reordering them breaks the mapping from row position to action.
     */
    private String[] itemTitles = {
            "定位服务",
            "GPS服务",
            "手机信息获取",
            "读写手机存储",
            "Wi-Fi开启",
            "Wi-Fi背景扫描",
            "蓝牙开启",
            "蓝牙背景扫描"};

    /**
     * Registered in onCreate and unregistered in onDestroy, both against the hosting activity.
     */
    private StateChangeReceiver stateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no activity attached, this returns before super.onCreate, the style and the
        // receiver registration.
        if (getActivity() == null) {
            return;
        }
        super.onCreate(savedInstanceState);
        // No title bar, using the Holo light min-width dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Covers the three system states that the toggle and settings rows act on, so the list is
        // refreshed when the user changes them elsewhere, such as in system settings.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        stateReceiver = new StateChangeReceiver();
        getActivity().registerReceiver(stateReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so it runs here, before the
        // layout is handed back.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_layout, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Same early exit as onCreate; the adapter below needs an activity context.
        if (getActivity() == null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        Button positive_button = (Button) view.findViewById(R.id.positive_button);
        Button negative_button = (Button) view.findViewById(R.id.negative_button);
        ListView itemList = (ListView) view.findViewById(R.id.listview);
        // Opens this app's system details page, where the user can change its permissions.
        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });

        negative_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        permissionAdapter = new SettingsAdapter(getActivity());

        // Rows are added in itemTitles order, so each row's position equals its ITEM_* constant.
        for (String itemTitle : itemTitles) {
            permissionAdapter.addItem(itemTitle);
        }

        setupItemList(itemList);

        // The list is already set up at this point, so returning here only skips the resize.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Full screen width, with height sized to the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setupItemList(ListView listView) {
        listView.setAdapter(permissionAdapter);
        if (getActivity() == null) {
            return;
        }
        // Read once when the list is set up. It decides between a runtime request and the settings
        // page for the three permission rows.
        final int targetSdk = getActivity().getApplicationInfo().targetSdkVersion;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to the ITEM_* constants; any other position does nothing.
                switch (position) {
                    case ITEM_LOCATION_SERVICE:
                        // When already granted, the row shows a toast and opens the app settings
                        // page so the user can turn the permission off there.
                        if (PermissionUtils.hasLocationPermissions(getActivity())) {
                            Toast.makeText(getContext(), "定位权限已经授权成功，请前往设置页面关闭", Toast.LENGTH_SHORT).show();
                            openAppSettings();
                        } else {
                            // Only targets of M (23) and above ask at runtime. A target below 23
                            // goes to the settings page instead.
                            if (targetSdk >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                }, REQUEST_CODE_PERMISSIONS);
                            } else {
                                openAppSettings();
                            }
                        }
                        break;
                    case ITEM_GPS_SERVICE:
                        // Opens the location source settings only when a GPS provider exists;
                        // otherwise it only shows a toast. Request code 0 returns through
                        // onActivityResult, which refreshes the list.
                        if (PermissionUtils.hasGpsProvider(getActivity())) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        } else {
                            Toast.makeText(getContext(), "此设备没有GPS模块", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ITEM_PHONE_INFO:
                        if (PermissionUtils.hasPhoneStatePermission(getActivity())) {
                            Toast.makeText(getContext(), "读取手机信息权限已经授权成功，请前往设置页面关闭", Toast.LENGTH_SHORT).show();
                            openAppSettings();
                        } else {
                            if (targetSdk >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{
                                        Manifest.permission.READ_PHONE_STATE
                                }, REQUEST_CODE_PERMISSIONS);
                            } else {
                                openAppSettings();
                            }
                        }
                        break;
                    case ITEM_STORAGE:
                        // Same pattern as the location row, with the write-storage permission.
                        if (PermissionUtils.hasWriteStoragePermission(getActivity())) {
                            Toast.makeText(getContext(), "读写手机存储权限已经授权成功,请前往设置页面关闭", Toast.LENGTH_SHORT).show();
                            openAppSettings();
                        } else {
                            if (targetSdk >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, REQUEST_CODE_PERMISSIONS);
                            } else {
                                openAppSettings();
                            }
                        }
                        break;
                    case ITEM_WIFI_ENABLE:
                        // Toggles Wi-Fi through the application context. If the state changes, the
                        // WIFI_STATE_CHANGED broadcast reaches StateChangeReceiver and the list
                        // refreshes.
                        if (PermissionUtils.isWifiEnabled(getActivity().getApplication())) {
                            PermissionUtils.disableWifi(getActivity().getApplication());
                        } else {
                            PermissionUtils.enableWifi(getActivity().getApplication());
                        }
                        break;
                    case ITEM_WIFI_SCAN:
                        // A result of -1 only shows an error toast. Any other value opens an
                        // explanation dialog whose buttons lead to location settings or to an
                        // example image.
                        if (PermissionUtils.getWifiScanAlwaysEnabled(getActivity()) == -1) {
                            Toast.makeText(getContext(), "出错啦，请确定是否是Android4.3以上版本！", Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Wi-Fi扫描权限说明")
                                    .setMessage("部分机型在 \"位置服务\" 中没有 \"扫描\" 选项，则默认关闭\n" +
                                            "点击 \"示例\"，查看相关选项\n" +
                                            "请前往\"位置服务\"设置页面打开或关闭\"Wi-Fi扫描权限\"")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // Request code 1 differs from the other rows, but
                                            // onActivityResult refreshes for any code.
                                            startActivityForResult(intent, 1);
                                        }
                                    }).setNegativeButton("示例", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showScanExample(getActivity());
                                }
                            }).show();
                        }
                        break;
                    case ITEM_BLUETOOTH_ENABLE:
                        // If the adapter state changes, ACTION_STATE_CHANGED reaches the receiver
                        // and the list refreshes.
                        if (PermissionUtils.isBluetoothEnabled()) {
                            PermissionUtils.disableBluetooth();
                        } else {
                            PermissionUtils.enableBluetooth();
                        }
                        break;
                    case ITEM_BLUETOOTH_SCAN:
                        // Same flow as the Wi-Fi scan row, but it reads the BLE scan setting
                        // instead.
                        if (PermissionUtils.getBleScanAlwaysEnabled(getActivity()) == -1) {
                            Toast.makeText(getContext(), "出错啦！", Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("蓝牙扫描权限说明")
                                    .setMessage("部分机型在 \"位置服务\" 中没有 \"扫描\" 选项，则默认关闭\n" +
                                            "点击 \"示例\"，查看相关选项\n" +
                                            "请前往\"位置服务\"设置页面打开或关闭\"蓝牙扫描权限\"")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, 1);
                                        }
                                    }).setNegativeButton("示例", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showScanExample(getActivity());
                                }
                            }).show();
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows a separate plain dialog with one screenshot of the scan settings, chosen by locale;
     * tapping the image or outside the dialog closes it.
     */
    private void showScanExample(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_scan_example_layout);
        ImageView exampleView = (ImageView) dialog.findViewById(R.id.example_show);

        // Country CN or TW selects the Chinese image; every other country gets the English one.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
            exampleView.setImageResource(R.drawable.scan_setting_chinese);
        } else {
            exampleView.setImageResource(R.drawable.scan_setting_english);
        }

        exampleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show; it still applies to later outside touches.
        dialog.setCanceledOnTouchOutside(true);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press and outside touches do not close this dialog, so the negative button's
        // dismiss is the only close action in its own UI.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Walks the results in request order. The first denied permission whose rationale should
        // not be shown gets a single dialog offering the settings page, then the loop stops. For
        // example, location results of DENIED and DENIED with no rationale produce one dialog,
        // naming the coarse permission. Denials that can still be asked again show nothing.
        for (int i = 0; i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //用户选择了【不再提示】按钮，或者系统默认【不再提示】
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限说明")
                            .setMessage("用户选择了【不再提示】按钮，或者系统默认不再提示\n" +
                                    "获取相关权限失败:" + permissions[i] + "\n将导致部分功能无法正常使用，需要到设置页面手动授权")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @RequiresApi(api = 23)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openAppSettings();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    break;
                }
            }
        }
        // Runs whatever the outcome, including an empty result array when the request was
        // interrupted.
        permissionAdapter.notifyDataSetChanged();
    }

    /**
     * Also reached from the permission-denied dialog. Request code 0 routes the return through
     * onActivityResult, which refreshes the list.
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's name selects which app's details page to show.
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for every request and result code, since the user may have changed permissions
        // or services while away.
        permissionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Skipped when no activity is attached; otherwise it unregisters against the same activity
        // used in onCreate.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(stateReceiver);
        }
        super.onDestroy();
    }

    private class StateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Any of the three filtered actions refreshes the list. A receiver registered without
            // a handler runs on the main thread, so the adapter can be notified directly.
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION) ||
                    intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED) ||
                    intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                permissionAdapter.notifyDataSetChanged();
            }
        }
    }
}
