/*
 * Sends a React Native text input to a custom keyboard instead of the system one. install finds
 * the input by tag, builds a ReactRootView keyboard for the named JS component and stores it on
 * the input under TAG_ID. It also wraps the input's focus and click listeners, so that gaining
 * focus shows the keyboard in a PopupWindow at the bottom of the root LinearLayout and losing
 * focus dismisses it. When the keyboard would cover the input, showing it scrolls or shifts the
 * content up, and dismissing it shifts the content back. The fields popupWindow, translationY,
 * reFocusId and handler are shared by every installed input. Every caught exception sets
 * hasExceptionCaught, which turns off the focus and click handling until onCatalystInstanceDestroy
 * resets it.
 */
package com.meituan.android.mrn.module;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.facebook.a.a.b_2;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.textinput.ReactEditText;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.event.EventBus;
import com.meituan.android.mrn.event.KeyEventData;
import com.meituan.android.mrn.event.MRNContainerLifecycle;
import com.meituan.android.mrn.event.listeners.MRNLifecycleListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * {@link MRNKeyboardInputModule} 引导用户切换到自定义键盘。
 */
@ReactModule(name = MRNKeyboardInputModule.MODULE_NAME)
public class MRNKeyboardInputModule extends ReactContextBaseJavaModule {

    /**
     * Name under which JS reaches this module.
     */
    public static final String MODULE_NAME = "MRNKeyboardInput";
    /**
     * View tag key under which each input keeps its keyboard view. The focus, click and hide paths
     * do nothing for an input that has no view stored here.
     */
    private static final int TAG_ID = R.id.mrn_keyboard_input;

    @NonNull
    private final ReactApplicationContext reactContext;

    /**
     * The focus listener each input had before install wrapped it, keyed by tag. It is stored only
     * when no entry exists, so a repeat install does not store the wrapper as its own original.
     */
    private final Map<Integer, OnFocusChangeListener> editBaseOnFocusListener = new HashMap<>();
    /**
     * The single popup for all inputs. While it is set, showPopupWindow returns early, and each
     * dismiss path in this class sets it back to null so the next focus can build a new one.
     */
    private PopupWindow popupWindow;
    /**
     * Negative overlap in pixels between the input and the keyboard, recorded when the popup is
     * shown. removeKeyboard resets it to 0 only when it is negative.
     */
    private int translationY;
    /**
     * Last measured bottom Y of each input in window coordinates. showKeyboard compares it with a
     * new reading to wait until the input stops moving.
     */
    private Map<ReactEditText, Integer> editTextWithLastBottomY = new HashMap<ReactEditText, Integer>();
    /**
     * Number of lookup retries used by install for each tag. The cap is 3, and entries are cleared
     * only in onCatalystInstanceDestroy.
     */
    private final Map<Integer, Integer> retryCount = new HashMap<>();
    /**
     * Once true, the focus and click handlers skip all custom keyboard work.
     */
    private Boolean hasExceptionCaught = false;
    /**
     * Created lazily inside UI-thread code. While it is still null, showKeyboard shows the popup
     * at once without waiting for the input to settle.
     */
    private Handler handler; // 主线程的handler

    // 弹出自定义键盘时是否上移内容以避免输入框被遮挡
    private boolean keyboardAvoiding = true;

    /**
     * Android id of the input that had focus when the container paused, or -1 for none. Resume
     * refocuses only that input.
     */
    private int reFocusId = -1;


    public MRNKeyboardInputModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Resolves a React tag through UIManagerModule and casts the result. A view that is not a
     * ReactEditText throws ClassCastException.
     */
    private ReactEditText getEditById(int tag) {
        UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
        return (ReactEditText) uiManager.getUIImplementation().b().a().e(tag);
    }

    /**
     * Breadth-first search from v for a ReactEditText whose Android id equals id. It returns the
     * first match and null when nothing matches. ViewGroup children are queued but never tested as
     * matches themselves.
     */
    @Nullable
    private ReactEditText getEditUseIdByTraverseViewGroup(View v, int id) {
        if (v == null) {
            return null;
        }
        ReactEditText editText = null;
        if (v instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) v;
            LinkedList<ViewGroup> vGroupList = new LinkedList<>();
            vGroupList.add(vGroup);
            // The LinkedList serves as a FIFO queue: groups are taken from the front and their
            // child groups are added at the back.
            while (!vGroupList.isEmpty()) {
                ViewGroup tempVGroup = vGroupList.removeFirst();
                for (int i = 0; i < tempVGroup.getChildCount(); i++) {
                    View child = tempVGroup.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        vGroupList.addLast((ViewGroup) child);
                    } else if (child instanceof ReactEditText) {
                        if (child.getId() == id) {
                            return (ReactEditText) child;
                        }
                    }
                }
            }
        } else if (v instanceof ReactEditText) {
            if (v.getId() == id) {
                return (ReactEditText) v;
            }
        }
        return editText;
    }

    /**
     * Returns the first child that is not a ViewStub, or null when the group is empty or holds
     * only stubs.
     */
    private View getActualChild(@NonNull ViewGroup vGroup) {
        for (int i = 0; i < vGroup.getChildCount(); i++) {
            if (!(vGroup.getChildAt(i) instanceof ViewStub)) {
                return vGroup.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Climbs to the topmost ViewGroup ancestor and returns its first child if that child is a
     * LinearLayout, otherwise null. The view's parent must be a ViewGroup, or the first cast
     * throws.
     */
    private LinearLayout findRootLinearLayout(@NonNull View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return null;
        }
        while (parent.getParent() != null) {
            // Stops when the next parent is not a ViewGroup, meaning the top of the view tree has
            // been reached, or when the current group implements ViewPager.DecorView.
            if (!(parent.getParent() instanceof ViewGroup) || parent instanceof ViewPager.DecorView) {
                break;
            }
            parent = (ViewGroup) parent.getParent();
        }
        return parent.getChildAt(0) instanceof LinearLayout ? (LinearLayout) parent.getChildAt(0) : null;
    }

    // 向上查找最近的可滚动父 View
    private View getScrollableParent(View v) {
        if (v == null) {
            return null;
        }
        // Starts from the parent, so v itself is never returned even if it scrolls.
        while (v.getParent() instanceof View) {
            v = (View) v.getParent();
            if (v.isScrollContainer()) {
                return v;
            }
        }
        return null;
    }

    // 优先通过滚动父 View 避免输入框被键盘遮挡，无法滚动时返回 false
    private boolean scrollToAvoidHide(View v, int translationY) {
        View scrollParent = getScrollableParent(v);
        // canScrollVertically uses only the sign of its argument; a positive value asks whether
        // the content can still move down. The full distance is not checked against the scroll
        // range.
        if (scrollParent != null && scrollParent.canScrollVertically(translationY)) {
            scrollParent.scrollBy(0, translationY);
            return true;
        }
        return false;
    }

    /**
     * 在用户需要使用自定义键盘时，先调用此方法注册生命周期、画面轻提升等
     *
     * @param id   用于获取 editText
     * @param name 用于创建自定义键盘时注册的自定义键盘组件名称
     */
    @ReactMethod
    public void install(final int id, final String name, final int keyHeight, final String type) {
        try {
            final Activity activity = getCurrentActivity();
            if (activity == null || activity.getWindow() == null) {
                b_2.e(MODULE_NAME, "activity or window null when install");
                return;
            }

            final View decorView = activity.getWindow().getDecorView();
            final View rootView = getRoot(activity);
            // keyHeight is in dp and is converted to pixels. For example, 260 dp at density 3.0
            // gives 780 px.
            final int keyboardHeight = Math.round(keyHeight * getDensity(activity));
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // Bottom of the visible frame taken at install time, before any keyboard shows. Later
            // it serves as the baseline for detecting the system keyboard and for the overlap
            // check.
            final int visibleBottom = r.bottom;

            // All view lookups and listener changes must run on the UI thread.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built here so that it binds to the main thread's looper.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (retryCount.get(id) == null) {
                        retryCount.put(id, 0);
                    }
                    //获取edit
                    ReactEditText tempEditText = getEditById(id);
                    if (tempEditText == null) {
                        tempEditText = getEditUseIdByTraverseViewGroup(rootView, id);
                    }
                    // Reposts this same runnable up to 3 times, 100 ms apart, so there are at most
                    // four lookups. After that the install gives up without further action.
                    if (tempEditText == null) {
                        Integer count = retryCount.get(id);
                        if (count != null && count < 3) {
                            retryCount.put(id, count + 1);
                            handler.postDelayed(this, 100);
                        }
                        return;
                    }
                    final ReactEditText editText = tempEditText;
                    //获得焦点时不弹出系统键盘，改为拉起自定义键盘
                    editText.setShowSoftInputOnFocus(false);

                    // If creation fails, the flag is set and no view is tagged, so the focus path
                    // later skips this input.
                    View view = null;
                    try {
                        view = createCustomKeyboard(activity, name, id, type, keyboardHeight);
                    } catch (Exception e) {
                        b_2.e(MODULE_NAME, e.getMessage());
                        hasExceptionCaught = true;
                    }
                    if (view != null) {
                        editText.setTag(TAG_ID, view);
                    }

                    // A focus listener that is already stored is kept, so the original is never
                    // replaced by this wrapper.
                    if (editBaseOnFocusListener.get(id) == null) {
                        editBaseOnFocusListener.put(id, editText.getOnFocusChangeListener());
                    }
                    // The wrapper calls the original listener first and then the custom handling.
                    // If the custom handling throws, it falls back to the system soft keyboard and
                    // turns custom handling off.
                    editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (handler == null) {
                                handler = new Handler();
                            }
                            OnFocusChangeListener listener = editBaseOnFocusListener.get(id);
                            if (listener != null) {
                                listener.onFocusChange(v, hasFocus);
                            }
                            try {
                                if (!hasExceptionCaught) {
                                    customOnFocusChangeCallback(editText, hasFocus, v, visibleBottom, keyboardHeight);
                                }
                            } catch (Exception e) {
                                b_2.e(MODULE_NAME, e.getMessage());
                                InputMethodManager imm = (InputMethodManager) reactContext
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(v, 0);
                                hasExceptionCaught = true;
                            }
                        }
                    });

                    // On pause the focused input loses focus, which closes the popup through the
                    // focus listener; on resume the same input gets h() after 50 ms. The listener
                    // lets go of the input when its page closes.
                    EventBus.getInstance().register(new MRNLifecycleListener() {
                        @Override
                        public void onLifecycleEvent(MRNContainerLifecycle lifecycle, KeyEventData data) {
                            if (MRNContainerLifecycle.ON_CONTAINER_RESUME.equals(lifecycle)) {
                                // Only the input recorded at pause is refocused. reFocusId is
                                // reset first, so that a second resume does not refocus it again.
                                if(reFocusId == editText.getId()){
                                    reFocusId = -1;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            editText.h();
                                        }
                                    }, 50);
                                }
                            } else if (MRNContainerLifecycle.ON_CONTAINER_PAUSE.equals(lifecycle)) {
                                if (editText.hasFocus()) {
                                    reFocusId = editText.getId();
                                    editText.clearFocus();
                                }
                                // A closing page does not resume, so its input is let go here.
                                if (activity.isFinishing()) {
                                    EventBus.getInstance().unregister(this);
                                }
                            }
                        }
                    });
                    // Lets a tap on an input that already has focus bring the keyboard back after
                    // it was hidden, for example through hideKeyboard.
                    editText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customClickListenerCallback(editText, visibleBottom, keyboardHeight);
                        }
                    });
                }
            });
        } catch (Exception e) {
            b_2.e(MODULE_NAME, e.getMessage());
            hasExceptionCaught = true;
        }
    }

    /**
     * Clears the per-instance state so that a new React instance starts with custom handling
     * enabled and fresh listener and retry records.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();

        hasExceptionCaught = false;
        editBaseOnFocusListener.clear();
        if (editTextWithLastBottomY != null) {
            editTextWithLastBottomY.clear();
        }
        retryCount.clear();
    }

    /**
     * Called from the click listener. Failing to find the root LinearLayout sets the flag, which
     * turns off later click and focus handling.
     */
    private void customClickListenerCallback(ReactEditText editText, int visibleBottom, int keyboardHeight) {
        try {
            // Acts only when no popup is showing; the first show comes from
            // the focus handler.
            if (!editText.hasFocus() || (popupWindow != null && popupWindow.isShowing()) || hasExceptionCaught) {
                return;
            }
            if (handler == null) {
                handler = new Handler();
            }
            View view = (View) editText.getTag(TAG_ID);
            if (view != null) {
                LinearLayout linearLayout = findRootLinearLayout(editText);
                if (linearLayout == null) {
                    b_2.e(MODULE_NAME, "customClickListenerCallback find root fail");
                    hasExceptionCaught = true;
                    return;
                }
                showKeyboard(linearLayout, view, editText, keyboardHeight, visibleBottom);
            }
        } catch (Exception e) {
            b_2.e(MODULE_NAME, e.getMessage());
            hasExceptionCaught = true;
        }
    }

    /**
     * Called only from the focus wrapper. Gaining focus first closes the system keyboard if it is
     * open, then shows the custom one; losing focus dismisses the popup.
     */
    private void customOnFocusChangeCallback(ReactEditText edit, Boolean hasFocus, View v, int visibleBottom, int keyboardHeight) {
        // tag为null的情况直接不做处理
        View view = (View) edit.getTag(TAG_ID);
        if (view != null) {
            LinearLayout linearLayout = findRootLinearLayout(edit);
            if (linearLayout == null) {
                return;
            }
            if (hasFocus) {
                Rect r = new Rect();
                v.getWindowVisibleDisplayFrame(r);
                // Example: install recorded 2340, and the frame bottom now reads 1500. That means
                // something, normally the system keyboard, now covers the bottom 840 px.
                if (r.bottom < visibleBottom) {
                    // 可见区域底部小于安装时的值，说明系统软键盘已弹出，先隐藏
                    InputMethodManager imm = (InputMethodManager) reactContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                showKeyboard(linearLayout, view, edit, keyboardHeight, visibleBottom);
            } else {
                // A parent on the keyboard view means the popup currently hosts it. dismiss runs
                // removeKeyboard through the dismiss listener before JS is told the keyboard is
                // hidden.
                if (view.getParent() != null && popupWindow != null) {
                    popupWindow.dismiss();
                    keyboardShowEvent(false);
                    popupWindow = null;
                }
            }
        }
    }

    /**
     * Records the input's bottom, then polls every 50 ms until two readings in a row match, and
     * only then shows the popup at that position. Example: 1200 is read first and 1180 after 50
     * ms, so it waits again; 1180 is read again, so the popup is shown with a bottom of 1180.
     */
    private void showKeyboard(LinearLayout linearLayout, View view, ReactEditText edit, int keyboardHeight, int visibleBottom) {
        int[] location = new int[2];
        edit.getLocationInWindow(location);
        int bottom = location[1] + edit.getHeight();
        editTextWithLastBottomY.put(edit, bottom);

        // A view that already has a parent is already shown in a popup, so nothing more is
        // scheduled.
        if (view == null || view.getParent() != null) {
            return;
        }

        if (handler != null) {
            // 等输入框位置稳定后再弹出键盘
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    edit.getLocationInWindow(location);
                    int bottom = location[1] + edit.getHeight();
                    // An equal reading means layout has settled. Any other reading, including the
                    // first reading missing, stores the new value and polls again.
                    if (editTextWithLastBottomY != null && editTextWithLastBottomY.get(edit) != null
                            && bottom == editTextWithLastBottomY.get(edit)) {
                        editTextWithLastBottomY.put(edit, bottom);
                        showPopupWindow(edit, linearLayout, view, keyboardHeight, visibleBottom, bottom);
                    } else {
                        if (editTextWithLastBottomY == null) {
                            editTextWithLastBottomY = new HashMap<ReactEditText, Integer>();
                        }
                        editTextWithLastBottomY.put(edit, bottom);
                        handler.postDelayed(this, 50);
                    }
                }
            }, 50);
        } else {
            showPopupWindow(edit, linearLayout, view, keyboardHeight, visibleBottom, bottom);
        }
    }

    /**
     * PopupWindow needs a content view without a parent, so the view is detached from any
     * ViewGroup that still holds it.
     */
    private void makeKeyboardViewAddable(View view){
        if (view == null){
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null || !(parent instanceof ViewGroup)){
            return;
        }
        ((ViewGroup) parent).removeView(view);
    }

    /**
     * Shows at most one popup at a time: while popupWindow is set, later calls return without
     * doing anything.
     */
    private void showPopupWindow(final View edit, final LinearLayout linearLayout, final View view, final int keyboardHeight, final int visibleBottom, int bottom) {
        if (popupWindow != null) {
            return;
        }

        // 键盘 View 已有父 View 时先移除
        makeKeyboardViewAddable(view);

        // A non-focusable popup leaves focus on the input, so typing from the keyboard still
        // targets it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        // 关闭时移除自定义键盘并复原 content 的位置
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeKeyboard(linearLayout, view);
            }
        });
        // content和popupwindow的view一起移动
        if (keyboardAvoiding) {
            // Example: visibleBottom 2340, keyboard 780 and input bottom 1800 give -240. A
            // scrollable ancestor is scrolled 240 px first; if none can scroll, the first non-stub
            // child of the root is animated to -240 over 154 ms. Zero or positive values move
            // nothing.
            int dis = visibleBottom - keyboardHeight - bottom;
            if (dis < 0) {
                translationY = dis;
                if (!scrollToAvoidHide(edit, -translationY)) {
                    View childView = getActualChild(linearLayout);
                    if (childView != null) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(childView, "translationY", translationY);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(154);
                        animatorSet.playTogether(objectAnimator);
                        animatorSet.start();
                    } else {
                        b_2.e(MODULE_NAME, "showPopupWindow cannot find child of root");
                    }
                }
            }
        }

        // The popup is anchored to the root LinearLayout's window at the bottom edge. The JS event
        // below is sent whether or not this show succeeded.
        popupWindow.setAnimationStyle(R.style.mrn_anim_popup_windows);
        if (getCurrentActivity() != null) {
            try {
                popupWindow.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                b_2.e(MODULE_NAME, e.getMessage());
                hasExceptionCaught = true;
            }
        }
        keyboardShowEvent(true);
    }

    /**
     * Emits customKeyboardEvent to JS through RCTDeviceEventEmitter, with keyboardShow set to the
     * given state.
     */
    private void keyboardShowEvent(boolean isShow) {
        WritableMap params = Arguments.createMap();
        params.putBoolean("keyboardShow", isShow);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("customKeyboardEvent", params);
    }

    /**
     * Runs from the popup's dismiss listener. Detaching the view lets the next popup reuse it, and
     * a negative translation is undone at once with a zero-length animation.
     */
    private void removeKeyboard(LinearLayout linearLayout, View view) {
        ViewGroup viewParent = null;
        if (view.getParent() instanceof ViewGroup) {
            viewParent = (ViewGroup) view.getParent();
        }
        if (viewParent != null) {
            viewParent.removeView(view);
        }
        // 若 content 曾上移，则将translationY变为0，复原
        if (keyboardAvoiding) {
            // The reset to 0 applies to the root child even when the overlap was handled by
            // scrolling, since translationY is recorded in both cases.
            if (translationY < 0) {
                translationY = 0;
                View childView = getActualChild(linearLayout);
                if (childView != null) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(childView, "translationY", translationY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(0);
                    animatorSet.playTogether(objectAnimator);
                    animatorSet.start();
                } else {
                    b_2.e(MODULE_NAME, "removeKeyboard cannot find child of root");
                }
            }
        }
    }

    /**
     * Returns the first child of the activity's content container. It returns null if the activity
     * is null or the container is missing or empty.
     */
    private View getRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        View decorView = null;
        ViewGroup tempDecorView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (tempDecorView != null) {
            decorView = tempDecorView.getChildAt(0);
        }
        return decorView;
    }

    private float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Wraps a ReactRootView that runs the JS component name with the props tag and type in a
     * RelativeLayout, aligned to its bottom at keyboardHeight. An activity that is not an
     * MRNBaseActivity fails the cast, and install catches the exception.
     */
    private View createCustomKeyboard(Activity activity, String name, int id, String type, int keyboardHeight) throws Exception {
        RelativeLayout frameLayout = new RelativeLayout(activity);
        ReactRootView reactRootView = new ReactRootView(getReactApplicationContext());
        reactRootView.setBackgroundColor(Color.WHITE);
        Bundle mProps = new Bundle();
        mProps.putInt("tag", id);
        mProps.putString("type", type);
        MRNBaseActivity baseActivity = (MRNBaseActivity) getCurrentActivity();

        if (baseActivity != null) {
            reactRootView.startReactApplication(baseActivity.getReactInstanceManager(), name, mProps);

            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            frameLayout.addView(reactRootView, frameLayoutParams);
            return frameLayout;
        }
        return null;
    }

    @NotNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 注销给editText原先添加的监听逻辑
     */
    @ReactMethod
    public void uninstall(final int id) {
        // Only clears the stored keyboard view. The wrappers stay attached but do nothing beyond
        // the original listener, and setShowSoftInputOnFocus(false) stays in effect.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText textInput = getEditById(id);
                    if (textInput == null) {
                        return;
                    }
                    textInput.setTag(TAG_ID, null);
                } catch (Exception e) {
                    b_2.e(MODULE_NAME, e.getMessage());
                    hasExceptionCaught = true;
                }
            }
        });
    }

    /**
     * 插入文本处理
     *
     * @param tag  输入框的 view tag
     * @param text 要插入的文本
     */
    @ReactMethod
    public void insertText(final int tag, final String text) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText textInput = getEditById(tag);
                    if (textInput == null) {
                        return;
                    }

                    // A selection index of -1 is clamped to 0, and the range is put in order.
                    // Example: a selection from 5 to 2 replaces characters 2 to 5 with the text.
                    int start = Math.max(textInput.getSelectionStart(), 0);
                    int end = Math.max(textInput.getSelectionEnd(), 0);
                    textInput.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());

                } catch (Exception e) {
                    b_2.e(MODULE_NAME, e.getMessage());
                    hasExceptionCaught = true;
                }
            }
        });
    }

    /**
     * 退格处理
     *
     * @param tag 输入框的 view tag
     */
    @ReactMethod
    public void backSpace(final int tag) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText textInput = getEditById(tag);
                    if (textInput == null) {
                        return;
                    }
                    // A selection is deleted as a whole; otherwise the single character before the
                    // caret is removed. Example: a caret at 4 deletes the range 3 to 4, and a
                    // caret at 0 deletes nothing.
                    int start = Math.max(textInput.getSelectionStart(), 0);
                    int end = Math.max(textInput.getSelectionEnd(), 0);
                    if (start != end) {
                        textInput.getText().delete(Math.min(start, end), Math.max(start, end));
                    } else if (start > 0) {
                        textInput.getText().delete(start - 1, end);
                    }
                } catch (Exception e) {
                    b_2.e(MODULE_NAME, e.getMessage());
                    hasExceptionCaught = true;
                }
            }
        });
    }

    /**
     * 隐藏键盘处理
     *
     * @param tag 输入框的 view tag
     */
    @ReactMethod
    public void hideKeyboard(final int tag) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactEditText textInput = getEditById(tag);
                    if (textInput == null) {
                        return;
                    }

                    // First dismisses the popup when this input's keyboard view is attached.
                    View view = (View) textInput.getTag(TAG_ID);
                    if (view != null) {
                        if (view.getParent() != null && popupWindow != null) {
                            popupWindow.dismiss();
                            keyboardShowEvent(false);
                            popupWindow = null;
                        }
                    }
                    // Then dismisses any popup still showing, even one opened for a different
                    // input, since the popup is shared.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        keyboardShowEvent(false);
                        popupWindow = null;
                    }
                } catch (Exception e) {
                    b_2.e(MODULE_NAME, e.getMessage());
                    hasExceptionCaught = true;
                }
            }
        });
    }
}
