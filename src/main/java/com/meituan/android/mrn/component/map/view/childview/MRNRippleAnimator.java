/*
 * Animates up to four expanding, fading ring overlays around a map position. The setters configure
 * style and timing fluently. start renders the gradient background into one bitmap descriptor, and
 * each RippleScheduler then posts an OverlayAddTask after index * interval ms; the task adds a
 * ground overlay and hands its index to the shared handler. The handler grows, fades and re-posts
 * that overlay every frameDelay ms, using the message's what field as the slot in the overlays
 * array. stop cancels pending adds and frames and removes the overlays.
 */
package com.meituan.android.mrn.component.map.view.childview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.meituan.android.mrn.component.map.R;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlay;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.concurrent.atomic.AtomicLong;

public class MRNRippleAnimator {

    /**
     * Static, so ids stay distinct across all animator instances in the process: MRN_RIPPLE_0,
     * MRN_RIPPLE_1 and so on.
     */
    private static AtomicLong idCounter = new AtomicLong();
    private GradientDrawable background;
    private MTMap map;

    private BitmapDescriptor icon;

    private LatLng position;

    /**
     * Both arrays have length four, matching the clamps in setRippleCount and OverlayAddTask; slot
     * i belongs to ripple i.
     */
    private RippleState[] overlays;
    private RippleScheduler[] schedulers;

    /**
     * Read on every frame, so a new value changes the growth step and fade of ripples that are
     * already running.
     */
    private volatile double maxRadius = 2000d;

    private int rippleCount = 1;

    private int fillColor = Color.GREEN;
    private int strokeColor = Color.BLUE;
    private int strokeWidth = 10;
    private float startAlpha = 0.5f;

    private long interval = 4000L;
    /**
     * With the defaults, each frame adds 2000 / (16000 / 50) = 6.25 to the radius. A ripple
     * starting at 10 therefore passes 2000 after 319 frames, about 16 seconds.
     */
    private double duration = 16000d;

    private int zIndex = 1;

    private int frameDelay = 50;

    private boolean running = false;

    private final String id;

    public MRNRippleAnimator(MTMap map, Context context) {
        this.map = map;
        // The drawable is cast to GradientDrawable, and applyStyle recolors this single instance.
        this.background = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.mrnmap_ripper_background);
        overlays = new RippleState[4];
        schedulers = new RippleScheduler[4];
        id = generateId();
    }

    public MRNRippleAnimator setStartAlpha(float alpha) {
        this.startAlpha = alpha;
        return this;
    }

    public MRNRippleAnimator setPosition(LatLng location) {
        this.position = location;
        return this;
    }

    public MRNRippleAnimator setRippleCount(int rippleCount) {
        // Values outside 1 to 4 become 4, not the nearest bound: both 0 and 9 give four ripples.
        this.rippleCount = (rippleCount > 4 || rippleCount < 1) ? 4 : rippleCount;
        return this;
    }

    public MRNRippleAnimator setFillColor(@ColorInt int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public MRNRippleAnimator setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public MRNRippleAnimator setStrokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public MRNRippleAnimator setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    public MRNRippleAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public MRNRippleAnimator setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    private void applyStyle() {
        background.setColor(fillColor);
        background.setStroke(strokeWidth, strokeColor);
        icon = BitmapDescriptorFactory.fromBitmap(toBitmap(background));
    }

    public void start() {
        // A second start while running is ignored, so schedulers and overlays aren't duplicated.
        if (running) {
            return;
        }
        // Fill and stroke are baked into the icon here, before any overlay is added, because every
        // OverlayAddTask uses this descriptor.
        applyStyle();

        for (int i = 0; i < rippleCount; i++) {
            // Ripple i starts after i * interval ms. With the defaults that is 0, 4000, 8000 and
            // 12000 ms, spreading four rings evenly over the 16-second cycle.
            schedulers[i] = new RippleScheduler(i);
            schedulers[i].start();
        }

        running = true;
    }

    public void stop() {
        if (!running) {
            return;
        }
        // All four slots are cleared whatever rippleCount is. removeMessages by index ends the
        // frame loop of each ripple whose overlay was already added.
        for (int i = 0; i < schedulers.length; i++) {
            if (schedulers[i] != null) {
                schedulers[i].cancel();
            }
            handler.removeMessages(i);
            // A slot can still be empty if stop runs before that ripple's delayed add.
            if (overlays[i] != null && overlays[i].overlay != null) {
                overlays[i].overlay.remove();
            }
        }
        running = false;
    }

    private void postFrame(int index) {
        handler.sendEmptyMessage(index);
    }

    public MRNRippleAnimator setMaxRadius(double radius) {
        this.maxRadius = radius;
        return this;
    }

    public void tick(float inc) {
        for (int i = 0; i < rippleCount; i++) {
        }
    }

    @SuppressLint("nammu_check_error")
    private class OverlayAddTask implements Runnable {

        private int index;

        @Override
        public void run() {
            // A fresh state starts at radius 10, replacing any state left from an earlier start.
            overlays[index] = new RippleState();
            GroundOverlayOptions options = new GroundOverlayOptions()
                    .position(position, (int) overlays[index].radius, (int) overlays[index].radius)
                    .transparency(startAlpha)
                    .visible(true)
                    .anchor(0.5f, 0.5f)
                    .image(icon)
                    .zIndex(zIndex);
            overlays[index].overlay = map.addGroundOverlay(options);
            // The first frame is posted only after the overlay exists, so the handler can rely on
            // overlays[index].overlay being set.
            postFrame(index);
        }

        public OverlayAddTask(int index) {
            // Indices outside 0 to 3 map to slot 0.
            this.index = (index > 3 || index < 0) ? 0 : index;
        }
    }

    /**
     * Each scheduler is its own Handler, so cancel removes only its own pending add task.
     */
    private class RippleScheduler extends Handler {
        private OverlayAddTask task;
        private long delay;

        public RippleScheduler(int index) {
            task = new OverlayAddTask(index);
            // The delay uses interval as it was at construction, so changing interval later
            // doesn't move ripples that are already scheduled.
            delay = index * interval;
        }

        public void start() {
            postDelayed(task, delay);
        }

        public void cancel() {
            removeCallbacks(task);
        }
    }

    private class RippleState {
        public float radius = 10f;
        public GroundOverlay overlay;
    }

    // Each frame grows the ripple's radius, fades it out as it grows and restarts it once it exceeds maxRadius.
    @SuppressLint({"HandlerLeak", "nammu_check_error"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int index = msg.what;
            RippleState state = overlays[index];
            // The step is maxRadius divided by the number of frames in duration, so a ring takes
            // about duration ms to reach maxRadius whatever frameDelay is.
            state.radius += maxRadius / (duration / frameDelay);

            if (state.radius > maxRadius) {
                // A ripple restarts at 1, not at the initial 10 from RippleState.
                state.radius = 1f;
            }

            state.overlay.setDimensions(state.radius, state.radius);
            // Transparency rises linearly from startAlpha to 1. With startAlpha 0.5 and radius
            // 1000 of 2000, it is 0.5 + 0.5 * 0.5 = 0.75.
            state.overlay.setTransparency((float) (startAlpha + (state.radius / maxRadius) * (1 - startAlpha)));
            // Re-posting with the same what value keeps a separate loop for each ripple, which
            // stop ends with removeMessages(index).
            sendEmptyMessageDelayed(index, frameDelay);
        }
    };

    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn into a new
     * bitmap.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Each side comes from the bounds when they are set, otherwise from the intrinsic size,
        // and falls back to 1 when that is zero or negative. For example, empty bounds with
        // intrinsic width -1 give a width of 1.
        Bitmap bitmap = Bitmap.createBitmap((drawable.getBounds().isEmpty() ? drawable.getIntrinsicWidth() : drawable.getBounds().width()) <= 0 ? 1 : (drawable.getBounds().isEmpty() ? drawable.getIntrinsicWidth() : drawable.getBounds().width()),
                (drawable.getBounds().isEmpty() ? drawable.getIntrinsicHeight() : drawable.getBounds().height()) <= 0 ? 1 : (drawable.getBounds().isEmpty() ? drawable.getIntrinsicHeight() : drawable.getBounds().height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the canvas size so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public String getId() {
        return id;
    }

    public static String generateId() {
        return "MRN_RIPPLE_" + idCounter.getAndIncrement();
    }
}
