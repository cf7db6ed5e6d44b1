/*
 * Draws a square check mark that shows one bitmap when unchecked and another when checked, each
 * scaled into the padded content area. The unchecked bitmap is decoded in every constructor, while
 * the checked bitmap and a paint are created lazily on the first checked draw. setChecked,
 * setCheckColor and setCallback return the view so calls can be chained. setChecked only redraws
 * and notifies the callback when the state actually changes.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.BooleanCallback;
import com.meituan.android.yoda.util.DisplayUtils;

public class RoundCheckBox extends View {

    private Bitmap normalBitmap = null;
    private Bitmap successBitmap = null;
    private Paint paint = null;
    private RectF bounds = new RectF();

    /**
     * Receives the new checked state. When it is null, nobody is notified.
     */
    BooleanCallback<Boolean> callback = null;
    /**
     * Starts unchecked, so the first draw uses the normal bitmap.
     */
    boolean checked = false;

    public RoundCheckBox(Context context) {
        super(context);
        loadNormalBitmap();
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadNormalBitmap();
    }

    public RoundCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadNormalBitmap();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadNormalBitmap();
    }

    /**
     * Any decoding failure is swallowed and leaves normalBitmap null, and onDraw then draws
     * nothing for the unchecked state.
     */
    private void loadNormalBitmap() {
        try {
            normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yoda_roundcheckbox_bg_normal);
        } catch (Exception e) {
        }
    }

    /**
     * Uses 20dp for wrap_content or unspecified sizes, capped by the parent's limit, then takes
     * the smaller side so the view is always square. Example: width AT_MOST 100px at a density of
     * 3 gives min(60, 100) = 60, and height EXACTLY 80 gives 80, so the view measures 60 by 60.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        if (wMode == MeasureSpec.AT_MOST || wMode == MeasureSpec.UNSPECIFIED) {
            width = (int)DisplayUtils.toPx(20.0F);
            if (wMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED) {
            height = (int)DisplayUtils.toPx(20.0F);
            if (hMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        int minValue = Math.min(width, height);
        setMeasuredDimension(minValue, minValue);
    }

    /**
     * Bounds start as an empty rect, so nothing visible is drawn until the first layout sets them.
     * Recomputing on change keeps the rect in step with the size and padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
    }

    public RoundCheckBox setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            // The posted callback runs later on the view's message queue and reads the field at
            // that moment, so it reports the state current when it runs.
            if (callback != null) {
                // notify the callback of the new state on the UI thread
                post(() -> callback.onResult(this.checked));
            }
            // refresh view
            invalidate();
        }
        return this;
    }

    public RoundCheckBox setCheckColor(@ColorInt int color) {
        initPaint(color);
        // refresh view
        invalidate();
        return this;
    }

    public RoundCheckBox setCallback(BooleanCallback<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Called on every checked draw. The null checks make the work happen only once, and a color
     * set earlier through setCheckColor is kept instead of the default.
     */
    private void prepareResources() {
        if (paint == null) {
            initPaint(Color.parseColor("#06c1ae"));
        }

        // Decoded on the first checked draw rather than at construction. A null result means the
        // checked state draws nothing.
        if (successBitmap == null) {
            successBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ninediagram_verify_success);
        }
    }

    /**
     * Replaces any previous paint with a fresh anti-aliased one in the given color.
     */
    private void initPaint(@ColorInt int color) {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The null source rect draws the whole bitmap, stretched to fill bounds.
        if (!checked) {
            if (normalBitmap != null) {
                canvas.drawBitmap(normalBitmap, null, bounds, null);
            }
        } else {
            prepareResources();
            if (successBitmap != null) {
                canvas.drawBitmap(successBitmap, null, bounds, null);
            }
        }
    }
}
