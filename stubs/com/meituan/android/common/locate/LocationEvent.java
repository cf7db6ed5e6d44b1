// Stand-in for the in-house location SDK (outside code): a new fix, handed to the provider's listeners.
package com.meituan.android.common.locate;

import android.location.Location;

public class LocationEvent {
    public final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }

    public interface Listener {
        /** Returns whether the listener took the event. */
        boolean onLocationEvent(LocationEvent event);
    }
}
