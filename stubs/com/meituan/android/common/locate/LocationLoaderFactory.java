// Stand-in for the in-house location SDK (outside code): makes a Loader of fixes for a strategy.
package com.meituan.android.common.locate;

import android.content.Context;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.LocationRequest;

public interface LocationLoaderFactory {
    /**
     * Once strategies (normal, useCache, refresh, newest) deliver one fix; continuous ones
     * (accurate, timer, instant) deliver every fix until the loader stops.
     */
    enum LoadStrategy {
        normal, useCache, refresh, newest, accurate, timer, instant
    }

    Loader<MtLocation> createLoader(Context context, LoadStrategy strategy, LocationRequest request);

    Loader<MtLocation> createLoader(Context context, LoadStrategy strategy);
}
