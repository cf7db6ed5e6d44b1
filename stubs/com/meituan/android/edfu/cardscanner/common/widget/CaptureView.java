package com.meituan.android.edfu.cardscanner.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the card scanner UI kit's photo preview: shows the taken photo with a retake and a
 * confirm button.
 */
public class CaptureView extends FrameLayout {

    public interface OnCaptureResultListener {
        void onRetake();

        void onConfirm();
    }

    private final ImageView image;
    private final Button retake;
    private final Button confirm;
    private OnCaptureResultListener listener;

    public CaptureView(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout buttons = new LinearLayout(context);
        retake = new Button(context);
        retake.setText("重拍");
        confirm = new Button(context);
        confirm.setText("确认");
        buttons.addView(retake);
        buttons.addView(confirm);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        retake.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetake();
            }
        });
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setCaptureImg(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setOnCaptureResultListener(OnCaptureResultListener listener) {
        this.listener = listener;
    }

    public Button getConfirmButton() {
        return confirm;
    }
}
