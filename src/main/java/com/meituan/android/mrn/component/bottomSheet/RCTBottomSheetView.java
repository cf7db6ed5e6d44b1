/*
 * Implements a bottom sheet as a FrameLayout whose first child is the sliding sheet: currentHeight
 * is how much of it shows, and the child's top is kept at getHeight() - currentHeight. The sheet
 * moves in four ways: vertical drags through ViewDragHelper, nested-scroll pre-scrolls from an
 * inner scrolling child, scroll listeners attached to a ScrollView or RecyclerView, and a
 * rightward horizontal swipe handled in onTouchEvent. Each of these moves feeds setStateInternal
 * and setCurrentHeightInternal, which notify the registered BottomSheetCallback objects. When a
 * gesture ends, the sheet settles to COLLAPSED, HALF_EXPANDED or EXPANDED, chosen from velocity
 * and distance, and animateToState slides it there with a SettleRunnable. dispatchTouchEvent runs
 * before onInterceptTouchEvent and resets the per-gesture caches, the velocity tracker and the
 * draggable flag on each ACTION_DOWN.
 */
package com.meituan.android.mrn.component.bottomSheet;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.facebook.a.a.b_2;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.component.R;
import com.meituan.android.mrn.component.utils.ViewGroupUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Every path that moves the first child by an offset also adds the same amount to currentHeight,
 * so the child's top stays equal to getHeight() minus currentHeight between layouts.
 */
public class RCTBottomSheetView extends FrameLayout implements NestedScrollingParent2 {

    // =============================================================================================
    // 滚动方向
    // =============================================================================================

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection {
    }

    /**
     * Written by dispatchTouchEvent from the dominant axis of each move. A positive dy (pointer
     * moving down the screen) is stored as DIRECTION_UP (-1). tryCaptureView passes this sign
     * straight to canScrollVertically.
     */
    private static final int DIRECTION_NONE = 0; // 未指定
    private static final int DIRECTION_UP = -1;  // 向上
    private static final int DIRECTION_DOWN = 1; // 向下

    // =============================================================================================
    // 状态枚举
    // =============================================================================================

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Only EXPANDED, HALF_EXPANDED and COLLAPSED count as stable states and can become
     * lastStableState; DRAGGING and SETTLING are transient.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_HALF_EXPANDED = 4;
    public static final int STATE_COLLAPSED = 5;

    // =============================================================================================
    // 高度模式
    // =============================================================================================

    @Retention(RetentionPolicy.SOURCE)
    public @interface HeightMode {
    }

    /**
     * Only AUTO_FIT is ever tested. UNSET and FIXED both take the default measure and layout path.
     */
    public static final int HEIGHT_MODE_UNSET = -1; // 未指定
    public static final int HEIGHT_MODE_AUTO_FIT = 1; // 适应 sheet 内容高度（mCurrentHeight）
    public static final int HEIGHT_MODE_FIXED = 2; // 固定高度

    // =============================================================================================
    // 拖动模式
    // =============================================================================================

    @Retention(RetentionPolicy.SOURCE)
    public @interface DragMode {
    }

    /**
     * Turned into the draggable flag by updateDraggable, which runs on every ACTION_DOWN, so a new
     * mode takes effect from the next gesture.
     */
    private static final int DRAG_MODE_DISABLED = 0; // 禁止拖动
    private static final int DRAG_MODE_ALWAYS = 1; // 一直支持拖动
    private static final int DRAG_MODE_WHEN_NOT_EXPANDED = 2; // 未全开情况下支持拖动

    // =============================================================================================
    // 拖动状态
    // =============================================================================================

    @Retention(RetentionPolicy.SOURCE)
    public @interface DragState {
    }

    /**
     * The horizontal swipe path sets DRAGGING, while nested and scroll-listener drags set
     * SETTLING. onStopNestedScroll clears only SETTLING, and the touch handlers clear both.
     */
    private static final int DRAG_STATE_IDLE = 0; // 空闲状态，未滑动
    private static final int DRAG_STATE_DRAGGING = 1; // 拖动中
    private static final int DRAG_STATE_SETTLING = 2; // 拖动结束后，回弹恢复到稳定状态中

    private static final String TAG = "RCTBottomSheetView";
    private static final String CORE_VIEW_TAG = "bottomsheet_coreview";
    /**
     * Holds at most 12 spare Rects. isTouchInside borrows one per hit test so that touch handling
     * does not allocate.
     */
    private static final Pools.Pool<Rect> RECT_POOL = new Pools.SimplePool<>(12);
    /**
     * The single callback and every listed callback all receive each state and height
     * notification.
     */
    private BottomSheetCallback callback;
    private final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    /**
     * Sensitivity 1.0 keeps ViewDragHelper's default touch slop. The helper drives both finger
     * drags and the settle animations.
     */
    private ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0F, new DragCallback());
    private int state = STATE_COLLAPSED;
    private int lastStableState = STATE_COLLAPSED; // 最后一个稳定状态
    /**
     * lastX/lastY give per-move deltas for the horizontal swipe. initialTouchX/Y anchor
     * interception and hit tests. lastTouchX/Y give deltas for scrollDirection in
     * dispatchTouchEvent.
     */
    private int lastX;
    private int lastY;
    private int initialTouchX;
    private int initialTouchY;
    private int lastTouchX;
    private int lastTouchY;
    @ScrollDirection
    private int scrollDirection = DIRECTION_NONE;
    /**
     * Set true while nested pre-scrolls arrive, so the ScrollView and RecyclerView listeners do
     * not move the sheet a second time for the same scroll.
     */
    private boolean nestedScrolling;  //内部可滚动child是否滚动
    private boolean touchingScrollChild; //内部可滚动child是否被按住
    /**
     * Both references are cleared on every ACTION_DOWN, so the scrolling child and the content
     * view are looked up again for each gesture.
     */
    private WeakReference<View> cachedScrollingChild;
    private WeakReference<View> cachedCoreView;
    private VelocityTracker velocityTracker;
    /**
     * Assigned only when ACTION_DOWN lands inside the scrolling child; otherwise it stays
     * INVALID_POINTER_ID. The velocity getters read it.
     */
    private int activePointerId;
    /**
     * Upper bound handed to computeCurrentVelocity, so no settle decision sees a speed above the
     * platform's maximum fling velocity.
     */
    private float maxFlingVelocity;
    private int touchSlop;
    /**
     * Set when a nested drag leaves the sheet in DRAGGING. onStopNestedScroll then animates to a
     * stable state and clears it.
     */
    private boolean needsSettle; // 嵌套滑动拖动了 sheet，结束时需要回弹到稳定位置
    @DragState
    private int dragSource = DRAG_STATE_IDLE;
    private boolean horizontalDragging = false; //是否正在水平拖动
    /**
     * Multiplies horizontal move deltas in onTouchEvent before they become vertical sheet
     * movement.
     */
    private float dpRatio = 1.0f;

    private boolean halfExpandedEnable = false; // 是否允许半开
    /**
     * Non-positive means unset. getHalfExpandedHeight then uses half of the container height and
     * also caps any set value at the container height.
     */
    private int halfExpandedHeight = -1; // 半开高度，未设置时默认为容器高度的一半
    /**
     * 0 means fully hidden and getHeight() means fully shown. Every change goes through
     * setCurrentHeightInternal so listeners see it.
     */
    private int currentHeight = 0; // 当前 sheet 显示高度
    @HeightMode
    private int heightMode = HEIGHT_MODE_UNSET; // 高度模式
    /**
     * getMinHeightForAutoFit caps it at the container height. It is used as a floor for the
     * measured content height.
     */
    private int minHeightForAutoFit = 0; // autoFit 模式下，高度最小限制
    private boolean maskClosable = true; // 半开状态时，点击非 bottomSheet 的遮罩层是否可以关闭弹框。
    private boolean maskClosableOptEnable = true; // 遮罩层点击关闭优化
    private boolean nestedScrollViewFlingEnable = false; // ScrollView 滚动时联动 sheet 高度
    private boolean nestedRecyclerViewFlingEnable = false; // RecyclerView 滚动时联动 sheet 高度
    /**
     * In the slow-release case, with a container of 1000 and a half height of 500, the sheet
     * collapses when released below 500 * 0.85 = 425.
     */
    private float closeHeightRatio = 0.85f; //释放后关闭需要满足的最小高度
    /**
     * Any value <= 0 makes getExpandedCloseHeightRatio fall back to closeHeightRatio.
     */
    private float expandedCloseHeightRatio = -1f; //全开状态下往下拖动释放后，关闭Sheet需要满足的最小高度
    private boolean recyclerViewCanScrollOptEnable = false; // recyclerView canScrollVertically 优化开关
    private int dragMode = DRAG_MODE_ALWAYS; // 拖动模式
    private boolean draggable = true; // 是否可拖动
    private boolean dragToHalfExpandedEnable = true; // 是否允许拖动到 HalfExpanded 状态
    private boolean nestedWebViewScrollEnable = false; //处理含有webView时显示的状态，滚动冲突问题

    /**
     * Read by onViewAdded: children added while both this and halfExpandedEnable are true get the
     * FFP inspect tag.
     */
    boolean halfExpandedFFPEnable = false; // 半开界面FFP采集开关

    private boolean horizontalDragEnable = false;

    /**
     * Forwards RecyclerView scroll deltas to the sheet, including deltas from flings after the
     * finger lifts, which nested pre-scroll ignores as TYPE_NON_TOUCH. Because consumed is null,
     * the RecyclerView keeps its own scroll as well.
     */
    private final RecyclerView.OnScrollListener recyclerViewScrollListener =
            new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    View coreView = getChild();
                    // Skipped during nested scrolling so that touch scrolls already routed through
                    // onNestedPreScroll are not applied twice.
                    if (nestedRecyclerViewFlingEnable && draggable && !nestedScrolling && coreView != null) {
                        if (coreView.getTop() > 0) { // coreView 不为全开状态
                            // The listener moves the sheet only while it is below full height
                            // (child top > 0); at full height the list scrolls alone.
                            dispatchNestedDrag(recyclerView, dy, null);
                        }
                    }
                }
            };

    /**
     * Falls back to a new Rect when the pool is empty. Callers must hand it back with recycleRect.
     */
    @NonNull
    private static Rect obtainRect() {
        Rect rect = RECT_POOL.acquire();
        if (rect == null) {
            rect = new Rect();
        }
        return rect;
    }

    /**
     * The Rect is emptied first, so the next borrower gets a zeroed Rect.
     */
    private static void recycleRect(@NonNull Rect rect) {
        rect.setEmpty();
        RECT_POOL.release(rect);
    }

    /**
     * The sheet is the only captured child in practice. Its movement is kept within [0,
     * getHeight()], and releasing it starts the settle animation.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        /**
         * Decides at capture time whether a ViewDragHelper drag moves the sheet, or whether the
         * touch stays with the inner scrolling child.
         */
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            if (!draggable) {
                return false;
            }

            if (state == STATE_DRAGGING) {
                return false;
            }

            // Touch began on the scrolling child: the sheet is captured only when that child
            // cannot use the gesture itself.
            if (touchingScrollChild) {
                View scrollingChild = getScrollingChild();
                // The content fits without scrolling in either direction, and the move axis is
                // already known, so the drag moves the sheet instead.
                if (scrollingChild != null
                        && scrollDirection != DIRECTION_NONE
                        // 放在方向判断后面看，保证 RecyclerView 到顶部能收起，页面滑动到顶部能收起
                        && !ViewGroupUtils.canScrollVertically(
                        scrollingChild, -1, recyclerViewCanScrollOptEnable)
                        && !ViewGroupUtils.canScrollVertically(
                        scrollingChild, 1, recyclerViewCanScrollOptEnable)) {
                    return true;
                }

                // 当半开状态下，向下滑动整个容器
                if (nestedWebViewScrollEnable && scrollingChild instanceof WebView) {
                    // WebView content reports its scroll range differently, so a half-expanded
                    // sheet captures every drag that starts on the WebView.
                    if (state == STATE_HALF_EXPANDED) {
                        return true;
                    }

                    // When expanded, a downward finger move (scrollDirection -1) captures the
                    // sheet only once the WebView can no longer scroll up.
                    if (state == STATE_EXPANDED && scrollDirection < 0 &&
                            !ViewGroupUtils.canScrollVertically(
                                    scrollingChild, scrollDirection, recyclerViewCanScrollOptEnable)) {
                        return true;
                    }
                }
            } else {

                // A touch that starts outside the scrolling child normally captures the sheet.
                // This branch refuses capture only when expanded with a matching pointer and
                // scrollable-up content.
                if (state == STATE_EXPANDED && activePointerId == pointerId) {
                    View scrollingChild = getScrollingChild();
                    if (scrollingChild != null
                            && ViewGroupUtils.canScrollVertically(scrollingChild, -1, recyclerViewCanScrollOptEnable)) {
                        return false;
                    }
                }

                return true;
            }
            return false;
        }

        /**
         * ViewDragHelper reports dy as a positive value when the child moves down, so the visible
         * height shrinks by the same amount, keeping the top/height relation.
         */
        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // 拖动时同步更新高度
            setCurrentHeightInternal(currentHeight - dy);
        }

        /**
         * yvel comes from ViewDragHelper in pixels per second, positive downward.
         * settleCapturedViewAt is used because the view is still captured at release.
         */
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            final int targetState = getSettleStateForVelocity(yvel);
            animateToState(targetState, true);
        }

        /**
         * Clamping top to [0, getHeight()] keeps currentHeight between 0 and the container height
         * during a ViewDragHelper drag.
         */
        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return android.support.v4.math.MathUtils.clamp(top, 0, getHeight());
        }

        /**
         * A nonzero range lets ViewDragHelper treat the sheet as vertically draggable and scale
         * its settle duration.
         */
        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getHeight();
        }

        /**
         * Only the start of a drag is mirrored here. The end state is set by SettleRunnable or by
         * animateToState when no animation is needed.
         */
        @Override
        public void onViewDragStateChanged(int activeState) { // 回弹与拖动状态判断
            if (activeState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }
    }

    public RCTBottomSheetView(@NonNull Context context) {
        this(context, null);
    }

    public RCTBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * A defStyle of -1 is passed through to FrameLayout unchanged.
     */
    public RCTBottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        // touchSlop gates horizontal swipe detection in isHorizontalDragging. maxFlingVelocity
        // caps the tracker's computed velocities.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        // Computed once from the context and kept for the view's lifetime.
        dpRatio = (float) com.facebook.react.uimanager.v.c(context) / com.facebook.react.uimanager.v.d(context);
    }

    /**
     * When off, isHorizontalDragging always returns false, so shouldInterceptMove never claims a
     * move.
     */
    public void setHorizontalDragEnable(boolean enable) {
        this.horizontalDragEnable = enable;
    }

    public void setHalfExpandedEnable(boolean halfExpandedEnable) {
        this.halfExpandedEnable = halfExpandedEnable;
    }

    /**
     * Values <= 0 are ignored. A positive value applies immediately when the sheet is already half
     * expanded; otherwise it waits for the next settle or layout.
     */
    public void setHalfExpandedHeight(int halfExpandedHeight) {
        b_2.c(TAG, "setHalfExpandedHeight height:" + halfExpandedHeight + ", mHalfExpandedHeight:"
                + this.halfExpandedHeight + ", mState:" + state);
        if (halfExpandedHeight > 0) {
            this.halfExpandedHeight = halfExpandedHeight;

            if (this.state == STATE_HALF_EXPANDED) {
                setCurrentHeightInternal(halfExpandedHeight);
            }
            requestLayout();
        }
    }

    /**
     * Example: with a container of 800, a set value of 1000 yields 800, and an unset value yields
     * 400.
     */
    private int getHalfExpandedHeight() {
        if (halfExpandedHeight > 0) {
            return Math.min(getHeight(), halfExpandedHeight);
        }
        return (int) (getHeight() / 2);
    }

    /**
     * The new mode is read by onMeasure and layoutSheet, so a relayout is requested.
     */
    public void setHeightMode(int heightMode) {
        this.heightMode = heightMode;
        requestLayout();
    }

    /**
     * Triggers a relayout because the floor feeds the content measure spec in both the React and
     * non-React paths.
     */
    public void setMinHeightForAutoFit(int minHeightForAutoFit) {
        b_2.c(TAG, "setMinHeightForAutoFit minHeight:" + minHeightForAutoFit);
        this.minHeightForAutoFit = minHeightForAutoFit;
        requestLayout();
    }

    public void setMaskClosable(boolean maskClosable) {
        this.maskClosable = maskClosable;
    }

    public void setMaskClosableOptEnable(boolean enabled) {
        this.maskClosableOptEnable = enabled;
    }

    public void setNestedScrollViewFlingEnable(boolean enable) {
        this.nestedScrollViewFlingEnable = enable;
    }

    public void setNestedRecyclerViewFlingEnable(boolean enable) {
        this.nestedRecyclerViewFlingEnable = enable;
    }

    public void setCloseHeightRatio(float closeHeightRatio) {
        this.closeHeightRatio = closeHeightRatio;
    }

    public void setExpandedCloseHeightRatio(float closeHeightRatio) {
        this.expandedCloseHeightRatio = closeHeightRatio;
    }

    public void setRecyclerViewCanScrollOptEnable(boolean enable) {
        this.recyclerViewCanScrollOptEnable = enable;
    }

    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    public void setDragToHalfExpandedEnable(boolean dragToHalfExpandedEnable) {
        this.dragToHalfExpandedEnable = dragToHalfExpandedEnable;
    }

    public void setNestedWebViewScrollEnable(boolean nestedWebViewScrollEnable) {
        this.nestedWebViewScrollEnable = nestedWebViewScrollEnable;
    }

    public void setHalfExpandedFFPEnable(boolean hasFFP) {
        this.halfExpandedFFPEnable = hasFFP;
    }

    /**
     * Example: if unset (-1) while closeHeightRatio is 0.85, 0.85 is returned.
     */
    public float getExpandedCloseHeightRatio() {
        //unset
        return expandedCloseHeightRatio <= 0 ? closeHeightRatio : expandedCloseHeightRatio;
    }

    /**
     * Example: a minimum of 1200 in a container of 1000 becomes 1000. Before the first layout
     * getHeight() is 0, so the result is 0.
     */
    private int getMinHeightForAutoFit() {
        return Math.min(getHeight(), minHeightForAutoFit);
    }

    public int getState() {
        return state;
    }

    // Calls from React Native
    public void show(final boolean halfExpanded, boolean useAnimation) {
        // Entry point for opening. A half-expanded request is honoured only when
        // halfExpandedEnable is set; otherwise the sheet opens fully.
        b_2.c(TAG, "show halfExpanded:" + halfExpanded + ", animate:" + useAnimation);
        if (useAnimation) {
            final int targetState = (halfExpandedEnable && halfExpanded)
                    ? STATE_HALF_EXPANDED : STATE_EXPANDED;
            // While a layout is pending, getHeight() may be stale, so the animation is posted to
            // run after the layout pass computes the target top.
            if (isLayoutRequested()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        animateToState(targetState, false);
                    }
                });
            } else {
                animateToState(targetState, false);
            }
        } else {
            // Without animation the state is set first, so onSlide reports the new state. onLayout
            // then positions the child from the new height.
            if (halfExpandedEnable && halfExpanded) {
                setStateInternal(STATE_HALF_EXPANDED);
                int height = getHalfExpandedHeight();
                if (height > 0) {
                    setCurrentHeightInternal(height);
                }
            } else {
                setStateInternal(STATE_EXPANDED);
                setCurrentHeightInternal(getHeight());
            }
            requestLayout();
        }
    }

    /**
     * Mirrors show: the animated close is deferred past a pending layout; the immediate close
     * zeroes the height and relayouts.
     */
    public void close(boolean useAnimation) {
        b_2.c(TAG, "close animate:" + useAnimation);
        if (useAnimation) {
            if (isLayoutRequested()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        animateToState(STATE_COLLAPSED, false);
                    }
                });
            } else {
                animateToState(STATE_COLLAPSED, false);
            }
        } else {
            setStateInternal(STATE_COLLAPSED);
            setCurrentHeightInternal(0);
            requestLayout();
        }
    }

    /**
     * Listeners are notified only on a real change. Repeated calls with the same state are silent
     * apart from the lastStableState update.
     */
    private void setStateInternal(@State int stateInt) {
        if (stateInt != state) {
            // 更新 state
            state = stateInt;

            // 通知监听器
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onStateChanged(this, stateInt);
            }
            if (callback != null) {
                callback.onStateChanged(this, stateInt);
            }
        }

        // 判断是否需要更新 lastStableState
        if (stateInt != lastStableState
                && (stateInt == STATE_COLLAPSED
                || stateInt == STATE_EXPANDED
                || stateInt == STATE_HALF_EXPANDED)) {
            // Updated even when state itself did not change, so lastStableState always records the
            // most recent stable state set through here.
            lastStableState = stateInt;
        }
    }

    /**
     * Duplicate heights are dropped, so neither a relayout nor onSlide fires for them. onSlide
     * carries the state current at call time, which is why callers set state first.
     */
    private void setCurrentHeightInternal(int height) {
        if (height != currentHeight) {
            currentHeight = height;

            // Only AUTO_FIT needs content resized on each height change, and only once the
            // container has a size.
            if (heightMode == HEIGHT_MODE_AUTO_FIT && getHeight() > 0) {
                // Under a React context layoutSheet(true) resizes the content directly; otherwise
                // requestLayout lets onMeasure size the child to the new height.
                if (isReactContext()) {
                    layoutSheet(true);
                } else {
                    requestLayout(); // force onLayout to update frame
                }
            }

            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onSlide(this, state, currentHeight);
            }
            if (callback != null) {
                callback.onSlide(this, state, currentHeight);
            }
        }
    }

    public void setBottomSheetCallback(@NonNull BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Duplicates are rejected, so a callback is notified once per event however often it is added.
     */
    public void addCallback(@NonNull BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(@NonNull BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Advances ViewDragHelper's settle on each frame and keeps frames coming until the scroller
     * finishes, alongside SettleRunnable.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * The legacy overload maps to the touch type, so legacy nested scrolls are treated as finger
     * scrolls.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Accepts only vertical, finger-driven nested scrolls while draggable. A new nested scroll
     * starts with needsSettle cleared.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        if (type == ViewCompat.TYPE_TOUCH && draggable) {
            needsSettle = false;
            return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Fling-driven nested pre-scrolls are ignored here. Flings move the sheet only through the
        // attached scroll listeners.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            return;
        }

        // The flag stays set until onStopNestedScroll and suppresses the scroll listeners
        // meanwhile.
        nestedScrolling = true;
        dispatchNestedDrag(target, dy, consumed);
    }

    /**
     * Tagging happens at add time, so toggling the flags later does not affect children that are
     * already attached.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The tag is set only when both half expansion and FFP collection are on.
        if (halfExpandedEnable && halfExpandedFFPEnable && child != null) {
            child.setTag(com.meituan.android.common.weaver.interfaces.ffp.FFPTags.VIEW_TAG_KEY, "ffp_inspect_view");
        }
    }

    /**
     * Called on each ACTION_DOWN inside the scrolling child so that the current target always
     * carries the listener its flags ask for.
     */
    private void attachScrollListener(@NonNull final View target) {
        // setOnScrollChangeListener replaces any earlier listener on the ScrollView, so repeated
        // attachment leaves exactly one. It needs API 23.
        if (nestedScrollViewFlingEnable && target instanceof ScrollView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ScrollView) target).setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    View coreView = getChild();
                    // Positive dy means the content scrolled toward its end, which the sheet
                    // treats as an upward push that raises it.
                    int dy = scrollY - oldScrollY;
                    if (!nestedScrolling && draggable && coreView != null) {
                        if (coreView.getTop() > 0) { // coreView 不为全开状态
                            dispatchNestedDrag(target, dy, null);
                        }
                    }
                }
            });
        } else if (target instanceof RecyclerView) {
            // The listener is removed and then re-added only if enabled, so turning the flag off
            // detaches it on the next touch.
            final RecyclerView recyclerView = (RecyclerView) target;
            // 保证只被 add 一次
            recyclerView.removeOnScrollListener(recyclerViewScrollListener);
            if (nestedRecyclerViewFlingEnable) {
                recyclerView.addOnScrollListener(recyclerViewScrollListener);
            }
        }
    }

    /**
     * Moves the sheet by a scroll delta and reports in consumed[1] how much was used, so the
     * scrolling child keeps only the remainder.
     */
    private void dispatchNestedDrag(@NonNull View target, int dy, int[] consumed) {
        // Example: container 1000, currentHeight 600, dy 500: maxDistance = 400, the child moves
        // up 400, the height becomes 1000 and the state EXPANDED, and consumed[1] = 400, leaving
        // 100 for the child.
        if (dy > 0) { // 向上滑动
            if (currentHeight < getHeight()) {
                int maxDistance = Math.min(getHeight() - currentHeight, dy);
                View coreView = getChild();
                if (coreView != null) {
                    ViewCompat.offsetTopAndBottom(coreView, -maxDistance);
                    // SETTLING marks a nested-drag source; onStopNestedScroll returns it to IDLE.
                    dragSource = DRAG_STATE_SETTLING;
                }
                int newHeight = currentHeight + maxDistance;
                // State is set before height so listeners get onSlide with the matching state.
                setStateInternal(newHeight >= getHeight() ? STATE_EXPANDED : STATE_DRAGGING);
                setCurrentHeightInternal(newHeight);
                if (maxDistance > 0) {
                    needsSettle = (state == STATE_DRAGGING);
                }
                if (consumed != null) {
                    consumed[1] = maxDistance;
                }
            }
        } else if (dy < 0) { // 向下滑动
            final View scrollingChild = target;
            // Lowering happens only when the child is scrolled to its top, so content scrolls back
            // to the start before the sheet moves.
            if (!ViewGroupUtils.canScrollVertically(scrollingChild, -1, recyclerViewCanScrollOptEnable)
                    && currentHeight > 0) {
                // Example: currentHeight 300, dy -500: max(-300, -500) = -300, so the height
                // reaches exactly 0 and the state becomes COLLAPSED, never below zero.
                int maxDistance = Math.max(-currentHeight, dy);
                View coreView = getChild();
                if (coreView != null) {
                    ViewCompat.offsetTopAndBottom(coreView, -maxDistance);
                    dragSource = DRAG_STATE_SETTLING;
                }
                int newHeight = currentHeight + maxDistance;
                setStateInternal(newHeight <= 0 ? STATE_COLLAPSED : STATE_DRAGGING);
                setCurrentHeightInternal(newHeight);
                needsSettle = (state == STATE_DRAGGING);
                if (consumed != null) {
                    consumed[1] = maxDistance;
                }
            }
        }
    }

    /**
     * Returning true eats the fling before the child sees it.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        final View scrollingChild = getScrollingChild();
        if (scrollingChild != null) {
            // The fling is consumed only for the cached scrolling child when not expanded, and
            // only if it pushes content forward or the child already sits at its top.
            return target == scrollingChild
                    && state != STATE_EXPANDED
                    && (velocityY > 0
                    || !ViewGroupUtils.canScrollVertically(target, -1, recyclerViewCanScrollOptEnable));
        } else {
            return false;
        }
    }

    /**
     * Delegates to the default FrameLayout behaviour without changing the sheet.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(View view) {
        onStopNestedScroll(view, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Ends a nested gesture. Depending on content and needsSettle, it either stays expanded or
     * animates to a stable state.
     */
    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Clearing this flag re-enables the scroll listeners for later fling-driven scrolls.
        nestedScrolling = false;
        if (dragSource == DRAG_STATE_SETTLING) {
            dragSource = DRAG_STATE_IDLE;
        }
        // A fully shown sheet over scrollable content just becomes EXPANDED without animating.
        if (getHeight() > 0 && currentHeight >= getHeight() &&
                (ViewGroupUtils.canScrollVertically(target, -1, recyclerViewCanScrollOptEnable)
                        || ViewGroupUtils.canScrollVertically(target, 1, recyclerViewCanScrollOptEnable))) {
            setStateInternal(STATE_EXPANDED);
            return;
        }

        // If the nested gesture never left the sheet in DRAGGING, its position is already stable
        // and nothing is animated.
        if (!needsSettle) {
            return;
        }

        // Uses the tracker's vertical velocity, which dispatchTouchEvent fed with the same
        // gesture's events.
        final int targetState = getSettleState(false);
        animateToState(targetState, false);

        needsSettle = false;
    }

    /**
     * Runs before interception for every event, including those that end up in children, so
     * direction and velocity cover the whole gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // A fresh gesture: caches, pointer, direction and the draggable flag are reset before
        // children see the down.
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouchState();
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final int dx = x - lastTouchX;
            final int dy = y - lastTouchY;
            lastTouchX = x;
            lastTouchY = y;

            // Direction changes only when vertical movement dominates; mostly horizontal moves
            // keep the previous direction.
            if (Math.abs(dy) > Math.abs(dx)) {
                if (dy > 0) {
                    scrollDirection = DIRECTION_UP;
                } else {
                    scrollDirection = DIRECTION_DOWN;
                }
            }
        }

        // The tracker recycled by resetTouchState is replaced here at once, so velocity reflects
        // only the current gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Picks the touch owner at ACTION_DOWN: the inner scrolling child, the mask (closing on tap),
     * or ViewDragHelper. Later moves may still be claimed for a horizontal swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Per-gesture flags are cleared before the new touch is classified.
                dragSource = DRAG_STATE_IDLE;
                horizontalDragging = false;

                touchingScrollChild = false;
                touchInMask = false;

                // Both the initial and last positions start at the down point, so the first
                // horizontal delta is measured from it.
                initialTouchX = lastX = (int) event.getX();
                initialTouchY = lastY = (int) event.getY();

                // While the sheet is animating, the down is neither tagged as a scroll-child touch
                // nor as a mask tap.
                if (state != STATE_SETTLING) {
                    final View scrollingChild = getScrollingChild();
                    // The hit test uses the child's rect relative to this view, so nested
                    // positions are compared in the same coordinates as the event.
                    if (scrollingChild != null && isTouchInside(scrollingChild, initialTouchX, initialTouchY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollChild = true;
                        // 保证强持内部滑动 child 有绑定最新的监听
                        attachScrollListener(scrollingChild);

                        b_2.c(TAG, "findNestedScrollingChild target:" + (scrollingChild != null ? scrollingChild.getClass().getSimpleName() : "null!")
                                + ", height:" + (scrollingChild != null ? scrollingChild.getHeight() : 0));
                        b_2.c(TAG, String.format("ACTION_DOWN ViewGroupUtils.canScrollVertically(scrollingChild, -1/1):%s/%s", ViewGroupUtils.canScrollVertically(scrollingChild, -1, recyclerViewCanScrollOptEnable), ViewGroupUtils.canScrollVertically(scrollingChild, 1, recyclerViewCanScrollOptEnable)));

                    } else if (maskClosable) { // 点击遮罩
                        // With the option on, only touches outside the sheet count as mask taps,
                        // so touches on non-scrolling sheet areas can still drag.
                        if (maskClosableOptEnable) {
                            View coreView = getChild();
                            if (coreView != null && !isTouchInside(coreView, initialTouchX, initialTouchY)) {
                                //如果满足条件，直接拦截住，即使头部或下部是可滑动控件 也阻断本次滑动
                                touchInMask = true;
                                return true;
                            }
                        } else {
                            // With the option off, any down outside the scrolling child, including
                            // the sheet body, is claimed as a mask touch.
                            touchInMask = true;
                            return true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only horizontal swipes in the half-expanded or expanded states are intercepted
                // here; vertical moves are left to ViewDragHelper below.
                if (shouldInterceptMove(event)) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Touch flags are cleared at the end of every gesture, whichever handler it
                // reached.
                dragSource = DRAG_STATE_IDLE;
                horizontalDragging = false;

                touchingScrollChild = false;
                touchInMask = false;

                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
        }
        // ViewDragHelper can still claim the gesture when tryCaptureView accepts it, even if
        // nothing above returned true.
        return dragHelper != null && dragHelper.shouldInterceptTouchEvent(event);
    }

    /**
     * Example: in WHEN_NOT_EXPANDED mode a gesture starting on an expanded sheet cannot drag it,
     * while one starting half expanded can. Unknown modes behave like ALWAYS.
     */
    private void updateDraggable() {
        switch (dragMode) {
            case DRAG_MODE_DISABLED:
                draggable = false;
                break;
            case DRAG_MODE_ALWAYS:
                draggable = true;
                break;
            case DRAG_MODE_WHEN_NOT_EXPANDED:
                draggable = !(state == STATE_EXPANDED);
                break;
            default:
                draggable = true;
                break;
        }
    }

    /**
     * The total offset from the down point is used rather than the per-move delta, so slow swipes
     * still pass the slop test.
     */
    private boolean shouldInterceptMove(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        if ((state == STATE_HALF_EXPANDED || state == STATE_EXPANDED)
                && (isHorizontalDragging(x - initialTouchX, y - initialTouchY))) {

            dragSource = DRAG_STATE_DRAGGING;
            return true;
        }
        return false;
    }

    /**
     * The first qualifying move only sets horizontalDragging and returns false; true is returned
     * from the following move on.
     */
    private boolean isHorizontalDragging(int dx, int dy) {
        if (!horizontalDragEnable) {
            return false;
        }

        if (dragSource == DRAG_STATE_DRAGGING || horizontalDragging) {
            return true;
        }

        // Example with touchSlop 8: dx 10, dy 3 sets the flag (10 > 3 and 10 > 8). A leftward dx
        // never qualifies, and neither does a diagonal where |dy| >= dx.
        if (dragSource == DRAG_STATE_IDLE && (state == STATE_HALF_EXPANDED || state == STATE_EXPANDED) &&
                dx > 0 && dx > Math.abs(dy) && dx > touchSlop) {
            horizontalDragging = true;
        }

        return false;
    }

    /**
     * Set at ACTION_DOWN when the touch is classified as a mask tap; onTouchEvent reads it to
     * close the sheet and to swallow the gesture.
     */
    private boolean touchInMask;

    /**
     * Handles the horizontal swipe and the mask tap itself, and passes everything else to
     * ViewDragHelper.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                int dx = x - lastX;
                lastX = x;
                lastY = y;

                if (dragSource == DRAG_STATE_DRAGGING) {
                    // Example: dx 20 with a ratio of 1 gives dragBy(-20), lowering the sheet by
                    // 20, so a rightward swipe hides it.
                    dragBy(-(int) (dx * dpRatio));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A mask tap closes only a half-expanded sheet; in other states the mask touch is
                // consumed without closing.
                if (maskClosable && touchInMask && state == STATE_HALF_EXPANDED) {
                    // 点击遮罩，收起弹框
                    close(true);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that became a horizontal swipe needs settling here;
                // ViewDragHelper drags settle through onViewReleased.
                if (dragSource == DRAG_STATE_DRAGGING) {
                    settleAfterRelease();
                }

                dragSource = DRAG_STATE_IDLE;
                break;
            default:
                break;
        }

        // Mask gestures on a half-expanded sheet stop here so ViewDragHelper never captures the
        // sheet from the mask.
        if (maskClosable && touchInMask && state == STATE_HALF_EXPANDED) {
            return true;
        }

        if (dragHelper != null) {
            dragHelper.processTouchEvent(event);
        }
        // Returning true only while dragging makes this view take the rest of a captured
        // ViewDragHelper drag.
        return state == STATE_DRAGGING;
    }

    /**
     * Settles after a horizontal swipe. Horizontal velocity is used, so a fast rightward release
     * counts like a downward fling.
     */
    private void settleAfterRelease() {
        if (getHeight() > 0 && currentHeight >= getHeight()) {
            setStateInternal(STATE_EXPANDED);
        } else {
            // If the choice would be HALF_EXPANDED but the sheet was last fully expanded, it
            // collapses instead of stopping halfway.
            final int targetState = getSettleState(true);
            animateToState(targetState == STATE_HALF_EXPANDED
                    && lastStableState == STATE_EXPANDED ? STATE_COLLAPSED : targetState, false);
        }
    }

    /**
     * Same movement rules as dispatchNestedDrag without the scroll-position check. It marks the
     * source as DRAGGING and returns the distance applied.
     */
    private int dragBy(int dy) {
        int consumed = 0;
        if (dy > 0) {
            if (currentHeight < getHeight()) {
                int maxDistance = Math.min(getHeight() - currentHeight, dy);
                View coreView = getChild();
                if (coreView != null) {
                    ViewCompat.offsetTopAndBottom(coreView, -maxDistance);
                    dragSource = DRAG_STATE_DRAGGING;
                }
                int newHeight = currentHeight + maxDistance;
                setStateInternal(newHeight >= getHeight() ? STATE_EXPANDED : STATE_DRAGGING);
                setCurrentHeightInternal(newHeight);
                consumed = maxDistance;
            }
        } else if (dy < 0) {
            if (currentHeight > 0) {
                int maxDistance = Math.max(-currentHeight, dy);
                View coreView = getChild();
                if (coreView != null) {
                    ViewCompat.offsetTopAndBottom(coreView, -maxDistance);
                    dragSource = DRAG_STATE_DRAGGING;
                }
                int newHeight = currentHeight + maxDistance;
                setStateInternal(newHeight <= 0 ? STATE_COLLAPSED : STATE_DRAGGING);
                setCurrentHeightInternal(newHeight);
                consumed = maxDistance;
            }
        }
        // Zero when already at the limit in the requested direction or when dy is 0.
        return consumed;
    }

    /**
     * true selects horizontal velocity (swipe settle); false selects vertical velocity
     * (nested-scroll settle).
     */
    private int getSettleState(boolean isXVel) {
        return getSettleStateForVelocity(isXVel ? getXVelocity() : getYVelocity());
    }

    /**
     * Picks the stable target: fast releases follow their direction, and slow releases go by
     * distance against the half height and the close ratios.
     */
    private int getSettleStateForVelocity(float yvel) {
        final float minimumVelocity = dragHelper.getMinVelocity();
        if (Math.abs(yvel) > minimumVelocity) {
            if (yvel > 0.0f) { // 向下滑动
                // Downward fling with a usable half state: above the half height it stops at
                // HALF_EXPANDED; at or below it, it collapses if the fling is very fast or deep
                // enough, otherwise it returns to half.
                if (halfExpandedEnable && getHalfExpandedHeight() < getHeight() && dragToHalfExpandedEnable) { // 半屏可用
                    if (currentHeight > getHalfExpandedHeight()) {
                        return STATE_HALF_EXPANDED;
                    } else if (yvel > minimumVelocity * 25
                            || currentHeight < (getHalfExpandedHeight() - com.facebook.react.uimanager.v.a(getContext(), 100.0F))
                            || currentHeight <= (getHalfExpandedHeight() * closeHeightRatio)) {
                        return STATE_COLLAPSED;
                    } else {
                        return STATE_HALF_EXPANDED;
                    }
                } else {
                    return STATE_COLLAPSED;
                }
            } else { // 向上滑动
                // Upward fling from at or below the half height lands on HALF_EXPANDED. With
                // dragging to half disabled it goes to EXPANDED, unless it started half expanded
                // and is still below that height.
                if (halfExpandedEnable && getHalfExpandedHeight() < getHeight() && currentHeight <= getHalfExpandedHeight()) { // 半屏可用
                    if (!dragToHalfExpandedEnable) {
                        if (lastStableState == STATE_HALF_EXPANDED && currentHeight < getHalfExpandedHeight()) {
                            return STATE_HALF_EXPANDED;
                        }
                        return STATE_EXPANDED;
                    }
                    return STATE_HALF_EXPANDED;
                } else {
                    return STATE_EXPANDED;
                }
            }
        } else { // 根据距离判断
            // Example for slow releases: container 1000, half 500, ratio 0.85: below 425
            // collapses, below (500 + 1000) / 2 = 750 goes half, otherwise expanded.
            if (halfExpandedEnable && getHalfExpandedHeight() < getHeight()) {
                // A sheet last fully expanded that may not stop at half uses the expanded close
                // ratio: with ratio 0.85 on 1000, below 850 collapses.
                if (lastStableState == STATE_EXPANDED && !dragToHalfExpandedEnable) {
                    if (currentHeight < getHeight() * getExpandedCloseHeightRatio()) {
                        return STATE_COLLAPSED;
                    }
                    return STATE_EXPANDED;
                }
                if (currentHeight < getHalfExpandedHeight() * closeHeightRatio) { // 到达 halfExpanded 向 collapsed 转变的位置
                    return STATE_COLLAPSED;
                }
                if (currentHeight < (getHalfExpandedHeight() + getHeight()) / 2) {
                    return STATE_HALF_EXPANDED;
                }
                return STATE_EXPANDED;
            } else {
                // Without a half state only two outcomes remain: with 1000 and ratio 0.85, a
                // release below 850 collapses, otherwise the sheet expands.
                if (currentHeight < getHeight() * getExpandedCloseHeightRatio()) {
                    return STATE_COLLAPSED;
                }
                return STATE_EXPANDED;
            }
        }
    }

    /**
     * Steps ViewDragHelper's settle on animation frames and commits the target state when motion
     * ends; a single instance is reused through settleRunnable.
     */
    private class SettleRunnable implements Runnable {

        /**
         * Fixed at first creation, so later posts go to the first sheet child seen.
         */
        private final View view;
        @State
        private int targetState;
        /**
         * Prevents posting the runnable twice; animateToState only retargets it while this is set.
         */
        private boolean scheduled;

        SettleRunnable(View view, @State int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // Keeps reposting itself each frame until the scroller reports the slide finished.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                // The drag helper will smoothly scroll the view to the rect's final position.
                // We'll need to run again if it hasn't finished scrolling.
                ViewCompat.postOnAnimation(view, this);
            } else if (state == STATE_SETTLING && targetState == STATE_HALF_EXPANDED
                    && getHeight() > 0
                    && getHalfExpandedHeight() == getHeight()
                    && currentHeight == getHeight()) {
                // If the half height equals the full container height, a half-expanded target
                // sitting at full height is reported as EXPANDED.
                setStateInternal(STATE_EXPANDED);
            } else {
                setStateInternal(targetState);
            }
            scheduled = false;
        }
    }

    @Nullable
    private SettleRunnable settleRunnable = null;

    /**
     * Maps a target state to a top for the sheet and either animates there or, if no motion
     * starts, sets the state directly.
     */
    private void animateToState(@State int targetState, boolean releaseView) {
        final View coreView = getChild();
        if (coreView == null) {
            return;
        }

        // Example: container 1000, half height 400: HALF_EXPANDED gives top 600, COLLAPSED gives
        // 1000, and EXPANDED keeps 0.
        int top = 0;
        if (targetState == STATE_HALF_EXPANDED) {
            int halfExpandedHeight = getHalfExpandedHeight();
            top = getHeight() - halfExpandedHeight;
        } else if (targetState == STATE_COLLAPSED) {
            top = getHeight();
        }

        // settleCapturedViewAt needs a currently captured view, so only onViewReleased passes
        // true; programmatic calls use smoothSlideViewTo.
        final boolean startedSettling =
                releaseView ? dragHelper.settleCapturedViewAt(coreView.getLeft(), top) : dragHelper.smoothSlideViewTo(coreView, coreView.getLeft(), top);
        // false means the sheet is already at the target top, so there is nothing to animate.
        if (startedSettling) {
            setStateInternal(STATE_SETTLING);
            if (settleRunnable == null) {
                // If the singleton SettleRunnable instance has not been instantiated, create it.
                settleRunnable = new SettleRunnable(coreView, targetState);
            }
            // If the SettleRunnable has not been posted, post it with the correct target state.
            if (!settleRunnable.scheduled) {
                // Retargeting an already posted runnable makes a newer request win without a
                // second frame loop.
                settleRunnable.targetState = targetState;
                ViewCompat.postOnAnimation(coreView, settleRunnable);
                settleRunnable.scheduled = true;
            }
            // If the SettleRunnable has already been posted, just update the target state.
            else {
                settleRunnable.targetState = targetState;
            }
        } else {
            // Height is not touched here; it already matches the position because no animation was
            // needed.
            setStateInternal(targetState);
        }
    }

    /**
     * Called on each ACTION_DOWN; drops per-gesture caches so a changed view tree is searched
     * again.
     */
    private void resetTouchState() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        cachedScrollingChild = null;
        cachedCoreView = null;
        scrollDirection = 0;

        // Applies the drag mode against the state at the start of the gesture.
        updateDraggable();
    }

    /**
     * Units of 1000 give pixels per second, the scale ViewDragHelper's minimum velocity uses. With
     * no tracker the result is 0, which counts as a slow release.
     */
    private float getYVelocity() {
        if (velocityTracker == null) {
            return 0.f;
        }
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    private float getXVelocity() {
        if (velocityTracker == null) {
            return 0.f;
        }
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return velocityTracker.getXVelocity(activePointerId);
    }

    /**
     * The Rect returns to the pool in finally even though the result is returned from inside try.
     */
    private boolean isTouchInside(View target, int touchX, int touchY) {
        final Rect r = obtainRect();
        computeRelativeRect(target, r);
        try {
            return r.contains(touchX, touchY);
        } finally {
            recycleRect(r);
        }
    }

    private void computeRelativeRect(View target, Rect r) {
        ViewGroupUtils.getDescendantRect(this, target, r);
    }

    /**
     * Outside React, AUTO_FIT sizes the sheet child to the current visible height rather than to
     * its content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isReactContext() && heightMode == HEIGHT_MODE_AUTO_FIT) {
            // when not react context, we help bottom sheet self to measure content size
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            View coreView = getChild();
            if (coreView != null) {
                LayoutParams lp = (LayoutParams) coreView.getLayoutParams();
                int horizontalPadding = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin;
                int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding, lp.width);
                // Example: minimum 200 and current height 150 give an exact height of 200, so
                // content never measures smaller than the floor.
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(getMinHeightForAutoFit(), currentHeight), MeasureSpec.EXACTLY);
                coreView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Stable states resync the height to the container after a size change before the sheet is
     * positioned.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // update height to layout position
        if (state == STATE_EXPANDED) {
            setCurrentHeightInternal(getHeight());
        } else if (state == STATE_HALF_EXPANDED) {
            setCurrentHeightInternal(getHalfExpandedHeight());
        }

        // Positions the sheet from currentHeight, so size changes keep the visible-height
        // relation.
        layoutSheet(false);
    }

    /**
     * needMeasure true is the height-change path: the sheet is not repositioned here because
     * offsets already moved it, and only the content is resized.
     */
    private void layoutSheet(boolean needMeasure) {
        View coreView = getChild();
        if (coreView != null) {
            if (!needMeasure) {
                int top = getHeight() - currentHeight;
                coreView.layout(coreView.getLeft(), top,
                        coreView.getLeft() + coreView.getMeasuredWidth(), top + coreView.getMeasuredHeight());
            }
            // In React, AUTO_FIT resizes the inner content view in place instead of remeasuring
            // the whole tree.
            if (isReactContext() && heightMode == HEIGHT_MODE_AUTO_FIT) {
                // get real content view
                View content = getCoreView();
                if (content != null && content.getParent() instanceof ViewGroup) {
                    final int width = View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY);
                    // The content's top offset inside the sheet is subtracted, so content below a
                    // header fills only the remaining height.
                    int offset = getOffsetFromAncestor(coreView, content);
                    // Example: current height 500, minimum 0, content 60 down from the sheet top:
                    // exact height 440. It never goes below zero.
                    final int height = View.MeasureSpec.makeMeasureSpec(Math.max(0, Math.max(getMinHeightForAutoFit(), currentHeight) - offset), View.MeasureSpec.EXACTLY);
                    content.measure(width, height);

                    // layout content view only
                    content.layout(content.getLeft(), content.getTop(),
                            content.getRight(), content.getTop() + content.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * Sums getTop() up the parent chain. If the ancestor is not on the chain, it stops at the
     * first parent that is not a ViewGroup.
     */
    private static int getOffsetFromAncestor(View ancestor, View descendant) {
        if (descendant == ancestor) {
            return 0;
        } else {
            int offset = descendant.getTop();
            ViewParent parent = descendant.getParent();
            if (parent instanceof ViewGroup) {
                offset += getOffsetFromAncestor(ancestor, (View) parent);
            }
            return offset;
        }
    }

    /**
     * The sheet is by convention the first child; other children are not moved by drags.
     */
    private View getChild() {
        if (getChildCount() > 0) {
            return getChildAt(0);
        }
        return null;
    }

    /**
     * Cached for the gesture. If no nested-scrolling child is found, setupScrollView prepares
     * ScrollViews and WebViews and the search runs once more.
     */
    @Nullable
    private View getScrollingChild() { // 滑动 child 放在 visible child
        View scrollingChild = cachedScrollingChild != null ? cachedScrollingChild.get() : null;
        if (scrollingChild == null && getChildCount() > 0) {
            final View coreView = getChildAt(0);
            if (ViewGroupUtils.findNestedScrollingChild(coreView) == null) {
                setupScrollView(coreView);
            }
            scrollingChild = ViewGroupUtils.findNestedScrollingChild(coreView);
            if (scrollingChild != null) {
                cachedScrollingChild = new WeakReference<>(scrollingChild);
            }
        }
        return scrollingChild;
    }

    /**
     * 容器里 React Native 提供的 ScrollView 需要配置支持嵌套滑动；容器里 Native 提供的 WebView 需要设置 react_test_id 标记，以供后续通过标记查找到可用的 WebView
     *
     * @param view child
     */
    private void setupScrollView(@Nullable View view) {
        // Recursion stops at the first ScrollView or WebView on each branch, so views nested
        // inside them are left untouched.
        if (view == null) {
            return;
        }

        // setNestedScrollingEnabled exists only from API 21, so older devices skip it.
        if (view instanceof ScrollView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setNestedScrollingEnabled(true);
            }
        } else if (view instanceof WebView) {
            view.setTag(R.id.react_test_id, "nestedscroll.target");
        } else if (view instanceof ViewGroup) {
            // Walks every child depth-first so each branch is prepared.
            final ViewGroup group = (ViewGroup) view;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setupScrollView(group.getChildAt(i));
            }
        }
    }

    /**
     * Falls back to the sheet itself when no marked view is found and this container has at most
     * one child.
     */
    @Nullable
    private View getCoreView() {
        View coreView = cachedCoreView != null ? cachedCoreView.get() : null;
        if (coreView == null && getChildCount() > 0) {
            final View child = getChildAt(0);
            coreView = findCoreView(child);
            if (coreView != null) {
                cachedCoreView = new WeakReference<>(coreView);
            } else if (child != null && getChildCount() <= 1) {
                // 如果仅包含一个根节点，缓存该根节点兜底
                cachedCoreView = new WeakReference<>(child);
                coreView = child;
            }
        }
        return coreView;
    }

    /**
     * Depth-first search returning the first view that implements BottomSheetListener or carries
     * the core-view content description.
     */
    @Nullable
    private View findCoreView(View view) {
        if (view instanceof BottomSheetListener
                || CORE_VIEW_TAG.equals(view.getContentDescription())) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View result = findCoreView(viewGroup.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Decides between React-driven and self-driven sizing in onMeasure, layoutSheet and
     * setCurrentHeightInternal.
     */
    private boolean isReactContext() {
        return getContext() instanceof ReactContext;
    }

    /**
     * Scroll left over after the child has scrolled is not applied to the sheet; only pre-scroll
     * moves it.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    /**
     * Implementations get onStateChanged only on real changes, and onSlide on every distinct
     * height, with the state at that moment.
     */
    public static abstract class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull RCTBottomSheetView bottomSheet, int newState);

        public abstract void onSlide(@NonNull RCTBottomSheetView bottomSheet, @State int state, int height);
    }

}
