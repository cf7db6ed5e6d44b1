// Stand-in for the in-house map SDK (outside code: a map engine and renderer, not rebuilt; state kept, nothing drawn).
// The map's gesture listener (screen coordinates); the engine calls it for each gesture it sees.
package com.sankuai.meituan.mapsdk.maps.interfaces;

public interface z {
    boolean onDoubleTap(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onFling(float x, float y);

    boolean onScroll(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    void onMapStable();
}
