/*
 * Draws a scan-line drawable that sweeps from top to bottom of a fixed screen area and then jumps
 * back to the top. startAnimation drives a repeating ValueAnimator whose value becomes scanOffset,
 * and each update calls invalidate, so onDraw positions the line at that offset. stopAnimation
 * cancels and drops the animator so the view can be started again. MTScannerActivity starts the
 * animation when its overlay is bound and stops it in onDestroy.
 */
package com.meituan.grocery.logistics.scanner.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.grocery.logistics.scanner.R;
import com.meituan.grocery.scanner_component.utils.ScreenUtils;

/**
 * 扫码线条动画
 *
 */
public final class ScanAnimView extends View {

    private static final long ANIM_DURATION_MS = 2500;

    private Drawable scanLine;
    private Rect drawRect;
    /**
     * 当前动画位置偏移量
     */
    private int scanOffset;
    /**
     * 扫码线高度
     */
    private int lineHeight;
    private Rect scanArea;
    private int lineHorizontalPadding;

    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //扫码线
        scanLine = getResources().getDrawable(R.drawable.mt_scanner_line);
        drawRect = new Rect();
        lineHeight = dpToPx(10);
        lineHorizontalPadding = dpToPx(6);

        // The area spans the full screen width, from y=100 to the screen height minus 300 px. On a
        // 1920 px tall screen that is 100 to 1620, a travel of 1520 px.
        scanArea = new Rect(0, 100, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - 300);
    }

    private boolean running;
    private ValueAnimator animator;

    /**
     * 开始执行动画
     */
    public void startAnimation() {
        // Stops a second call from creating another animator while one is running.
        if (running) {
            return;
        }
        animator = ValueAnimator.ofInt(0, scanArea.bottom - scanArea.top);
        animator.setDuration(ANIM_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanOffset = (Integer) animation.getAnimatedValue();
                // The animator ends exactly at the area height, so the last frame snaps the line
                // back to the top.
                if (scanOffset >= scanArea.bottom - scanArea.top) {
                    scanOffset = 0;
                }
                invalidate();
            }
        });
        animator.start();
        running = true;
    }

    /**
     * 停止运行动画
     */
    public void stopAnimation() {
        if (animator == null) {
            return;
        }
        // The animator is cleared and running is reset, so a later startAnimation builds a fresh
        // animator.
        animator.cancel();
        animator.end();
        animator = null;
        running = false;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The line is lineHeight tall, centred on scanArea.top plus the offset, and widened by the
        // padding on each side. At density 2, lineHeight is 20 and the padding is 12, so an offset
        // of 500 gives top 590 and bottom 610.
        drawRect.set(scanArea.left - lineHorizontalPadding, scanArea.top + scanOffset - lineHeight / 2,
                scanArea.right + lineHorizontalPadding, scanArea.top + lineHeight / 2 + scanOffset);

        scanLine.setBounds(drawRect);
        scanLine.draw(canvas);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public int dpToPx(int dp) {
        // The cast truncates the result: 10 dp at density 2.625 gives 26 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
