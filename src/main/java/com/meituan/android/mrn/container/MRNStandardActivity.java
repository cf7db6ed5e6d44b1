/*
 * Hosts a page as a standard activity and times it. Speed-meter steps are recorded around create,
 * start and resume, and the report is sent on each resume with the bundle name. The launch URI
 * gives the page key and component name, which select a config provider before super.onCreate
 * runs. The provider then drives delegate binding and status bar styling, and scene config sets
 * orientation, background and cover. Key events and saved state go to the delegate. In transparent
 * mode, touches are copied to the activity below, and finishing forces box-none pointer events up
 * the React view chain.
 */
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.facebook.a.a.b_2;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.config.ConfigManager;
import com.meituan.android.mrn.config.RunnableExecutor;
import com.meituan.android.mrn.config.horn.HornFlags;
import com.meituan.android.mrn.config.horn.HornTouchConfig;
import com.meituan.android.mrn.event.ContainerEventDispatcher;
import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.router.ActivityStack;
import com.meituan.android.mrn.router.SceneConfig;
import com.meituan.android.mrn.utils.StatusBarUtils;
import com.meituan.android.mrn.utils.ViewUtils;
import com.meituan.metrics.speedmeter.PageSpeedMeter;
import com.sankuai.common.utils.ReflectUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MRNStandardActivity extends MRNBaseActivity {
    private static final String TAG = "MRNStandardActivity";

    // 页面各阶段的测速打点
    public static final String PAGE_CREATE_START = "page_create_start";
    public static final String PAGE_CREATE_END = "page_create_end";
    public static final String PAGE_START_START = "page_start_start";
    public static final String PAGE_START_END = "page_start_end";
    public static final String PAGE_RESUME_START = "page_resume_start";
    public static final String PAGE_RESUME_END = "page_resume_end";

    /**
     * Created in the constructor so that PAGE_CREATE_START can be the first step recorded in
     * onCreate; a report is sent on every onResume, not just the first.
     */
    private PageSpeedMeter speedMeter;

    //触碰穿透功能
    private Boolean touchThroughEnabled;

    /**
     * Stays null unless both mrn_biz and mrn_entry are non-empty; it is the key for the config
     * registry lookup in onCreate.
     */
    private String pageKey;

    /**
     * May be null when the URI has no mrn_component; it is passed as-is to the provider's gray and
     * status bar lookups.
     */
    private String componentName;

    /**
     * May be null; bindContainerConfig and applyStatusBarStyle then do nothing.
     */
    private MRNContainerConfigProvider configProvider;

    public MRNStandardActivity() {
        super();
        speedMeter = PageSpeedMeter.create(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        speedMeter.recordStep(PAGE_CREATE_START);
        // The page key must be parsed before the registry lookup. The three configuration steps
        // come after super.onCreate and use the scene delegate and rootView from the base class.
        parseIntentParams();
        configProvider = MRNContainerConfigRegistry.getInstance().getConfigProvider(pageKey);
        super.onCreate(savedInstanceState);
        bindContainerConfig();
        applyStatusBarStyle();
        handleInitialConfigs();
        b_2.c(TAG, "MRNStandardActivity onCreate");
        speedMeter.recordStep(PAGE_CREATE_END);
    }

    /**
     * Only reads the intent's data URI; with no intent or no data, both pageKey and componentName
     * keep their previous values.
     */
    private void parseIntentParams() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String bizName = uri.getQueryParameter("mrn_biz");
            String entryName = uri.getQueryParameter("mrn_entry");
            if (!TextUtils.isEmpty(bizName) && !TextUtils.isEmpty(entryName)) {
                // For example, mrn_biz=food and mrn_entry=home give "rn_food_home"; componentName
                // is read separately, even when this branch is skipped.
                pageKey = String.format(Locale.ENGLISH, "%s_%s_%s", "rn", bizName, entryName);
            }
            componentName = uri.getQueryParameter("mrn_component");
        }
    }

    @Override
    protected void onStart() {
        speedMeter.recordStep(PAGE_START_START);
        super.onStart();
        // The delegate hears of host start only after the base class has finished its own onStart.
        delegate.onHostStart();
        speedMeter.recordStep(PAGE_START_END);
    }

    @Override
    protected void onResume() {
        speedMeter.recordStep(PAGE_RESUME_START);
        super.onResume();
        speedMeter.recordStep(PAGE_RESUME_END);
        // The resume-end step is recorded before reporting, so the report covers all six steps on
        // a first launch.
        Map map = new HashMap();
        map.put("bundleName", getBundleName());
        speedMeter.report(map);
    }

    @Override
    protected MRNSceneCompatDelegate createDelegate() {
        Intent startIntent = getIntent();
        MRNSceneCompatDelegate delegate = new MRNSceneCompatDelegate(this, this, MRNContainerType.CONTAINER_TYPE_STANDARD_ACTIVITY);
        if (startIntent != null) {
            // Empty string when the intent has no extras; if extras exist without the key,
            // Bundle.getString gives null instead.
            delegate.originalUri = startIntent.getExtras() != null ? startIntent.getExtras().getString("originalUri") : "";
        }
        return delegate;
    }

    /**
     * Applies orientation, then background color, then cover and loading styling, each gated by
     * its own flag; an exception in any step skips the remaining steps and is only passed to
     * b_2.e.
     */
    public void handleInitialConfigs() {
        b_2.c(TAG, "MRNStandardActivity handleInitialConfigs");
        SceneConfig sceneConfig = delegate.getSceneConfig();
        try {
            // Orientation equal to Integer.MIN_VALUE and background color equal to
            // Integer.MAX_VALUE are skipped rather than applied.
            if (HornFlags.sceneFlags.isOrientationEnabled() && sceneConfig.getOrientation() != Integer.MIN_VALUE) {
                setRequestedOrientation(sceneConfig.getOrientation());
            }
            if (HornFlags.sceneFlags.isBackgroundColorEnabled() && sceneConfig.getBackgroundColor() != Integer.MAX_VALUE) {
                rootView.setBackgroundColor(sceneConfig.getBackgroundColor());
            }
            if (HornFlags.sceneFlags.isStatusBarEnabled()) {
                getCoverView().setBackgroundColor(Color.TRANSPARENT);
                // If applyBackgroundAlpha returns false, the loading text view gets a solid black
                // background instead.
                if (!ViewUtils.applyBackgroundAlpha(rootView, 0.6f, 10)) {
                    findViewById(R.id.mrn_loading_text).setBackgroundColor(Color.BLACK);
                }
            }
        } catch (Exception e) {
            b_2.e(TAG, "MRNStandardActivity handleInitialConfigs error:" + e.getMessage());
        }
    }

    private void bindContainerConfig() {
        // needBinding is true when the scene config has skipBinding set, and that blocks binding;
        // otherwise onBind runs only if the provider reports gray enabled for componentName.
        boolean needBinding = getSceneDelegate() != null && getSceneDelegate().getSceneConfig() != null
                && getSceneDelegate().getSceneConfig().isSkipBinding();
        if (!needBinding && configProvider != null && configProvider.isPageGrayEnabled(componentName)) {
            getSceneDelegate().onBind(this);
        }
    }

    /**
     * A translucent config takes priority over a color; nothing happens when there is no provider,
     * no config, or the status bar is disabled.
     */
    private void applyStatusBarStyle() {
        if (configProvider == null) {
            return;
        }
        MRNContainerConfigProvider.MRNStatusBarConfig statusBarConfig = configProvider.getStatusBarConfig(componentName);
        if (statusBarConfig != null && !isStatusBarDisabled()) {
            if (statusBarConfig.isTranslucent) {
                // translucent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
            } else if (!TextUtils.isEmpty(statusBarConfig.color)) {
                // solid color
                int color = -1;
                // A color that fails to parse leaves the status bar untouched instead of applying
                // the -1 default.
                boolean colorParsed = false;
                try {
                    color = Color.parseColor(statusBarConfig.color);
                    colorParsed = true;
                } catch (Throwable throwable) {
                    b_2.c(TAG, "setStatusBarStyle trans color error" + throwable.getMessage());
                }
                if (colorParsed) {
                    // An alpha from 0 to 255 replaces the parsed alpha channel, so "#FF0000" with
                    // alpha 128 becomes 0x80FF0000; any other alpha keeps the parsed color
                    // unchanged.
                    if (statusBarConfig.alpha >= 0 && statusBarConfig.alpha <= 255) {
                        color = Color.argb((int) statusBarConfig.alpha, Color.red(color), Color.green(color), Color.blue(color));
                    }
                    StatusBarUtils.setStatusBarColor(this, color);
                }
            }
        }
    }

    @Override
    protected View createContentView(Context context) {
        // The custom view from ConfigManager is fetched twice, once to test for null and once to
        // return it.
        if (HornFlags.sceneFlags.isCustomViewEnabled() && ConfigManager.getInstance().getCustomContentView() != null) {
            return ConfigManager.getInstance().getCustomContentView();
        }
        return super.createContentView(context);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate's single KeyEventData object is overwritten for each event before posting,
        // and the base class still handles the key afterwards.
        KeyEventData keyEventData = delegate.getKeyEventData();
        keyEventData.keyCode = keyCode;
        keyEventData.event = event;
        ContainerEventDispatcher.getInstance().post(MRNContainerLifecycle.ON_CONTAINER_KEY_UP, keyEventData);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEventData keyEventData = delegate.getKeyEventData();
        keyEventData.keyCode = keyCode;
        keyEventData.event = event;
        ContainerEventDispatcher.getInstance().post(MRNContainerLifecycle.ON_CONTAINER_KEY_DOWN, keyEventData);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Delegate state is written after the base class has filled the bundle;
        // onRestoreInstanceState reads it back in the same order.
        delegate.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.restoreState(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchThroughEnabled == null) {
            touchThroughEnabled = transparentMode && getSceneDelegate() != null && getSceneDelegate().getSceneConfig() != null
                    && getSceneDelegate().getSceneConfig().isTouchThroughEnabled() && HornTouchConfig.touchThrough.isEnabled();
        }
        if (touchThroughEnabled) {
            // Forwards the event to the second-to-last activity in the stack; for a stack of
            // three, that is index 1. This activity still handles the event through super
            // afterwards.
            ArrayList<WeakReference<Activity>> activities = (ArrayList) ActivityStack.getInstance().getActivities();
            if (activities.size() >= 2) {
                WeakReference<Activity> prevActivityRef = activities.get(activities.size() - 2);
                if (prevActivityRef != null) {
                    Activity prevActivity = prevActivityRef.get();
                    // Destroyed or garbage-collected activities are skipped, because the stack
                    // only holds weak references.
                    if (prevActivity != null && !prevActivity.isDestroyed()) {
                        prevActivity.dispatchTouchEvent(event);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeFinish() {
        // When postExecutor is a RunnableExecutor, the finish preparation is handed to it;
        // otherwise it runs inline on the caller's thread.
        if (postExecutor != null && postExecutor instanceof RunnableExecutor) {
            ((RunnableExecutor) postExecutor).execute(new Runnable() {
                @Override
                public void run() {
                    finishAfterPrepare();
                }
            });
        } else {
            finishAfterPrepare();
        }
    }

    private void finishAfterPrepare() {
        // The base preparation runs first, and only then is touch-through scheduled on the content
        // view.
        super.beforeFinish();
        postTouchThroughSetup();
    }

    /**
     * 在内容视图上延后设置触碰穿透
     */
    private void postTouchThroughSetup() {
        if (contentView != null && transparentMode && HornTouchConfig.touchThrough.isEnabled()) {
            // Posting to the content view defers the view lookup until the view's message queue
            // reaches it, after work already queued there.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    applyTouchThrough();
                }
            });
        }
    }

    final void applyTouchThrough() {
        if (contentView == null) {
            return;
        }
        // Looks up the view whose native ID is the marker. Its parent, not the marker itself, is
        // where the upward walk starts.
        View it = com.facebook.react.uimanager.util.ReactFindViewUtil.findView(contentView, "mrn_transparent_touch_through_start");
        if (it != null && HornTouchConfig.touchThrough.isEnabled()) {
            ViewParent parent = it.getParent();
            if (parent instanceof View) {
                forcePointerEventsNone((View) parent);
            }
        }
    }

    /**
     * Walks up through consecutive ReactViewGroup parents and sets each to BOX_NONE, so these
     * groups stop taking touches while their children still can. The walk stops at the first
     * parent that is not a ReactViewGroup.
     */
    private void forcePointerEventsNone(View it) {
        if (!(it instanceof ReactViewGroup)) {
            return;
        }
        ReactViewGroup reactViewGroup = (ReactViewGroup) it;
        if (reactViewGroup.getPointerEvents() != PointerEvents.BOX_NONE) {
            // The field is written by reflection; a failure is only passed to b_2.b, and the walk
            // continues to the parent.
            boolean forceToNone = ReflectUtils.setField(reactViewGroup, "mPointerEvents", PointerEvents.BOX_NONE);
            if (!forceToNone) {
                b_2.b(TAG, "mPointerEvents设置失败, reactViewGroup=" + reactViewGroup);
            }
        }
        ViewParent parent = reactViewGroup.getParent();
        if (parent instanceof ReactViewGroup) {
            forcePointerEventsNone((ViewGroup) parent);
        }
    }
}
