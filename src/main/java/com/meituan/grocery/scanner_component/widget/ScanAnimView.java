/*
 * Draws a gradient scan line that sweeps from the top to the bottom of a scan area, over and over.
 * A ValueAnimator turns the area height into a pixel offset, and each update calls invalidate.
 * onDraw then places the line drawable at that offset. setFrame changes the area, but the sweep
 * distance is fixed when startAnimation builds the animator. So the frame should be set before the
 * animation starts, or the animation restarted after it changes.
 */
package com.meituan.grocery.scanner_component.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.grocery.scanner_component.R;

/**
 * 自定义扫码动画View
 */
public final class ScanAnimView extends View {

    /**
     * 动画执行时长
     */
    private static final long ANIMATION_DURATION = 2500;
    /**
     * 是否动画正在执行
     */
    private boolean running;
    /**
     * 动画控制器
     */
    private ValueAnimator animator;
    /**
     * 扫描区域的offset距离
     */
    private int scanOffset;
    /**
     * 扫描的区域
     */
    private Rect scanArea;
    /**
     * 扫描线的左右padding
     */
    private int linePadding;
    /**
     * 扫描线条高度
     */
    private int lineHeight;
    /**
     * 扫码渐变线
     */
    private Drawable scanLine;
    /**
     * 当前扫描线的bounds
     */
    private Rect scanBounds;

    /**
     * Sets a default area that spans the full screen width, from 100 px below the top to 300 px
     * above the bottom. The line is 10dp tall, with 6dp of padding beyond each side.
     */
    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        scanLine = res.getDrawable(R.mipmap.mt_scanner_line);
        scanBounds = new Rect();
        lineHeight = dpToPx(10);
        linePadding = dpToPx(6);
        DisplayMetrics metrics = res.getDisplayMetrics();
        scanArea = new Rect(0, 100, metrics.widthPixels, metrics.heightPixels - 300);
    }

    /**
     * 修改扫描区域
     *
     * @param rect 以屏幕高度比例表示的上下边界
     */
    public void setFrame(RectF rect) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only top and bottom come from the rect, as fractions of screen height; the area always
        // spans the full width. Example: a screen 2000 px tall with top 0.2 and bottom 0.7 gives
        // pixel rows 400 to 1400.
        scanArea = new Rect(0, (int) (metrics.heightPixels * rect.top), metrics.widthPixels, (int) (metrics.heightPixels * rect.bottom));
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // A second call while the sweep runs is ignored, so only one animator ever drives the
        // offset.
        if (running) {
            return;
        }
        // The offset runs from 0 to the area height in a straight line over 2.5 seconds, then
        // restarts from 0.
        animator = ValueAnimator.ofInt(0, scanArea.bottom - scanArea.top) ;
        animator.setDuration(ANIMATION_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanOffset = (Integer) animation.getAnimatedValue();
                // When the offset reaches the full height it is shown as 0, so the line is never
                // drawn on the bottom edge.
                if (scanOffset >= (scanArea.bottom - scanArea.top)) {
                    scanOffset = 0;
                }
                // This asks for a redraw, and onDraw reads the new scanOffset.
                invalidate();
            }
        });
        animator.start();
        running = true;
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animator == null) {
            return;
        }
        // cancel followed by end stops the animator. Dropping the reference and clearing running
        // lets startAnimation build a new one. Calling this before any start does nothing.
        animator.cancel();
        animator.end();
        animator = null;
        running = false;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // The line is centred on top + offset and widened by linePadding past both sides of the
        // area. Example: lineHeight 30, top 400 and offset 200 give a vertical span of 585 to 615,
        // since 30 / 2 = 15.
        scanBounds.set(scanArea.left - linePadding, scanArea.top + scanOffset - lineHeight / 2,
                scanArea.right + linePadding, scanArea.top + lineHeight / 2 + scanOffset);
        scanLine.setBounds(scanBounds);
        scanLine.draw(canvas);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * dp值转换px值
     */
    public int dpToPx(int dp) {
        // The result is truncated, not rounded. Example: 6dp at density 2.75 is 16.5 and becomes
        // 16.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }


}
