/*
 * Produces a marker icon by drawing this view group, or its first child, into a cached ARGB
 * bitmap. setSize records the target size, marks whether both dimensions are positive, then asks
 * the parent marker, if set, to refresh its icon. getMarkerIcon returns a default bitmap until a
 * positive size exists. The same bitmap object is reused when its size still matches, so each call
 * overwrites the pixels returned by the previous one.
 */
package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.component.map.utils.BitmapUtils;

public class MRNMarkerIconView extends ReactViewGroup {

  private Bitmap cachedBitmap;

  private MRNMarkerView parentMarker;

  private boolean hasSize = false;

  private boolean useChild = false;

  private volatile int width = 0;

  private volatile int height = 0;

  public MRNMarkerIconView(Context context) {
    super(context);
  }

  /**
   * Renders this view (or its first child) into a reused bitmap; returns a default bitmap until a size is known.
   */
  public Bitmap getMarkerIcon() {
    if (!hasSize) {
      return BitmapUtils.getDefaultBitmap();
    }

    if (!useChild) {

      // The cache is replaced when it is missing, recycled or a different size, for example a
      // 40x40 cache after setSize(60, 40). Otherwise it is cleared to transparent so old pixels
      // don't show through.
      if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap.getWidth() != width || cachedBitmap.getHeight() != height) {
        cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      } else {
        cachedBitmap.eraseColor(0);
      }

      Canvas canvas = new Canvas(cachedBitmap);

      this.draw(canvas);
      return cachedBitmap;

    } else {
      // In child mode the bitmap takes the child's laid-out size, not the size from setSize,
      // although hasSize still gates this branch.
      View childView = getChildAt(0);

      if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap.getWidth() != childView.getWidth() || cachedBitmap.getHeight() != childView.getHeight()) {
        cachedBitmap = Bitmap.createBitmap(childView.getWidth(), childView.getHeight(), Bitmap.Config.ARGB_8888);
      } else {
        cachedBitmap.eraseColor(0);
      }
      Canvas canvas = new Canvas(cachedBitmap);
      childView.draw(canvas);
      return cachedBitmap;
    }


  }

  public void setParentMarker(MRNMarkerView mrnMarkerView) {
    parentMarker = mrnMarkerView;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;

    // Both dimensions must be positive: setSize(0, 50) leaves hasSize false, so the default bitmap
    // is returned.
    hasSize = this.height > 0 && this.width > 0;
    if (parentMarker != null) {
      parentMarker.updateIcon();
    }
  }

  public void setUseChild(boolean useChild) {
    this.useChild = useChild;
  }

}
