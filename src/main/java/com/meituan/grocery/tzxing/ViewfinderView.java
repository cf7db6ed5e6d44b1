/*
 * Draws the overlay on top of the camera preview: a mask outside the framing rectangle, a white
 * border, a sliding scan line, corner marks and a hint line under the box. All geometry comes from
 * the CameraManager, so nothing is drawn until setCameraManager has run and the manager reports
 * both framing rectangles; a rectangle set earlier through setScanRect is passed to the manager
 * when it is attached. A ValueAnimator moves the scan line down the box and fades it near the
 * edges, invalidating the view on each frame. Setters store the new style and invalidate, so the
 * next draw uses it.
 */
package com.meituan.grocery.tzxing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.zxing.client.android.t;
import com.meituan.grocery.tcamera.CameraManager;
import com.meituan.temp_scanner.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以通过设置{@link ViewfinderView#scanRectViewVisible}展示或者隐藏扫码框
 * <p>
 * 扫码动画支持自定义动画{@link ViewfinderView#setCustomizeSlideViewDrawable(Drawable)}
 * {@link ViewfinderView#slideViewVisible}
 * <p>
 */
public final class ViewfinderView extends View {

    /**
     * Used both as the animator duration in milliseconds and as the delay of the partial repaint
     * that onDraw posts.
     */
    private static final int ANIMATION_DELAY = 2500;
    private static final int RESULT_ALPHA = 160;
    /**
     * Once the list grows past this cap, addPossibleResultPoint trims it to the newest half.
     */
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint;

    private CameraManager cameraManager;
    /**
     * While non-null, the mask is painted in resultColor and this bitmap fills the box in place of
     * the scan graphics.
     */
    private Bitmap resultBitmap;
    private int maskColor;
    private final int resultColor;
    /*
     * 栅格颜色
     */
    private int cornerColor;
    /*
     * 栅格边长
     */
    private int cornerWidth;
    /*
     * 栅格框线宽度
     */
    private int cornerHeight;
    /*
     * 扫码框边线宽度
     */
    private int lineWidth;
    /*
     * 下面的提示文字颜色
     */
    private int statusTextColor;
    /*
     * 下面的提示文字
     */
    private String statusText;
    /*
     * 下面的提示文字大小
     */
    private int textSize;
    /*
     * 文字宽度
     */
    private int textWidth = 0;
    /*
     * 下面提示文字距离栅格底部的距离
     */
    private int textPadding;
    /**
     * Guarded by synchronizing on the list itself in addPossibleResultPoint.
     */
    private List<t.a> resultPoints;
    /*
     * 扫描动画
     */
    private Drawable slideDrawable;
    /**
     * Offset of the scan line below the top of the box, in pixels; the animator updates it.
     */
    private int slideY;
    private ValueAnimator animator;
    /**
     * Stops startAnimation from building a second animator while one runs; stopAnimation resets
     * it.
     */
    private boolean animating;
    /**
     * Alpha for the default scan line and its bar; the animator recomputes it on every frame.
     */
    private int slideAlpha = 255;
    /*
     * 自定义动画
     */
    private Drawable customSlideDrawable;
    /**
     * The rectangle requested by callers, kept so a CameraManager attached later still receives
     * it.
     */
    private Rect scanRect;

    /**
     * 扫码线的显示和隐藏
     */
    private boolean slideViewVisible = true;
    /**
     * 扫码框的显示和隐藏
     */
    private boolean scanRectViewVisible = true;

    /**
     * All default colours, sizes, hint text and the scan-line drawable come from resources, and
     * the setters can override them later.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.maicai_base_viewfinder_mask);
        resultColor = resources.getColor(R.color.maicai_base_result_view);
        resultPoints = new ArrayList<>(5);
        cornerWidth = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_corner_width);
        cornerHeight = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_corner_height);
        cornerColor = resources.getColor(R.color.maicai_base_viewfinder_corner);
        statusTextColor = resources.getColor(R.color.maicai_base_status_text);
        textSize = resources.getDimensionPixelSize(R.dimen.maicai_base_view_finder_text_size);
        textPadding = resources.getDimensionPixelSize(R.dimen.maicai_base_view_finder_text_padding);
        statusText = resources.getString(R.string.maicai_base_msg_default_status);
        lineWidth = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_rect_line_width);
        slideDrawable = resources.getDrawable(R.drawable.scanner_slide_image);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        if (cameraManager != null && scanRect != null) {
            cameraManager.setFramingRect(scanRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect scanRect = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // Both rectangles are needed; without either one there is no box to draw around, so
        // nothing is drawn.
        if (scanRect == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Hiding the box makes the mask fully transparent, though the mask is still drawn.
        if (!scanRectViewVisible) {
            paint.setAlpha(0);
        }
        // Four bands cover the canvas outside the box: full width above it, to its left and right,
        // and full width below it. The +1 keeps the box's right and bottom edges uncovered.
        canvas.drawRect(0, 0, width, scanRect.top, paint);
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom + 1, paint);
        canvas.drawRect(scanRect.right + 1, scanRect.top, width, scanRect.bottom + 1, paint);
        canvas.drawRect(0, scanRect.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(0xA0);
            canvas.drawBitmap(resultBitmap, null, scanRect, paint);
        } else {
            // This starts the line on the first draw that has a valid box; later calls return
            // early while animating is true.
            startAnimation(scanRect);
            //draw rect border
            paint.setColor(Color.WHITE);
            paint.setAlpha(scanRectViewVisible ? 255 : 0);
            canvas.drawRect(scanRect.left, scanRect.top, scanRect.right, scanRect.top + lineWidth, paint);
            canvas.drawRect(scanRect.left, scanRect.top, scanRect.left + lineWidth, scanRect.bottom, paint);
            canvas.drawRect(scanRect.left, scanRect.bottom - lineWidth, scanRect.right, scanRect.bottom, paint);
            canvas.drawRect(scanRect.right - lineWidth, scanRect.top, scanRect.right, scanRect.bottom, paint);
            //draw slide image
            if (customSlideDrawable == null) {
                // The default drawable fills from the top of the box down to the line, and a white
                // bar lineWidth high sits at its lower edge. For example, top 200 and slideY 150
                // give bounds 200..350 and a bar from 350-lineWidth to 350.
                int slideY = scanRect.top + this.slideY;
                slideDrawable.setBounds(scanRect.left, scanRect.top, scanRect.right, slideY);
                slideDrawable.setAlpha(slideViewVisible ? slideAlpha : 0);
                slideDrawable.draw(canvas);
                paint.setColor(Color.WHITE);
                paint.setAlpha(scanRectViewVisible ? slideAlpha : 0);
                canvas.drawRect(scanRect.left, slideY - lineWidth, scanRect.right, slideY, paint);
            } else {
                int slideY = scanRect.top + this.slideY;
                // The custom drawable is centred on the line at its intrinsic height; for example,
                // a height of 40 at line y 350 gives bounds 330..370.
                int halfHeight = customSlideDrawable.getIntrinsicHeight() / 2;
                customSlideDrawable.setBounds(scanRect.left, slideY - halfHeight, scanRect.right, slideY + halfHeight);
                customSlideDrawable.draw(canvas);
            }
            //draw four corner
            paint.setAlpha(0xFF);
            paint.setColor(cornerColor);
            paint.setAlpha(scanRectViewVisible ? 0xFF : 0x00);
            // Each corner is two overlapping bars, each cornerWidth long and cornerHeight thick,
            // one horizontal and one vertical.
            canvas.drawRect(scanRect.left, scanRect.top, scanRect.left + cornerWidth, scanRect.top + cornerHeight, paint);
            canvas.drawRect(scanRect.left, scanRect.top, scanRect.left + cornerHeight, scanRect.top + cornerWidth, paint);
            canvas.drawRect(scanRect.right - cornerWidth, scanRect.top, scanRect.right, scanRect.top + cornerHeight, paint);
            canvas.drawRect(scanRect.right - cornerHeight, scanRect.top, scanRect.right, scanRect.top + cornerWidth, paint);
            canvas.drawRect(scanRect.left, scanRect.bottom - cornerHeight, scanRect.left + cornerWidth, scanRect.bottom, paint);
            canvas.drawRect(scanRect.left, scanRect.bottom - cornerWidth, scanRect.left + cornerHeight, scanRect.bottom, paint);
            canvas.drawRect(scanRect.right - cornerHeight, scanRect.bottom - cornerWidth, scanRect.right, scanRect.bottom, paint);
            canvas.drawRect(scanRect.right - cornerWidth, scanRect.bottom - cornerHeight, scanRect.right, scanRect.bottom, paint);
            // draw status text
            paint.setColor(statusTextColor);
            paint.setTextSize(textSize);
            int len;
            // The width is measured once and cached. setScanHint resets it, so each new hint is
            // measured again.
            if (textWidth == 0) {
                textWidth = (int) paint.measureText(statusText);
            }
            len = textWidth;
            // The text is centred across the full canvas width, and its baseline sits textPadding
            // below the bottom of the box.
            canvas.drawText(statusText, (width - len) / 2, scanRect.bottom + textPadding, paint);

            // Request another update at the animation interval, repainting
            // only the scan rect area.
            postInvalidateDelayed(ANIMATION_DELAY, scanRect.left, scanRect.top, scanRect.right, scanRect.bottom);
        }
    }

    /**
     * Drops any result bitmap, recycling it, and redraws so the normal scan graphics come back.
     */
    public void drawViewfinder() {
        Bitmap barcode = resultBitmap;
        resultBitmap = null;
        if (barcode != null) {
            barcode.recycle();
        }
        invalidate();
    }

    /**
     * Adds under the list lock. With the cap of 20, adding the 21st point clears indices 0..10,
     * leaving the newest 10.
     */
    public void addPossibleResultPoint(t.a point) {
        List<t.a> points = resultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > MAX_RESULT_POINTS) {
                // trim it
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }

    /**
     * Animates slideY from lineWidth to the box height over 2500 ms, restarting forever with
     * accelerate-decelerate easing. The listener captures rect, so the range stays fixed to the
     * box given here until stopAnimation runs and a new start happens.
     */
    public void startAnimation(final Rect rect) {
        if (rect == null) {
            return;
        }
        if (animating) {
            return;
        }
        animator = ValueAnimator.ofInt(lineWidth, rect.bottom - rect.top);
        animator.setDuration(ANIMATION_DELAY);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideY = (Integer) animation.getAnimatedValue();
                if (slideY >= rect.bottom - rect.top) {
                    slideY = lineWidth;
                    slideAlpha = 255;
                }
                // The fade follows a parabola: 255 at the middle of the box and 0 at its edges.
                // For a height of 400, slideY 200 gives 255, and slideY 100 gives 255 -
                // 10000*4/160000*255 = 255 - 63.75, which truncates to 191.
                slideAlpha = (int) (255D - Math.pow(slideY - rect.height() / 2, 2) * 4
                        / Math.pow(rect.height(), 2) * 255);
                if (slideAlpha > 255) {
                    slideAlpha = 255;
                }
                if (!slideViewVisible) {
                    slideAlpha = 0;
                }
                invalidate();
            }
        });
        animator.start();
        animating = true;
    }

    /**
     * Cancelling and clearing the flag let the next startAnimation build a fresh animator, for
     * example one for a new box.
     */
    public void stopAnimation() {
        if (animator == null) {
            return;
        }
        animator.cancel();
        animator.end();
        animator = null;
        animating = false;
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
        invalidate();
    }

    public void setScanHint(String hint) {
        this.statusText = hint;
        this.textWidth = 0;
        invalidate();
    }

    /**
     * The rectangle is always stored, but it reaches the camera and triggers a redraw only once a
     * CameraManager is attached; otherwise setCameraManager passes it on later.
     */
    public void setScanRect(Rect rect) {
        this.scanRect = rect;
        if (cameraManager != null) {
            cameraManager.setFramingRect(rect);
            invalidate();
        }
    }

    public void setCustomizeSlideViewDrawable(Drawable drawable) {
        this.customSlideDrawable = drawable;
        invalidate();
    }

    /**
     * @param color 设置扫码框外，可视区域外的颜色
     */
    public void setMaskColor(@ColorInt int color) {
        this.maskColor = color;
        invalidate();
    }

    /**
     * Affects only the default scan-line drawable and the animator's alpha; a custom drawable is
     * still drawn when this is false.
     */
    public void setSlideViewVisible(boolean visible) {
        this.slideViewVisible = visible;
        invalidate();
    }

    /**
     * Hiding the box sets the alpha of the mask, border, line bar and corners to zero, but the
     * hint text is still drawn because its colour resets the alpha.
     */
    public void setScanRectViewVisible(boolean scanRectViewVisible) {
        this.scanRectViewVisible = scanRectViewVisible;
        invalidate();
    }
}
