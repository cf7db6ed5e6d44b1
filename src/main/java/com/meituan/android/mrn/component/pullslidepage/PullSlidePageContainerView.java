/*
 * Lets a container take over a mostly downward drag from its children and report touch positions
 * to JS as onTouchEvent events. dispatchTouchEvent stores the down point before calling super, and
 * super in turn calls onInterceptTouchEvent. That method measures each move against the stored
 * point, so the down point must be recorded first. Down, up and cancel events always go to JS.
 * Move events go only after a move has been intercepted. The intercepting flag is shared between
 * both methods and is cleared on every ACTION_DOWN.
 */
package com.meituan.android.mrn.component.pullslidepage;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.a.a.b_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.android.mrn.config.ConfigManager;
import com.sankuai.model.CollectionUtils;

import java.util.List;

public class PullSlidePageContainerView extends FrameLayout {

    private static final String TAG = PullSlidePageContainerView.class.getCanonicalName();
    /**
     * These are written only on ACTION_DOWN and act as the origin for every later offset in the
     * gesture.
     */
    private float downX, downY;
    // 是否使能拦截TouchEvent
    private boolean interceptEnabled = false;
    // 当前是否正在拦截TouchEvent
    private boolean intercepting = false;

    public PullSlidePageContainerView(Context context) {
        super(context);
    }

    public PullSlidePageContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableInterceptTouchEvent(boolean enabled) {
        interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 重置拦截状态
                intercepting = false;
                break;
            default:
                break;
        }
        // A positive yDiff means the finger has moved down from where it touched.
        float yDiff = event.getY() - downY;
        float xDiff = event.getX() - downX;
        // For example, dy=30 with dx=10 passes because 30 > 20. dy=30 with dx=20 fails because 30
        // > 40 is false. Upward moves never pass.
        boolean canTouch = interceptEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE && yDiff > 0 && yDiff > 2 * Math.abs(xDiff);

        // The model list is read on every intercept call, and the check below is skipped when the
        // list is empty.
        List<String> models = ConfigManager.getInstance().getSpecialPhoneModels();
        // 配置中的特殊机型，需纵向位移明显大于横向位移才拦截
        if (!CollectionUtils.isEmpty(models) && models.contains(Build.MODEL)) {
            // This adds a 5-pixel margin. dy=5 with dx=2 passes the check above (5 > 4) but fails
            // here (5 > 7), so small early moves are rejected on listed models.
            boolean match = Math.abs(yDiff) > Math.abs(xDiff) + 5;
            canTouch = canTouch && match;
            b_2.b(TAG, "special phone model " + Build.MODEL + " ： " + match);
        }
        b_2.b(TAG, "yDiff： " + yDiff + "   xDiff： " + xDiff);

        // intercepting stays true until the next ACTION_DOWN, which lets dispatchTouchEvent
        // forward the remaining moves to JS.
        if (canTouch) {
            intercepting = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 当前只拦截向下移动的事件
        String eventName = "";
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                eventName = "ACTION_DOWN";
                downX = event.getX();
                downY = event.getY();
                // Stops ancestors from claiming the gesture before this view has decided whether
                // to intercept.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                eventName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                eventName = "ACTION_UP";
                break;
            case MotionEvent.ACTION_CANCEL:
                eventName = "ACTION_CANCEL";
                break;
            default:
                break;
        }
        // Actions with no name, such as a second pointer going down, are still sent, with an empty
        // eventName.
        if (intercepting || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            sendTouchEvent(eventName, event.getActionMasked(), event.getX(), event.getY());
        }
        // Every event is still passed to FrameLayout, so children and onInterceptTouchEvent keep
        // running.
        return super.dispatchTouchEvent(event);
    }

    /**
     * With down at (100, 200) and the finger now at (110, 260), the payload is x0=100, y0=200,
     * dx=10, dy=60, moveX=110, moveY=260.
     */
    public void sendTouchEvent(String eventName, int actionMasked, float x, float y) {
        WritableMap event = Arguments.createMap();
        event.putDouble("x0", downX);
        event.putDouble("y0", downY);
        event.putDouble("dx", x - downX);
        event.putDouble("dy", y - downY);
        event.putDouble("moveX", x);
        event.putDouble("moveY", y);
        event.putString("eventName", eventName);
        event.putInt("eventType", actionMasked);
        // If the context is not a ReactContext, the event is dropped silently. Otherwise it is
        // addressed to this view's id.
        ReactContext reactContext = getContext() instanceof ReactContext ? (ReactContext) getContext() : null;
        if (reactContext != null) {
            reactContext
                    .getJSModule(RCTEventEmitter.class)
                    .receiveEvent(
                            getId(),
                            "onTouchEvent",
                            event);
        }
    }
}
