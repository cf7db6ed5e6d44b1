/*
 * Plays back recorded video from a network video recorder for one view and reports results through
 * three LiveData streams: status callbacks, progress, and typed other results. play() checks the
 * input, sets status to LOADING and hands the work to the shared executor. startPlayback then logs
 * in, sets the capture size, queues a recording search and a motion-detection change, starts the
 * stream on a Surface built from the supplied SurfaceTexture, and begins a progress loop that
 * reschedules itself. The volatile status, playPosition, lastPosition and isSeeking fields are
 * read and written both by callers and by the background tasks. Logins are cached in the static
 * device list in HikSdkHelper, which every instance shares.
 */
package com.meituan.android.aiot.player.hikplayer.video.view.window;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hcnetsdk.jna.HCNetSDKByJNA;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_COMPRESSIONCFG_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.NET_DVR_VOD_PARA;
import com.meituan.android.aiot.player.hikplayer.log.HikLog;
import com.meituan.android.aiot.player.hikplayer.util.HikExecutor;
import com.meituan.android.aiot.player.hikplayer.util.HikSdkHelper;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKDeviceInfo;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKDeviceNetInfo;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlayInfo;
import com.meituan.android.aiot.player.hikplayer.video.bean.HIKPlaybackHistoryInfo;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackMessage;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayCallbackStatus;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayOtherResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayProgressResult;
import com.meituan.android.aiot.player.hikplayer.video.model.PlayStatus;
import com.meituan.android.aiot.player.hikplayer.video.model.PlaybackSpeed;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends the architecture-components ViewModel, so an instance survives configuration changes of
 * its owner; release() is the teardown that frees the Surface and logs out devices.
 */
public class PlayViewModel extends ViewModel {
    private static final String TAG = "PlayViewModel";

    /**
     * Used only by capturePicture to build the capture file path.
     */
    protected Context context;
    /**
     * Replaced by each startPlayback and set to null only by clearPlayInfo; the methods that check
     * it for null then return early.
     */
    protected HIKPlayInfo playInfo;
    private SurfaceHolder surfaceHolder;
    /**
     * Set through setSurfaceTexture and wrapped in a new Surface on each startPlayback.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Returns the volatile status, so a caller on any thread sees the latest value written by the
     * background tasks, though it may change right after the read.
     */
    public PlayStatus getStatus() {
        return status;
    }

    /**
     * LOADING marks a start, resume or seek in flight. PLAYING and PAUSE are the live states.
     * STOP, FINISH and FAIL are set by failures, by the end of the recording or by a failed seek.
     * Only PLAYING lets reportProgress post positions.
     */
    private volatile PlayStatus status = PlayStatus.IDLE;
    /**
     * Target position in epoch milliseconds that progress shows while a start, resume or seek
     * settles. -1 means there is no pending target, and reportProgress then reports the live OSD
     * time.
     */
    private volatile long playPosition = -1;
    /**
     * OSD time from the latest progress tick, or -1 when that read failed. seekPlayback compares
     * its target with this value to choose the seek direction.
     */
    private volatile long lastPosition = -1;
    /**
     * True for a seek to a point not after lastPosition. The target then counts as reached once
     * the OSD time is within 8000 ms of it, rather than at or past it.
     */
    private volatile boolean isSeeking = false;
    /**
     * The latest seek runnable, kept so that a newer seek or release() can ask the executor to
     * remove it.
     */
    private Runnable progressTask = null;
    /**
     * The pending progress loop task, removed when a new playback starts.
     */
    private volatile Runnable progressUpdateTask = null;
    /**
     * The Surface handed to the current playback, released when the next one starts or on release.
     */
    private Surface playSurface = null;

    //播放结果回调
    protected MutableLiveData<PlayCallbackMessage> callbackLiveData = new MutableLiveData<>();
    //播放进度
    protected MutableLiveData<PlayProgressResult> progressLiveData = new MutableLiveData<>();
    //其它结果回调
    protected MutableLiveData<PlayOtherResult> otherResultLiveData = new MutableLiveData<>();
    /**
     * Set by stopPlay and at the end of a recording, and cleared by startPlayback. While it is
     * set, reportProgress returns without rescheduling, which ends the progress loop, and
     * findPlaybackFiles stops reading results.
     */
    private boolean isStopped = false;

    //开始回放
    public void play(HIKPlayInfo playInfo) {
        // Any LOADING state makes this call a no-op, including a resume or seek that is still
        // running.
        if (status == PlayStatus.LOADING) {
            return;
        }
        //校验参数
        if (!playInfo.isValid()) {
            // Invalid parameters are reported only on otherResultLiveData, with code "-1" and the
            // invalid fields named. Status is left unchanged.
            PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_PARAM);
            playOtherResult.setCode("-1");
            playOtherResult.setMessage("参数错误:" + playInfo.getValidParams());
            otherResultLiveData.postValue(playOtherResult);
            return;
        }
        //播放回放
        status = PlayStatus.LOADING;
        // Status becomes LOADING before the task is queued, so a second play() that arrives before
        // the task runs is rejected by the check above.
        HikExecutor.getInstance().execute(new StartPlayTask(this, playInfo));
    }

    /**
     * Runs the whole start sequence on the calling thread and blocks on login, the resolution
     * query and the playback command. All results go out with postValue, which LiveData accepts
     * from any thread.
     */
    final void startPlayback(final HIKPlayInfo playInfo) {
        // The previous stream is stopped first. stopPlay also sets isStopped, so the old progress
        // loop returns on its next tick, and the pending tick is removed on the next line.
        stopPlay();
        HikExecutor.getInstance().remove(progressUpdateTask);
        // Cleared only after stopPlay has set it, so the new progress loop and the file search can
        // run.
        isStopped = false;
        this.playInfo = playInfo;
        // Each playback starts at normal speed, which is the baseline setPlaybackSpeed compares
        // against when it chooses the fast or slow command.
        this.playInfo.setPlaybackSpeed(PlaybackSpeed.NORMAL);
        // login writes the resulting user ID into this.playInfo, which is why playInfo is assigned
        // before the call.
        if (!login(playInfo.getIpAddress(), playInfo.getUserName(), playInfo.getPassword())) {
            status = PlayStatus.STOP;
            //登录通知，登录失败
            PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
            playCallbackMessage.setStatus(PlayCallbackStatus.FAILED);
            String rErrorCode = HikSdkHelper.getLastErrorCode();
            playCallbackMessage.setCode(rErrorCode);
            callbackLiveData.postValue(playCallbackMessage);
            //错误码为47时清除播放信息
            if (("47").equals(rErrorCode)) {
                clearPlayInfo();
            }
            return;
        }
        // starttime, with a lower-case t, times the playback request for the PLAY_OTHER_PLAY
        // result. startTime is the requested play position passed to playBackByTime.
        long starttime = System.currentTimeMillis();
        NET_DVR_TIME net_dvr_time_from = new NET_DVR_TIME();
        NET_DVR_TIME net_dvr_time_to = new NET_DVR_TIME();
        long startTime = playInfo.getPlayTime();
        Calendar calNewFrom = Calendar.getInstance();
        // Both the VOD range and the later file search use the info's start and end times,
        // converted through local-time Calendars into SDK time structures.
        calNewFrom.setTimeInMillis(playInfo.getStartTime());
        HikSdkHelper.setDvrTime(net_dvr_time_from, calNewFrom);

        Calendar calNewTo = Calendar.getInstance();
        calNewTo.setTimeInMillis(playInfo.getEndTime());
        HikSdkHelper.setDvrTime(net_dvr_time_to, calNewTo);

        NET_DVR_VOD_PARA m_Net_dvr_vod_para = new NET_DVR_VOD_PARA();
        m_Net_dvr_vod_para.struBeginTime = net_dvr_time_from;
        m_Net_dvr_vod_para.struEndTime = net_dvr_time_to;
        // 回放 用主码流
        m_Net_dvr_vod_para.byStreamType = 0;
        m_Net_dvr_vod_para.struIDInfo.dwChannel = playInfo.getDwChannel();
        // The previous Surface is released before a new one wraps the current SurfaceTexture.
        // setSurfaceTexture must therefore have been called before playback starts.
        if (playSurface != null) {
            playSurface.release();
        }
        playSurface = new Surface(surfaceTexture);
        m_Net_dvr_vod_para.hWnd = playSurface;
        // Created here so that both the user-ID guard below and the playback outcome fill the same
        // PLAY_OTHER_PLAY result.
        PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_PLAY);

        int result;
        // Guards the user ID that login stored. It posts the same FAILED callback as a login
        // failure, plus this PLAY_OTHER_PLAY result carrying the error code.
        if (playInfo.getUserID() == -1) {
            //未登录成功
            status = PlayStatus.STOP;
            //登录通知，登录失败
            PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
            playCallbackMessage.setStatus(PlayCallbackStatus.FAILED);
            String rErrorCode = HikSdkHelper.getLastErrorCode();
            playCallbackMessage.setCode(rErrorCode);
            callbackLiveData.postValue(playCallbackMessage);

            playOtherResult.setCode(rErrorCode);
            //错误码为47时清除播放信息
            if (("47").equals(rErrorCode)) {
                clearPlayInfo();
                playOtherResult.setMessage("登录异常");
            } else {
                playOtherResult.setMessage("登录异常：" + rErrorCode);
            }
            otherResultLiveData.postValue(playOtherResult);
            HikLog.error(TAG, "startPlayback maybe plack back already,click stop button first");
            return;
        }
        //拉流前主动设置CaptureWidth,CaptureHeight
        updatePlaySize();
        //获取详细开始已经结束时间
        searchPlayback(calNewFrom, calNewTo);
        //关闭动检开关
        scheduleCloseMotionDetection();

        // updatePlaySize has already run synchronously, while the file search and the
        // motion-detection change were only queued. They may therefore finish before or after the
        // stream starts.
        try {
            result = HikSdkHelper.playBackByTime(playInfo.getUserID(), m_Net_dvr_vod_para, startTime);
        } catch (Exception e) {
            // Exceptions are folded into a -1 handle, so they follow the same failure path as an
            // SDK error.
            result = -1;
            HikLog.warn(TAG, "startPlayback exception:" + e.getMessage());
        }
        // The handle is stored even when negative. stopPlay, capturePicture and the position reads
        // all treat a negative ID as no playback.
        playInfo.setPlayBackID(result);
        long endTime = System.currentTimeMillis();

        playOtherResult.setStartTime(starttime);
        playOtherResult.setEndTime(endTime);

        // A failed playback command sets STOP and posts a FINISH callback together with the
        // PLAY_OTHER_PLAY error result.
        if (result < 0) {
            String rErrorCode = HikSdkHelper.getLastErrorCode();
            playOtherResult.setCode(rErrorCode);
            playOtherResult.setMessage("回放异常");
            HikLog.error(TAG, "play back failed,error=" + HikSdkHelper.getLastErrorCode());
            status = PlayStatus.STOP;

            //回放失败，返回
            PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
            playCallbackMessage.setStatus(PlayCallbackStatus.FINISH);
            callbackLiveData.postValue(playCallbackMessage);
            otherResultLiveData.postValue(playOtherResult);
            //错误码为47时清除播放信息
            if (("47").equals(rErrorCode)) {
                clearPlayInfo();
            }
            return;
        }

        playOtherResult.setCode("0");
        // The target becomes the range start, so progress shows that start until the OSD time
        // reaches or passes it. The first tick that does so posts SUCCESS and clears the target.
        playPosition = playInfo.getStartTime();
        status = PlayStatus.PLAYING;
        otherResultLiveData.postValue(playOtherResult);
        //回放指令下发成功
        HikLog.info(TAG, "发送回放指令耗时:" + (endTime - starttime));
        //进度
        scheduleProgressUpdate();
    }

    /**
     * Each tick gets a new ProgressTask, stored in progressUpdateTask so startPlayback can remove
     * a pending tick. The delay of 10 is passed to the executor unchanged.
     */
    private void scheduleProgressUpdate() {
        progressUpdateTask = new ProgressTask(this);
        HikExecutor.getInstance().executeDelayed(progressUpdateTask, 10);
    }

    //hik 更新进度，从线程调
    final void reportProgress() {

        // Returning here without rescheduling is the only way the progress loop ends.
        if (isStopped) {
            return;
        }
        // In LOADING or PAUSE no progress is posted, but the loop keeps ticking, so reporting
        // resumes once status is PLAYING again.
        if (status == PlayStatus.PLAYING) {
            PlayProgressResult playProgressResult = new PlayProgressResult();
            // getOsdTime can itself switch status to FINISH and set isStopped when the device
            // reports full progress. The loop then stops on the next tick.
            long currentTime = getOsdTime();
            // A failed read still posts a progress value, with code -1 and the SDK error code
            // appended to the message.
            if (currentTime < 0) {
                playProgressResult.setCode(-1);
                playProgressResult.setMessage("获取播放时间失败" + HikSdkHelper.getLastErrorCode());
            } else {
                playProgressResult.setCode(0);
            }
            // Records every reading, including -1, for seekPlayback's direction test.
            lastPosition = currentTime;
            // Forward case: the target counts as reached once the OSD time is at or past it.
            // Example: with target 100000, a reading of 99000 reports 100000. A later reading of
            // 101000 reports 101000, posts SUCCESS and resets the target to -1. With no target
            // (-1), every valid reading passes and is reported as it is.
            if (!isSeeking) {
                if (currentTime >= playPosition) {
                    playProgressResult.setPosition(currentTime);
                    //seek结束
                    if (playPosition != -1) {
                        PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
                        playCallbackMessage.setStatus(PlayCallbackStatus.SUCCESS);
                        callbackLiveData.postValue(playCallbackMessage);
                    }
                    playPosition = -1;
                } else {
                    playProgressResult.setPosition(playPosition);
                }
            } else {
                // Backward case: the target counts as reached when the OSD time is within 8000 ms
                // of it on either side. Example: with target 50000, a reading of 57000 (difference
                // 7000) is accepted and reported. A reading of 60000 (difference 10000) still
                // reports 50000.
                if (Math.abs(currentTime - playPosition) <= 8000L) {
                    playProgressResult.setPosition(currentTime);
                    if (playPosition != -1) {
                        PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
                        playCallbackMessage.setStatus(PlayCallbackStatus.SUCCESS);
                        callbackLiveData.postValue(playCallbackMessage);
                    }
                    isSeeking = false;
                    playPosition = -1;
                } else {
                    playProgressResult.setPosition(playPosition);
                }
            }

            progressLiveData.postValue(playProgressResult);
        }
        // The next tick is queued even when status is not PLAYING, so the loop continues through
        // pauses, loads and seeks.
        scheduleProgressUpdate();
    }



    // 登录视频设备
    private boolean login(final String m_szIp, final String m_szUserName, final String m_szPassword) {
        try {
            long loginStart = System.currentTimeMillis();
            HIKDeviceInfo deviceInfo = null;
            // A match needs the IP, user name and password to all be equal. If the password
            // differs, a new entry is added even though the IP is the same.
            for (HIKDeviceInfo info : HikSdkHelper.deviceList) {
                if (info.m_struNetInfo.m_szIp.equals(m_szIp) &&
                        m_szUserName.equals(info.m_struNetInfo.m_szUserName) &&
                        m_szPassword.equals(info.m_struNetInfo.m_szPassword)) {
                    deviceInfo = info;
                    break;
                }
            }
            // A matching entry that is not logged in is reused and refilled below rather than
            // duplicated.
            if (deviceInfo != null && deviceInfo.m_struDevState.m_iLogState == 1) {
                playInfo.setUserID(deviceInfo.m_lUserID);
                return true;
            }
            if (deviceInfo == null) {
                deviceInfo = new HIKDeviceInfo();
                deviceInfo.m_struNetInfo = new HIKDeviceNetInfo();
                HikSdkHelper.deviceList.add(deviceInfo);
            }
            deviceInfo.m_struNetInfo.m_szIp = m_szIp;
            deviceInfo.m_struNetInfo.m_szUserName = m_szUserName;
            deviceInfo.m_struNetInfo.m_szPassword = m_szPassword;
            // The stored port string and the port field of the login structure are both fixed at
            // 8000, whatever the input.
            deviceInfo.m_struNetInfo.m_szPort = "8000";
            int lUserID = -1;

            HCNetSDKByJNA.NET_DVR_USER_LOGIN_INFO m_strLoginInfo = new HCNetSDKByJNA.NET_DVR_USER_LOGIN_INFO();
            // Only the bytes of each string are copied; the rest of each native array is left as
            // allocated.
            System.arraycopy(m_szIp.getBytes(), 0, m_strLoginInfo.sDeviceAddress, 0, m_szIp.getBytes().length);
            System.arraycopy(m_szUserName.getBytes(), 0, m_strLoginInfo.sUserName, 0, m_szUserName.getBytes().length);
            System.arraycopy(m_szPassword.getBytes(), 0, m_strLoginInfo.sPassword, 0, m_szPassword.getBytes().length);
            m_strLoginInfo.wPort = Short.valueOf("8000");
            HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40 devInfo = new HCNetSDKByJNA.NET_DVR_DEVICEINFO_V40();


            // write() copies the Java fields into the structure's native memory before its pointer
            // is passed, so the SDK sees the filled values. devInfo.read() after a successful
            // login does the reverse copy.
            m_strLoginInfo.write();
            lUserID = HCNetSDKJNAInstance.getInstance().NET_DVR_Login_V40(m_strLoginInfo.getPointer(), devInfo.getPointer());
            // The returned ID is stored even when negative; startPlayback checks it afterwards.
            playInfo.setUserID(lUserID);
            long loginEnd = System.currentTimeMillis();

            HikLog.info(TAG, "登录耗时:" + (loginEnd - loginStart));
            PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_LOGIN);
            playOtherResult.setStartTime(loginStart);
            playOtherResult.setEndTime(loginEnd);
            // On failure the entry stays in the shared list without the logged-in state, so a
            // later call finds it and reuses it.
            if (lUserID < 0) {
                String rErrorCode = HikSdkHelper.getLastErrorCode();

                playOtherResult.setCode(rErrorCode);
                playOtherResult.setMessage("登录异常");
                otherResultLiveData.postValue(playOtherResult);
                HikLog.error(TAG, "NET_DVR_Login_V40 failed with:" + (rErrorCode));

                return false;
            }

            devInfo.read();
            deviceInfo.m_lUserID = lUserID;
            deviceInfo.m_struDevState.m_iLogState = 1;
            deviceInfo.m_struDeviceInfoV40_jna = devInfo;
            HikLog.info(TAG, "NET_DVR_Login_V40 succ jna userId with:" + lUserID);

            playOtherResult.setCode("0");
            otherResultLiveData.postValue(playOtherResult);
            return true;
        } catch (Exception e) {
            // An exception returns false without posting a login result, unlike the SDK failure
            // path above.
            HikLog.warn(TAG, "loginHIK fail:" + e.getMessage());
        }
        return false;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // isStopped is set before the null and handle checks, so the progress loop ends even when
        // no stream is active.
        isStopped = true;
        if (null == playInfo) {
            return;
        }
        int playBackID = playInfo.getPlayBackID();
        if (playBackID < 0) {
            return;
        }
        boolean result = false;
        try {
            result = HikSdkHelper.stopPlayBack(playBackID);
        } catch (Exception e) {
            HikLog.warn(TAG, "stopPlay fail:" + e.getMessage());
        }
        // The handle is reset whether or not the stop succeeded, so a failed stop is not retried.
        playInfo.setPlayBackID(-1);
        if (!result) {
            HikLog.error(TAG, "stopPlay failed,error=" + HikSdkHelper.getLastErrorCode());
        }
    }

    /**
     * 停止播放并登出所有设备
     */
    public void release() {
        // Removes the pending seek runnable. The progress loop ends because stopPlay sets
        // isStopped.
        HikExecutor.getInstance().remove(progressTask);
        stopPlay();
        if (playSurface != null) {
            playSurface.release();
            playSurface = null;
        }
        //登出
        for (HIKDeviceInfo info : HikSdkHelper.deviceList) {
            //已经退出
            int userId = info.m_lUserID;
            // Entries already logged out carry a negative ID and are skipped. The ID is set to -1
            // before the logout call, so a failed logout is not attempted again.
            if (userId < 0) {
                continue;
            }
            info.m_lUserID = -1;
            boolean result = false;
            try {
                result = HCNetSDKJNAInstance.getInstance().NET_DVR_Logout(userId);
            } catch (Exception e) {
                HikLog.warn(TAG, "release fail:" + e.getMessage());
            }
            if (!result) {
                HikLog.error(TAG, "NET_DVR_Logout failed,error=" + HikSdkHelper.getLastErrorCode());
            }
        }
        // The shared list is emptied afterwards. This also removes entries that other view models
        // use, so their next play() performs a new login.
        if (HikSdkHelper.deviceList != null) {
            HikSdkHelper.deviceList.clear();
        }

        HikLog.info(TAG, "release end");
    }

    /**
     * 截图
     * @return 截图成功后的文件路径，若失败，返回空串
     */
    public String capturePicture() {
        // Returns an empty string, not null, when there is no playback or the capture fails. A
        // non-empty result is the path from createCapturePath.
        if (null == playInfo) {
            return "";
        }
        int playBackID = playInfo.getPlayBackID();
        if (playBackID < 0) {
            return "";
        }
        String capturePath = HikSdkHelper.createCapturePath(context);
        boolean result = HCNetSDKJNAInstance.getInstance().NET_DVR_PlayBackCaptureFile(playBackID, capturePath);
        if (!result) {
            HikLog.error(TAG, "capture failed,error=" + HikSdkHelper.getLastErrorCode());
            return "";
        }
        return capturePath;
    }

    /**
     * 设置画面显示的Surface
     */
    public void setSurface(SurfaceHolder holder, boolean isPlay) {
        // When the handle is exactly -1, only the holder is stored and nothing else happens.
        surfaceHolder = holder;
        if (null == playInfo) {
            return;
        }
        int playBackID = playInfo.getPlayBackID();
        if (-1 == playBackID) {
            return;
        }
        holder.setFormat(PixelFormat.TRANSPARENT);
        SurfaceHolder surface = null;
        // The SDK receives a null holder when isPlay is true, and the real holder only when isPlay
        // is false.
        if (!isPlay) {
            surface = holder;
        }
        int iRet = -1;
        try {
            iRet = HikSdkHelper.playBackSurfaceChanged(playBackID, 0, surface);
        } catch (Exception e) {
            HikLog.error(TAG, "PlayBackSurfaceChanged_jni failed,error=" + e.getMessage());
        }
        if (-1 == iRet) {
            HikLog.warn(TAG, "PlayBackSurfaceChanged_jni failed,error=" + HikSdkHelper.getLastErrorCode());
        }
    }

    /**
     * Returns true only when every pixel has all four channels at zero. A fully transparent frame
     * counts as blank, while opaque black (alpha 255) does not. A null bitmap returns false; a
     * zero-sized bitmap returns true because no pixel fails the check.
     */
    public boolean isBlankBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建一个数组来存储每个像素的颜色值
        int[] pixels = new int[width * height];
        // Reads all pixels at once with a stride equal to the width. For a 1920×1080 bitmap that
        // is 2,073,600 ints, about 8.3 MB, allocated on every call.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            // 判断颜色值是否为黑色
            if (Color.red(pixel) != 0 || Color.green(pixel) != 0 || Color.blue(pixel) != 0
                    //透明通道也要
                    || Color.alpha(pixel) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only stores the texture for the next startPlayback; isPlay is not used. A stream that is
     * already running keeps its current Surface.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture, boolean isPlay) {
        this.surfaceTexture = surfaceTexture;
    }

    public void onDisplayRectChanged(Rect oldRect, Rect newRect) {
    }

    /**
     * 获取OSD时间
     * @return  时间戳，失败-1
     */
    public long getOsdTime() {
        // Returns -1 unless status is PLAYING and the handle is non-negative.
        if (status != PlayStatus.PLAYING) {
            return -1;
        }
        try {
            int playBackID = playInfo.getPlayBackID();
            if (playBackID < 0) {
                return -1;
            }
            IntByReference intByReference = new IntByReference(0);
            //  NET_DVR_PLAYGETPOS, /* 获取播放进度 */
            HCNetSDKJNAInstance.getInstance().NET_DVR_PlayBackControl_V40(playBackID, 13, Pointer.NULL, 0, intByReference
                    .getPointer(), 4);
            // A position value of 100 or more is taken as the end of playback. Status becomes
            // FINISH, isStopped ends the progress loop, and a FINISH callback and a PLAY_FINISH
            // result are posted. The OSD time is still read and returned for this tick.
            if (intByReference.getValue() >= 100) {
                status = PlayStatus.FINISH;
                isStopped = true;

                PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
                playCallbackMessage.setStatus(PlayCallbackStatus.FINISH);
                callbackLiveData.postValue(playCallbackMessage);

                PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_FINISH);
                playOtherResult.setCode("0");
                playOtherResult.setMessage("回放结束");
                otherResultLiveData.postValue(playOtherResult);
            }

            HCNetSDKByJNA.NET_DVR_TIME osdTime = new HCNetSDKByJNA.NET_DVR_TIME();

            HCNetSDKJNAInstance.getInstance().NET_DVR_GetPlayBackOsdTime(playBackID, osdTime);

            // The OSD fields are formatted without zero padding and parsed with the JVM's default
            // time zone. The result is therefore the epoch milliseconds of that wall-clock time in
            // local time.
            String dateString = String.format("%s-%s-%s  %s:%s:%s",
                    osdTime.dwYear, osdTime.dwMonth, osdTime.dwDay,
                    osdTime.dwHour, osdTime.dwMinute, osdTime.dwSecond);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = simpleDateFormat.parse(dateString);

            return date.getTime();
        } catch (ParseException e) {
            HikLog.warn(TAG, "getOSDTime failed,error=" + e.getMessage());

        }
        return -1;
    }

    /**
     * 获取播放标志
     * @return 未在播放时返回0，否则返回-1
     */
    public long getPlayFlag() {
        // The flag is inverted: 0 when not playing and -1 while PLAYING.
        if (status != PlayStatus.PLAYING) {
            return 0;
        }
        return -1;
    }

    /**
     * 暂停回放
     */
    public boolean pausePlayback() {
        // Only a PLAYING stream with a valid handle can pause. Both rejections return false
        // without posting a result.
        if (status != PlayStatus.PLAYING) {
            return false;
        }
        if (playInfo.getPlayBackID() < 0) {
            return false;
        }

        long start = System.currentTimeMillis();
        boolean result = false;

        PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_PAUSE);
        try {
            int playBackID = playInfo.getPlayBackID();
            // 3: 暂停
            result = HCNetSDKJNAInstance.getInstance().NET_DVR_PlayBackControl_V40(playBackID,
                    3, Pointer.NULL, 0, Pointer.NULL, 0);
        } catch (Exception e) {
            HikLog.warn(TAG, "pause failed,error=" + e.getMessage());
        }
        // Status moves to PAUSE only on success. On failure it stays PLAYING and the error code is
        // posted. Timing is posted in both cases.
        if (result) {
            playOtherResult.setCode("0");
            status = PlayStatus.PAUSE;
        } else {
            String rErrorCode = HikSdkHelper.getLastErrorCode();
            playOtherResult.setCode(rErrorCode);
            playOtherResult.setMessage("暂停失败");
            HikLog.error(TAG, "pause failed,error=" + (rErrorCode));
        }

        long end = System.currentTimeMillis();
        playOtherResult.setStartTime(start);
        playOtherResult.setEndTime(end);

        otherResultLiveData.postValue(playOtherResult);
        return result;
    }

    /**
     * 恢复回放
     */
    public boolean resumePlayback() {
        // Valid only from PAUSE. Status stays LOADING during the call, so reportProgress posts
        // nothing in the meantime.
        if (status != PlayStatus.PAUSE) {
            return false;
        }
        status = PlayStatus.LOADING;
        long start = System.currentTimeMillis();
        boolean result = false;
        try {
            int playHandle = playInfo.getPlayBackID();
            // 4: 恢复播放
            result = HCNetSDKJNAInstance.getInstance().NET_DVR_PlayBackControl_V40(playHandle,
                    4, Pointer.NULL, 0, Pointer.NULL, 0);
        } catch (Exception e) {
            HikLog.warn(TAG, "resume failed,error=" + e.getMessage());
        }
        PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_RESUME);
        // A failed resume is treated as fatal: status STOP, a FAILED callback and an error result.
        // Pause, seek and speed changes are then refused until a new play().
        if (!result) {
            String rErrorCode = HikSdkHelper.getLastErrorCode();
            status = PlayStatus.STOP;
            PlayCallbackMessage playCallbackMessage = new PlayCallbackMessage();
            playCallbackMessage.setStatus(PlayCallbackStatus.FAILED);
            playCallbackMessage.setCode(rErrorCode);
            callbackLiveData.postValue(playCallbackMessage);

            playOtherResult.setCode(rErrorCode);
            playOtherResult.setMessage("恢复播放异常");
            otherResultLiveData.postValue(playOtherResult);

            HikLog.error(TAG, "resume failed,error=" + (rErrorCode));
            return false;
        }
        playOtherResult.setCode("0");
        status = PlayStatus.PLAYING;
        // Setting the target to the range start lets a later tick treat the resume as settled. It
        // posts SUCCESS once the OSD time is at or past that start.
        playPosition = playInfo.getStartTime();
        long end = System.currentTimeMillis();
        playOtherResult.setStartTime(start);
        playOtherResult.setEndTime(end);

        otherResultLiveData.postValue(playOtherResult);
        return true;
    }

    /**
     * 设置回放速度
     */
    public void setPlaybackSpeed(PlaybackSpeed time) {
        // Speed changes are ignored without any result unless status is PLAYING.
        if (status != PlayStatus.PLAYING) {
            return;
        }
        long start = System.currentTimeMillis();
        int playerHandle = playInfo.getPlayBackID();
        int beishuNum = time.value;
        // The current speed comes from playInfo. startPlayback resets it to NORMAL, and it changes
        // only after a successful call below.
        int currentSpeed = playInfo.getPlaybackSpeed().value;
        boolean result = false;
        try {
            // 7: 正常速度，5: 快放，6: 慢放
            if (beishuNum == PlaybackSpeed.NORMAL.value) {
                // NORMAL always uses the normal-speed command. Otherwise the enum values are
                // compared: a target value above the current one uses the fast command, and any
                // other uses the slow one. Every command passes the target value as its input
                // argument.
                result = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playerHandle, 7, null, beishuNum, null);
            } else if (currentSpeed < beishuNum) {
                result = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playerHandle, 5, null, beishuNum, null);
            } else {
                result = HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(playerHandle, 6, null, beishuNum, null);
            }
        } catch (Exception e) {
            HikLog.warn(TAG, "setPlaybackSpeed 倍数 failed" + e.getMessage());
        }


        PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_SPEED);
        if (!result) {
            String rErrorCode = HikSdkHelper.getLastErrorCode();
            playOtherResult.setCode(rErrorCode);
            playOtherResult.setMessage("倍速异常");
            HikLog.error(TAG, "setPlaybackSpeed 倍数 failed" + (rErrorCode));
        } else {
            playOtherResult.setCode("0");
            playOtherResult.setMessage("success");
            playOtherResult.setData(time);
            // Stored only on success, so the next comparison starts from the speed the device
            // accepted.
            playInfo.setPlaybackSpeed(time);
        }

        long end = System.currentTimeMillis();
        playOtherResult.setStartTime(start);
        playOtherResult.setEndTime(end);
        otherResultLiveData.postValue(playOtherResult);
    }

    /**
     * 获取回放速度
     * @return 当前播放速度
     */
    public PlaybackSpeed getPlaybackSpeed() {
        // Outside PLAYING this reports NORMAL, even when the stream is paused at another speed.
        if (status != PlayStatus.PLAYING) {
            return PlaybackSpeed.NORMAL;
        }
        return playInfo.getPlaybackSpeed();
    }

    /**
     * 播放跳转
     * @param startTimeMillis 跳转目标时间戳
     */
    public void seekPlayback(final long startTimeMillis) {

        // Seeking is refused unless status is PLAYING, PAUSE or LOADING. In STOP, FINISH, FAIL or
        // IDLE it only logs a warning.
        if (status != PlayStatus.PLAYING && status != PlayStatus.PAUSE && status != PlayStatus.LOADING) {
            HikLog.warn(TAG, "seekPlayback playStatus:" + status);
            return;
        }
        // A paused stream is resumed first. If that fails, resumePlayback has already set STOP and
        // posted FAILED, and a PLAY_OTHER_SEEK error is posted as well.
        if (status == PlayStatus.PAUSE) {

            boolean result = resumePlayback();
            if (!result) {
                String rErrorCode = HikSdkHelper.getLastErrorCode();
                PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_SEEK);
                playOtherResult.setCode(rErrorCode);
                playOtherResult.setMessage("拖拽异常-恢复播放失败");
                HikLog.warn(TAG, "seekPlayback 恢复播放失败:" + (rErrorCode));
                otherResultLiveData.postValue(playOtherResult);
                return;
            }
        }
        // Status stays LOADING until the seek task finishes, which keeps reportProgress from
        // posting.
        status = PlayStatus.LOADING;
        playPosition = startTimeMillis;
        // Example: with a last reading of 120000, a target of 180000 is forward, so isSeeking is
        // false and the target is reached at or after 180000. A target of 60000 is backward, so
        // isSeeking is true and any reading within 8000 ms of 60000 counts.
        if (playPosition > lastPosition) {
            isSeeking = false;
        } else {
            isSeeking = true;
        }
        // An earlier seek runnable is removed before this one is queued, so only the latest target
        // is meant to reach the device.
        HikExecutor.getInstance().remove(progressTask);
        progressTask = new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                boolean blnStop = false;
                try {
                    HCNetSDKByJNA.NET_DVR_TIME_V50 seekTime =
                            new HCNetSDKByJNA.NET_DVR_TIME_V50();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startTimeMillis);
                    // The target time is written to native memory with write(), so the pointer
                    // passed with the absolute-time command carries it.
                    HikSdkHelper.setDvrTime(seekTime, calendar);
                    seekTime.write();
                    int playerHandle = playInfo.getPlayBackID();
                    // 28: 按绝对时间定位
                    blnStop = HCNetSDKJNAInstance.getInstance().NET_DVR_PlayBackControl_V40(playerHandle,
                            28, seekTime.getPointer(), seekTime.size(), Pointer.NULL,
                            0);
                } catch (Exception e) {
                    HikLog.warn(TAG, "seekPlayback failed with:" + e.getMessage());
                }

                PlayOtherResult<Object> playOtherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_OTHER_SEEK);
                // On failure status becomes FAIL and the target is cleared. Further seeks are
                // refused and no progress is posted until play() runs again.
                if (!blnStop) {

                    String rErrorCode = HikSdkHelper.getLastErrorCode();

                    status = PlayStatus.FAIL;
                    playOtherResult.setCode(rErrorCode);
                    playOtherResult.setMessage("拖拽异常");
                    playPosition = -1;
                    HikLog.warn(TAG, "seekPlayback NET_DVR_PlayBackControl_V40 failed with:" + (rErrorCode));

                } else {
                    playOtherResult.setCode("0");
                    // Success sets PLAYING but keeps the target; reportProgress clears it once the
                    // OSD time reaches it.
                    status = PlayStatus.PLAYING;
                    playPosition = startTimeMillis;
                }
                long end = System.currentTimeMillis();
                playOtherResult.setData(startTimeMillis);
                playOtherResult.setStartTime(start);
                playOtherResult.setEndTime(end);
                otherResultLiveData.postValue(playOtherResult);
            }
        };

        HikExecutor.getInstance().submit(progressTask);
    }

    /**
     * 重启录像机
     */
    public void scheduleReboot() {
        // Needs a playInfo with a non-negative user ID; otherwise the call does nothing.
        if (null == playInfo) {
            return;
        }
        int userId = playInfo.getUserID();
        if (userId < 0) {
            return;
        }
        HikExecutor.getInstance().execute(new RebootTask(this, userId));
    }

    void rebootDvr(int userId) {
        // A successful reboot drops the device entry and the stream state through clearPlayInfo,
        // so the next play() logs in again.
        boolean reboot = HCNetSDKJNAInstance.getInstance().NET_DVR_RebootDVR(userId);
        HikLog.info(TAG, "重启 rebootNVR:" + reboot);
        if (reboot) {
            clearPlayInfo();
        }
    }

    /**
     * Every cached entry with this IP is removed, whatever its credentials. The stream is stopped,
     * status is set to STOP and playInfo is set to null, after which the null-guarded methods
     * return early.
     */
    private void clearPlayInfo() {
        if (null == playInfo) {
            return;
        }
        final String ip = playInfo.getIpAddress();
        HikSdkHelper.deviceList.removeIf(info -> info.m_struNetInfo != null && ip.equals(info.m_struNetInfo.m_szIp));
        stopPlay();
        status = PlayStatus.STOP;
        playInfo = null;
    }



    //查询回放记录存储
    public void searchPlayback(final Calendar calNewFrom, final Calendar calNewTo) {
        // Reads playInfo directly, so it must be non-null here. The call only queues the search;
        // results arrive later as a PLAY_SERACH_TIME result.
        final int userId = playInfo.getUserID();
        if (userId < 0) {
            return;
        }
        HikLog.info(TAG, "searchPlayback start");
        HikExecutor.getInstance().execute(new SearchFilesTask(this, calNewFrom, calNewTo, userId));
    }

    /**
     * Searches recordings for the channel and time range and posts the segments found as a list of
     * HIKPlaybackHistoryInfo. While results are pending it can block for about ten seconds.
     */
    void findPlaybackFiles(final Calendar calNewFrom, final Calendar calNewTo, final int userId) {
        int channelId = playInfo.getDwChannel();
        final NET_DVR_FILECOND rFileCond = new NET_DVR_FILECOND();
        rFileCond.dwFileType = 0xFF;
        rFileCond.dwIsLocked = 0xFF;
        rFileCond.dwUseCardNo = 0;
        rFileCond.lChannel = channelId;
        NET_DVR_TIME dvrStartTime = new NET_DVR_TIME();
        HikSdkHelper.setDvrTime(dvrStartTime, calNewFrom);
        rFileCond.struStartTime = dvrStartTime;
        NET_DVR_TIME dvrStopTime = new NET_DVR_TIME();
        HikSdkHelper.setDvrTime(dvrStopTime, calNewTo);
        rFileCond.struStopTime = dvrStopTime;

        // A negative find handle ends the search with an error result; there is no handle to
        // close.
        int playbackByFileHandle = HCNetSDK.getInstance().NET_DVR_FindFile_V30(userId, rFileCond);

        PlayOtherResult<Object> otherResult = new PlayOtherResult<>(PlayOtherResult.PlayOtherType.PLAY_SERACH_TIME);
        if (playbackByFileHandle < 0) {
            otherResult.setCode(HikSdkHelper.getLastErrorCode());
            otherResult.setMessage("查找回放文件失败");

            otherResultLiveData.postValue(otherResult);
            HikLog.info(TAG, "searchPlayback failed");
            return;
        }
        NET_DVR_FINDDATA_V30 rfindDataFile = new NET_DVR_FINDDATA_V30();
        // The first result is read before the loop. A negative value closes the handle and reports
        // failure.
        long result = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(playbackByFileHandle, rfindDataFile);
        if (result < 0) {
            String errorCode = HikSdkHelper.getLastErrorCode();
            otherResult.setCode(errorCode);
            otherResult.setMessage("查找回放文件失败");

            otherResultLiveData.postValue(otherResult);

            HikLog.info(TAG, "searchPlayback find file failed" + (errorCode));
            HCNetSDKJNAInstance.getInstance().NET_DVR_FindClose_V30(playbackByFileHandle);
            return;
        }
        long start = System.currentTimeMillis();
        List<HIKPlaybackHistoryInfo> recordList = new ArrayList<>();
        while (true) {
            // The loop stops on a non-positive result, or once stopPlay has set isStopped, which
            // ends a search for a stream that was abandoned.
            if (result <= 0 || isStopped) {
                break;
            }
            // While results are pending, the loop sleeps 5 ms and polls again. It gives up once
            // 10000 ms have passed since the loop started, and both waiting branches share that
            // budget.
            if (result == 1002) //1002表示正在查找，稍后再取
            {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {

                    HikLog.info(TAG, "searchPlayback sleep failed");
                }
                long end = System.currentTimeMillis();
                if (end - start > 10000) {

                    HikLog.info(TAG, "searchPlayback read time out");
                    break;
                }
                result = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(playbackByFileHandle, rfindDataFile);
                // continue skips the fetch at the bottom of the loop, so each pending poll makes
                // exactly one call.
                continue;
            } else if (result == 1001) {// 未找到文件
                break;
            } else if (result == 1003 || result == 1004) {// 结束
                break;
            }
            if (result == 1000) //1000表示成功找到录像，通过[in] lpFindData来返回找到的远程录像文件信息
            {
                // Each segment found is converted from SDK times to epoch milliseconds and tagged
                // with the channel and IP.
                HIKPlaybackHistoryInfo recordFile = new HIKPlaybackHistoryInfo();
                recordFile.setChannelId(channelId);
                recordFile.setIp(playInfo.getIpAddress());
                long t1 = HikSdkHelper.toTimeMillis(rfindDataFile.struStartTime);
                long t2 = HikSdkHelper.toTimeMillis(rfindDataFile.struStopTime);
                recordFile.setStartTime(t1);
                recordFile.setEndTime(t2);
                recordList.add(recordFile);
            } else {
                // Any other positive code is handled like a pending one: sleep, check the time
                // budget, then fetch again at the bottom of the loop.
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {

                    HikLog.info(TAG, "searchPlayback sleep failed");
                }
                long end = System.currentTimeMillis();
                if (end - start > 10000) {

                    HikLog.info(TAG, "searchPlayback read time out");
                    break;
                }
            }
            result = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(playbackByFileHandle, rfindDataFile);
        }
        // The handle is closed on every path that leaves the loop. A failed close is only logged.
        boolean resultClose = HCNetSDKJNAInstance.getInstance().NET_DVR_FindClose_V30(playbackByFileHandle);
        if (!resultClose) {
            HikLog.info(TAG, "searchPlayback find close failed" + HikSdkHelper.getLastErrorCode());
        }
        // An empty result, including a timeout or stop before any segment arrived, posts code "-1"
        // with no data or message.
        if (recordList.size() <= 0) {
            otherResult.setCode("-1");

            HikLog.info(TAG, "searchPlayback list is empty");
        } else {
            HikLog.info(TAG, "searchPlayback list size：" + recordList.size());
            otherResult.setData(recordList);
            otherResult.setCode("0");
        }
        otherResultLiveData.postValue(otherResult);


    }


    /**
     * 拉流前拿到分辨率，根据分辨率拿到求图使用的宽高
     */
    private void updatePlaySize() {
        // Queries the channel's compression settings and sets the static capture size on
        // PlayTextureView. 1920×1080 is written first, so any failure leaves that default rather
        // than the size from an earlier stream.
        long start = System.currentTimeMillis();
        int userId = playInfo.getUserID();
        if (userId < 0) {
            return;
        }

        //这里初始化一下
        PlayTextureView.captureWidth = 1920;
        PlayTextureView.captureHeight = 1080;
        int channel = playInfo.getDwChannel();
        try {

            NET_DVR_COMPRESSIONCFG_V30 netDvrCompressionCfgV30 = new NET_DVR_COMPRESSIONCFG_V30();

            // 1040: 获取压缩参数
            boolean result = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userId, 1040, channel,
                    netDvrCompressionCfgV30);


            if (result) {

                HikLog.info(TAG, "upDatePlaySize success：" + netDvrCompressionCfgV30.struNormHighRecordPara.byResolution);

                String id = netDvrCompressionCfgV30.struNormHighRecordPara.byResolution + "";
                // The map value is width and height joined by "#@"; for example, "1280#@720" gives
                // 1280 and 720. A missing key, a value without the separator or with only one part
                // keeps the defaults. A number that fails to parse resets both to the default.
                String resolution = ResolutionMap.resolutions.get(id);
                if (!TextUtils.isEmpty(resolution)) {
                    if (resolution.contains("#@")) {
                        String[] wh = resolution.split("#@");
                        if (wh.length > 1) {
                            try {
                                PlayTextureView.captureWidth = Integer.parseInt(wh[0]);
                                PlayTextureView.captureHeight = Integer.parseInt(wh[1]);
                                HikLog.info(TAG, "upDatePlaySize captureWidth："
                                        + PlayTextureView.captureWidth + " captureHeight："
                                        + PlayTextureView.captureHeight);
                            } catch (Exception e) {
                                PlayTextureView.captureWidth = 1920;
                                PlayTextureView.captureHeight = 1080;
                            }

                        }
                    }
                }
            } else {
                HikLog.info(TAG, "upDatePlaySize fail：" + HikSdkHelper.getLastErrorCode());
            }

        } catch (Exception e) {
            HikLog.info(TAG, "upDatePlaySize fail e：" + e.getMessage());
        } finally {
            long end = System.currentTimeMillis();
            HikLog.info(TAG, "upDatePlaySize 耗时：" + (end - start));
        }
    }

    /**
     * 关闭设备的动检开关，每次回放都调用
     */
    private void scheduleCloseMotionDetection() {
        // Like searchPlayback, this reads playInfo directly and does nothing when the user ID is
        // negative.
        final int userId = playInfo.getUserID();
        if (userId < 0) {
            return;
        }
        int channel = playInfo.getDwChannel();
        HikExecutor.getInstance().execute(new CloseMotionTask(this, channel, userId));
    }

    /**
     * 关闭动检状态框
     * @param channel 通道号
     * @param userId 登录句柄
     */
    void closeMotionDetection(int channel, int userId) {
        // Reads the channel's motion-detection XML through the ISAPI passthrough. Only if
        // highlighting is enabled does it write the same document back with highlighting disabled.
        // An empty response or a setting that is already off ends early with no PUT.
        long start = System.currentTimeMillis();
        try {

            String getConfigXml = "GET /ISAPI/ContentMgmt/InputProxy/channels/" + channel + "/video/motionDetection";
            String stdXmlConfig = sendStdXmlConfig(userId, getConfigXml, null);
            if (stdXmlConfig == null || stdXmlConfig.isEmpty()) {
                HikLog.info(TAG, "closeMotionDetection 配置获取失败");
                return;
            }
            if (!stdXmlConfig.contains("<enableHighlight>true</enableHighlight>")) {
                HikLog.info(TAG, "closeMotionDetection 已经关闭");
                return;
            }
            // Plain string replacement leaves the rest of the device's XML unchanged. Every
            // occurrence of the exact enabled tag is switched; any other spelling or spacing does
            // not match.
            String newConfig = stdXmlConfig.replace("<enableHighlight>true</enableHighlight>", "<enableHighlight>false</enableHighlight>");

            String putConfigXml = "PUT /ISAPI/ContentMgmt/InputProxy/channels/" + channel + "/video/motionDetection";


            // The PUT response is only logged; a failed PUT appears in the log as null.
            HikLog.info(TAG, "closeMotionDetection putCotionDetectionCF ："
                    + sendStdXmlConfig(userId, putConfigXml, newConfig));


        } catch (Exception e) {
            HikLog.info(TAG, "RenderPrivateDataEx fail：" + e.getMessage());
        } finally {
            long end = System.currentTimeMillis();
            HikLog.info(TAG, "closeMotionDetection 耗时：" + (end - start));
        }
    }


    /**
     * 通过ISAPI透传请求设备配置
     * @return 设备返回的文本，失败返回null
     */
    private String sendStdXmlConfig(int userId, String urlStr, String inputString) {
        // Builds the JNA input and output structures for NET_DVR_STDXMLConfig. They use a
        // 1024-byte request-line buffer, an optional UTF-8 body, an 8192-byte response buffer and
        // a 1024-byte status buffer. Returns the trimmed response text, or null on SDK failure or
        // an exception.
        try {
            HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT netDvrXmlConfigInput =
                    new HCNetSDKByJNA.NET_DVR_XML_CONFIG_INPUT();
            netDvrXmlConfigInput.read();

            HCNetSDKByJNA.BYTE_ARRAY byteArray = new HCNetSDKByJNA.BYTE_ARRAY(1024);

            byteArray.read();
            // The request line is copied into the 1024-byte buffer, and its length is passed
            // separately in dwRequestUrlLen.
            System.arraycopy(urlStr.getBytes(), 0, byteArray.byValue, 0, urlStr.length());
            byteArray.write();

            netDvrXmlConfigInput.dwSize = netDvrXmlConfigInput.size();
            netDvrXmlConfigInput.lpRequestUrl = byteArray.getPointer();
            netDvrXmlConfigInput.dwRequestUrlLen = urlStr.length();
            if (inputString == null || inputString.isEmpty()) {
                netDvrXmlConfigInput.lpInBuffer = null;
                netDvrXmlConfigInput.dwInBufferSize = 0;
            } else {
                byte[] inputBytes = inputString.getBytes("UTF-8");
                // One byte more than the UTF-8 body is allocated and left as allocated after the
                // copy. dwInBufferSize gives only the body length.
                HCNetSDKByJNA.BYTE_ARRAY inputArrary = new HCNetSDKByJNA.BYTE_ARRAY(inputBytes.length + 1);

                inputArrary.read();
                System.arraycopy(inputBytes, 0, inputArrary.byValue,
                        0, inputBytes.length);
                inputArrary.write();
                netDvrXmlConfigInput.lpInBuffer = inputArrary.getPointer();
                netDvrXmlConfigInput.dwInBufferSize = inputBytes.length;
            }
            // write() runs after every field is set, so the native copy matches the Java fields.
            // The output structure is written the same way before the call.
            netDvrXmlConfigInput.write();

            HCNetSDKByJNA.BYTE_ARRAY outByteArray = new HCNetSDKByJNA.BYTE_ARRAY(8192);

            outByteArray.read();

            HCNetSDKByJNA.BYTE_ARRAY outStatusByteArray = new HCNetSDKByJNA.BYTE_ARRAY(1024);

            outStatusByteArray.read();

            HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT netDvrXmlConfigOutput =
                    new HCNetSDKByJNA.NET_DVR_XML_CONFIG_OUTPUT();
            netDvrXmlConfigOutput.read();
            netDvrXmlConfigOutput.dwSize = netDvrXmlConfigOutput.size();
            netDvrXmlConfigOutput.lpOutBuffer = outByteArray.getPointer();
            netDvrXmlConfigOutput.dwOutBufferSize = outByteArray.size();
            netDvrXmlConfigOutput.lpStatusBuffer = outStatusByteArray.getPointer();
            netDvrXmlConfigOutput.dwStatusSize = outStatusByteArray.size();

            netDvrXmlConfigOutput.write();

            if (!HCNetSDKJNAInstance.getInstance().NET_DVR_STDXMLConfig(
                    userId, netDvrXmlConfigInput, netDvrXmlConfigOutput)) {
                HikLog.info(TAG, "nvrSTDXMLConfig失败，错误号" + HCNetSDKJNAInstance.getInstance().NET_DVR_GetLastError() + "----URL:" + urlStr);
                return null;
            }
            // read() copies what the SDK wrote into byValue. Without it, the Java array would
            // still hold the values read before the call.
            outByteArray.read();

            HikLog.info(TAG, "nvrSTDXMLConfig 输出文本大小：" + netDvrXmlConfigOutput.dwReturnedXMLSize);

            // The string spans the whole 8192-byte array. trim() strips every character at or
            // below space, so trailing NUL characters after the reply are removed.
            String strResponse = new String(outByteArray.byValue).trim();
            HikLog.info(TAG, "nvrSTDXMLConfig" + strResponse);
            outStatusByteArray.read();

            // The status text is only logged and is not part of the return value.
            String strStatusXml = new String(outStatusByteArray.byValue).trim();
            HikLog.info(TAG, "nvrSTDXMLConfig" + strStatusXml);
            return strResponse;
        } catch (Exception e) {
            HikLog.info(TAG, "RenderPrivateDataEx fail：" + e.getMessage());
        }
        return null;
    }
}
