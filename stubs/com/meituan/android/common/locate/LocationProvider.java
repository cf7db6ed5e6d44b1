// Stand-in for the in-house location SDK (outside code): tells its listeners each new fix.
package com.meituan.android.common.locate;

import android.location.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationProvider {
    private final List<LocationEvent.Listener> listeners = new CopyOnWriteArrayList<>();
    private Location last;

    /** With notifyLast, a listener added after a fix is told that fix at once. */
    public void addListener(LocationEvent.Listener listener, boolean notifyLast) {
        listeners.add(listener);
        if (notifyLast && last != null) {
            listener.onLocationEvent(new LocationEvent(last));
        }
    }

    public void removeListener(LocationEvent.Listener listener) {
        listeners.remove(listener);
    }

    /** A new fix (from the device). */
    public void onLocation(Location location) {
        last = location;
        for (LocationEvent.Listener l : listeners) {
            l.onLocationEvent(new LocationEvent(location));
        }
    }
}
