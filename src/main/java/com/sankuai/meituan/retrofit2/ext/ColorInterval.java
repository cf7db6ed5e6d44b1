/*
 * Wraps an optional tracer, found through a service loader, so callers can time named intervals
 * whether or not tracing exists. start() loads the tracer once, then either opens a span or
 * returns an instance whose span is null. Later calls do nothing when the span or tracer is absent
 * or ColorSwitch reports disabled. Static methods act on the tracer by tag name, and instance
 * methods act on the held span.
 */
package com.sankuai.meituan.retrofit2.ext;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.List;

public class ColorInterval {


    /**
     * Timeout that stop() passes to the span: 5000 ms, i.e. five seconds.
     */
    private final static long DEFAULT_TIMEOUT_MS = 5000;

    /**
     * Volatile so a tracer assigned inside the lock is visible to threads that read it without
     * locking in start, setState and listNames.
     */
    private static volatile Tracer tracer;

    private static volatile boolean initialized = false;

    private static final String FINISH_TAG = "finish";

    private final Span span;

    private ColorInterval(Span span) {
        this.span = span;
    }

    // Loads the first registered Tracer once, only while the feature is enabled
    private static void loadTracer() {
        // While the switch is off, no lookup runs and initialized stays false, so the lookup is
        // deferred until the switch is on.
        if(!ColorSwitch.isEnabled() || initialized) {
            return;
        }
        synchronized (ColorInterval.class) {
            // Second check inside the lock, because another thread may have finished the lookup
            // while this one waited.
            if(initialized) {
                return;
            }
            try {
                List<Tracer> list = ServiceLoader.getServices(Tracer.class, null);
                if(list != null && list.size() > 0) {
                    ColorInterval.tracer = list.get(0);
                }
            } catch (Throwable th) {

            }
            // Set even when the lookup finds nothing or throws, so a failed lookup is not retried
            // and tracer stays null.
            initialized = true;
        }
    }

    public static ColorInterval start(String tag) {
        loadTracer();
        // An empty or null tag, no tracer, or a disabled switch gives an instance with a null
        // span, so callers can use the result without checks.
        if(tag == null || tag.isEmpty()
                || tracer == null
                || !ColorSwitch.isEnabled()) {
            return new ColorInterval(null);
        }
        return new ColorInterval(tracer.startSpan(tag));
    }

    /**
     * Marks an interval finished by its tag through the tracer, without needing the span instance.
     */
    public static void finishWithTag(String tag) {
        setState(tag, FINISH_TAG);
    }

    public static void setState(String tag, String state) {
        if(tag == null || tag.isEmpty()
                || tracer == null
                || !ColorSwitch.isEnabled()) {
            return;
        }
        tracer.setState(tag, state);
    }

    public static List<String> listNames() {
        if(tracer == null
                || !ColorSwitch.isEnabled()) {
            return Collections.emptyList();
        }
        return tracer.listNames();
    }

    public void finish() {
        setState(FINISH_TAG);
    }

    public void setState(String state) {
        if(span == null
                || !ColorSwitch.isEnabled()) {
            return;
        }
        span.setState(state);
    }

    /**
     * Returns this for chaining, e.g. ColorInterval.start("load").setTimeout(3000).
     */
    public ColorInterval setTimeout(long timeout) {
        if(span == null
                || !ColorSwitch.isEnabled()) {
            return this;
        }
        span.setTimeout(timeout);
        return this;
    }

    /**
     * Does not set the finish state; it only applies the default timeout to the span.
     */
    public void stop() {
        setTimeout(DEFAULT_TIMEOUT_MS);
    }

    // Creates spans and tracks named states
    public interface Tracer {
        Span startSpan(String name);
        void setState(String name, String state);
        List<String> listNames();
    }

    // A single running interval
    public interface Span {
        void setTimeout(long timeout);
        void setState(String state);
    }

    public interface ColorIntervalListener {
        void onSpan(String name, String tag, long startTime, long costTime);
        void onEvent(String ms);
    }
}
