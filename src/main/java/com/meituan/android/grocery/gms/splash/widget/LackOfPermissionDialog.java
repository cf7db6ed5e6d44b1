/*
 * Shows a full-screen dialog that back press and outside touches cannot close, with one positive
 * action. The Builder keeps the click listener, creates the dialog and hands itself over before
 * showing. onCreate wraps the inflated layout in a BoundedFrameLayout and binds the views. A
 * button press dismisses the dialog first and then notifies the listener.
 */
package com.meituan.android.grocery.gms.splash.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.android.grocery.gms.R;

public class LackOfPermissionDialog extends Dialog {
    private Builder builder;
    private TextView messageView;

    public LackOfPermissionDialog(@NonNull Context context) {
        this(context, R.style.DialogFullScreenStyle);
    }

    public LackOfPermissionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoundedFrameLayout frameLayout = new BoundedFrameLayout(getContext());
        // With clipping off, the inflated content may draw beyond its own bounds.
        frameLayout.setClipChildren(false);
        frameLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_lack_of_permission, frameLayout, false));
        setContentView(frameLayout);
        // initViews must follow setContentView, since it looks the views up in the content just
        // set.
        initViews();
    }

    public void initViews() {
        messageView = (TextView) findViewById(R.id.dialog_tv_message);
        TextView positiveTextView = (TextView) findViewById(R.id.dialog_tv_positive);
        // Posted so the check runs after layout, when the line count is known; a single-line
        // message is centered, longer ones keep the layout's gravity.
        messageView.post(() -> adjustGravity());
        positiveTextView.setOnClickListener(v -> onPositiveClick(v));
    }

    private void adjustGravity() {
        if (messageView.getLineCount() == 1) {
            messageView.setGravity(Gravity.CENTER);
        }
    }

    private void onPositiveClick(View v) {
        dismiss();
        // builder is set only through Builder.show, so this path expects the dialog to have been
        // created by the Builder.
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * messageView is assigned in onCreate, so this works only once the dialog has been created.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Each call creates and shows a new dialog that shares this builder's listener.
         */
        public void show() {
            LackOfPermissionDialog dialog = new LackOfPermissionDialog(context);
            dialog.setBuilder(this);
            dialog.show();
        }
    }
}
