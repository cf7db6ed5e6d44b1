package com.meituan.qcs.android.map.interfaces;

import android.os.Bundle;

/**
 * A map view of one map SDK, with the host's lifecycle, and its map.
 */
public interface MapView {
    void onCreate(Bundle saveInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    QcsMap getMap();
}
