/*
 * Runs all SoundPool work on one Looper thread. The constructor posts player creation first, so
 * every later play request queued behind it finds the player ready, and the posted tasks run one
 * at a time in order.
 */
package com.meituan.android.grocery.das.sound;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SoundPlayerHandler extends Handler {

  private SoundPoolPlayer player;

  public SoundPlayerHandler(Looper looper) {
    super(looper);
    post(this::initPlayer);
  }

  private void initPlayer() {
    player = new SoundPoolPlayer();
  }

  public void playResource(Context context, int resId) {
    post(() -> doPlayResource(context, resId));
  }

  private void doPlayResource(Context context, int resId) {
    if (player != null) {
      player.playResource(context, resId);
    }
  }

  public void playPath(String resPath) {
    post(() -> doPlayPath(resPath));
  }

  private void doPlayPath(String resPath) {
    if (player != null) {
      player.playPath(resPath);
    }
  }
}
