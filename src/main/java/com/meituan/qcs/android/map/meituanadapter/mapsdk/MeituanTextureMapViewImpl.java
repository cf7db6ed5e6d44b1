/*
 * Forwards the app's MapView lifecycle calls to an SDK TextureMapView and builds a MeituanMapImpl
 * lazily on the first successful getMap. It behaves the same way as the plain map-view wrapper.
 * onCreate forwards creation and then disables scale controls, zoom controls and rotate gestures.
 * onDestroy destroys the cached map implementation before the texture view, and onRestart does
 * nothing.
 */
package com.meituan.qcs.android.map.meituanadapter.mapsdk;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.meituan.qcs.android.map.interfaces.MapView;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;

@Keep
class MeituanTextureMapViewImpl implements MapView {
    private TextureMapView mMeituanTextureMapView;
    /**
     * Cached map wrapper: null until getMap succeeds, then returned unchanged on later calls and
     * torn down first in onDestroy.
     */
    private MeituanMapImpl mTencentImpl;

    MeituanTextureMapViewImpl(TextureMapView view) {
        mMeituanTextureMapView = view;
    }


    /**
     * Casts its argument, so passing anything other than a TextureMapView throws
     * ClassCastException.
     */
    MeituanTextureMapViewImpl(Object view) {
        this((TextureMapView) view);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        mMeituanTextureMapView.onCreate(saveInstanceState);
        setDefaultConfig();
    }

    private void setDefaultConfig() {
        MTMap mtMap = mMeituanTextureMapView.getMap();
        // Skipped silently when the map or its UI settings are not ready yet; nothing reapplies
        // these defaults afterwards.
        if (mtMap != null && mtMap.getUiSettings() != null) {
            mtMap.getUiSettings().setScaleControlsEnabled(false);
            mtMap.getUiSettings().setZoomControlsEnabled(false);
            mtMap.getUiSettings().setRotateGesturesEnabled(false);
        }
    }

    @Override
    public void onResume() {
        mMeituanTextureMapView.onResume();
    }

    @Override
    public void onPause() {
        mMeituanTextureMapView.onPause();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {
        mMeituanTextureMapView.onStart();
    }

    @Override
    public void onStop() {
        mMeituanTextureMapView.onStop();
    }

    @Override
    public void onDestroy() {
        if (mTencentImpl != null) {
            mTencentImpl.onDestroy();
        }
        mMeituanTextureMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mMeituanTextureMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMeituanTextureMapView.onSaveInstanceState(outState);
    }

    @Override
    public QcsMap getMap() {
        // If there is no map adapter, null is returned. An adapter missing its map or view leaves
        // the cache null and returns null. Otherwise a MeituanMapImpl is built once from the
        // adapter's view, map and map type plus the view's context.
        if (mTencentImpl == null) {
            if (mMeituanTextureMapView.getMapAdapter() != null) {
                if (mMeituanTextureMapView.getMapAdapter().getMap() != null && mMeituanTextureMapView.getMapAdapter().getMapView() != null) {
                    mTencentImpl = new MeituanMapImpl(mMeituanTextureMapView.getMapAdapter().getMapView(), mMeituanTextureMapView.getMapAdapter().getMap(), mMeituanTextureMapView.getMapAdapter().getMapType(), mMeituanTextureMapView.getContext());
                }
            } else {
                return null;
            }
        }
        return mTencentImpl;
    }
}
