/*
 * Exposes one video edit job as a chain of setters that fill a single TranscodeConfig, followed by
 * processVideo, which runs the job and returns a TaskState. processVideo checks the source file
 * and reads its rotation, bitrate and duration. When background music is set, it decodes the music
 * to mono 16-bit PCM, cached per music file and sample rate, and also makes an AAC file if the
 * video has no audio track. It then makes sure the target file exists and runs the Transcoder,
 * retrying once on two recognised errors, and can fall back to CustomFFmpeg. The setters and
 * processVideo share one ReportBuilder for MonitorReporter, and the AudioStreamConverter singleton
 * log is flushed at the end of each run, so all setters must be called before processVideo.
 */
package com.dianping.video;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.util.CacheKeyUtils;
import com.dianping.video.ffmpeg.CustomFFmpeg;
import com.dianping.video.model.RenderFilterInfo;
import com.dianping.video.model.RenderStrategyModel;
import com.dianping.video.model.SectionFilterData;
import com.dianping.video.model.TranscodeConfig;
import com.dianping.video.monitor.TaskState;
import com.dianping.video.monitor.reporter.MonitorReporter;
import com.dianping.video.monitor.reporter.ReportBuilder;
import com.dianping.video.manager.VideoManager;
import com.dianping.video.log.VideoLogger;
import com.dianping.video.audio.AacEncoder;
import com.dianping.video.audio.AudioPcmDecoder;
import com.dianping.video.util.FileUtils;
import com.dianping.video.util.AudioStreamConverter;
import com.dianping.video.util.CameraHelper;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter;
import com.dianping.video.videofilter.gpuimage.GPUImageFilter2;
import com.dianping.video.videofilter.gpuimage.GPUImageFilterGroup;
import com.dianping.video.videofilter.transcoder.Transcoder;
import com.dianping.video.videofilter.transcoder.format.FormatStrategy;
import com.dianping.util.exception.ExceptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * 对外封装视频处理过程，遇到错误返回对应的错误码
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ProcessVideoFactory {
    private static final String TAG = "ProcessVideoFactory";
    /**
     * Result codes used only between transcode and processVideo. 101 and 102 each allow one retry
     * when the config's audio track info has tracks; any other failure is 100.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_ERROR = 100;
    private static final int CODE_WRITE_SAMPLE_ERROR = 101;
    private static final int CODE_SAMPLE_RATE_UNSUPPORTED = 102;

    /**
     * Every setter writes into this config, and the whole object is handed to Transcoder and
     * CustomFFmpeg. processVideo also writes defaults into it (format strategy, filter group,
     * rotation, bitrate, PCM and AAC paths), and these stay in place if the job is run again.
     */
    private TranscodeConfig videoModel;
    private Transcoder.TranscodeListener transcodeListener;
    private ProgressCallback progressCallback;
    /**
     * Shared by the setters, which record clip, edit, background music and filter types, and by
     * processVideo. processVideo moves the step code from 100 through 800 and reports a state at
     * each step.
     */
    private ReportBuilder reportBuilder;

    /**
     * When background music is decoded, decoding fills 0 to 0.2 of the progress and transcoding
     * fills 0.2 to 1.0. For example, transcode progress 0.5 is reported as 0.2 + 0.8 × 0.5 = 0.6.
     * Without background music, transcode progress is passed through unchanged.
     */
    private static final float VIDEO_PROGRESS_WEIGHT = 0.8f;
    private static final float AUDIO_PROGRESS_WEIGHT = 0.2f;

    private static final boolean ENABLE_DEBUG = false;

    /**
     * Only the two paths are set here; every other option keeps the TranscodeConfig default until
     * a setter changes it.
     */
    public ProcessVideoFactory(String originVideoPath, String targetVideoPath) {
        videoModel = new TranscodeConfig();
        reportBuilder = new ReportBuilder();
        videoModel.originVideoPath = originVideoPath;
        videoModel.targetVideoPath = targetVideoPath;
    }

    public ProcessVideoFactory setOriginVideoPath(String originVideoPath) {
        videoModel.originVideoPath = originVideoPath;
        return this;
    }

    public ProcessVideoFactory setTargetVideoPath(String targetVideoPath) {
        videoModel.targetVideoPath = targetVideoPath;
        return this;
    }

    public ProcessVideoFactory setGpuImageFilterGroup(GPUImageFilterGroup filterGroup) {
        videoModel.gpuImageFilterGroup = filterGroup;
        return this;
    }

    /**
     * The reported duration is the span divided by 1000; start 2000 and end 12000 report 10.
     * Because it is then nonzero, processVideo will not overwrite it with the file's metadata
     * duration.
     */
    public ProcessVideoFactory setTimeRange(long start, long end) {
        videoModel.startTime = start;
        videoModel.endTime = end;
        reportBuilder.setClipType(1);
        reportBuilder.setDuration((end - start) / 1000);
        return this;
    }

    /**
     * A crop always sets needProcess, so the frames are re-rendered rather than copied.
     */
    public ProcessVideoFactory setCropRect(float top, float right, float bottom, float left) {
        videoModel.cropTop = top;
        videoModel.cropRight = right;
        videoModel.cropBottom = bottom;
        videoModel.cropLeft = left;
        videoModel.needProcess = true;
        reportBuilder.setEditType(3);
        return this;
    }

    /**
     * 是否保留原视频背景音
     */
    public ProcessVideoFactory setKeepOriginAudio(boolean keepOriginAudio) {
        // Keeping and replacing the original audio exclude each other: turning one on clears
        // audioEnabled and the other flag. Turning either off clears only its own flag.
        if (keepOriginAudio) {
            videoModel.audioEnabled = false;
            videoModel.needProcess = true;
            videoModel.keepOriginAudio = true;
            videoModel.replaceAudio = false;
        } else {
            videoModel.keepOriginAudio = false;
        }
        reportBuilder.setEditType(1);
        return this;
    }

    /**
     * 替换原视频背景音
     */
    public ProcessVideoFactory setReplaceAudio(boolean replaceAudio) {
        if (replaceAudio) {
            videoModel.audioEnabled = false;
            videoModel.needProcess = true;
            videoModel.keepOriginAudio = false;
            videoModel.replaceAudio = true;
        } else {
            videoModel.replaceAudio = false;
        }
        reportBuilder.setEditType(1);
        return this;
    }

    public int getWidth() {
        return videoModel.width;
    }

    public int getHeight() {
        return videoModel.height;
    }

    public ProcessVideoFactory setOffset(double offsetX, double offsetY) {
        videoModel.offsetX = offsetX;
        videoModel.offsetY = offsetY;
        return this;
    }

    /**
     * Call order matters here. Enabling audio clears keepOriginAudio but leaves replaceAudio
     * alone, and a later setKeepOriginAudio(true) or setReplaceAudio(true) turns audioEnabled off
     * again.
     */
    public ProcessVideoFactory setAudioEnabled(boolean audioEnabled) {
        videoModel.audioEnabled = audioEnabled;
        if (audioEnabled) {
            videoModel.keepOriginAudio = false;
        }
        reportBuilder.setEditType(2);
        return this;
    }

    public ProcessVideoFactory setFormatStrategy(FormatStrategy formatStrategy) {
        videoModel.formatStrategy = formatStrategy;
        return this;
    }

    /**
     * The reported background music type is loop + 1. In processVideo, a loop value of 2 skips PCM
     * decoding and AAC preparation. Once set, hasBackgroundMusic is not cleared by any setter
     * here.
     */
    public ProcessVideoFactory setBackgroundMusic(String music, int loop) {
        videoModel.backgroundMusicPath = music;
        videoModel.backgroundMusicLoop = loop;
        videoModel.hasBackgroundMusic = true;
        reportBuilder.setBgmType(loop + 1);
        return this;
    }

    public ProcessVideoFactory setSoftwareFallback(boolean softwareFallback) {
        videoModel.softwareFallback = softwareFallback;
        return this;
    }

    public ProcessVideoFactory setRenderStrategy(RenderStrategyModel renderStrategy) {
        videoModel.renderStrategy = renderStrategy;
        return this;
    }

    public ProcessVideoFactory setRenderStrategyWithSections(RenderStrategyModel renderStrategy, ArrayList<ArrayList<RenderFilterInfo>> filters) {
        videoModel.renderStrategy = renderStrategy;
        videoModel.renderFilters = filters;
        // The filter type is reported only for a non-empty section list; null or empty leaves the
        // report unchanged.
        if (filters != null && filters.size() > 0) {
            reportBuilder.setFilterType(1);
        }
        return this;
    }

    public ProcessVideoFactory setWatermarkConfig(boolean enable, String text, String imagePath, String textColor, String fontPath){
        videoModel.watermarkEnabled = enable;
        videoModel.watermarkText  = text;
        videoModel.watermarkImagePath = imagePath;
        videoModel.watermarkTextColor = textColor;
        videoModel.watermarkFontPath = fontPath;
        return this;
    }

    public ProcessVideoFactory setSkipTranscode(boolean skipTranscode){
        videoModel.skipTranscode = skipTranscode;
        return this;
    }

    public ProcessVideoFactory setSectionFilters(ArrayList<SectionFilterData> sectionFilterDataArrayList){
        videoModel.sectionFilters = sectionFilterDataArrayList;
        return this;
    }

    /**
     * Set the max processed video duration. Values that are not positive are ignored.
     *
     * @param maxDuration the max duration allowed for each video segment to be processed
     * @return the {@link ProcessVideoFactory} object for chain calls
     */
    public ProcessVideoFactory setMaxDuration(long maxDuration) {
        if (maxDuration > 0) {
            videoModel.maxDuration = maxDuration;
            // splitByDuration is only ever set to true here; setUseHardwareDecoder checks it.
            videoModel.splitByDuration = true;
        }
        return this;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ProcessVideoFactory setUseHardwareDecoder(boolean useHardwareDecoder) {
        // A limit set earlier with setMaxDuration is kept.
        videoModel.useHardwareDecoder = useHardwareDecoder;
        // Without an earlier positive setMaxDuration, this call resets maxDuration to 0.
        if (!videoModel.splitByDuration) {
            videoModel.maxDuration = 0;
        }
        return this;
    }
    
    public ProcessVideoFactory setExtraInfo(boolean extraInfo, HashMap<String, String> map) {
    	videoModel.extraInfoEnabled = extraInfo;
    	// When extra info is disabled, the map is ignored and any map stored earlier stays on the
    	// config.
    	if (extraInfo) {
    		videoModel.extraInfo = map;
    	}
    	return this;
    }

    public ProcessVideoFactory setEnableLog(boolean enableLog) {
        videoModel.enableLog = enableLog;
        return this;
    }

    public ProcessVideoFactory setBitrate(int bitrate) {
        videoModel.bitrate = bitrate;
        return this;
    }

    public ProcessVideoFactory setRotation(int rotation) {
        videoModel.rotation = rotation;
        return this;
    }

    public ProcessVideoFactory setTranscodeListener(Transcoder.TranscodeListener transcodeListener) {
        this.transcodeListener = transcodeListener;
        return this;
    }

    public ProcessVideoFactory setOverlayPath(String overlayPath) {
        videoModel.overlayPath = overlayPath;
        // hasOverlay is only ever switched on, so passing null clears the path but keeps any
        // earlier true flag.
        if (overlayPath != null) {
            videoModel.hasOverlay = true;
        }
        return this;
    }

    public ProcessVideoFactory setDropAudio(boolean isDropAudio) {
        videoModel.dropAudio = isDropAudio;
        return this;
    }

    public ProcessVideoFactory setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public ProcessVideoFactory setForceRebuild(boolean forceRebuild) {
        videoModel.forceRebuild = forceRebuild;
        return this;
    }

    /**
     * 取消编辑
     */
    public void cancel() {
        // Only sets a flag on the shared config, which Transcoder and CustomFFmpeg receive;
        // nothing in this class reads it.
        videoModel.cancelled = true;
    }

    /**
     * 视频缩放,没有缩放的场景不必调用
     */
    public ProcessVideoFactory setVideoScale(float x, float y) {
        videoModel.scaleX = x;
        videoModel.scaleY = y;
        return this;
    }

    /**
     * 设置水印的图片地址
     */
    public ProcessVideoFactory setWatermarkImagePath(String path) {
        videoModel.watermarkPicturePath = path;
        return this;
    }

    /**
     * 设置水印的文字
     */
    public ProcessVideoFactory setWatermarkText(String text) {
        videoModel.watermarkContent = text;
        return this;
    }

    /**
     * 处理视频并返回是否成功
     */
    @Deprecated
    public boolean isSuccess() {
        // Runs the whole processVideo pipeline again on every call and reduces its TaskState to a
        // boolean.
        return processVideo().getCode() == TaskState.VIDEO_PROCESS_SUCESS.getCode();
    }

    /**
     * processVideo by task-step,并返回结果
     * @return 处理结果
     */
    public TaskState processVideo() {

        // Every early return and every exception still passes through the finally block, which
        // marks the current task and writes this run's collected log. Exceptions that escape are
        // reported as CREATE_TARGET_FILE_FAILURE.
        try {
            logDebug(videoModel.toString());

            boolean transcodeResult = true;
            // Each run gets a new random task id; step 100 is always reported as success.
            MonitorReporter.getInstance().report(reportBuilder.setTaskId(UUID.randomUUID().toString()).setStep(100).setState(TaskState.VIDEO_PROCESS_SUCESS));

            // These resets keep state from a previous run out of this one. The converter log
            // starts empty so that only this run's lines are flushed, and retryTranscode starts
            // false so a retry is never the first pass.
            VideoManager.setCurrentTask(null);
            AudioStreamConverter.getInstance().reset();
            videoModel.retryTranscode = false;
            // Get origin video information step
            reportBuilder.setStep(200);


            /*
            * start to process video
            */
            if (!FileUtils.exists(videoModel.originVideoPath)) {
                MonitorReporter.getInstance().report(reportBuilder.setState(TaskState.ORIGIN_VIDEO_FILE_NOTFOUND));
                logDebug("originvideopath == null");
                return TaskState.ORIGIN_VIDEO_FILE_NOTFOUND;
            } else  {
                MonitorReporter.getInstance().report(reportBuilder.setState(TaskState.VIDEO_PROCESS_SUCESS));
            }

            // A caller-supplied strategy is kept. Otherwise one is built from audioEnabled as it
            // stands at this moment, so audio setters must be called first.
            if (videoModel.formatStrategy == null) {
                videoModel.formatStrategy = CameraHelper.createFormatStrategy(videoModel.audioEnabled);
                logDebug("create format strategy");
                AudioStreamConverter.getInstance().log("videoModel.formatStrategy == null -> create format strategy");
            }
            AudioStreamConverter.getInstance().log(videoModel.toString());


            FileInputStream fin = null;
            /*
             * get originVideo information step
             */
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Opening by path is tried first. On IllegalArgumentException, the file is opened
            // through a stream's descriptor instead. If that also fails, the retriever is released
            // and the exception reaches the outer catch.
            try {
                retriever.setDataSource(videoModel.originVideoPath);
            } catch (IllegalArgumentException ce) {
                try {
                    fin = new FileInputStream(videoModel.originVideoPath);
                    retriever.setDataSource(fin.getFD());
                } catch (Exception e) {
                    retriever.release();
                    throw e;
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (Exception ioe) {
                            logDebug("Can't close input stream when retriever msg with error:" + ioe.getMessage());
                        }
                    }
                }
            }

            String originVideoRotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String originVideoBitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String originVideoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            logDebug("orgin video info: rotation: " + originVideoRotationStr + " bitrate: " + originVideoBitrateStr + "  duration: " + originVideoDuration);

            // The origin duration is reported as -1 when parsing fails. The task duration is taken
            // from metadata only when setTimeRange has not set it; for example, 15000 becomes 15.
            if (!TextUtils.isEmpty(originVideoDuration)) {
                long duration = -1;
                try {
                    duration = Long.parseLong(originVideoDuration);
                    if (reportBuilder.getDuration() == 0) {
                        reportBuilder.setDuration(duration / 1000);
                    }
                } catch (NumberFormatException e) {
                    logDebug("obtain origin video duration failure");
                }
                reportBuilder.setOriginDuration(duration);
            }

            // A negative rotation means the rotation should be taken from the file. Only in that
            // case is the bitrate also replaced, and only when the metadata has one.
            if (videoModel.rotation < 0) {
                videoModel.rotation = Integer.parseInt(originVideoRotationStr);
                if (!TextUtils.isEmpty(originVideoBitrateStr)) {
                    videoModel.bitrate = Integer.parseInt(originVideoBitrateStr);
                }
                AudioStreamConverter.getInstance().log("get origin video info");
            }

            // Without background music the source audio track is kept as is. With it, the rest of
            // this branch prepares PCM and possibly AAC before the strategy is told not to use the
            // original audio.
            if (!videoModel.hasBackgroundMusic) {
                videoModel.formatStrategy.setUseOriginAudio(true);
            } else {
                logDebug("need process audio");

                // Defaults apply when the source has no audio track or its format lacks these
                // keys; the sample rate also picks the PCM cache folder.
                int sampleRate = 44100;
                int channelCount = 0;
                boolean hasAudioTrack;

                MediaExtractor tmpMediaExtractor = new MediaExtractor();

                try {
                    tmpMediaExtractor.setDataSource(videoModel.originVideoPath);

                    // 第一条音轨之前的非音频轨道数
                    int nonAudioTrackCount = 0;
                    // Counts the tracks before the first audio track; if the count equals the
                    // track total, no audio track exists. For video then audio, the loop breaks at
                    // i = 1 with count 1 against a total of 2, so audio is present. A video-only
                    // file gives 1 against 1, so no audio.
                    for (int i = 0; i < tmpMediaExtractor.getTrackCount(); i++) {
                        MediaFormat format = tmpMediaExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime.startsWith("audio/")) {
                            Log.d(TAG, "originVideo audioInfo: index = " + i);

                            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            }
                            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            }

                            Log.d(TAG, "originVideo audioInfo: sampleRate = " + sampleRate + " channelCount = " + channelCount);
                            break;
                        }
                        nonAudioTrackCount++;
                    }

                    int videoTrackCount = tmpMediaExtractor.getTrackCount();
                    hasAudioTrack = true;
                    if (videoTrackCount == nonAudioTrackCount) {
                        hasAudioTrack = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the file cannot be probed, an audio track is assumed, so no AAC file is
                    // produced.
                    hasAudioTrack = true;
                } finally {
                    tmpMediaExtractor.release();
                }

                logDebug("need process audio with samplerate: " + sampleRate + "  channelcount: " + channelCount + "  hassudiotrack:" + hasAudioTrack);

                //decode背景音
                if (videoModel.backgroundMusicLoop == 2) {
                    //不需要decode，认为成功
                } else {
                    // Reached unless backgroundMusicLoop is 2. That value skips decoding and AAC
                    // preparation altogether, so pcmPath and aacPath stay null, transcodeResult
                    // stays true and no temporary file is removed later.
                    if (TextUtils.isEmpty(videoModel.pcmCacheDir)) {
                        // With no cache folder configured, PCM is cached beside the music file.
                        videoModel.pcmCacheDir = new File(videoModel.backgroundMusicPath).getParent();
                    }
                    PcmCache pcmCache = new PcmCache(videoModel.pcmCacheDir);
                    //use cache of audio pcm
                    boolean hasCache = pcmCache.hasCachedPcm(videoModel.backgroundMusicPath, sampleRate);

                    logDebug("The pcm file has been cached? : " + hasCache);
                    if (!hasCache) {
                        reportBuilder.setStep(300);
                        if (!FileUtils.exists(videoModel.backgroundMusicPath)) {
                            MonitorReporter.getInstance().report(reportBuilder.setState(TaskState.ORIGIN_BGM_FILE_NOTFOUND));
                            return TaskState.ORIGIN_BGM_FILE_NOTFOUND;
                        } else {
                            MonitorReporter.getInstance().report(reportBuilder.setState(TaskState.VIDEO_PROCESS_SUCESS));
                        }

                        videoModel.pcmPath = pcmCache.createPcmPath(videoModel.backgroundMusicPath, sampleRate);

                        MonitorReporter.getInstance().report(reportBuilder.setStep(400).setState(TaskState.VIDEO_PROCESS_SUCESS));
                        // Decodes the whole music file to mono 16-bit PCM at the video's sample
                        // rate, reporting its progress scaled into the audio share of the total.
                        AudioPcmDecoder audioPcmDecoder = new AudioPcmDecoder(videoModel.backgroundMusicPath, videoModel.pcmPath);
                        transcodeResult = audioPcmDecoder.setSelectAudioTrack(false)
                                .setRange(0, Long.MAX_VALUE)
                                .setBitWidth(16)
                                .setSampleRate(sampleRate)
                                .setChannelCount(1)
                                .setProgressListener(new AudioPcmDecoder.DecodeListener() {
                                    @Override
                                    public void onProgress(float progress) {
                                        if (progressCallback != null) {
                                            progressCallback.onProgress(AUDIO_PROGRESS_WEIGHT * progress);
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                    }
                                }).decode();

                        MonitorReporter.getInstance().report(reportBuilder.setStep(500).setState(transcodeResult ? TaskState.VIDEO_PROCESS_SUCESS : TaskState.BGM_DECODE_FAILURE));
                    } else {
                        //the pcm file has been cached by file system
                        videoModel.pcmPath = pcmCache.getPcmPath(videoModel.backgroundMusicPath, sampleRate);
                        transcodeResult = true;
                    }

                    logDebug("decode audio result = " + transcodeResult);
                    AudioStreamConverter.getInstance().log("decode audio result = " + transcodeResult);

                    // A video with no audio track needs its audio as AAC. Music that already has
                    // an AAC track is used directly. Other music is encoded from the PCM into a
                    // timestamped file beside it, which is deleted after transcoding.
                    if (!hasAudioTrack) {
                        /* 视频如果没有音轨，需要将音频处理成aac文件 */
                        //判断背景音是否是aac格式
                        boolean isAAC = false;
                        MediaExtractor mediaExtractor = new MediaExtractor();
                        try {
                            mediaExtractor.setDataSource(videoModel.backgroundMusicPath);
                            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                                MediaFormat format = mediaExtractor.getTrackFormat(i);
                                String mime = format.getString(MediaFormat.KEY_MIME);
                                if (mime.startsWith("audio/")) {
                                    if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                                        isAAC = true;
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            VideoLogger.getInstance().logError(ProcessVideoFactory.class, ExceptionUtils.getStackTraceString(e));
                        } finally {
                            mediaExtractor.release();
                        }
                        logDebug("origin video has no audio track and isaac?:" + isAAC);
                        if (isAAC) {
                            videoModel.aacPath = videoModel.backgroundMusicPath;
                        } else {
                            videoModel.aacPath = new File(videoModel.backgroundMusicPath).getParent() + File.separator + System.currentTimeMillis() + "aac.aac";
                            transcodeResult = AacEncoder.encode(videoModel.pcmPath, videoModel.aacPath);
                            logDebug("encode pcm to aac result = " + transcodeResult);
                            AudioStreamConverter.getInstance().log("encode pcm to aac result = " + transcodeResult);
                        }
                    }

                    // A failed decode or encode ends the run here with BGM_DECODE_FAILURE, before
                    // the target file is touched.
                    if (!transcodeResult) {
                        AudioStreamConverter.getInstance().log("AudioDecodeFactory decode audio failed");
                        return TaskState.BGM_DECODE_FAILURE;
                    }

                }

                videoModel.formatStrategy.setUseOriginAudio(false);

            }

            //GPUFilter在这里初始化
            if(videoModel.gpuImageFilterGroup == null){
                videoModel.gpuImageFilterGroup = new GPUImageFilterGroup();
                videoModel.gpuImageFilterGroup.addFilter(new GPUImageFilter());
                logDebug("gpuImageFilterGroup == null then create gpuImageFilterGroup");
            }
            boolean firstPassSucceeded;
            boolean isTranscodeSuccess = false;

            reportBuilder.setStep(600);

            //targetVideoPath base check
            try {
                // A missing target file is created empty. If creation returns false, the failure
                // is reported. An exception, such as a missing parent folder, returns the same
                // state without a report.
                File targetVideo = new File(videoModel.targetVideoPath);
                if (!targetVideo.exists()) {
                    if (!targetVideo.createNewFile()) {
                        AudioStreamConverter.getInstance().log("create targetVideoPath failed");
                        logDebug("create targetVideoPath failed");

                        MonitorReporter.getInstance().report(reportBuilder.setState(TaskState.CREATE_TARGET_FILE_FAILURE));
                        return TaskState.CREATE_TARGET_FILE_FAILURE;
                    } else {
                        logDebug("try to create target video file");
                    }
                }
                logDebug("target video file is exists");
                MonitorReporter.getInstance().report(reportBuilder.setState(TaskState.VIDEO_PROCESS_SUCESS));
            } catch (Exception e) {
                e.printStackTrace();
                return TaskState.CREATE_TARGET_FILE_FAILURE;
            }
            //不跳过转码时先尝试用硬件转码
            if (!videoModel.skipTranscode) {
                // Wraps the caller's listener so that every event is forwarded and, when a
                // progress callback is set, progress is weighted for background music.
                Transcoder.TranscodeListener listener = new Transcoder.TranscodeListener() {
                    @Override
                    public void onProgress(double progress) {
                        if (transcodeListener != null) {
                            transcodeListener.onProgress(progress);
                        }
                        if (progressCallback != null) {
                            if (videoModel.hasBackgroundMusic) {
                                progressCallback.onProgress(AUDIO_PROGRESS_WEIGHT + VIDEO_PROGRESS_WEIGHT * (float) progress);
                            } else {
                                progressCallback.onProgress((float) progress);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        if (transcodeListener != null) {
                            transcodeListener.onStart();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (transcodeListener != null) {
                            transcodeListener.onFinish();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        if (transcodeListener != null) {
                            transcodeListener.onError(exception);
                        }
                    }
                };

                MonitorReporter.getInstance().report(reportBuilder.setStep(700).setState(TaskState.VIDEO_PROCESS_SUCESS));
                logDebug("start transcode video with hardware");
                int code = transcode(videoModel, listener);

                logDebug("transcode finish with code : " + code);
                firstPassSucceeded = code == CODE_SUCCESS;
                // Step 800 reflects only the first pass; the result of a retry is logged but not
                // reported.
                MonitorReporter.getInstance().report(reportBuilder.setStep(800).setState(firstPassSucceeded ? TaskState.VIDEO_PROCESS_SUCESS : TaskState.VIDEO_PROCESS_FAILURE));
                if (!firstPassSucceeded) {
                    // At most one retry runs, and only for the two recognised error codes, with
                    // retryTranscode set on the config. The retry's code then decides the result.
                    if (code == CODE_WRITE_SAMPLE_ERROR && videoModel.audioTrackInfo.trackCount > 0) {
                        // 设置重试标记后再转码一次
                        videoModel.retryTranscode = true;
                        code = transcode(videoModel, listener);
                        if (code == CODE_SUCCESS){
                            VideoLogger.getInstance().logInfo(ProcessVideoFactory.class,"ProcessVideoFactory", "fix illegalstateexception_writesampledata_returned_an_error successfully");
                        } else if (code == CODE_WRITE_SAMPLE_ERROR) {
                            VideoLogger.getInstance().logInfo(ProcessVideoFactory.class,"ProcessVideoFactory", "fix illegalstateexception_writesampledata_returned_an_error failed");
                        } else {
                            VideoLogger.getInstance().logInfo(ProcessVideoFactory.class,"ProcessVideoFactory", "fix illegalstateexception_writesampledata_returned_an_error failed , unknown reason");
                        }
                    } else if(code == CODE_SAMPLE_RATE_UNSUPPORTED && videoModel.audioTrackInfo.trackCount > 0){
                        // 设置重试标记后再转码一次
                        videoModel.retryTranscode = true;
                        code = transcode(videoModel, listener);
                        if (code == CODE_SUCCESS){
                            VideoLogger.getInstance().logInfo(ProcessVideoFactory.class,"ProcessVideoFactory", "fix audio_sample_rate_conversion_not_supported_yet successfully");
                        } else if (code == CODE_SAMPLE_RATE_UNSUPPORTED) {
                            VideoLogger.getInstance().logInfo(ProcessVideoFactory.class,"ProcessVideoFactory", "fix audio_sample_rate_conversion_not_supported_yet failed");
                        } else {
                            VideoLogger.getInstance().logInfo(ProcessVideoFactory.class,"ProcessVideoFactory", "fix audio_sample_rate_conversion_not_supported_yet failed , unknown reason");
                        }
                    }
                }
                // For a skipped transcode this stays false, which sends the job to the software
                // path if that is enabled.
                isTranscodeSuccess = code == CODE_SUCCESS;
                Log.d(TAG, "try to decode by hardware,result = " + isTranscodeSuccess);
                AudioStreamConverter.getInstance().log("try to decode by hardware,result = " + isTranscodeSuccess);
            }

            //硬件转码没有成功时，交给ffmpeg软件处理
            if (videoModel.softwareFallback && !isTranscodeSuccess) {
                // Reached when softwareFallback is set and the hardware pass failed or was skipped
                // through skipTranscode. The group's first filter is passed on only when it is a
                // GPUImageFilter2.
                if (videoModel.gpuImageFilterGroup.o().get(0) instanceof GPUImageFilter2) {
                    videoModel.gpuImageFilterGroup.b((GPUImageFilter2) videoModel.gpuImageFilterGroup.o().get(0));
                }
                // The software path gets the same config, including the PCM and AAC paths prepared
                // above.
                CustomFFmpeg ffmpeg = new CustomFFmpeg();
                ffmpeg.setConfig(videoModel);
                isTranscodeSuccess = ffmpeg.process();

                logDebug("try to decode by software,result = " + isTranscodeSuccess);
                AudioStreamConverter.getInstance().log("try to decode by software,result = " + isTranscodeSuccess);
            }
            // Only the temporary AAC file is deleted. The PCM file stays as the cache for later
            // runs, and AAC music used directly is not deleted because its path equals the music
            // path.
            if (videoModel.pcmPath != null) {
                if (videoModel.aacPath != null && !videoModel.aacPath.equals(videoModel.backgroundMusicPath)) {
                    try {
                        // 删除视频没有音频的情况下临时生成的文件
                        new File(videoModel.aacPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                Log.d(TAG, "delete tmp files");
            }

            Log.d(TAG, "transcodeVideo result = " + isTranscodeSuccess);

            if (!isTranscodeSuccess) {
                return TaskState.VIDEO_PROCESS_FAILURE;
            } else {
                return TaskState.VIDEO_PROCESS_SUCESS;
            }
        } catch (Exception e) {
            // A stack trace is appended only if the log does not already contain it, so an
            // exception logged by logException is not written twice.
            e.printStackTrace();
            try {
                boolean originFileExists = new File(videoModel.originVideoPath).exists();
                AudioStreamConverter.getInstance().log("file exists = " + originFileExists);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String stack = ExceptionUtils.getStackTraceString(e);
            if (AudioStreamConverter.getInstance().getLog() != null && !AudioStreamConverter.getInstance().getLog().contains(stack)) {
                AudioStreamConverter.getInstance().log(stack);
            }
            return TaskState.CREATE_TARGET_FILE_FAILURE;
        } finally {
            // Runs on every exit, including early returns, so the log always reaches VideoLogger
            // once per run.
            VideoManager.setCurrentTask("process video");
            VideoLogger.getInstance().log(TAG, AudioStreamConverter.getInstance().getLog());
        }
    }

    /**
     * Turns the transcoder outcome into a code: true gives 0, and false or any other exception
     * gives 100. An IllegalStateException whose message starts with "writeSampleData returned an
     * error" gives 101. An UnsupportedOperationException whose message starts with "Audio sample
     * rate conversion not supported yet" gives 102.
     */
    private int transcode(TranscodeConfig config, Transcoder.TranscodeListener listener) {
        int code = CODE_ERROR;
        try {
            if (Transcoder.getInstance().transcode(config, listener)) {
                code = CODE_SUCCESS;
            }
        } catch (IllegalStateException e) {
            logException(e);
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().startsWith("writeSampleData returned an error")) {
                    code = CODE_WRITE_SAMPLE_ERROR;
                }
            } catch (UnsupportedOperationException e) {
                logException(e);
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().startsWith("Audio sample rate conversion not supported yet")) {
                    code = CODE_SAMPLE_RATE_UNSUPPORTED;
                }
            } catch (Exception e) {
                logException(e);
            }
            return code;
    }

    /**
     * Sends the message to VideoLogger and appends the stack trace to the converter log only once.
     * A null converter log skips the stack trace.
     */
    private void logException(Exception e) {
        VideoLogger.getInstance().log(TAG, e.getMessage());
        String stack = ExceptionUtils.getStackTraceString(e);
        if (AudioStreamConverter.getInstance().getLog() != null && !AudioStreamConverter.getInstance().getLog().contains(stack)) {
            AudioStreamConverter.getInstance().log(stack);
        }
    }

    private void logDebug(String msg){
        VideoLogger.getInstance().logDebug(ProcessVideoFactory.class,"edit_video",msg);
    }

    /**
     * Receives the combined progress of PCM decoding and transcoding, weighted as described for
     * the two weight constants.
     */
    public interface ProgressCallback {
        void onProgress(float progress);
    }

    /**
     * Finds and lays out cached PCM files as cacheDir/key/sampleRate/pcm.pcm, with the key taken
     * from CacheKeyUtils for the music path. At 44100 Hz that is cacheDir/key/44100/pcm.pcm.
     */
    private class PcmCache {

        private static final String TAG = "PcmCacheManager";

        //缓存的默认路径
        private String cacheDir;

        private PcmCache(String cacheDir) {
            this.cacheDir = cacheDir;
        }

        //是否缓存了
        private boolean hasCachedPcm(String bgmPath, int sampleRate) {
            File cacheFile = new File(cacheDir, CacheKeyUtils.getKey(bgmPath));
            if (!cacheFile.exists()) {
                return false;
            }
            File audioCacheDir = new File(cacheFile, String.valueOf(sampleRate));
            if (!audioCacheDir.exists()) {
                return false;
            }
            File[] pcmFile = audioCacheDir.listFiles();
            for (File file: pcmFile) {
                if (file.getName().equals("pcm.pcm")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Creates the key and sample-rate folders and returns the PCM path without creating the
         * file, which the decoder then writes. It returns null only when the key folder cannot be
         * made.
         */
        private String createPcmPath(String bgmPath, int sampleRate) {
            File cacheFile = new File(cacheDir, CacheKeyUtils.getKey(bgmPath));
            if (!cacheFile.exists()) {
                if (!cacheFile.mkdirs()) {
                    return null;
                }
            }
            File audioCacheDir = new File(cacheFile.getAbsolutePath() + File.separator + sampleRate);
            if (!audioCacheDir.exists()) {
                new File(cacheFile.getAbsolutePath() + File.separator + sampleRate).mkdirs();
            }
            String pcmPath = cacheFile.getAbsolutePath() + File.separator + sampleRate + File.separator + "pcm.pcm";
            VideoLogger.getInstance().log(TAG, "cache pcm path = " + pcmPath);
            return pcmPath;
        }

        /**
         * Builds the same path as createPcmPath without touching the file system; it is used only
         * after hasCachedPcm has confirmed the file.
         */
        private String getPcmPath(String bgmPath, int sampleRate) {
            File cacheFile = new File(cacheDir, CacheKeyUtils.getKey(bgmPath));
            return cacheFile.getAbsolutePath() + File.separator + sampleRate + File.separator + "pcm.pcm";
        }

    }

}
