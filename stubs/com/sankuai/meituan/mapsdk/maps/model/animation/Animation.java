// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// A marker animation: duration, interpolator and a listener (a_2: b() at the start, a() at the end). Nothing is
// played: the marker gets the animation's end state at once.
package com.sankuai.meituan.mapsdk.maps.model.animation;

import android.view.animation.Interpolator;

import com.sankuai.meituan.mapsdk.maps.model.Marker;

public abstract class Animation {
    protected long duration;
    protected Interpolator interpolator;
    private a_2 listener;

    public interface a_2 {
        void b();

        void a();
    }

    public void a(long duration) {
        this.duration = duration;
    }

    public void a(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public long getDuration() {
        return duration;
    }

    public final void applyTo(Marker marker) {
        if (listener != null) {
            listener.b();
        }
        end(marker);
        if (listener != null) {
            listener.a();
        }
    }

    protected abstract void end(Marker marker);
}
