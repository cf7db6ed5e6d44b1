/*
 * Drives app start through a chain of callbacks. onCreate asks UserPolicyHelper to show the
 * policy, and its answer runs onPolicyResult. onPolicyResult checks the required permissions and
 * either opens the target at once or requests them. onRequestPermissionsResult then either opens
 * the target or shows a dialog that leads to the app's settings page. Both exits, openTarget and
 * openSettings, finish this activity.
 */
package com.meituan.android.grocery.gms.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.meituan.android.grocery.gms.constants.GmsUrls;
import com.meituan.android.grocery.gms.policy.UserPolicyHelper;
import com.meituan.android.grocery.gms.splash.widget.LackOfPermissionDialog;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher. Shows the privacy policy until it is agreed (then runs the full init that
 * GmsApplication skipped), asks for the permissions the app cannot work without, and opens the
 * given URL, or the home page, through the app's router.
 */
public class WelcomeActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    private static final int REQUEST_PERMISSIONS = 1;
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an Activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserPolicyHelper.showPolicyIfNeeded(getSupportFragmentManager(), agreedNow -> onPolicyResult(agreedNow));
    }

    private void onPolicyResult(boolean agreedNow) {
        // The full init runs only when the callback reports agreement just now; otherwise it is
        // skipped here.
        if (agreedNow) {
            XmsInitializer.init(getApplication());
        }
        // Collects only the permissions not yet granted, so a launch with location already granted
        // goes straight to openTarget.
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            openTarget();
        } else {
            // The answer comes back in onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial is enough to show the dialog. An empty result array has nothing to
        // reject, so it falls through to openTarget.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                new LackOfPermissionDialog.Builder(this).setPositiveListener((dialog, which) -> openSettings()).show();
                return;
            }
        }
        openTarget();
    }

    private void openSettings() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
        // The activity finishes after starting settings, so coming back from there does not resume
        // this flow.
        finish();
    }

    private void openTarget() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty url extra opens GmsUrls.landingUrl instead.
        RouterHelper.openUrl(this, TextUtils.isEmpty(url) ? GmsUrls.landingUrl : url);
        finish();
    }
}
