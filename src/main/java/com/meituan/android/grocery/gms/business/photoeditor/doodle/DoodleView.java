/*
 * Keeps strokes in picture pixels and derives every mapping from the bitmap size, rotation and
 * view size. turnMatrix turns the picture to start at 0, 0. viewMatrix then scales and centres it,
 * and toPicture inverts that for touches. onDraw uses the view matrix and save the turn alone,
 * both through drawContent.
 */
package com.meituan.android.grocery.gms.business.photoeditor.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.Doodle;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.DoodleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture, fitted and turned by the rotation, and the strokes drawn on it. Strokes are kept in the
 * picture's own pixels, so a save gives the picture at full size, turned, with the strokes on it.
 */
public class DoodleView extends View implements Doodle {
    private final Bitmap bitmap;
    private final DoodleViewListener listener;
    /**
     * Drawn in list order, so a later stroke covers an earlier one; undo drops the last one added.
     */
    private final List<Stroke> items = new ArrayList<>();
    private DoodleTouchDetector touchDetector;
    /**
     * The stroke being drawn; it is already in items, so each point added shows at once.
     */
    private Stroke current;
    private boolean editMode;
    /**
     * Keeps onReady to the first non-zero size; later size changes do not fire it again.
     */
    private boolean ready;
    private float size = 1;
    private int rotation;
    private DoodlePen pen = DoodlePen.BRUSH;
    private DoodleShape shape = DoodleShape.HAND_WRITE;
    private DoodleColor color = new DoodleColor(0xFFFF0000);

    /** A stroke: its path in the picture's pixels and the pen it was drawn with. */
    private static final class Stroke implements DoodleItem {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(int color, float width) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }
    }

    public DoodleView(Context context, Bitmap bitmap, DoodleViewListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        touchDetector = detector;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    public void setColor(DoodleColor color) {
        this.color = color;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    /** Turns the picture by the angle in degrees (clockwise). */
    public void setDoodleRotation(int degree) {
        // The remainder keeps the sign: 450 gives 90, and -90 stays -90, which setRotate turns the
        // same as 270.
        rotation = degree % 360;
        invalidate();
    }

    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        invalidate();
    }

    public void undo() {
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            invalidate();
        }
    }

    /** Draws the picture with its strokes, turned, at full size, and hands it to the listener. */
    public void save() {
        Matrix turn = turnMatrix();
        RectF bounds = turnedBounds();
        // The output has the turned picture's full size, not the view's: a 1000 x 500 picture at
        // 90 degrees gives 500 x 1000.
        Bitmap out = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.concat(turn);
        drawContent(canvas);
        listener.onSaved(this, out, () -> { });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!ready && w > 0 && h > 0) {
            ready = true;
            listener.onReady(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector != null) {
            return touchDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the view matrix from reaching anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.concat(viewMatrix());
        drawContent(canvas);
        canvas.restore();
    }

    void startStroke(float x, float y) {
        float[] p = toPicture(x, y);
        // Dividing by the fit scale keeps the stroke size pixels wide on screen: size 10 at scale
        // 1.92 gives about 5.2 picture pixels.
        current = new Stroke(color.getColor(), size / scale());
        current.path.moveTo(p[0], p[1]);
        items.add(current);
        invalidate();
    }

    void continueStroke(float x, float y) {
        if (current != null) {
            float[] p = toPicture(x, y);
            current.path.lineTo(p[0], p[1]);
            invalidate();
        }
    }

    void endStroke() {
        // Later moves are ignored until the next down starts a new stroke.
        current = null;
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (Stroke stroke : items) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    /** Picture pixels to the turned picture, whose top left is at 0, 0. */
    private Matrix turnMatrix() {
        Matrix turn = new Matrix();
        turn.setRotate(rotation);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        turn.mapRect(bounds);
        // Rotating about the origin moves the picture into negative coordinates: 1000 x 500 at 90
        // degrees spans -500, 0 to 0, 1000, and shifting by 500 gives 0, 0 to 500, 1000.
        turn.postTranslate(-bounds.left, -bounds.top);
        return turn;
    }

    private RectF turnedBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        turnMatrix().mapRect(bounds);
        return bounds;
    }

    private float scale() {
        RectF bounds = turnedBounds();
        // Before layout the view has no size, so 1 is used and strokes take size as picture
        // pixels.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return 1;
        }
        // The smaller ratio fits the whole picture: 500 x 1000 in a 1080 x 1920 view gives
        // min(2.16, 1.92) = 1.92.
        return Math.min(getWidth() / bounds.width(), getHeight() / bounds.height());
    }

    /** Picture pixels to the view: turned, fitted and centred. */
    private Matrix viewMatrix() {
        RectF bounds = turnedBounds();
        float scale = scale();
        Matrix m = turnMatrix();
        m.postScale(scale, scale);
        // Centres the leftover space: in that example the picture shows at 960 x 1920 and moves 60
        // pixels right and none down.
        m.postTranslate((getWidth() - bounds.width() * scale) / 2, (getHeight() - bounds.height() * scale) / 2);
        return m;
    }

    private float[] toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Inverting takes a touch back through centring, scaling and turning into picture pixels.
        viewMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }
}
