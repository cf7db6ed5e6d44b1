/*
 * Shows a full-screen dialog for typing a code by hand. A ScanFrameLayout holds the inflated
 * content, and the positive button passes the typed text to an OnInputListener before closing.
 * Cancel-on-touch-outside can be turned on before or after onCreate. Before onCreate the flag is
 * only stored, and onCreate attaches the touch handler. After onCreate, setCanceledOnTouchOutside
 * attaches it at once.
 */
package com.meituan.grocery.scanner_component.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.grocery.scanner_component.R;

public class ScanInputDialog extends Dialog {

    private View dialogView;

    private TextView negativeButton;

    private TextView positiveButton;

    private EditText messageInput;

    private ScanFrameLayout containerLayout;

    /**
     * This remembers the setting for when the container does not exist yet, so onCreate can still
     * apply it.
     */
    private boolean cancelOnTouchOutside;

    /**
     * This can be set directly or through setOnInputListener; when it is null, the positive button
     * only dismisses the dialog.
     */
    public OnInputListener listener;

    public ScanInputDialog(@NonNull Context context) {
        super(context, R.style.DialogFullScreenStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        containerLayout = new ScanFrameLayout(getContext());
        // Turning off clipping lets the content draw outside the child bounds the container gives
        // it.
        containerLayout.setClipChildren(false);
        // A flag set before the dialog was created takes effect now.
        if (cancelOnTouchOutside) {
            containerLayout.setOnTouchListener((v, event) -> handleTouchOutside(v, event));
        }

        // Inflating against the container, without attaching, gives the root FrameLayout params
        // from the XML, which ScanFrameLayout's margin-aware measuring needs.
        dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_scanner_input, containerLayout, false);
        containerLayout.addView(dialogView);

        setContentView(containerLayout);

        // This must run after setContentView, because findViewById searches the content just set.
        initViews();
    }

    public void initViews() {
        negativeButton = findViewById(R.id.dialog_tv_negative);
        positiveButton = findViewById(R.id.dialog_tv_positive);
        messageInput = findViewById(R.id.dialog_et_message);
        messageInput.setFocusable(true);
        messageInput.setFocusableInTouchMode(true);
        // The input field takes focus as soon as the dialog is built.
        messageInput.requestFocus();
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets the text before dismiss runs.
                    listener.onInput(messageInput.getText().toString());
                }
                dismiss();
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
        // Before onCreate the container is null, so here only the flag is stored.
        if (cancelOnTouchOutside && containerLayout != null) {
            // 点击对话框内容区域之外时关闭对话框
            containerLayout.setOnTouchListener((v, event) -> handleTouchOutside(v, event));
        }
    }

    /**
     * Dismisses the dialog when a touch lands outside the dialog content. Nothing happens unless
     * the inflated root is a ViewGroup, and then it must have a first child. Example: the root has
     * global rect (100,300,900,1100) and its child (150,350,850,1050). A touch at (120,320) lies
     * outside the child, so the dialog closes. A touch at (500,500) does not close it.
     */
    private boolean handleTouchOutside(View v, MotionEvent event) {
        Rect boundaryRect = new Rect();
        dialogView.getGlobalVisibleRect(boundaryRect);
        if (dialogView instanceof ViewGroup) {
            Rect innerRect = new Rect();
            ((ViewGroup) dialogView).getChildAt(0).getGlobalVisibleRect(innerRect);

            // The child-rect test applies only when the child lies fully inside the root.
            if (boundaryRect.contains(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom)) {
                if (!innerRect.contains((int) event.getX(), (int) event.getY())) {
                    dismiss();
                }
            }
            // A touch outside the root's rect closes the dialog in any case.
            if (!boundaryRect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        // 不消费事件，让事件继续透传出去
        return false;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public interface OnInputListener {
        void onInput(String msg);
    }

}
