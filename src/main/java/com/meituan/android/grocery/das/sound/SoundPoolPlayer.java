/*
 * Wraps one SoundPool that allows up to 32 simultaneous streams. It caches the sound ID loaded for
 * each raw resource ID and each file path. The first request for a sound only starts loading it,
 * the load-complete listener plays it once loading succeeds, and later requests play the cached ID
 * directly.
 */
package com.meituan.android.grocery.das.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class SoundPoolPlayer {
  private static final String TAG = "SoundPlayer";
  private static final int MAX_STREAMS = 32;

  private final SoundPool soundPool;
  private final SparseIntArray resIdToSoundId;
  private final Map<String,Integer> pathToSoundId;

  public SoundPoolPlayer() {
    soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    resIdToSoundId = new SparseIntArray();
    pathToSoundId = new HashMap<>();
    soundPool.setOnLoadCompleteListener(SoundPoolPlayer::onLoadComplete);
  }

  /**
   * Every finished load triggers one play, so a newly requested sound is heard once it is ready. A
   * nonzero status means the load failed, and nothing plays.
   */
  private static void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    Log.d(TAG, String.format("SoundPool.onLoadComplete(status=%d):sampleId=%d thread:%s", status, sampleId , Thread.currentThread().getName()));
    if (status == 0) {  // for sample loading success
      // play it
      soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
    }
  }

  // Load resource and then play it
  public void playResource(Context context, int resId) {
    // SparseIntArray.get returns 0 for a missing key, and here 0 means the resource has not been
    // requested yet.
    int soundId = resIdToSoundId.get(resId);
    if (soundId == 0) { // when resource is not loaded
      // load resource
      soundId = soundPool.load(context, resId, 1);
      Log.d(TAG, String.format("SoundPool.load(resId=%d): soundId=%d", resId,  soundId));
      resIdToSoundId.put(resId, soundId);
    } else {    // when resource is loaded
      // play it
      soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
  }

  public void playPath(String resPath){
    Integer id = pathToSoundId.get(resPath);
    // A path not in the map becomes 0, which reuses the same not-loaded check as playResource.
    int soundId = id == null ? 0 : id;
    if (soundId == 0) { // when resource is not loaded
      int newSoundId = soundPool.load(resPath, 1);
      Log.d(TAG, String.format("SoundPool.load(resPath=%s): soundId=%d", resPath, newSoundId));
      pathToSoundId.put(resPath, newSoundId);
    } else {    // when resource is loaded
      // play it
      soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
  }

  /**
   * Unloads every cached sound and empties both maps, then releases the SoundPool itself. After
   * that this player cannot play again.
   */
  public void release() {
    int size = resIdToSoundId.size();
    for (int i = 0; i < size; i++) {
      soundPool.unload(resIdToSoundId.valueAt(i));
    }
    resIdToSoundId.clear();
    Collection<Integer> values = pathToSoundId.values();
    for (Integer value : values) {
      if (value != null) {
        soundPool.unload(value);
      }
    }
    pathToSoundId.clear();
    soundPool.release();
  }
}
