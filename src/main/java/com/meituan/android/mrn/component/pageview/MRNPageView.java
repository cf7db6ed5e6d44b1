/*
 * Hosts a Fragment built from a page URL inside a FrameLayout, mainly for use as a React Native
 * view, and reports load status, size changes and close interception back to JavaScript as UI
 * manager events. Setting a new URL removes the old fragment, creates one through
 * MRNPageViewFactory and mounts it. In a React context the mount waits until the target container
 * is found under the ReactRootView; otherwise pendingMount defers it to the next window attach.
 * Hiding takes a bitmap of the fragment's view and shows it in an overlay ImageView before hiding
 * the fragment, and showing removes that overlay 200 ms after the show transaction. release must
 * run when the view is dropped so the fragment and the attach listener are removed.
 */
package com.meituan.android.mrn.component.pageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.a.a.b_2;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.RootViewUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.NativeGestureUtil;
import com.meituan.android.mrn.component.bottomSheet.BottomSheetListener;
import com.meituan.android.mrn.component.utils.ViewGroupUtils;
import com.meituan.android.mrn.config.ConfigManager;
import com.sankuai.meituan.android.knb.listener.OnCloseInterceptListener;

public class MRNPageView extends FrameLayout implements BottomSheetListener, PageViewCallback {
    private static final String TAG = "MRNPageView";

    /**
     * Current fragment. It is replaced by createFragment and attachFragment, and every show, hide,
     * mount, remove and snapshot step reads this field.
     */
    private Fragment fragment;
    /**
     * Last accepted non-empty URL, so setting the same URL again does not rebuild the fragment.
     */
    private String pageUrl;

    /**
     * When true, layoutRunnable does nothing, so no manual measure or layout happens and no
     * onChangeHeight events are sent.
     */
    private boolean forceHeight = false;
    /**
     * When false, dispatchTouchEvent makes an extra call to NativeGestureUtil on each ACTION_DOWN
     * before normal dispatch.
     */
    private boolean motionEventBubbling = true;

    // The fragment is mounted when its container is found in the root view. Otherwise, the mount is delayed until the view is attached to the window
    private boolean pendingMount = false;
    /**
     * Cached lazily by getFragmentManager; a null lookup result is not cached, so the lookup is
     * retried on the next call.
     */
    private FragmentManager fragmentManager = null;

    /**
     * Starts at -1, which no measured size can equal, so the first layout pass always sends an
     * onChangeHeight event.
     */
    private int lastHeight = -1;
    private int lastWidth = -1;
    // Whether the close event of the inner container is intercepted
    private boolean interceptCloseEvent = false;

    /**
     * Added after the container view, so in FrameLayout drawing order it sits on top of the
     * fragment while a snapshot is shown.
     */
    private ImageView snapshotView;

    // Whether a dedicated container view is used for the fragment
    private boolean hasContainer = false;
    /**
     * Stays -1 when no container was created; getContainerId then falls back to this view's own
     * id.
     */
    private int containerId = -1;

    // Re-measures and lays out the view after a layout request
    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!forceHeight) {
                // Measuring with EXACTLY specs of the current size makes the measured size equal
                // the current size. For example, a first run at 1080x600 differs from -1/-1, sends
                // one event and stores 1080x600; a later run at the same size sends nothing.
                measure(
                        View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
                int height = getMeasuredHeight();
                int width = getMeasuredWidth();

                if (height != lastHeight || width != lastWidth) {
                    notifyHeightChanged(height, width);
                    lastHeight = height;
                    lastWidth = width;
                }
            }
        }
    };

    /**
     * Posted 200 ms after showFragment so the snapshot overlay stays up briefly after the fragment
     * is shown again.
     */
    private final Runnable hideSnapshotRunnable = new Runnable() {
        @Override
        public void run() {
            if (snapshotView != null) {
                snapshotView.setVisibility(GONE);
            }
        }
    };

    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The flag is cleared before mounting, so each deferral causes at most one retry per
            // attach; mountFragment sets it again if the container is still not found.
            if (pendingMount) {
                pendingMount = false;
                mountFragment();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    };

    public MRNPageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MRNPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MRNPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MRNPageView(@NonNull ThemedReactContext context) {
        super(context);
        initView(context);
    }

    /**
     * Set some initial values
     *
     * @param context mrn context information
     */
    private void initView(Context context) {
        // A dedicated container is made only for a ThemedReactContext and only when ConfigManager
        // enables it; in any other case fragments are added into this view's own id.
        if (isReactContext()) {
            this.hasContainer = ConfigManager.getInstance().isPageViewContainerEnabled();
            if (hasContainer) {
                FrameLayout containerView = new FrameLayout(context);
                //Solid View.Id for each Fragment
                containerId = MRNPageViewFactory.generateContainerId();
                containerView.setId(containerId);
                addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // Registered for the whole life of the view and removed only in release.
        addOnAttachStateChangeListener(attachStateListener);

        // The snapshot view starts hidden and becomes visible only while hideWithSnapshot has a
        // bitmap to show.
        this.snapshotView = new ImageView(getContext());
        addView(snapshotView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        snapshotView.setVisibility(View.GONE);
    }

    /**
     * set url
     *
     * @param pageUrl page url
     */
    public void setPageUrl(String pageUrl) {
        // Without a context nothing can be built, so the call returns early.
        if (getContext() == null) {
            return;
        }
        // Empty or unchanged URLs are ignored. The old fragment must be removed before
        // createFragment overwrites the field, or this view would no longer hold a reference to
        // it.
        if (!TextUtils.isEmpty(pageUrl) && !pageUrl.equals(this.pageUrl)) {
            this.pageUrl = pageUrl;
            snapshotView.setVisibility(GONE);
            removeFragment();
            createFragment(pageUrl);
            mountFragment();
        }
    }

    public void setForceHeight(boolean forceHeight) {
        this.forceHeight = forceHeight;
    }

    public void setMotionEventBubbling(boolean motionEventBubbling) {
        this.motionEventBubbling = motionEventBubbling;
    }

    public void setInterceptInnerContainerCloseEvent(boolean interceptCloseEvent) {
        this.interceptCloseEvent = interceptCloseEvent;
        // The listener reads interceptCloseEvent when it is invoked, so the new value also applies
        // to a fragment created earlier.
        updateInterceptListener();
    }

    public void show() {
        showFragment();
    }

    public void hide() {
        hideWithSnapshot();
    }

    /**
     * Returns the cached manager or looks it up through ViewGroupUtils and logs how long the
     * lookup took; it may return null, and every caller checks for that.
     */
    private FragmentManager getFragmentManager() {
        if (fragmentManager == null) {
            long start = System.currentTimeMillis();
            fragmentManager = ViewGroupUtils.getFragmentManager(this);
            long cost = (System.currentTimeMillis() - start);
            Log.d(TAG, "ViewGroupUtils.getFragmentManager costTime:" + cost + "ms");
        }
        return fragmentManager;
    }

    /**
     * Runs only while the fragment is resumed: it captures the page, shows the bitmap in
     * snapshotView, then hides the fragment so the area keeps showing its last content.
     */
    private void hideWithSnapshot() {
        final Fragment fragment = this.fragment;
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (fragment.isResumed()) {
            // Cancels a delayed hide from an earlier show so it cannot remove the snapshot that is
            // about to be shown.
            removeCallbacks(hideSnapshotRunnable);
            // Snapshot failures are swallowed so the fragment is still hidden without an overlay.
            try {
                Bitmap snapShot = takeScreenShot();
                if (snapShot != null) {
                    snapshotView.setImageBitmap(snapShot);
                    snapshotView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable t) {
                //ignored
            }

            fragmentManager
                    .beginTransaction()
                    .hide(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void showFragment() {
        final Fragment fragment = this.fragment;
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Only a hidden fragment is shown again; the overlay is then removed 200 ms later by
        // hideSnapshotRunnable, and an earlier pending removal is cancelled first.
        if (fragment.isHidden()) {
            fragmentManager
                    .beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
            removeCallbacks(hideSnapshotRunnable);
            postDelayed(hideSnapshotRunnable, 200);
        }
    }

    /**
     * Adds the current fragment under getContainerId with a tag derived from that id; with no
     * fragment or no manager it does nothing, and the null-manager case is logged.
     */
    private void mountFragment() {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            Log.e(TAG, "mountFragment but fragment manager is null!");
            return;
        }

        //double check
        if (isReactContext()) {
            ReactRootView rootView = ViewGroupUtils.getReactRootView(this);
            if (rootView != null) {
                // When there is no dedicated container, getContainerId is this view's own id, so
                // this check looks for the view itself under the root.
                if (rootView.findViewById(getContainerId()) != null) {
                    try {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        ft.add(getContainerId(),
                                fragment, getFragmentTag());
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Container not yet in the React hierarchy: mounting waits for the next
                    // onViewAttachedToWindow.
                    pendingMount = true;
                }
            } else {
                pendingMount = true;
            }
        } else {
            // Outside a React context the fragment is added without the root-view check or
            // exception handling.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(getContainerId(),
                    fragment, getFragmentTag());
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Only a fragment that is currently added is removed; the field itself keeps pointing to it.
     */
    private void removeFragment() {
        if (fragment != null && fragment.isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Uses the caller's manager instead of the cached one, does not update pageUrl, and does not
     * remove any previous fragment.
     */
    public void attachFragment(FragmentManager fragmentManager, String url) {
        fragment = createFragment(url);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            int containerId = getContainerId();
            fragmentTransaction.add(containerId, fragment, getFragmentTag());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    /**
     * Replaces the field without removing the previous fragment, so callers must call
     * removeFragment first, as setPageUrl does; the close-intercept listener is installed on the
     * new fragment.
     */
    public Fragment createFragment(String pageUrl) {
        fragment = MRNPageViewFactory.createFragment(getContext(), pageUrl, this);
        updateInterceptListener();
        return fragment;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (getContext() != null) {
            // Removing before posting folds several layout requests made before the next run into
            // a single layoutRunnable execution.
            removeCallbacks(layoutRunnable);
            post(layoutRunnable);
        }
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
        if (getContext() != null) {
            removeCallbacks(layoutRunnable);
            post(layoutRunnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!motionEventBubbling) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (RootViewUtil.getRootView(this) != null) {
                    // This extra step runs only when a root view is found for this view; the event
                    // is then always passed on to the normal dispatch below.
                    NativeGestureUtil.a(this, ev);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    // The fragment can only be dropped when the view is destroyed. Here, forcibly unload the fragment
    @Override
    public void release() {
        removeFragment();
        //release listener
        removeOnAttachStateChangeListener(attachStateListener);
    }

    /**
     * Which containers contain me?
     *
     * @return The id of the container
     */
    private int getContainerId() {
        // With a container whose id is, for example, 7, this returns 7; without a container, or
        // with an id still at -1, it returns getId().
        return hasContainer && containerId != -1 ? containerId : getId();
    }

    /**
     * Get the tag corresponding to fragment
     *
     * @return string
     */
    private String getFragmentTag() {
        // For container id 7 the tag is "mrn_page_fragment_7".
        return "mrn_page_fragment_" + getContainerId();
    }

    private Bitmap takeScreenShot() {
        Fragment fragment = this.fragment;
        if (fragment == null) {
            return null;
        }
        View pageView = fragment.getView();
        if (pageView == null) {
            return null;
        }

        // Width is the full view width, while height is only the part visible on screen.
        int viewWidth = pageView.getWidth();

        Rect visibleRect = new Rect();
        pageView.getGlobalVisibleRect(visibleRect);
        int viewHeight = visibleRect.height();

        pageView.setDrawingCacheEnabled(true);
        pageView.buildDrawingCache();
        try {
            Bitmap drawingCache = pageView.getDrawingCache();
            if (drawingCache == null) {
                return null;
            }
            // Example: a page 1080 wide with a visible rect 500 high and a 1200-high cache gives a
            // 1080x500 bitmap. A page with no visible part gives height 0, createBitmap throws,
            // and the catch returns null.
            return Bitmap.createBitmap(drawingCache, 0, 0, viewWidth, Math.min(viewHeight, drawingCache.getHeight()), null, false);
        } catch (Throwable t) {
            b_2.e(TAG, "takeScreenShot", t);
        } finally {
            // The drawing cache is disabled again on every path, including early null returns.
            pageView.setDrawingCacheEnabled(false);
        }
        return null;
    }

    private boolean isReactContext() {
        return getContext() instanceof ThemedReactContext;
    }

    /**
     * Sizes are converted from pixels to density-independent units before dispatch; nothing is
     * sent outside a React context, and exceptions are logged rather than thrown.
     */
    private void notifyHeightChanged(int height, int width) {
        try {
            if (isReactContext()) {
                WritableMap eventData = Arguments.createMap();
                eventData.putDouble("height", PixelUtil.toDIPFromPixel(height));
                eventData.putDouble("width", PixelUtil.toDIPFromPixel(width));
                ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
                        .getEventDispatcher().dispatchEvent(MRNPageViewEventFactory.create(getId(),
                        "onChangeHeight",
                        eventData));
            }
        } catch (Exception e) {
            b_2.e("[MRNPageView@notifyHeightChanged]", null, e);
        }
    }

    @Override
    public void onStatusChanged(MRNPageViewStatus status, int errorCode, String errorMessage) {
        if (isReactContext()) {
            b_2.c("[MRNPageView@onStatusChanged]", "MRNPageViewStatus " + status);

            if (status == MRNPageViewStatus.STATUS_LOAD_FAIL) {
                WritableMap eventData = Arguments.createMap();
                eventData.putInt("errorCode", errorCode);
                eventData.putString("errorMsg", errorMessage);
                ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
                        .getEventDispatcher().dispatchEvent(MRNPageViewEventFactory.create(getId(),
                        "onLoadingFail",
                        eventData));
            } else if (status == MRNPageViewStatus.STATUS_LOAD_SUCCESS) {
                ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
                        .getEventDispatcher().dispatchEvent(MRNPageViewEventFactory.create(getId(),
                        "onLoadingSuccess",
                        null));
            }
        }
    }

    private void updateInterceptListener() {
        // Only fragments implementing PageViewFragmentCallback get a listener. Returning true asks
        // the fragment to keep its close from going ahead, and in that case
        // onInterceptInnerContainerCloseEvent is sent first.
        if (fragment instanceof PageViewFragmentCallback) {
            PageViewFragmentCallback callback = (PageViewFragmentCallback) fragment;
            callback.setOnCloseInterceptListener(new OnCloseInterceptListener() {
                @Override
                public boolean onInterceptClose() {
                    if (interceptCloseEvent) {
                        ((ThemedReactContext) getContext()).getNativeModule(UIManagerModule.class)
                                .getEventDispatcher().dispatchEvent(MRNPageViewEventFactory.create(getId(),
                                "onInterceptInnerContainerCloseEvent",
                                null));
                    }

                    return interceptCloseEvent;
                }
            });
        }
    }
}
