/*
 * Registers itself with the given provider when built and keeps the location from the latest
 * event, which getLocation() returns; it is null until the first event arrives.
 */
package com.sankuai.android.spawn.locate;

import android.location.Location;

import com.meituan.android.common.locate.LocationEvent;
import com.meituan.android.common.locate.LocationProvider;

public class LocationTracker implements LocationEvent.Listener {

    private Location location;

    public LocationTracker(LocationProvider locationProvider) {
        locationProvider.addListener(this, true);
    }

    @Override
    public boolean onLocationEvent(LocationEvent locatorEvent) {
        this.location = locatorEvent.location;
        return true;
    }

    public Location getLocation() {
        return location;
    }
}
