/*
 * Contract for setting up a map part from view options and saving or restoring its state.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.api.MapViewOptions;

public interface MapLifecycle {

    void initialize(MapViewOptions options);

    void saveInstanceState(MapMemo memo);

    void restoreInstanceState(MapMemo memo);

}
