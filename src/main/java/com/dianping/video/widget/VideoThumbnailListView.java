/*
 * Builds a horizontal video trim strip: a scrolling row of thumbnails under two draggable handles
 * that mark the selected time range in milliseconds. Nothing is built until the first layout.
 * onLayoutChange then runs buildViews once, which sizes everything from the measured width, adds
 * the children and creates the adapter through updateAdapter. Dragging a handle rewrites the
 * layout margins of the handle, the borders, the masks and the duration text. Scrolling the list
 * adds to scrollOffset. Both paths end in notifySelection, which turns margins plus scrollOffset
 * into times through msPerPixel and reports them to the listener. setStyle must come before that
 * first layout, because buildViews reads style once to decide which mask and text views exist.
 */
package com.dianping.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.util.Logger;
import com.dianping.util.ViewUtils;
import com.dianping.util.exception.ExceptionUtils;
import com.dianping.video.VideoResources;
import com.dianping.video.log.VideoLogger;

import java.text.DecimalFormat;

public class VideoThumbnailListView extends FrameLayout implements View.OnLayoutChangeListener, View.OnTouchListener {

    /**
     * Drag modes. ACTION_DOWN picks one from whichever handle was touched, and ACTION_MOVE moves
     * the left handle for MODE_START_HANDLE and the right handle otherwise.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_START_HANDLE = 1;

    private static final int MODE_END_HANDLE = 2;

    /**
     * Raw-pixel gap (not dp) between the view's top and bottom edges and the white selection
     * borders.
     */
    private static final int HANDLE_MARGIN = 20;
    /**
     * Extra touch area, in raw pixels, on the inner side of each handle image and above and below
     * it. Each handle container is handleWidth + HANDLE_INSET wide and thumbHeight + 2 *
     * HANDLE_INSET tall.
     */
    private static final int HANDLE_INSET = 20;

    /**
     * Reference minimum selection length in ms. setMinClickTime scales minSelectionWidth by the
     * ratio of the new minimum to this value.
     */
    private static final int DEFAULT_MIN_CLICK_TIME = 3000;
    public static final int STYLE_CENTER_TEXT = 0; // 显示中间文字
    public static final int STYLE_EDGE_TEXT = 1; //两侧显示遮罩
    private static final String TAG = "VideoThumbnailListView";
    private String videoPath;
    /**
     * Length of the video in ms. It is compared with maxSelectedDuration to choose the
     * pixel-to-time scale, and it caps the reported end time.
     */
    private long videoDuration;
    private OnVideoSelectionChangedListener listener;

    private RecyclerView recyclerView;
    private ThumbnailAdapter adapter;//注意：需要在onDetachedFromWindow()里面通知adapter

    private View topBorder;
    private View bottomBorder;
    private FrameLayout leftHandle;
    private FrameLayout rightHandle;
    private ImageView leftHandleImage;
    private ImageView rightHandleImage;
    private TextView durationText;
    private TextView maskView;
    private TextView leftMaskView;
    private TextView rightMaskView;
    /**
     * Milliseconds represented by one horizontal pixel of contentWidth. It is 0 until
     * updateAdapter runs, so earlier selections report 0..0.
     */
    private double msPerPixel;
    /**
     * Number of thumbnails in the list. It is videoDuration / frameDuration, plus one when more
     * than 1000 ms are left over.
     */
    private int frameCount;
    private int thumbWidth;
    private int thumbHeight;
    private int handleWidth;
    private int edgePadding;
    private int viewWidth = 0;
    private int contentWidth;//两侧handle和两边padding之外的宽度
    private int thumbCount = 10;
    /**
     * Total horizontal scroll of the thumbnail list in pixels, summed from onScrolled deltas. It
     * is reset to 0 whenever a new adapter is installed.
     */
    private int scrollOffset = 0;
    /**
     * Smallest allowed gap in pixels between the two handles' inner edges. updateAdapter
     * recomputes it from contentWidth and the minimum time.
     */
    private int minSelectionWidth = 30;
    /**
     * Screen-absolute X of the previous touch event on a handle, so each move applies only the
     * delta since the last event.
     */
    private int lastTouchX = 0;
    private int selectMode = MODE_NONE;
    private Handler handler;
    private int minClickTime = DEFAULT_MIN_CLICK_TIME;
    /**
     * Longest time in ms that the full contentWidth may represent. Longer videos must be scrolled
     * to reach later parts.
     */
    private long maxSelectedDuration = 15000;
    /**
     * Time in ms covered by one thumbnail. It is passed to ThumbnailFetcher as the sampling
     * interval.
     */
    private long frameDuration = 1000;
    /**
     * STYLE_CENTER_TEXT dims the selected area and centres a duration label over it.
     * STYLE_EDGE_TEXT dims the two outer edges instead. Other values create neither kind of mask.
     */
    private int style;

    public VideoThumbnailListView(Context context) {
        super(context);
        this.init();
    }

    public VideoThumbnailListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Takes effect at the next updateAdapter, which runs from setVideo or buildViews. A value set
     * after that leaves the current scale unchanged.
     */
    public void setMaxSelectedDuration(long maxSelectedDuration) {
        this.maxSelectedDuration = maxSelectedDuration;
    }

    public void setOnVideoSelectionChangedListener(OnVideoSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Safe to call before or after the first layout. Before it, updateAdapter and updateLayout
     * both return early and buildViews picks the stored values up later. After it, the adapter is
     * replaced and the handles are moved back to the full range.
     */
    public void setVideo(String videoPath, long duration) {
        this.videoPath = videoPath;
        this.videoDuration = duration;
        updateAdapter();
        this.updateLayout();
    }

    /**
     * @param style 可选值
     *              {@link #STYLE_CENTER_TEXT}
     *              {@link #STYLE_EDGE_TEXT}
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Converts the fixed dp sizes once, and registers for layout changes so buildViews runs as
     * soon as a real width is known.
     */
    private void init() {
        this.handleWidth = ViewUtils.dp2px(this.getContext(), 10.0f);
        this.edgePadding = ViewUtils.dp2px(this.getContext(), 15.0f);
        addOnLayoutChangeListener(this);
    }

    /**
     * Scales the current minSelectionWidth rather than the initial one. For example, 30 px with
     * 6000 ms gives 30 * 6000 / 3000 = 60 px. A later updateAdapter replaces the value with one
     * computed from contentWidth.
     */
    public void setMinClickTime(int minClickTime) {
        this.minClickTime = minClickTime;
        this.minSelectionWidth = (int) (this.minSelectionWidth * this.minClickTime * 1.0f
                / DEFAULT_MIN_CLICK_TIME);
    }

    /**
     * Runs once, from the first layout change. Children are added bottom to top: thumbnails,
     * masks, borders, handles and then the duration text, so later views are drawn over earlier
     * ones.
     */
    private void buildViews() {
        this.viewWidth = this.getWidth();
        // Space between the inner edges of the two handles at rest. For example, with viewWidth
        // 1080, handleWidth 30 and edgePadding 45 this gives 1080 - 60 - 90 = 930 px, so
        // thumbWidth is 93 and thumbHeight is (int) 130.2 = 130.
        this.contentWidth = this.viewWidth - (this.handleWidth + this.handleWidth) - this.edgePadding * 2;
        this.thumbWidth = this.contentWidth / this.thumbCount;
        this.thumbHeight = (int) (this.thumbWidth * 1.4);

        LayoutParams lp;

        //First, we add recyclerView
        this.recyclerView = new RecyclerView(this.getContext());
        // Each scroll shifts the time under the fixed handles, so the selection is re-reported
        // with the accumulated offset.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dx;

                notifySelection(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        // The list spans the full width. The adapter's scroll padding on its first and last items
        // lets the first thumbnail start at, and the last one scroll to, the inner edges of the
        // handles.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        this.addView(this.recyclerView, lp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);

        // In centre-text style a single mask covers the area between the handles. In edge style,
        // two masks cover the strips outside them, and drags widen those strips.
        if (style == STYLE_CENTER_TEXT) {
            this.maskView = new TextView(this.getContext());
            this.maskView.setBackgroundColor(Color.parseColor("#B1000000"));
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = this.handleWidth + this.edgePadding;
            lp.rightMargin = this.handleWidth + this.edgePadding;
            this.addView(this.maskView, lp);
        } else if (style == STYLE_EDGE_TEXT) {
            this.leftMaskView = new TextView(this.getContext());
            this.leftMaskView.setBackgroundColor(Color.parseColor("#B1000000"));
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            lp.width = this.handleWidth + this.edgePadding;
            this.addView(this.leftMaskView, lp);
            this.rightMaskView = new TextView(this.getContext());
            this.rightMaskView.setBackgroundColor(Color.parseColor("#B1000000"));
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.width = this.handleWidth + this.edgePadding;
            this.addView(this.rightMaskView, lp);

        }
        //Then top and bottom white border of the midmask part
        this.topBorder = new View(this.getContext());
        this.topBorder.setBackgroundColor(Color.WHITE);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        lp.topMargin = VideoThumbnailListView.HANDLE_MARGIN;
        lp.leftMargin = this.handleWidth + this.edgePadding;
        lp.rightMargin = this.handleWidth + this.edgePadding;
        lp.gravity = Gravity.TOP;
        this.addView(this.topBorder, lp);
        this.bottomBorder = new View(this.getContext());
        this.bottomBorder.setBackgroundColor(Color.WHITE);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        lp.leftMargin = this.handleWidth + this.edgePadding;
        lp.rightMargin = this.handleWidth + this.edgePadding;
        lp.bottomMargin = VideoThumbnailListView.HANDLE_MARGIN;
        lp.gravity = Gravity.BOTTOM;
        this.addView(this.bottomBorder, lp);

        //Then left handle
        this.leftHandle = new FrameLayout(this.getContext());
        this.leftHandle.setOnTouchListener(this);
        this.leftHandleImage = new ImageView(this.getContext());
        this.leftHandleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.leftHandleImage.setImageResource(VideoResources.Drawables.video_clip_left);
        FrameLayout.LayoutParams lpleft = new LayoutParams(this.handleWidth, this.thumbHeight);
        lpleft.leftMargin = 0;
        lpleft.rightMargin = VideoThumbnailListView.HANDLE_INSET;
        lpleft.topMargin = VideoThumbnailListView.HANDLE_INSET;
        lpleft.bottomMargin = VideoThumbnailListView.HANDLE_INSET;
        lpleft.gravity = Gravity.CENTER_VERTICAL;
        this.leftHandle.addView(this.leftHandleImage, lpleft);
        // The container is left-aligned at edgePadding, and the image sits at the container's left
        // edge. The image's inner edge is therefore at edgePadding + handleWidth.
        lp = new LayoutParams(this.handleWidth + VideoThumbnailListView.HANDLE_INSET, this.thumbHeight + VideoThumbnailListView.HANDLE_INSET + VideoThumbnailListView.HANDLE_INSET);
        lp.leftMargin = this.edgePadding;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.addView(this.leftHandle, lp);

        //Then right handle
        this.rightHandle = new FrameLayout(this.getContext());
        this.rightHandle.setOnTouchListener(this);
        this.rightHandleImage = new ImageView(this.getContext());
        this.rightHandleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.rightHandleImage.setImageResource(VideoResources.Drawables.video_clip_right);
        FrameLayout.LayoutParams lpright = new LayoutParams(this.handleWidth, this.thumbHeight);
        // For the right handle the inset goes on the image's left, so the extra touch area again
        // faces the selection.
        lpright.leftMargin = VideoThumbnailListView.HANDLE_INSET;
        lpright.rightMargin = 0;
        lpright.topMargin = VideoThumbnailListView.HANDLE_INSET;
        lpright.bottomMargin = VideoThumbnailListView.HANDLE_INSET;
        lpright.gravity = Gravity.CENTER_VERTICAL;
        this.rightHandle.addView(this.rightHandleImage, lpright);
        lp = new LayoutParams(this.handleWidth + VideoThumbnailListView.HANDLE_INSET, this.thumbHeight + VideoThumbnailListView.HANDLE_INSET + VideoThumbnailListView.HANDLE_INSET);
        // Placed by leftMargin with LEFT gravity, so that the image's left edge lands at viewWidth
        // - handleWidth - edgePadding. rightMargin starts at edgePadding and is later used by
        // drags to track the distance from the view's right edge to the image's outer edge.
        lp.leftMargin = this.viewWidth - (this.handleWidth + this.edgePadding + VideoThumbnailListView.HANDLE_INSET);
        lp.rightMargin = this.edgePadding;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.addView(this.rightHandle, lp);

        //Duration
        if (style == STYLE_CENTER_TEXT) {
            this.durationText = new TextView(this.getContext());
            this.durationText.setTextColor(Color.WHITE);
            this.durationText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.durationText.setShadowLayer(
                    ViewUtils.dp2px(this.getContext(), 3.0f),
                    0, ViewUtils.dp2px(this.getContext(), 2.0f),
                    Color.parseColor("#5a000000"));
            this.durationText.setTextSize(ViewUtils.toTextSize(this.getContext(), 5.0f));
            this.durationText.setGravity(Gravity.CENTER);
            this.durationText.setSingleLine(true);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = this.edgePadding;
            lp.rightMargin = this.edgePadding;
            this.addView(this.durationText, lp);
        }


        // Installs the adapter now that recyclerView and the sizes exist, covering the case where
        // setVideo ran before layout.
        this.updateAdapter();

        this.notifySelection(true);
    }

    private void updateAdapter() {
        // Before the first layout, without a path, or with a duration below thumbCount
        // milliseconds, this returns; buildViews calls it again once recyclerView exists.
        if (this.recyclerView == null || TextUtils.isEmpty(this.videoPath) || this.videoDuration < this.thumbCount)
            return;
        // Example for a shorter video: 8000 ms over 930 px gives frameDuration 800,
        // minSelectionWidth 930 * 3000 / 8000 = 348 and msPerPixel of about 8.6. Ten thumbnails
        // then fill contentWidth exactly.
        if (this.videoDuration < this.maxSelectedDuration) {//视频时长小于最大值，缩略图个数还是默认10个
            this.frameDuration = this.videoDuration / this.thumbCount;
            this.minSelectionWidth = (int) (this.contentWidth * this.minClickTime / this.videoDuration);
            this.msPerPixel = this.videoDuration * 1.0 / this.contentWidth;
        } else {//视频时长不小于最大值，按最大时长计算每帧时长和最小选中宽度
            // Example for a longer video: with a 15000 ms maximum, frameDuration is 1500,
            // minSelectionWidth is 930 * 3000 / 15000 = 186 and msPerPixel is about 16.1.
            this.frameDuration = this.maxSelectedDuration / this.thumbCount;
            this.minSelectionWidth = (int) (this.contentWidth * this.minClickTime / this.maxSelectedDuration);
            this.msPerPixel = this.maxSelectedDuration * 1.0 / this.contentWidth;
        }

        // Durations below thumbCount milliseconds returned above, so frameDuration is not 0 for
        // short videos here. Example: 61200 ms with frameDuration 1500
        // gives 40 frames and 1200 ms left over.
        this.frameCount = (int) (this.videoDuration / this.frameDuration);
        // Only a remainder above 1000 ms gets its own thumbnail. In the 61200 ms example 1200 >
        // 1000 gives 41 frames, while a remainder of 1000 ms or less is dropped from the list.
        if ((this.videoDuration - this.frameCount * this.frameDuration) > 1000) { //算上最后的1秒视频
            this.frameCount++;
        }

        // The previous adapter's fetcher is released before a new one is created, because the old
        // adapter stops being used here.
        if (this.adapter != null) {
            this.adapter.releaseFetcher();
        }

        // The fetcher samples one frame every frameDuration ms at thumbHeight. The adapter
        // registers itself as the fetcher's listener in its constructor.
        ThumbnailFetcher thumbnailFetcher = new ThumbnailFetcher(this.videoPath, this.frameDuration, this.thumbHeight);

        this.adapter = new ThumbnailAdapter(thumbnailFetcher,
                this.frameCount, this.thumbWidth, this.thumbHeight);
        // The padding equals the distance from the view edge to a handle's inner edge, which lines
        // the list's ends up with the handles.
        this.adapter.setScrollPadding(this.handleWidth + this.edgePadding);
        // Reset to match the new list, which starts from its first item, because getSelection adds
        // this offset to the handle positions.
        this.scrollOffset = 0;
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Returns until buildViews has created the views. Otherwise it puts the masks, borders and
     * handles back at the full-width positions, so the whole visible range is selected again.
     */
    public void updateLayout() {
        if (this.topBorder == null || this.bottomBorder == null || this.leftHandle == null || this.rightHandle == null)
            return;

        LayoutParams lp;

        if (style == STYLE_CENTER_TEXT) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = this.handleWidth + this.edgePadding;
            lp.rightMargin = this.handleWidth + this.edgePadding;
            this.maskView.setLayoutParams(lp);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.CENTER_VERTICAL;
            this.durationText.setLayoutParams(lp);
        } else if (style == STYLE_EDGE_TEXT) {
            this.leftMaskView.setBackgroundColor(Color.parseColor("#B1000000"));
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            lp.width = this.handleWidth + this.edgePadding;
            this.leftMaskView.setLayoutParams(lp);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, this.thumbHeight);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.width = this.handleWidth + this.edgePadding;
            this.rightMaskView.setLayoutParams(lp);
        }
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        lp.topMargin = VideoThumbnailListView.HANDLE_MARGIN;
        lp.leftMargin = this.handleWidth + this.edgePadding;
        lp.rightMargin = this.handleWidth + this.edgePadding;
        lp.gravity = Gravity.TOP;
        this.topBorder.setLayoutParams(lp);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 5);
        lp.leftMargin = this.handleWidth + this.edgePadding;
        lp.rightMargin = this.handleWidth + this.edgePadding;
        lp.bottomMargin = VideoThumbnailListView.HANDLE_MARGIN;
        lp.gravity = Gravity.BOTTOM;
        this.bottomBorder.setLayoutParams(lp);
        lp = new LayoutParams(this.handleWidth + this.edgePadding + VideoThumbnailListView.HANDLE_INSET, this.thumbHeight + VideoThumbnailListView.HANDLE_INSET + VideoThumbnailListView.HANDLE_INSET);
        lp.leftMargin = this.edgePadding;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.leftHandle.setLayoutParams(lp);
        lp = new LayoutParams(this.handleWidth + this.edgePadding + VideoThumbnailListView.HANDLE_INSET, this.thumbHeight + VideoThumbnailListView.HANDLE_INSET + VideoThumbnailListView.HANDLE_INSET);
        // Same resting position as in buildViews, so the right image's inner edge returns to
        // viewWidth - handleWidth - edgePadding.
        lp.leftMargin = this.viewWidth - (this.handleWidth + this.edgePadding + VideoThumbnailListView.HANDLE_INSET);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        this.rightHandle.setLayoutParams(lp);

        if (style == STYLE_CENTER_TEXT) {
            this.maskView.requestLayout();
            this.durationText.requestLayout();
        } else if (style == STYLE_EDGE_TEXT) {
            this.leftMaskView.requestLayout();
            this.rightMaskView.requestLayout();
        }

        this.topBorder.requestLayout();
        this.bottomBorder.requestLayout();
        this.leftHandle.requestLayout();
        this.rightHandle.requestLayout();
    }

    /**
     * Consumes every event that comes from either handle and ignores all others. The handle's
     * margins are its position, and the selection is derived from them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        // Only the two handle containers register this listener. The check still keeps any other
        // view's events unconsumed.
        if (this.leftHandle != v && this.rightHandle != v) {
            return false;
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                this.setSelectMode(this.leftHandle == v ? MODE_START_HANDLE : MODE_END_HANDLE);
                // Raw screen coordinates are used because the handle itself moves, which would
                // make view-relative X jump between events.
                this.lastTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_MOVE == action) {
                int offsetPositonX = (int) event.getRawX() - this.lastTouchX;
                // Moves of less than a whole pixel are consumed without changing anything or
                // notifying the listener.
                if (Math.abs(offsetPositonX) < 1) {
                    return true;
                }
                if (this.selectMode == MODE_START_HANDLE) {
                    // checkRightNext is the right image's left edge, leftMargin + HANDLE_INSET.
                    // checkLeftNext is where the left image's inner edge plus the minimum gap
                    // would land after the move.
                    final int checkRightHandleLeft = ((FrameLayout.LayoutParams) this.rightHandle.getLayoutParams()).leftMargin;
                    int checkLeft = ((FrameLayout.LayoutParams) this.leftHandle.getLayoutParams()).leftMargin;
                    final int checkLeftNext = checkLeft + offsetPositonX + this.handleWidth + this.minSelectionWidth;
                    final int checkRightNext = checkRightHandleLeft + VideoThumbnailListView.HANDLE_INSET;

                    // Example: right container leftMargin 985 gives an image edge at 1005. With
                    // handleWidth 30 and a minimum of 186, the left margin stops at 1005 - 30 -
                    // 186 = 789.
                    if (checkLeftNext > checkRightNext) {
                        // 左侧handle不能越过右侧handle减去最小选中宽度的位置
                        offsetPositonX = checkRightNext - this.handleWidth - this.minSelectionWidth - checkLeft;
                    }

                    // The left handle also cannot go further out than edgePadding, its starting
                    // position.
                    checkLeft = checkLeft + offsetPositonX < this.edgePadding ? this.edgePadding : checkLeft + offsetPositonX;

                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) this.leftHandle.getLayoutParams();
                    p.leftMargin = checkLeft;
                    this.leftHandle.setLayoutParams(p);

                    p = (FrameLayout.LayoutParams) this.topBorder.getLayoutParams();
                    // The borders, the centre mask and the label follow the left handle's inner
                    // edge at handleWidth + checkLeft. The label uses checkLeft so its centre
                    // stays over the selection.
                    p.leftMargin = this.handleWidth + checkLeft;
                    this.topBorder.setLayoutParams(p);

                    p = (FrameLayout.LayoutParams) this.bottomBorder.getLayoutParams();
                    p.leftMargin = this.handleWidth + checkLeft;
                    this.bottomBorder.setLayoutParams(p);

                    if (style == STYLE_CENTER_TEXT) {
                        p = (FrameLayout.LayoutParams) this.maskView.getLayoutParams();
                        p.leftMargin = this.handleWidth + checkLeft;
                        this.maskView.setLayoutParams(p);

                        p = (FrameLayout.LayoutParams) this.durationText.getLayoutParams();
                        p.leftMargin = checkLeft;
                        this.durationText.setLayoutParams(p);
                    } else if (style == STYLE_EDGE_TEXT) {
                        p = (FrameLayout.LayoutParams) this.leftMaskView.getLayoutParams();
                        // The left edge mask grows to cover everything up to the left handle's
                        // inner edge.
                        p.width = checkLeft + this.handleWidth;
                        this.leftMaskView.setLayoutParams(p);
                    }

                    this.notifySelection(false);
                } else {
                    Logger.debug(TAG, "move right line offsetPositonX=" + offsetPositonX);
                    final int checkLeft = ((FrameLayout.LayoutParams) this.rightHandle.getLayoutParams()).leftMargin;
                    // rightMargin is read as a float so the clamped positions below can be mixed
                    // with it and cast back to int once.
                    float checkRight = ((FrameLayout.LayoutParams) this.rightHandle.getLayoutParams()).rightMargin;

                    float checkLeftNext = checkLeft + offsetPositonX;

                    final int checkLeftHandleLeft = ((FrameLayout.LayoutParams) this.leftHandle.getLayoutParams()).leftMargin;

                    // The right image's left edge (leftMargin + HANDLE_INSET) must stay at least
                    // minSelectionWidth past the left handle's inner edge. When it would not, the
                    // margin snaps to that limit.
                    if (checkLeftHandleLeft + this.handleWidth + this.minSelectionWidth > checkLeftNext + VideoThumbnailListView.HANDLE_INSET) {
                        checkLeftNext = checkLeftHandleLeft + this.handleWidth + this.minSelectionWidth - VideoThumbnailListView.HANDLE_INSET;
                        Logger.warn(TAG, "check 1 newLeftPadding=" + checkLeftNext);
                    }

                    // The right handle cannot move outward past its starting position from
                    // buildViews.
                    if (checkLeftNext > this.viewWidth - this.handleWidth - this.edgePadding - VideoThumbnailListView.HANDLE_INSET) {
                        checkLeftNext = this.viewWidth - this.handleWidth - this.edgePadding - VideoThumbnailListView.HANDLE_INSET;
                        Logger.warn(TAG, "check 2 newLeftPadding=" + checkLeftNext);
                    }

                    // Moving the handle left by d raises the recorded distance from the view's
                    // right edge by d. For example, 45 becomes 145 after a 100 px move inward.
                    checkRight = checkRight + checkLeft - checkLeftNext;

                    Logger.debug(TAG, "move right newLeftPadding=" + checkLeftNext);

                    FrameLayout.LayoutParams mp = (FrameLayout.LayoutParams) this.rightHandle.getLayoutParams();
                    mp.leftMargin = (int) checkLeftNext;
                    mp.rightMargin = (int) checkRight;
                    this.rightHandle.setLayoutParams(mp);

                    mp = (FrameLayout.LayoutParams) this.topBorder.getLayoutParams();
                    // The borders end at the right handle's inner edge, which lies handleWidth
                    // further in than the recorded outer distance.
                    mp.rightMargin = (int) (this.handleWidth + checkRight);
                    this.topBorder.setLayoutParams(mp);

                    mp = (FrameLayout.LayoutParams) this.bottomBorder.getLayoutParams();
                    mp.rightMargin = (int) (this.handleWidth + checkRight);
                    this.bottomBorder.setLayoutParams(mp);

                    if (style == STYLE_CENTER_TEXT) {
                        mp = (FrameLayout.LayoutParams) this.maskView.getLayoutParams();
                        mp.rightMargin = (int) (checkRight + this.handleWidth);
                        this.maskView.setLayoutParams(mp);

                        mp = (FrameLayout.LayoutParams) this.durationText.getLayoutParams();
                        mp.rightMargin = (int) checkRight;
                        this.durationText.setLayoutParams(mp);
                    } else if (style == STYLE_EDGE_TEXT) {
                        mp = (FrameLayout.LayoutParams) this.rightMaskView.getLayoutParams();
                        mp.width = (int) (checkRight + this.handleWidth);
                        this.rightMaskView.setLayoutParams(mp);
                    }

                    this.notifySelection(false);
                }

                // Updated only after the move is applied, so the next event's delta is measured
                // from this event even when clamping stopped the handle short of the finger.
                this.lastTouchX = (int) event.getRawX();
            } else if (MotionEvent.ACTION_UP == action) {
                // Release ends the drag. The final selection is reported and then
                // onSelectionFinished is sent. List scrolling alone never sends
                // onSelectionFinished.
                this.setSelectMode(VideoThumbnailListView.MODE_NONE);
                this.lastTouchX = 0;
                this.notifySelection(true);

                if (this.listener != null) {
                    this.listener.onSelectionFinished();
                }
            }
        }

        return true;
    }

    private void setSelectMode(int mode) {
        this.selectMode = mode;
    }

    //返回的结果单位是毫秒
    private long[] getSelection() {
        // Distance in list pixels from the first thumbnail's left edge to the left handle's inner
        // edge. At rest the handle margin equals edgePadding, so this equals scrollOffset.
        int startScroll = ((FrameLayout.LayoutParams) this.leftHandle.getLayoutParams()).leftMargin - this.edgePadding + this.scrollOffset;
        // Content position of the right handle's inner edge. At rest it is (viewWidth -
        // handleWidth - edgePadding) - handleWidth - edgePadding = contentWidth, which is 930 px,
        // about 15000 ms in the long-video example.
        int endScroll = (((FrameLayout.LayoutParams) this.rightHandle.getLayoutParams()).leftMargin + VideoThumbnailListView.HANDLE_INSET) - this.handleWidth - this.edgePadding + this.scrollOffset;

        return new long[]{
                (long) (this.msPerPixel * startScroll),
                (long) (this.msPerPixel * endScroll),
        };
    }

    /**
     * Called on every scroll step and drag step, and on release. It updates the centre label when
     * present and then forwards the times to the listener if one is set.
     */
    private void notifySelection(boolean isUp) {
        long[] selection = this.getSelection();

        float duration = (selection[1] - selection[0]) / 1000f;

        if (style == STYLE_CENTER_TEXT) {
            DecimalFormat format;
            // Lengths up to 1 s are shown without a decimal and longer ones with one decimal. For
            // example, 2.96 s formats as "3.0".
            if (duration <= 1) {
                format = new DecimalFormat("##0");
            } else {
                format = new DecimalFormat("##0.0");
            }
            String result = format.format(duration);
            float resultFloat = 0;
            // The default-locale DecimalFormat can produce a string Float.parseFloat cannot read,
            // for example with a comma separator. That case is logged and leaves resultFloat at 0.
            try {
                resultFloat = Float.parseFloat(result);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                VideoLogger.getInstance().log(VideoThumbnailListView.class, TAG, ExceptionUtils.format(e));
            }
            // minClickTime / 1000 is integer division. With 3000 ms, "3.0" parses to 3.0 and
            // matches 3, so the label reads "3s" instead of "3.0s".
            if (resultFloat == minClickTime / 1000) {
                result = String.valueOf(minClickTime / 1000);
            }
            this.durationText.setText(result + "s");
        }

        // The scale can place the end past the real video, for example with the short last
        // thumbnail. The end is then capped and the start is moved back to keep the length. For
        // example, a 15.0 s selection ending at 61500 in a 61200 ms video becomes 46200..61200.
        if (selection[1] > this.videoDuration) {
            selection[1] = this.videoDuration;
            selection[0] = this.videoDuration - (long) (duration * 1000);
        }
        if (this.listener != null) {
            this.listener.onSelectionChanged(selection[0], selection[1]);
        }
    }

    public void setLeftPadding(int leftPadding) {

    }

    public void setRightPadding(int rightPadding) {

    }

    /**
     * Releasing the fetcher here matters because the adapter is otherwise never released when the
     * view goes away. The note on the adapter field points to this.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.adapter != null) {
            this.adapter.releaseFetcher();
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The listener removes itself before building, so buildViews runs exactly once. Later size
     * changes do not rebuild the views, and children added by buildViews cannot trigger it again.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.removeOnLayoutChangeListener(this);

        this.buildViews();
    }

    /**
     * Holds the ImageView that is itself the item view, so onBindViewHolder can set bitmaps and
     * margins without a lookup.
     */
    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnailImage;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows frameCount thumbnails of fixed size. Bitmaps come from the fetcher by index. When the
     * fetcher reports a load through onThumbnailLoaded, that item is rebound and asks the fetcher
     * again.
     */
    public static class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> implements ThumbnailFetcher.ThumbnailFetcherListener {

        private ThumbnailFetcher fetcher;

        private int thumbWidth;

        private int thumbHeight;

        private int itemCount;

        private int scrollPadding;

        /**
         * Registering as the fetcher's listener ties this adapter to that fetcher. Only one
         * adapter per fetcher receives load callbacks.
         */
        public ThumbnailAdapter(ThumbnailFetcher fetcher, int count, int width, int height) {
            this.fetcher = fetcher;
            this.fetcher.setListener(this);
            this.itemCount = count;
            this.thumbWidth = width;
            this.thumbHeight = height;
        }

        public void setScrollPadding(int padding) {
            this.scrollPadding = padding;
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new RecyclerView.LayoutParams(this.thumbWidth, this.thumbHeight));

            ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
            holder.thumbnailImage = view;
            return holder;
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            // A null result clears the image, so a recycled view does not keep showing another
            // position's frame while this one loads.
            Bitmap thumbnail = this.fetcher.getThumbnail(position);
            if (thumbnail != null) {
                holder.thumbnailImage.setImageBitmap(thumbnail);
            } else {
                holder.thumbnailImage.setImageBitmap(null);
            }

            // Every branch sets all margins, because recycled holders keep their previous params.
            // Only the first and last items get the scrollPadding gap, and with a single item only
            // the left gap applies.
            if (position == 0) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.thumbnailImage.getLayoutParams());
                params.setMargins(this.scrollPadding, 0, 0, 0);
                holder.thumbnailImage.setLayoutParams(params);
            } else if (position == this.itemCount - 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.thumbnailImage.getLayoutParams());
                params.setMargins(0, 0, this.scrollPadding, 0);
                holder.thumbnailImage.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(holder.thumbnailImage.getLayoutParams());
                params.setMargins(0, 0, 0, 0);
                holder.thumbnailImage.setLayoutParams(params);
            }
        }

        /**
         * Return the number of items available in adapter.
         *
         * @return Adapter items' count
         */
        @Override
        public int getItemCount() {
            return this.itemCount;
        }

        /**
         * Only the index is used. Rebinding that position fetches the bitmap through getThumbnail
         * again.
         */
        @Override
        public void onThumbnailLoaded(final int index, Bitmap bitmap) {
            Logger.debug(TAG, "onFetchThumbnailComplete index=" + index);
            notifyItemChanged(index);
        }

        public void releaseFetcher() {
            this.fetcher.release();
        }
    }

    /**
     * Receives selection times in ms. onSelectionChanged fires on every scroll, every drag step
     * and release. onSelectionFinished fires only after a handle is released.
     */
    public interface OnVideoSelectionChangedListener {
        void onSelectionChanged(long startTime, long endTime);

        void onSelectionFinished();
    }
}
