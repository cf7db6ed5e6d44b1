/*
 * Tracks device orientation through an OrientationEventListener and reports two things to an
 * OrientationCallback. The first is the display rotation in degrees whenever it changes. The
 * second is the raw sensor angle snapped to 0, 90, 180 or 270. Events are ignored while no Display
 * is set, so startTracking must run first. stopTracking disables the listener and clears the
 * display. The listener, startTracking and isSidewaysRotation all share lastRotation.
 */
package com.meituan.android.edfu.camerainterface.cameraOrientation;

import android.content.Context;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * 获取屏幕旋转的角度，转成0、90、180、270供外部使用
 */
public class DisplayOrientationManager {

    private final OrientationEventListener orientationListener;

    /**
     * Translates Surface.ROTATION_* constants into degrees; shared by every instance and filled
     * once in the static block.
     */
    private static final SparseIntArray rotationDegrees = new SparseIntArray();

    private int lastRotation = 0;

    private Display display;

    private OrientationCallback callback;

    private Context context;

    static {
        rotationDegrees.put(Surface.ROTATION_0, 0);
        rotationDegrees.put(Surface.ROTATION_90, 90);
        rotationDegrees.put(Surface.ROTATION_180, 180);
        rotationDegrees.put(Surface.ROTATION_270, 270);
    }

    public DisplayOrientationManager(Context context, OrientationCallback callback) {
        this.callback = callback;
        this.context = context;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Events arriving before startTracking or after stopTracking are dropped because
                // display is null then.
                if (orientation == ORIENTATION_UNKNOWN) return;
                if (null == display) return;
                int rotation = display.getRotation();
                // The rotation callback fires only when Display.getRotation() differs from the
                // last value seen, so sensor events with an unchanged rotation report nothing
                // here.
                if (lastRotation != rotation) {
                    lastRotation = rotation;
                    DisplayOrientationManager.this.callback.onDisplayRotationChanged(rotationDegrees.get(lastRotation));
                }
                if (DisplayOrientationManager.this.callback != null) {
                    //根据系统的传感器方向，取读四个方向的值：0，90，180，270，其他值都抛弃
                    //例如，无论是处于真横竖位置或者是大于或小于此角度，返回的orientation均为180
                    orientation = (orientation + 45) / 90 * 90;
                    // With system auto-rotate on, an upside-down reading of 180 is not reported at
                    // all.
                    if (isAutoRotateEnabled() && orientation % 360 == 180) {
                        return;
                    }
                    orientation = orientation % 360;
                    DisplayOrientationManager.this.callback.onOrientationAligned(orientation);
                }
            }
        };
    }

    /**
     * 判断系统的自动旋转功能是否打开 : 1--开启，0--关闭
     *
     * @return
     */
    protected boolean isAutoRotateEnabled() {
        try {
            boolean canRotate = 1 == Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            return canRotate;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startTracking(Display display) {
        this.display = display;
        orientationListener.enable();
        // Read after enable() and reported at once, so the callback learns the starting rotation
        // even if it never changes.
        lastRotation = this.display.getRotation();
        callback.onDisplayRotationChanged(rotationDegrees.get(lastRotation));
    }

    public void stopTracking() {
        orientationListener.disable();
        this.display = null;
    }

    /**
     * Based on the last recorded rotation, not a fresh read of the display.
     */
    public boolean isSidewaysRotation() {
        int degrees = rotationDegrees.get(lastRotation);
        return degrees == 90 || degrees == 270;
    }

    public interface OrientationCallback {
        void onDisplayRotationChanged(int degrees);

        void onOrientationAligned(int degrees);
    }
}
