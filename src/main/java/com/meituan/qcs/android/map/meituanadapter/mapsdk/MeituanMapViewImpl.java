/*
 * Forwards the app's MapView lifecycle calls to an SDK MapView and builds a MeituanMapImpl lazily
 * on the first successful getMap. onCreate forwards creation and then turns off scale controls,
 * zoom controls and rotate gestures. onDestroy tears down the cached map implementation before it
 * destroys the SDK view. onRestart has no SDK counterpart here and does nothing.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.meituan.qcs.android.map.interfaces.MapView;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.sankuai.meituan.mapsdk.maps.MTMap;

@Keep
class MeituanMapViewImpl implements MapView {
    private com.sankuai.meituan.mapsdk.maps.MapView mMeituanMapView;
    /**
     * Cached map wrapper: null until getMap succeeds, then reused for every later call and
     * destroyed in onDestroy.
     */
    private MeituanMapImpl mTencentImpl;

    MeituanMapViewImpl(com.sankuai.meituan.mapsdk.maps.MapView view) {
        mMeituanMapView = view;
    }


    /**
     * Casts its argument, so anything other than the SDK MapView throws ClassCastException.
     */
    MeituanMapViewImpl(Object view) {
        this((com.sankuai.meituan.mapsdk.maps.MapView) view);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        mMeituanMapView.onCreate(saveInstanceState);
        setDefaultConfig();
    }

    private void setDefaultConfig() {
        MTMap mtMap = mMeituanMapView.getMap();
        // If the SDK map or its UI settings are not available yet, the defaults are skipped and
        // are not retried later.
        if (mtMap != null && mtMap.getUiSettings() != null) {
            mtMap.getUiSettings().setScaleControlsEnabled(false);
            mtMap.getUiSettings().setZoomControlsEnabled(false);
            mtMap.getUiSettings().setRotateGesturesEnabled(false);
        }
    }

    @Override
    public void onResume() {
        mMeituanMapView.onResume();
    }

    @Override
    public void onPause() {
        mMeituanMapView.onPause();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {
        mMeituanMapView.onStart();
    }

    @Override
    public void onStop() {
        mMeituanMapView.onStop();
    }

    @Override
    public void onDestroy() {
        if (mTencentImpl != null) {
            mTencentImpl.onDestroy();
        }
        mMeituanMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mMeituanMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMeituanMapView.onSaveInstanceState(outState);
    }

    @Override
    public QcsMap getMap() {
        // If there is no map adapter, null is returned. An adapter that lacks a map or a view
        // leaves the cache null, so null is returned again. Otherwise a MeituanMapImpl is built
        // once from the adapter's view, map and map type and the view's context.
        if (mTencentImpl == null) {
            if (mMeituanMapView.getMapAdapter() != null) {
                if (mMeituanMapView.getMapAdapter().getMap() != null && mMeituanMapView.getMapAdapter().getMapView() != null) {
                    mTencentImpl = new MeituanMapImpl(mMeituanMapView.getMapAdapter().getMapView(), mMeituanMapView.getMapAdapter().getMap(), mMeituanMapView.getMapAdapter().getMapType(), mMeituanMapView.getContext());
                }
            } else {
                return null;
            }
        }
        return mTencentImpl;
    }
}
