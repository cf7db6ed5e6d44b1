/*
 * Captures one finger stroke on an image view, drawing it onto an offscreen bitmap and recording
 * each touch event as a Point with pressure and time since initTime. A press clears the previous
 * stroke and starts a growing ripple, and moves extend a smoothed Path. A release starts another
 * ripple and keeps the stroke as the single saved DrawnPath. highlightLastPath recolours that
 * saved stroke red and redraws it with a short horizontal shake. onDraw drives both animations by
 * calling invalidate until their durations run out, and release drops the buffers and turns touch
 * off.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.widget.tool.Point;

import java.util.ArrayList;
import java.util.List;

public class TouchView extends BaseImageView {

    private static final String TAG = "TouchView";
    private static final int PATH_CAPACITY = 1;
    private static final int INITIAL_CAPACITY = 150;
    /**
     * Ripple radius in pixels, reached at the end of RIPPLE_DURATION milliseconds.
     */
    private static final int RIPPLE_RADIUS = 100;
    private static final long RIPPLE_DURATION = 500;
    private static final long FADE_DURATION = 600;
    /**
     * Multiplied by elapsed milliseconds in the shake; at 4 units per swing, each swing lasts 100
     * ms.
     */
    private static final float FADE_SPEED = .04f;

    private float lastX;
    private float lastY;
    private Path path;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint paint;
    private Paint rippleFillPaint;

    private OnActionListener listener;

    private ArgbEvaluator evaluator;
    private AccelerateInterpolator interpolator;
    private int rippleStartColor, rippleEndColor;
    private float rippleX, rippleY;

    private ArrayList<Point> motionPoints;
    /**
     * Holds at most one stroke, because savePath removes the old one before adding.
     */
    private List<DrawnPath> pathList;

    private long initTime;
    /**
     * Wall-clock time of the latest ACTION_DOWN, not relative to initTime.
     */
    private long firstDownTime;
    private boolean touchable = true;
    private boolean fading = false;
    private boolean rippling = false;
    private long fadeStartTime = -1;
    private long rippleStartTime = -1;

    public TouchView(Context context, AttributeSet attr) {
        super(context, attr);
        setDrawingCacheEnabled(true);
        initPaints();
    }

    public TouchView(Context context) {
        this(context, null);
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }


    public long getmFirstDownTime() {
        return firstDownTime;
    }


    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public List<DrawnPath> getPathList() {
        return pathList;
    }

    /**
     * Turns the saved stroke red and redraws, which also starts the shake. With no saved stroke,
     * get throws and the exception is caught, so nothing is redrawn.
     */
    public void highlightLastPath() {
        try {
            if (pathList != null) {
                DrawnPath drawnPath = pathList.get(0);

                if (drawnPath != null) {
                    drawnPath.paint.setColor(Color.RED);
                }
            }

            redraw();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPaints() {
        pathList = new ArrayList<>(1);
        motionPoints = new ArrayList<>(INITIAL_CAPACITY);

        paint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(20);
        paint.setColor(0xFFC4C7D0);

        path = new Path();
        interpolator = new AccelerateInterpolator();
        evaluator = new ArgbEvaluator();
        rippleFillPaint = new Paint(paint);
        rippleFillPaint.setStyle(Paint.Style.FILL);

        rippleStartColor = ContextCompat.getColor(getContext(), R.color.yoda_ninediagram_ripple_start_color);
        rippleEndColor = ContextCompat.getColor(getContext(), R.color.yoda_ninediagram_ripple_end_color);
        rippleFillPaint.setColor(rippleStartColor);
    }

    /**
     * Sized to the view when first needed, on the first move, so the view must already have its
     * size.
     */
    private void initCanvas() {
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Erases the bitmap and repaints each saved stroke, then starts the shake from now.
     */
    public void redraw() {
        if (pathList != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
            for (DrawnPath p : pathList) {
                p.draw(canvas);
            }

            fading = true;
            fadeStartTime = System.currentTimeMillis();
            invalidate();
        }
    }

    /**
     * Does nothing until the bitmap exists, so before the first move the stroke list and motion
     * points are not cleared. rewind empties the path but keeps its storage for reuse.
     */
    public void clearCanvas() {
        try {
            if (bitmap != null) {
                if (pathList != null) {
                    pathList.clear();
                }
                bitmap.eraseColor(Color.TRANSPARENT);
                if (motionPoints != null) {
                    motionPoints.clear();
                }

                path.rewind();

                invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies both path and paint, so later pen changes leave the saved stroke alone and
     * highlightLastPath can recolour the copy by itself. Rewinding then leaves the live path empty
     * for the next press.
     */
    private void savePath() {
        if (pathList.size() == 1) {
            pathList.remove(0);
        }
        Path p = new Path(path);
        Paint pt = new Paint(paint);
        DrawnPath drawnPath = new DrawnPath();
        drawnPath.path = p;
        drawnPath.paint = pt;
        pathList.add(drawnPath);

        path.rewind();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shake: n grows by 0.04 per ms, m runs from 0 to 4 and flips sign every 4 units, and the
        // offset is m times 5 px. At 150 ms, n is 6, times is 1 and m is −2, so the bitmap is
        // drawn 10 px left.
        if (fading) {
            canvas.save();
            long now = System.currentTimeMillis();
            if (now - fadeStartTime < FADE_DURATION) {
                double n = (now - fadeStartTime) * FADE_SPEED;
                int times = (int) (n / 4.0);
                double m = (n - 4 * times) * Math.pow(-1, times);
                float f = (float) m * 5.0f;
                canvas.translate(f, 0f);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
                invalidate();
            } else {
                // After 600 ms, one more frame is requested so the bitmap is drawn unshifted.
                invalidate();
                fading = false;
            }
            canvas.restore();
        } else if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        if (rippling) {
            long rippleInterval = System.currentTimeMillis() - rippleStartTime;
            if (rippleInterval < RIPPLE_DURATION) {
                // The radius follows the accelerate curve, t squared with the default factor,
                // while the colour blends linearly; at 250 ms, t is 0.5, so the radius is 25 px
                // and the colour is halfway.
                float interpolation = interpolator.getInterpolation(rippleInterval * 1f / RIPPLE_DURATION);
                float r = RIPPLE_RADIUS * interpolation;

                int color = (int) evaluator.evaluate(rippleInterval * 1f / RIPPLE_DURATION, rippleStartColor, rippleEndColor);
                rippleFillPaint.setColor(color);
                canvas.drawCircle(rippleX, rippleY, r, rippleFillPaint);
                invalidate();
            } else {
                rippling = false;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed; on a down event, the rest of the gesture
        // then goes elsewhere.
        if (!touchable) {
            return false;
        }

        // Masking drops the pointer index bits, so multi-touch actions compare as plain action
        // codes.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        final float y = event.getY();
        float pressure = event.getPressure();
        long touchTime = System.currentTimeMillis();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press wipes the previous stroke and points before starting a new path.
                clearCanvas();
                lastX = x;
                lastY = y;
                firstDownTime = touchTime;
                path.moveTo(x, y);

                rippling = true;
                rippleStartTime = System.currentTimeMillis();
                rippleX = x;
                rippleY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2); //以上一点为控制点，中点为终点
                if (bitmap == null) {
                    initCanvas();
                }
                // The whole growing path is drawn onto the bitmap again on every move.
                canvas.drawPath(path, paint);
                invalidate();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                rippling = true;
                rippleStartTime = System.currentTimeMillis();
                rippleX = x;
                rippleY = y;

                invalidate();
                savePath();

                break;

        }

        // Every event, including actions not matched above, is recorded and reported; the time is
        // relative to initTime, which the caller sets through setInitTime.
        Point point = new Point(x, y, System.currentTimeMillis() - initTime, pressure);
        motionPoints.add(point);
        if (listener != null) {
            listener.onAction(action);
        }
        return true;
    }

    public List<Point> getMotionList() {
        return motionPoints;
    }

    /**
     * Leaves pathList, motionPoints, bitmap and canvas null and turns touch off, since touches
     * would record into the released lists.
     */
    public void release() {
        if (pathList != null) {
            pathList.clear();
            pathList = null;
        }

        if (motionPoints != null) {
            motionPoints.clear();
            motionPoints = null;
        }

        if (bitmap != null) {
            bitmap = null;
        }

        if (canvas != null) {
            canvas = null;
        }

        touchable = false;
    }

    public interface OnActionListener {
        void onAction(int action);
    }

    /**
     * Snapshot of one saved stroke together with the paint it was drawn with.
     */
    public static class DrawnPath {
        public Path path;
        public Paint paint;

        void draw(Canvas cas) {
            cas.drawPath(path, paint);
        }
    }
}
