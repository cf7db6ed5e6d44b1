// Stand-in for the image-load record of the app's in-house Picasso build (served Picasso 2.5.2 has none): the tags
// and details of one image request, which the net report cache adds to the network record it was loaded by.
package com.squareup.picasso;

import java.util.HashMap;
import java.util.Map;

public class j {
    /** Whether image loads keep records (set from the net report config). */
    public static volatile boolean ak;

    /** The load's error code (0: it succeeded). */
    public int I;
    private final Map<String, Object> tags = new HashMap<>();
    private final Map<String, Object> errorTags = new HashMap<>();
    private final Map<String, Object> details = new HashMap<>();
    private boolean done;
    private Runnable whenDone;

    /** Tags of a load that succeeded. */
    public Map<String, Object> b() {
        return tags;
    }

    /** Tags of a load that failed. */
    public Map<String, Object> c() {
        return errorTags;
    }

    /** Timings and sizes of the load. */
    public Map<String, Object> a() {
        return details;
    }

    /** Runs the action when the load has finished (at once when it has). */
    public void a(Runnable action) {
        synchronized (this) {
            if (!done) {
                whenDone = action;
                return;
            }
        }
        action.run();
    }

    /** The load finished with the given error code. */
    public void finish(int errorCode) {
        Runnable action;
        synchronized (this) {
            I = errorCode;
            done = true;
            action = whenDone;
            whenDone = null;
        }
        if (action != null) {
            action.run();
        }
    }
}
