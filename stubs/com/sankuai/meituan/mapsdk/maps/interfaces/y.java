// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The map's location source: a(listener) activates it, a() deactivates it; a_2 is the listener the map hands it.
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

public interface y {
    void a(a_2 listener);

    void a();

    interface a_2 {
        void a(Location location);
    }
}
