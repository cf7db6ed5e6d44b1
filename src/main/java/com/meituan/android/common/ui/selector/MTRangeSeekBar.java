/*
 * A two-thumb range selector over a list of string labels: the labels are drawn in a row above a
 * track, and two thumbs mark a start and an end index. setValues or setRange supplies the labels
 * and indices and flags the thumbs for repositioning. onDraw derives stepWidth from the current
 * width, places the thumbs, and then draws the labels, track and thumbs, each step moving the
 * shared lineY further down. A touch that lands on a thumb drags it within limits set by the other
 * thumb. Lifting or cancelling snaps it to the nearest index, saves the range and notifies the
 * listener. A thumb position is the left edge of its bitmap, and a label's x is that position plus
 * half the thumb width.
 */
package com.meituan.android.common.ui.selector;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MTRangeSeekBar extends View {

    private static final float DEFAULT_SCALE = 0.5f;
    private static final int LINE_OFFSET_DP = 4;
    private static final int DEFAULT_TEXT_PADDING = 10;
    /**
     * Both colour strings, including values from attributes, go through Color.parseColor in
     * drawTrack, which throws on a string it cannot parse.
     */
    private static final String COLOR_LINE_DEFAULT = "#EFEFEF";
    private static final String COLOR_LINE_SELECTED = "#06C1AE";

    /**
     * 整个提示区域Y坐标
     */
    private float lineY = 0;
    /**
     * Stroke width of the track; it defaults to LINE_OFFSET_DP dp, for example 8px at density 2.
     */
    private float lineHeight;
    /**
     * 滑动提示条的宽度
     */
    private float sliderWidth;
    /**
     * 数组索引（提示点索引）间的距离
     */
    private float stepWidth;
    /**
     * 是否正在拖动提示点
     */
    private boolean dragging = false;
    /**
     * Shared by label drawing and by the text metrics in onMeasure; drawTrack uses a Paint of its
     * own.
     */
    private Paint paint = new Paint(); // 画笔
    /**
     * Set by both setters and cleared in onDraw once the thumbs have been placed using that draw's
     * stepWidth.
     */
    private boolean needsInit = true;
    private OnRangeChangedListener listener;
    private final Resources resources;
    private Drawable thumbDrawable;
    /**
     * 提示点数组，最大和最小数组索引
     * note:minThumb的索引一定要小于或者等于maxThumb的索引
     */
    private Thumb minThumb, maxThumb;
    /**
     * 当前最大最小点的索引对应的选中的值
     */
    private Range range;
    /**
     * Stays null until a setter accepts a list of at least two entries; until then onDraw draws
     * nothing.
     */
    private List<String> values;
    private String lineColorSelected, lineColorDefault;

    private float density;
    /**
     * 数组的最大索引
     */
    private int maxIndex;

    public MTRangeSeekBar(Context context) {
        this(context, null);
    }


    public MTRangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTRangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = getResources();
        density = resources.getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MTRangeSeekBar, defStyle, 0);
        lineHeight = a.getDimension(R.styleable.MTRangeSeekBar_lineHeight, LINE_OFFSET_DP * density);
        lineColorDefault = a.getString(R.styleable.MTRangeSeekBar_colorLineDefault);
        lineColorSelected = a.getString(R.styleable.MTRangeSeekBar_colorLineSelected);
        // drawThumb casts this drawable to BitmapDrawable, so a drawable of any other type throws
        // ClassCastException at draw time.
        thumbDrawable = getDrawableOrDefault(a, resources, R.styleable.MTRangeSeekBar_drawableThumb, R.drawable.commonui_range_seekbar_thumb);
        float defaultTextSize = resources.getDimension(R.dimen.commonui_range_seek_bar_title_text_size);
        float textSize = a.getDimension(R.styleable.MTRangeSeekBar_android_textSize, defaultTextSize);
        a.recycle();

        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // getString returns null when the attribute is absent, and the built-in hex colours are
        // used instead.
        if (lineColorSelected == null) {
            lineColorSelected = COLOR_LINE_SELECTED;
        }
        if (lineColorDefault == null) {
            lineColorDefault = COLOR_LINE_DEFAULT;
        }
        minThumb = new Thumb();
        maxThumb = new Thumb();
        // Created while maxIndex is still 0, so the initial range is 0..0 until a setter runs.
        range = new Range();
    }


    /**
     * Lists with fewer than two entries are ignored and the previous state stays. startIndex is
     * kept only if it is below both maxIndex and endIndex, otherwise it becomes 0. endIndex is
     * capped at maxIndex. With 5 values, setRange(3, 9) gives 3..4 and setRange(4, 4) gives 0..4.
     * Positions use the stepWidth from the last onDraw, which may be stale or 0, which is
     * why onDraw repositions both thumbs on the next draw.
     */
    public void setRange(@IntRange(from = 0) int startIndex, @IntRange(from = 1) int endIndex, @Nullable ArrayList<String> values) {
        if (values == null || values.size() == 0) {
            return;
        }
        if (values.size() == 1) {
            return;
        }
        dragging = true;
        this.values = values;
        maxIndex = this.values.size() - 1;
        needsInit = true;
        if (startIndex < maxIndex && startIndex < endIndex)
            minThumb.setIndex(startIndex);
        else
            minThumb.setIndex(0);
        if (endIndex <= maxIndex) {
            maxThumb.setIndex(endIndex);
        } else
            maxThumb.setIndex(maxIndex);
        minThumb.setPosition(positionForIndex(minThumb.getIndex()));
        maxThumb.setPosition(positionForIndex(maxThumb.getIndex()));
        range.minIndex = minThumb.getIndex();
        range.maxIndex = maxThumb.getIndex();
        invalidate();
    }

    public void setValues(@Nullable ArrayList<String> values) {
        if (values == null || values.size() == 0) {
            return;
        }
        if (values.size() == 1) {
            return;
        }
        dragging = true;
        this.values = values;
        maxIndex = this.values.size() - 1;
        needsInit = true;
        minThumb.setIndex(0);
        // Selects the whole list: with 5 values the range becomes 0..4.
        maxThumb.setIndex(this.values.size() - 1);
        minThumb.setPosition(positionForIndex(minThumb.getIndex()));
        maxThumb.setPosition(positionForIndex(maxThumb.getIndex()));
        range.minIndex = 0;
        range.maxIndex = this.values.size() - 1;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener onRangeChangedListener) {
        listener = onRangeChangedListener;
    }

    /**
     * Returns a new array of the last committed indices. These are updated by the setters and at
     * the end of a drag, not while a thumb is moving.
     */
    public int[] getRange() {
        return new int[]{range.minIndex, range.maxIndex};
    }

    private Drawable getDrawableOrDefault(TypedArray typedArray, Resources resources, int index, int drawableId) {
        Drawable result = typedArray.getDrawable(index);
        // Falls back to the library's own thumb drawable when the attribute is not set.
        if (result == null) {
            result = resources.getDrawable(drawableId);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // An exact height is raised to at least the thumb height. Otherwise the height is
            // padding + label gap + half line + max(line, thumb) + one text line.
            height = Math.max(MeasureSpec.getSize(heightMeasureSpec), thumbDrawable.getIntrinsicHeight());
        } else {
            // Example with zero padding, density 2, an 8px line, a 40px thumb and 30px of text
            // height: 0 + 8 + 4 + 40 + 30 = 82px.
            height = (int) (getPaddingTop() + LINE_OFFSET_DP * density + lineHeight / 2 + Math.max(lineHeight, thumbDrawable.getIntrinsicHeight()) + (paint.descent() - paint.ascent())
                    + getPaddingBottom());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before setValues or setRange.
        if (values == null) {
            return;
        }
        // Usable travel for a thumb's left edge. With width 500, padding 10 on each side and a
        // 40px thumb it is 440; with 5 values maxIndex is 4, so stepWidth is 110. maxIndex is at
        // least 1 here, because the setters reject shorter lists.
        sliderWidth = getWidth() - getPaddingLeft() - getPaddingRight() - thumbDrawable.getIntrinsicWidth();
        stepWidth = sliderWidth / maxIndex;

        if (needsInit) {
            needsInit = false;
            minThumb.setPosition(positionForIndex(minThumb.getIndex()));
            maxThumb.setPosition(positionForIndex(maxThumb.getIndex()));
        }
        // lineY is reset on every draw and then moved down by drawLabels and drawTrack.
        // hitTestThumb reads the value left by the last draw.
        lineY = getPaddingTop();
        drawLabels(canvas, values);
        drawTrack(canvas);
        drawThumbs(canvas);
    }

    private void drawLabels(Canvas canvas, List<String> labels) {
        paint.setTextAlign(Paint.Align.CENTER);
        // Moves down one text line so that the labels' baseline sits below the top padding.
        lineY += paint.descent() - paint.ascent();
        for (int i = 0; i < labels.size(); i++) {
            float x = labelXForIndex(i);
            // Only the labels at the two thumb indices get the highlight colour. Because the
            // indices change during a drag, the highlight follows the finger.
            if (i == minThumb.getIndex() || i == maxThumb.getIndex()) {
                paint.setColor(resources.getColor(R.color.commonui_tab_indicator_color));
            } else {
                paint.setColor(resources.getColor(R.color.commonui_unusable_color));
            }
            canvas.drawText(labels.get(i), x, lineY, paint);
        }
    }

    private void drawTrack(Canvas canvas) {
        // The track runs from the centre of a thumb at index 0 to the centre of a thumb at
        // maxIndex. Both parts outside the thumbs are drawn in the default colour, and the part
        // between them is drawn in the selected colour.
        float minTrackX = getPaddingLeft() + thumbDrawable.getIntrinsicWidth() / 2;
        float selectedMinTrackX = minThumb.getPosition() + thumbDrawable.getIntrinsicWidth() / 2;
        float selectedMaxTrackX = maxThumb.getPosition() + thumbDrawable.getIntrinsicWidth() / 2;
        float maxTrackX = sliderWidth + minTrackX;
        // Leaves a LINE_OFFSET_DP dp gap below the labels. The track is drawn half a thumb height
        // below that point.
        lineY += LINE_OFFSET_DP * density;
        int trackTop = (int) (lineY + thumbDrawable.getIntrinsicHeight() / 2);

        Paint paint = new Paint();
        paint.setStrokeWidth(lineHeight);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor(lineColorDefault));
        canvas.drawLine(minTrackX, trackTop, selectedMinTrackX, trackTop, paint);
        canvas.drawLine(selectedMaxTrackX, trackTop, maxTrackX, trackTop, paint);
        paint.setColor(Color.parseColor(lineColorSelected));
        canvas.drawLine(selectedMinTrackX, trackTop, selectedMaxTrackX, trackTop, paint);
    }

    private void drawThumbs(Canvas canvas) {
        drawThumb(minThumb.getPosition(), thumbDrawable, canvas);
        drawThumb(maxThumb.getPosition(), thumbDrawable, canvas);
    }

    private void drawThumb(float position, Drawable pointDrawable, Canvas canvas) {
        // The bitmap's top-left corner is at the thumb position and lineY plus half the line
        // height. hitTestThumb checks the same vertical band.
        canvas.drawBitmap(((BitmapDrawable) pointDrawable).getBitmap(), position, lineY + lineHeight / 2, null);
    }

    private float positionForIndex(int index) {
        // Left edge for an index: with padding 10 and stepWidth 110, index 2 gives 230.
        return getPaddingLeft() + index * stepWidth;
    }

    /**
     * 获取数组索引对应的X坐标
     *
     * @param index 索引
     * @return 坐标
     */
    private float labelXForIndex(int index) {
        // Same as positionForIndex plus half the thumb width: with a 40px thumb, index 2 gives
        // 250.
        return getPaddingLeft() + index * stepWidth + thumbDrawable.getIntrinsicWidth() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press that misses both thumbs returns false, so the rest of that gesture is
                // not delivered to this view.
                if (!(dragging = hitTestThumb(event.getX(), event.getY())))
                    return false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setThumbPoi(event.getX());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: /* 手指抬起时，回到最近的提示点 */
                if (dragging) {
                    snapDraggedThumb();
                    deselectThumbs();
                    dragging = false;
                    invalidate();
                    // The range is committed and reported only once a drag ends, including a
                    // cancelled one.
                    range.minIndex = minThumb.getIndex();
                    range.maxIndex = maxThumb.getIndex();
                    if (listener != null) {
                        listener.onRangeChanged(minThumb.getIndex(), maxThumb.getIndex());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 拖动中，X坐标及提示点的变化
     * 无论minThumb和maxThumb哪个被按下，只改变被按下的那一个
     *
     * @param x 当前点的X坐标
     */
    private void setThumbPoi(float x) {
        // At most one thumb is pressed, because hitTestThumb stops at the first hit. The finger x
        // is shifted left by half a thumb so that it becomes the bitmap's left edge. The index
        // follows the rounded position while dragging, and a rejected move leaves the thumb at its
        // last accepted place.
        if (minThumb.isPressed() && canDragThumb(0, maxThumb.getIndex(), x, true)) {
            minThumb.setPosition(x - thumbDrawable.getIntrinsicWidth() / 2);
            minThumb.setIndex((indexForPosition(minThumb.getPosition())));
        } else if (maxThumb.isPressed() && canDragThumb(minThumb.getIndex(), maxIndex, x, false)) {
            maxThumb.setPosition(x - thumbDrawable.getIntrinsicWidth() / 2);
            maxThumb.setIndex((indexForPosition(maxThumb.getPosition())));
        }
    }

    /**
     * Rounds to the nearest step. With padding 10 and stepWidth 110, x = 300 gives 290, so the
     * whole part is 2 and the remainder of 70 is above 55, giving 3. A remainder of exactly half a
     * step rounds down.
     */
    private int indexForPosition(float x) {
        float indexF = x - getPaddingLeft();
        int indexI = (int) (indexF / stepWidth);
        return indexF % stepWidth > stepWidth / 2 ? indexI + 1 : indexI;
    }


    /**
     * 判断被按下的提示点能否移动到valueX
     *
     * @param minIndex   左侧边界索引
     * @param maxIndex   右侧边界索引
     * @param valueX     当前点的X坐标
     * @param isMinPanel 被按下的是否为minThumb
     * @return true可移动，false不可移动
     */
    private boolean canDragThumb(int minIndex, int maxIndex, float valueX, boolean isMinPanel) {
        // The minimum gap between the two thumbs is the larger of half a step and the thumb width;
        // with step 110 and a 40px thumb it is 55. The min thumb must stay right of the first
        // label and at least that gap left of the max thumb's label. The max thumb is bounded the
        // same way by the min thumb's label and the last label.
        float minDY = Math.max(stepWidth / 2, thumbDrawable.getIntrinsicWidth());
        if (isMinPanel) {
            return valueX > labelXForIndex(minIndex) && valueX < labelXForIndex(maxIndex) - minDY;
        } else {
            return valueX > labelXForIndex(minIndex) + minDY && valueX < labelXForIndex(maxIndex);
        }
    }

    private void snapDraggedThumb() {
        if (minThumb.isPressed()) {
            // Moves the released thumb to the exact position for the index set during the drag.
            minThumb.setPosition(positionForIndex(minThumb.getIndex()));
        } else if (maxThumb.isPressed()) {
            maxThumb.setPosition(positionForIndex(maxThumb.getIndex()));
        }
    }

    private void deselectThumbs() {
        minThumb.setPressed(false);
        maxThumb.setPressed(false);
    }

    private boolean hitTestThumb(float x, float y) {
        // Tests a vertical band from the thumb's top to its bottom, using lineY from the last
        // draw, and a horizontal distance of less than half a thumb width from the thumb's label
        // x. The min thumb is tested first, so it wins when the two overlap.
        boolean inYRange = y >= lineY + lineHeight / 2 && y <= lineY + lineHeight / 2 + thumbDrawable.getIntrinsicHeight();
        if (inYRange) {
            if (Math.abs(x - labelXForIndex(minThumb.getIndex())) < thumbDrawable.getIntrinsicWidth() / 2) {
                minThumb.setPressed(true);
                return true;
            }
            if (Math.abs(x - labelXForIndex(maxThumb.getIndex())) < thumbDrawable.getIntrinsicWidth() / 2) {
                maxThumb.setPressed(true);
                return true;
            }
        }
        return false;
    }


    /**
     * Receives the committed start and end indices after each completed or cancelled drag.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(int startIndex, int endIndex);
    }

    /**
     * 提示点
     */
    private class Thumb {
        /**
         * index points into values. position is the bitmap's left edge in view pixels.
         */
        private int index;
        private float position;
        private boolean pressed;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public float getPosition() {
            return position;
        }

        public void setPosition(float position) {
            this.position = position;
        }

        public boolean isPressed() {
            return pressed;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }
    }

    /**
     * getRange copies these public indices; they are written directly by the setters and by
     * onTouchEvent.
     */
    public class Range {
        public int minIndex;
        public int maxIndex;

        public Range() {
            minIndex = 0;
            // Reads the outer maxIndex at construction time, when it is still 0.
            maxIndex = MTRangeSeekBar.this.maxIndex;
        }
    }
}
