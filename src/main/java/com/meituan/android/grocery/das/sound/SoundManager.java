/*
 * Process-wide singleton that queues playback onto a dedicated background thread. A raw resource
 * goes straight to the handler. A remote URL is cached under dasSound in the cache directory,
 * named by the URL's MD5 plus its extension. It is downloaded with OkHttp on first use and
 * afterwards played from that local path.
 */
package com.meituan.android.grocery.das.sound;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.util.Log;

import com.meituan.grocery.logistics.monitor.utils.Md5Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

class SoundManager {
  private static final String TAG = "d";

  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance.
   */
  private static volatile SoundManager sInstance;

  private final SoundPlayerHandler handler;

  public static SoundManager getInstance() {
    if (sInstance == null) {
      synchronized (SoundManager.class) {
        if (sInstance == null) {
          sInstance = new SoundManager();
        }
      }
    }
    return sInstance;
  }

  private SoundManager() {
    HandlerThread handlerThread = new HandlerThread("das-sound-player");
    handlerThread.start();
    handler = new SoundPlayerHandler(handlerThread.getLooper());
  }

  public void play(int resId, Context context) {
    handler.playResource(context, resId);
  }

  public void playRemoteFile(String url, Context context) {
    Log.d(TAG, "playRemoteFile url:" + url);
    String lastSegment = Uri.parse(url).getLastPathSegment();
    // The extension is the text after the last dot of the last path segment, so a segment of
    // ding.mp3 gives "mp3". With no dot it is empty, and the file name ends in ".".
    String fileType = lastSegment != null && lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".") + 1) : "";
    String hashName = Md5Utils.stringToMd5(url);
    String filePath = context.getCacheDir().getPath() + "/dasSound/" + hashName + "." + fileType;
    File folder = new File(context.getCacheDir().getPath() + "/dasSound");
    if (!folder.exists()) //判断文件夹是否创建，没有创建则创建
    {
      folder.mkdir();
    }
    final File file = new File(filePath);
    //判断本地是否存在了
    if (!file.exists()) {
      Log.i(TAG, "本地无该音频文件，执行下载进程 ");
      final long startTime = System.currentTimeMillis();
      Request request = new Request.Builder().url(url).build();
      Call call = new OkHttpClient().newCall(request);

      // The callbacks run on OkHttp's threads. Playback is handed back to the handler's thread
      // through playPath.
      call.enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          Log.e(TAG, "Download failed");
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          Log.d(TAG, "Download Success");
          BufferedSink sink = null;
          try {
            // On a non-success status, nothing is written or played, and the finally block still
            // closes the body.
            if (!response.isSuccessful()) {
              Log.e(TAG, "Download failed, code: " + response.code());
              return;
            }
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(response.body().source());
            sink.close();
          } catch (Exception e) {
            Log.e(TAG, "Download failed");
            // The partial file is deleted so the next request downloads it again rather than
            // playing a truncated file.
            file.delete();
            return;
          } finally {
            response.body().close();
            if (sink != null && sink.isOpen()) {
              sink.close();
            }
          }
          //下载完成
          Log.i(TAG, "下载完成 cost time: " + (System.currentTimeMillis() - startTime) + "ms");
          handler.playPath(filePath);
        }
      });
    } else {
      //本地有
      Log.i(TAG, "本地有该音频文件，直接播放");
      handler.playPath(filePath);
    }
  }
}
