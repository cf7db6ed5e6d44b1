package com.meituan.msi.api.image.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 绘制位图后，在其上覆盖一层指定颜色。
 */
public class TintedBitmapDrawable extends BitmapDrawable {
  private final int color;

  public TintedBitmapDrawable(Bitmap bitmap, int color) {
    super(bitmap);
    this.color = color;
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // This runs after the bitmap is drawn, so the color lies on top. The clip is limited to
    // this drawable's bounds, so drawColor fills only those bounds.
    int saveCount = canvas.save();
    canvas.clipRect(getBounds());
    canvas.drawColor(color);
    canvas.restoreToCount(saveCount);
  }
}
