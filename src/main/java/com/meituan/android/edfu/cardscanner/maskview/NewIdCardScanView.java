/*
 * Overlay for ID card scanning that inflates its layout, sizes three images in proportion to
 * screen width, and plays a scan-bar animation while attached. setType switches between showing
 * the head image for the front side and the nation image for the back. The animation starts in the
 * constructor and again on each attach, and is cleared on detach.
 */
package com.meituan.android.edfu.cardscanner.maskview;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.android.edfu.cardscanner.R;

public class NewIdCardScanView extends FrameLayout {

    public static final int TYPE_FRONT = 0;
    public static final int TYPE_BACK = 1;

    private final ImageView headImage;
    private final ImageView nationImage;

    private final ImageView scanBar;
    
    
    /**
     * Defaults to 0, which equals TYPE_FRONT, but visibility is only applied by setType, so until
     * it is called the images show as the layout declares them.
     */
    private int type;
    
    public NewIdCardScanView(@NonNull Context context) {
        this(context, null);
    }
    
    public NewIdCardScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_new_idcard_scan_view, this);
        headImage = findViewById(R.id.img_head);
        nationImage = findViewById(R.id.img_nation);
        scanBar = findViewById(R.id.img_scan_bar);

        adjustViewSizes();
        startScanAnimation();
    }
    
    public void setType(int type) {
        this.type = type;
        updateImageVisibility();
    }
    
    private void startScanAnimation() {
        Animation scanBarAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scan_animation);
        scanBar.startAnimation(scanBarAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScanAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation is started again in onAttachedToWindow, so a view detached and reattached
        // keeps the scan bar animation.
        scanBar.clearAnimation();
    }

    private void updateImageVisibility() {
        // Any value other than TYPE_FRONT, not only TYPE_BACK, shows the nation image.
        if (type == TYPE_FRONT) {
            headImage.setVisibility(VISIBLE);
            nationImage.setVisibility(GONE);
        } else {
            headImage.setVisibility(GONE);
            nationImage.setVisibility(VISIBLE);
        }
    }

    private void adjustViewSizes() {
        WindowManager wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        float screenWidth = size.x * 1.0f;
        // Sizes are given against a width of 750 units; for a 1080-pixel-wide screen the factor is
        // 1.44, so the head image becomes 295 by 345 and the scan bar 959 by 138 after the
        // truncating casts.
        float density = screenWidth / 750.0f;

        headImage.getLayoutParams().width = (int) (density * 205);
        headImage.getLayoutParams().height = (int) (density * 240);

        nationImage.getLayoutParams().width = (int) (density * 137);
        nationImage.getLayoutParams().height = (int) (density * 147);

        scanBar.getLayoutParams().width = (int) (density * 666);
        scanBar.getLayoutParams().height = (int) (density * 96);
    }
}
