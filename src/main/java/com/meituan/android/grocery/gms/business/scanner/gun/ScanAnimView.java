/*
 * Draws a scan line that sweeps down a fixed frame. The constructor reads the line drawable,
 * height and padding from XML attributes, falling back to a default drawable, 10 and 6. It builds
 * the frame in pixels from the screen size, with its top at 100 and its bottom 300 above the
 * screen's bottom. startAnimation runs a repeating linear animator from 0 to the frame height
 * every 2.5 seconds, and each update stores the offset and invalidates the view. onDraw centres
 * the drawable on that offset, and it draws nothing while stopped.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.scanner_component.utils.ScreenUtils;

public final class ScanAnimView extends View {
    private static final long ANIMATION_DELAY = 2500;
    private boolean isStartAnimation;
    private Rect scannerLineRect;
    private int scannerLineWidth;
    private int scannerLinePadding = 0;
    private Drawable scannerLineDrawable = null;
    private int scannerLinePosition = 0;
    private ValueAnimator valuseAnim = null;
    private Rect frame = null;

    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScanAnimView);
        Drawable drawable = array.getDrawable(R.styleable.ScanAnimView_sav_lineImage);
        if (drawable == null) {
            this.scannerLineDrawable = resources.getDrawable(R.drawable.mbar_scanner_line);
        } else {
            this.scannerLineDrawable = drawable;
        }
        // The sizes are read as plain ints and treated as dp, then converted by dp2px.
        int lineWidth = array.getInt(R.styleable.ScanAnimView_sav_lineHeight, 10);
        int linePadding = array.getInt(R.styleable.ScanAnimView_sav_linePadding, 6);
        array.recycle();
        this.scannerLineRect = new Rect();
        this.scannerLineWidth = dp2px(lineWidth);
        this.scannerLinePadding = dp2px(linePadding);
        this.frame = new Rect(0, 100, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight() - 300);
    }

    public void startAnimation() {
        // Guards against a second animator running alongside the first.
        if (this.isStartAnimation) {
            return;
        }
        this.valuseAnim = ValueAnimator.ofInt(0, this.frame.bottom - this.frame.top);
        this.valuseAnim.setDuration(ANIMATION_DELAY);
        // -1 repeats forever, and mode 1 restarts from 0 on each cycle instead of reversing.
        this.valuseAnim.setRepeatCount(-1);
        this.valuseAnim.setRepeatMode(1);
        this.valuseAnim.setInterpolator(new LinearInterpolator());
        this.valuseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ScanAnimView.this.scannerLinePosition = ((Integer) animation.getAnimatedValue()).intValue();
                // The final value, the full frame height, is drawn at the top so the line does not
                // linger at the bottom.
                if (ScanAnimView.this.scannerLinePosition >= ScanAnimView.this.frame.bottom - ScanAnimView.this.frame.top) {
                    ScanAnimView.this.scannerLinePosition = 0;
                }
                ScanAnimView.this.invalidate();
            }
        });
        this.valuseAnim.start();
        this.isStartAnimation = true;
    }

    public void stopAnimation() {
        ValueAnimator valueAnimator = this.valuseAnim;
        if (valueAnimator == null) {
            return;
        }
        valueAnimator.cancel();
        // Clearing the animator and the flag lets a later startAnimation build a fresh animator,
        // and stops onDraw from drawing.
        this.valuseAnim.end();
        this.valuseAnim = null;
        this.isStartAnimation = false;
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    public void onDraw(Canvas canvas) {
        if (!this.isStartAnimation) {
            return;
        }
        // With the frame top at 100, an offset of 50 and a 30px line, the drawable spans y 135 to
        // 165. It also extends past the frame's left and right by the padding.
        this.scannerLineRect.set(this.frame.left - this.scannerLinePadding, (this.frame.top + this.scannerLinePosition) - (this.scannerLineWidth / 2), this.frame.right + this.scannerLinePadding, this.frame.top + (this.scannerLineWidth / 2) + this.scannerLinePosition);
        this.scannerLineDrawable.setBounds(this.scannerLineRect);
        this.scannerLineDrawable.draw(canvas);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    public int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates, so 10dp at density 2.75 gives 27px.
        return (int) (dp * density);
    }
}
