/*
 * Compresses a local video for the React Native side on a background thread and settles a promise
 * with the compressed file path, a thumbnail path and the file name. compress passes the request
 * map to exeCompressVideo. That method validates the fields, turns content URIs into file paths,
 * and rejects clips that MediaPlayer measures as longer than the caller's duration. It then picks
 * a format strategy from the level string and starts the transcoder, whose onFinish writes a JPEG
 * frame of the output and resolves. The output video, its thumbnail and clear all use the one
 * basePath directory.
 */
package com.meituan.android.grocery.gms.business.videocompress;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dianping.video.ProcessVideoFactory;
import com.dianping.video.videofilter.transcoder.Transcoder;
import com.dianping.video.videofilter.transcoder.format.FormatStrategyA;
import com.dianping.video.videofilter.transcoder.format.FormatStrategyB;
import com.dianping.video.videofilter.transcoder.format.FormatStrategyC;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.grocery.gms.utils.FileUtils;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;

/**
 *
 * Video compress
 *
 */
public class VideoConvertModule extends ReactContextBaseJavaModule {

    private static final String TAG = "VideoConvertModule";

    /**
     * Shared folder under external storage for compressed videos and thumbnails; clear deletes the
     * whole folder, so paths returned earlier stop existing after it runs.
     */
    private String basePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "mall-grocery-android-movies" + File.separator;

    public VideoConvertModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * exeCompressVideo only starts a thread, so this catch sees failures raised before the thread
     * starts; later errors are settled inside the thread.
     */
    @ReactMethod
    public void compress(ReadableMap videoData, Promise promise) {
        try {
            exeCompressVideo(videoData, promise);
        } catch (Exception e) {
            AppLogger.verbose(getName(), "压缩视频异常:" + e.getMessage());
            promise.reject("0", "压缩视频异常:" + e.getMessage());
        }

    }

    /**
     * The lock only covers creating the thread; the deletion runs after the lock is released and
     * is not ordered against compressions writing into the same folder.
     */
    @ReactMethod
    public void clear() {
        synchronized (this) {
            new Thread(() -> {
                try {
                    FileUtils.delete(basePath);
                } catch (Exception e) {
                    AppLogger.verbose(getName(), "删除视频文件异常:" + e.getMessage());
                }
            }).start();
        }

    }

    /**
     * Keys read from the request map: source path or content URI, compression level string, and
     * duration in milliseconds.
     */
    private String VIDEO_URL = "videoUrl";
    private String LEVEL_TYPE = "levelType";
    private String VIDEO_DURATION = "duration";

    private void exeCompressVideo(ReadableMap videoData, Promise promise) {

        new Thread(() -> {
            try {
                //要压缩的视频路径
                String originVideoPath = videoData.getString(VIDEO_URL);
                //视频压缩的标准
                String compressLevelType = videoData.getString(LEVEL_TYPE);
                // Durations under 2000 ms are rejected, so a 1500 ms clip fails here before any
                // file work.
                double duration = videoData.getDouble(VIDEO_DURATION);//视频的时长，单位毫秒
                if (TextUtils.isEmpty(originVideoPath) || TextUtils.isEmpty(compressLevelType) || (duration < 2000)) {
                    promise.reject("0", "缺少参数或视频小于2秒，请重新录制");
                    return;
                }
                AppLogger.verbose(getName(), "未转换前的视频原路径：" + originVideoPath);
                //将content的uri格式替换成真实的本地路径
                if (originVideoPath.contains("content://")) {
                    // Replaces a content URI with the file path from MediaStore, because the
                    // transcoder and MediaPlayer below are given plain paths.
                    originVideoPath = getRealPathFromUri(getReactApplicationContext(), Uri.parse(originVideoPath));
                }
                // Example: caller sends 15000 and MediaPlayer measures 15200, so 15200 > 15000 and
                // the message says 15 seconds. An unreadable file measures -1 and passes.
                boolean surpassBestDuration = isSurpassBestVideo(duration, originVideoPath);
                if (surpassBestDuration) {
                    promise.reject("0", "视频录制时间不能超过" + (int) (duration / 1000) + "秒，请重新录制");
                    return;
                }

                File fileDir = new File(basePath);
                if (!fileDir.exists()) {
                    // mkdir creates only the last folder, so the external storage root must
                    // already exist.
                    fileDir.mkdir();
                }
                // The millisecond timestamp keeps names distinct between calls; two calls in the
                // same millisecond would get the same name.
                final String fileName = System.currentTimeMillis() + ".mp4";
                //压缩后的视频路径
                final String outFilePath = basePath + fileName;
                AppLogger.verbose(getName(), "视频原路径：" + originVideoPath);
                AppLogger.verbose(getName(), "视频输出路径：" + outFilePath);
                ProcessVideoFactory processVideoFactory = new ProcessVideoFactory(originVideoPath, outFilePath);
                // Level "3" selects FormatStrategyC, "4" or "-1" selects FormatStrategyA, and any
                // other string, such as "1", selects FormatStrategyB.
                processVideoFactory.setFormatStrategy(compressLevelType.equals("3") ? new FormatStrategyC()
                        : compressLevelType.equals("4") || compressLevelType.equals("-1")
                        ? new FormatStrategyA()
                        : new FormatStrategyB());
                processVideoFactory.setTranscodeListener(new Transcoder.TranscodeListener() {
                    @Override
                    public void onProgress(double progress) {
                        AppLogger.verbose(getName(), "视频处理进度" + progress);
                    }

                    @Override
                    public void onFinish() {
                        try {
                            AppLogger.verbose(getName(), "处理成功");
                            // The thumbnail comes from the compressed output, not the source, so
                            // it matches what is returned.
                            String videoThumb = getVideoThumb(outFilePath);
                            AppLogger.verbose(getName(), "视频压缩图片路径：" + videoThumb);
                            WritableMap map = Arguments.createMap();
                            map.putString("localVideoPath", outFilePath);
                            // videoThumb is null when saving the JPEG failed, and the promise
                            // still resolves in that case.
                            map.putString("localThumbnailPicPath", videoThumb);
                            map.putString("fileName", fileName);
                            promise.resolve(map);
                        } catch (Exception e) {
                            AppLogger.verbose(getName(), "异常信息:" + e.getMessage());
                            promise.reject("0", "视频压缩失败");
                        }

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Exception e) {
                        AppLogger.verbose(getName(), "视频处理失败" + e.getMessage());
                        promise.reject("0", "视频处理失败");
                    }

                });
                processVideoFactory.processVideo();
            } catch (Exception e) {
                // Catches exceptions thrown on this thread, including a failed MediaStore lookup
                // or a missing map key.
                promise.reject("0", "视频异常，请重新获取:" + e.getMessage());
                AppLogger.verbose(getName(), "视频异常，请重新获取:" + e.getMessage());
            }
        }).start();
    }

    /**
     * 是否超出规定时长
     *
     * @param videoSeconds 规定录制时长
     * @param videoUrl     视频播放地址
     * @return true--超过规定时长  false 没有超过视频规定时长
     */
    private boolean isSurpassBestVideo(double videoSeconds, String videoUrl) {
        // Compares milliseconds with milliseconds. A -1 failure result is never greater than a
        // valid duration, which is at least 2000.
        long videoDuration = getVideoDuration(videoUrl);
        return videoDuration > videoSeconds;
    }

    /**
     * prepare is synchronous and the player is released in finally, even on the return path. Only
     * IOException is caught here; other exceptions reach the thread's catch in exeCompressVideo.
     */
    private long getVideoDuration(String dataSource) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();//时长，单位毫秒
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return -1;
    }

    final String getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);
            // The no-argument getFrameAtTime lets the retriever choose the frame. A null frame
            // makes bm.compress throw inside bitmap2File, which then returns null.
            return bitmap2File(media.getFrameAtTime());
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                AppLogger.verbose(getName(), "异常信息:" + e.getMessage());
            }
        }
    }

    /**
     * Writes the frame as a quality-100 JPEG named by timestamp in basePath. Any exception,
     * including a null bitmap, is logged and returns null instead of a path.
     */
    private String bitmap2File(Bitmap bm) {

        File file = new File(basePath + System.currentTimeMillis() + ".jpg");
        AppLogger.verbose(getName(), "缩略图输出路径：" + file);
        if (file.exists()) {

            file.delete();

        }

        try (FileOutputStream fos = new FileOutputStream(file)) {

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();

        } catch (Exception e) {
            AppLogger.error(getName(), "缩略图保存为文件失败", e);

            return null;

        }
        return file.getAbsolutePath();
    }

    /**
     * 将contentUri转成文件绝对路径
     */
    private String getRealPathFromUri(Context context, Uri uri) {
        // Reads the DATA column of the first row. A null cursor or an empty result throws, and the
        // thread's catch in exeCompressVideo rejects the promise; the cursor is closed in every
        // case.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nonnull
    @Override
    public String getName() {
        // The same name is the module name registered with the bridge and the log tag used
        // throughout.
        return TAG;
    }

}
