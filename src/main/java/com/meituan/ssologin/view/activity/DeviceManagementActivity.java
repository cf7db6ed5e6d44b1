/*
 * Lists the devices from queryDevices and deletes one through deleteDevice; both requests send a
 * cookie built from the stored cookie name and the current TGC. Each request's Disposable joins
 * one CompositeDisposable, which onDestroy disposes, so no answer reaches the views after the page
 * is gone. A successful delete calls load again, which rebuilds the whole list from the server.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.entity.response.DeviceBaseResponse;
import com.meituan.ssologin.entity.response.DeviceListResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.NetService;
import com.meituan.ssologin.retrofit.RetrofitManager;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.PrefsManager;
import com.meituan.ssologin.utils.TgcStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The user's trusted devices, each with a button that removes it.
 */
public class DeviceManagementActivity extends Activity {
    private LinearLayout list;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceManagementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
        load();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels pending requests, so their callbacks never run
        // against a destroyed page.
        disposables.dispose();
        super.onDestroy();
    }

    private NetService service() {
        // The service is looked up on each call from the current environment's SSO base url.
        return RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl());
    }

    private String cookie() {
        // The cookie name defaults to TGCN when none is stored, so with TGC abc the value is
        // "TGCN=abc".
        return PrefsManager.getInstance().getString("key_tgc_cookie", "TGCN") + "=" + TgcStore.getInstance().getTgc();
    }

    private void load() {
        service().queryDevices(cookie()).compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {
            @Override
            public void onStart(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onResult(Object o) {
                // Clearing first means a reload replaces the rows instead of adding to them; an
                // empty or missing list leaves the page blank.
                list.removeAllViews();
                DeviceListResponse data = ((DeviceBaseResponse<DeviceListResponse>) o).getData();
                if (data == null || data.getDevices() == null) {
                    return;
                }
                // Each device adds two views: its name, and a delete button bound to that device's
                // id.
                for (final DeviceListResponse.Device device : data.getDevices()) {
                    TextView name = new TextView(DeviceManagementActivity.this);
                    name.setText(device.getDeviceName());
                    Button delete = new Button(DeviceManagementActivity.this);
                    delete.setText("删除");
                    delete.setOnClickListener(v -> delete(device.getDeviceId()));
                    list.addView(name);
                    list.addView(delete);
                }
            }

            @Override
            public void onFailure(String errorString) {
                TextView error = new TextView(DeviceManagementActivity.this);
                error.setText(errorString);
                // The error line is added below whatever is already shown and is removed only by
                // the next successful load.
                list.addView(error);
            }
        });
    }

    private void delete(String deviceId) {
        service().deleteDevice(cookie(), deviceId).compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {
            @Override
            public void onStart(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onResult(Object o) {
                // After a delete, the page shows the server's list again rather than removing the
                // row locally.
                load();
            }

            @Override
            public void onFailure(String errorString) {
                // A failed delete leaves the list as it was and only shows a toast.
                Toast.makeText(DeviceManagementActivity.this, errorString, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
