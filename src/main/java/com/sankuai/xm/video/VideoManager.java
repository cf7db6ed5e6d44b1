/*
 * Process-wide singleton that holds the recording directory, the upload token, the transport and
 * the callbacks for the record and play screens. setUploadSource must succeed before startRecord,
 * shareVideo or shareVideoWithBundle, which refuse when recordPath is unset or is no longer a
 * directory; uploadVideo and uploadVideoSync also need a non-empty token from it. The start and
 * share methods store their callback in a shared field and then launch RecordVideoActivity or
 * PlayVideoActivity through an intent limited to the caller's package; each new call overwrites
 * the previous callback. Uploads and downloads are handed to the VideoTransport, which is
 * VideoUploader unless setUploader replaced it.
 */
package com.sankuai.xm.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.xm.base.util.ActivityUtils;
import com.sankuai.xm.base.util.FileUtils;

/**
 * 视频录制、播放器接口
 */

public class VideoManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile VideoManager instance = null;
    /**
     * Null until setUploadSource succeeds; once set, it ends with FileUtils.SEPARATOR.
     */
    private String recordPath;//录制视频保存地址
    /**
     * Overwritten on every setUploadSource call, even one that rejects the path, and
     * setUploadSourceOnly sets it to null.
     */
    private String uploadToken; //上传视频的token
    /**
     * setUploader ignores null, so this field is never null.
     */
    private VideoTransport uploader = new VideoUploader();

    private RecordCallback recordListener;//录制视频监听器
    private PlayCallback playListener;//播放视频监听器

    private int recordState;//录制视频状态

    private VideoManager() {
    }

    /**
     * 获取单例，多线程保护
     */
    public static VideoManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置上传视频的token和视频录制保存路径
     *
     * @param token   客户调用上传服务器功能的必传token
     * @param vdoPath 视频录制保存路径
     * @return true: 设置成功，false:参数失败
     */
    public boolean setUploadSource(String token, @NonNull String vdoPath) {
        // The token is stored before the path is checked, so a call that returns false still
        // replaces the token.
        uploadToken = token;
        if (TextUtils.isEmpty(vdoPath)) {
            return false;
        }
        // Only an existing directory is accepted, and the separator is appended unconditionally,
        // even when vdoPath already ends with one.
        if (FileUtils.isDirectory(vdoPath)) {
            recordPath = vdoPath + FileUtils.SEPARATOR;
            return true;
        }
        return false;
    }

    /**
     * 只设置视频录制保存路径，不设置上传token
     *
     * @param vdoPath 视频录制保存路径
     * @return true: 设置成功，false:参数失败
     */
    public boolean setUploadSourceOnly(@NonNull String vdoPath) {
        // Passing null clears any earlier token, so uploads fail until setUploadSource is called
        // again with a token.
        return setUploadSource(null, vdoPath);
    }

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * 用户调整上传器，比如切换cdn，调整调用域名等时需要自行实现VideoTransport接口
     */

    public void setUploader(VideoTransport driver) {
        if (driver == null) {
            return;
        }

        this.uploader = driver;
    }

    /**
     * 调起视频录制拍摄界面
     *
     * @return true:调用成功
     */
    public boolean startRecord(Context context, final RecordCallback recordCallback) {

        // The directory is checked again at launch, since it may have been removed after
        // setUploadSource accepted it.
        String vdoPath = recordPath;
        if (TextUtils.isEmpty(vdoPath)) {
            return false;
        }

        if (!FileUtils.isDirectory(vdoPath)) {
            return false;
        }

        // The listener is stored before the launch check, so it replaces the previous one even
        // when this call returns false.
        setRecordListener(recordCallback);

        final Intent intent = new Intent(context, RecordVideoActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("videoPath", vdoPath);

        if (!ActivityUtils.canStartActivity(context, intent)) {
            return false;
        }
        context.startActivity(intent);

        return true;
    }

    /**
     * 异步上传服务器
     *
     * @return true:调用成功,false:参数出错等SDK层级的失败，上传过程中的错误通过回调获取
     */
    public boolean uploadVideo(@NonNull String filePath, long videoTime, long fileSize, int width, int height, final UploadCallback uploadCallback) {

        // Each failed precondition returns false without touching the uploader or the callback;
        // after this point, progress and errors arrive only through uploadCallback.
        if (TextUtils.isEmpty(uploadToken)) {
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        if (!FileUtils.isFileExist(filePath)) {
            return false;
        }

        // Returns as soon as the transport has the job; with the default VideoUploader this is an
        // AsyncTask, so callbacks arrive later on a background thread.
        uploader.upload(uploadToken, filePath, videoTime, bitRate(videoTime, fileSize), width, height, uploadCallback);
        return true;
    }

    /**
     * 同步上传服务器
     *
     * @return 上传结果
     */
    public VideoResult uploadVideoSync(@NonNull String filePath, long videoTime, long fileSize, int width, int height, final UploadCallback uploadCallback) {

        // Runs the same checks as uploadVideo, but every failure returns code 1 with one shared
        // message, and uploadCallback is not called.
        if (TextUtils.isEmpty(uploadToken)) {
            return new VideoResult(1, "token为空或视频文件不存在");
        }

        if (TextUtils.isEmpty(filePath)) {
            return new VideoResult(1, "token为空或视频文件不存在");
        }

        if (!FileUtils.isFileExist(filePath)) {
            return new VideoResult(1, "token为空或视频文件不存在");
        }

        // With the default VideoUploader the whole transfer runs on the calling thread, and
        // Android forbids network access on the main thread.
        return uploader.uploadForResult(uploadToken, filePath, videoTime, bitRate(videoTime, fileSize), width, height, uploadCallback);
    }

    public void playVideo(Context context, @NonNull String vdoPath, final String msg, final PlayCallback playCallback) {
        // Delegates to playVideoWithSave with saving disabled and no save directory.
        playVideoWithSave(context, vdoPath, msg, false, null, playCallback);
    }


    /**
     * Unlike startRecord and the share methods, this needs no recordPath and reports no outcome:
     * if the intent cannot be started it just returns, with the play listener already replaced.
     */
    public void playVideoWithSave(Context context, @NonNull String vdoPath, final String msg, boolean saveEnable, String saveDir, final PlayCallback playCallback) {

        setPlayListener(playCallback);

        final Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("videoPath", vdoPath);
        intent.putExtra("msg", msg);
        intent.putExtra("video_save_enable", saveEnable);
        intent.putExtra("video_save_dir", saveDir);

        if (!ActivityUtils.canStartActivity(context, intent)) {
            return;
        }
        context.startActivity(intent);
    }

    public void playVideoWithBundle(Context context, @NonNull String vdoPath, final String msg,
                                 Bundle bundle, String nextActClass, final PlayCallback playCallback) {

        setPlayListener(playCallback);

        final Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("videoPath", vdoPath);
        intent.putExtra("msg", msg);
        intent.putExtra("nextClass", nextActClass);
        // Bundle extras are merged after the named extras, so a bundle key such as "msg" or
        // "videoPath" overrides the value set above.
        intent.putExtras(bundle);

        if (!ActivityUtils.canStartActivity(context, intent)) {
            return;
        }
        context.startActivity(intent);
    }

    public boolean shareVideo(Context context, @NonNull String videoUrl, String screenUrl, final String msg, final PlayCallback playCallback) {
        // Sharing requires a usable recordPath, even though only URLs are passed to the player.
        String vdoPath = recordPath;
        if (TextUtils.isEmpty(vdoPath)) {
            return false;
        }

        if (!FileUtils.isDirectory(vdoPath)) {
            return false;
        }

        setPlayListener(playCallback);

        final Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setPackage(context.getPackageName());
        // Remote URLs are passed under videoUrl and screenShotUrl instead of a local videoPath.
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("screenShotUrl", screenUrl);
        intent.putExtra("msg", msg);

        if (!ActivityUtils.canStartActivity(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }


    public boolean shareVideoWithBundle(Context context, @NonNull String videoUrl, String screenUrl, final String msg,
                                        Bundle bundle, String nextActClass, final PlayCallback playCallback) {
        String vdoPath = recordPath;
        if (TextUtils.isEmpty(vdoPath)) {
            return false;
        }

        if (!FileUtils.isDirectory(vdoPath)) {
            return false;
        }

        setPlayListener(playCallback);

        final Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("screenShotUrl", screenUrl);
        intent.putExtra("msg", msg);
        intent.putExtra("nextClass", nextActClass);
        // As in playVideoWithBundle, bundle keys override the extras set above.
        intent.putExtras(bundle);

        if (!ActivityUtils.canStartActivity(context, intent)) {
            return false;
        }
        context.startActivity(intent);

        return true;
    }

    /**
     * The uploader takes a bit rate: bits per second of a video of fileSize bytes lasting videoTime ms (0 when
     * the length is unknown).
     */
    private static long bitRate(long videoTime, long fileSize) {
        // For example, 1,000,000 bytes over 4000 ms gives 1,000,000 * 8000 / 4000 = 2,000,000; a
        // zero or negative length returns 0 and so never divides by zero.
        return videoTime > 0 ? fileSize * 8000 / videoTime : 0;
    }

    // ----------------------内部函数，客户无需关心-------------------------------
    public RecordCallback getRecordListener() {
        return recordListener;
    }

    public void setRecordListener(RecordCallback recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Package-private, unlike its setter, so only classes in this package can read the play
     * listener.
     */
    PlayCallback getPlayListener() {
        return playListener;
    }

    public void setPlayListener(PlayCallback playListener) {
        this.playListener = playListener;
    }

    boolean downloadVideo(String vdoPath, final DownloadCallback downloadCallback) {
        // The file is saved into recordPath; only a null URL is rejected here, and the outcome is
        // reported through downloadCallback.
        String saveDir = recordPath;
        if (vdoPath == null) {
            return false;
        }

        uploader.download(vdoPath, saveDir, downloadCallback);

        return true;
    }

    int getRecordState() {
        return recordState;
    }

    public void setRecordState(int recordState) {
        this.recordState = recordState;
    }

}
