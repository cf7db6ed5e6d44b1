/*
 * start packs the code, message and apply url into extras. onCreate builds a vertical layout in
 * code from the message and, only when a url is present, adds an apply button.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the user why the account may not sign in (code 20027 / 20032), with a link to apply for
 * access when the server gives one.
 */
public class IAMWarningActivity extends Activity {

    public static void start(Activity activity, int code, String message, String applyUrl) {
        Intent intent = new Intent(activity, IAMWarningActivity.class);
        intent.putExtra("key_code", code);
        intent.putExtra("key_message", message);
        intent.putExtra("key_apply_url", applyUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("key_message"));
        root.addView(message);
        final String url = getIntent().getStringExtra("key_apply_url");
        // A null url and an empty url both skip the button.
        if (!TextUtils.isEmpty(url)) {
            Button apply = new Button(this);
            apply.setText("申请权限");
            // The button hands the url to any app that handles ACTION_VIEW for it.
            apply.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
            root.addView(apply);
        }
        // setContentView runs after the optional button is added, so the layout is complete when
        // it is first shown.
        setContentView(root);
    }
}
