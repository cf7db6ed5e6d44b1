/*
 * Collects playback quality statistics for one video player and sends them as metric records
 * through QosReporter. The player passes its event codes to onPlayerEvent and its net status
 * bundles to onNetStatus, which update per-play fields such as timings, sizes, bitrates, freezes
 * and reconnects, and queue the matching reports. Each report takes a few values on the calling
 * thread, then builds its numeric and string tag maps in a task on a static executor shared by all
 * instances, so most values are read when the task runs. A play runs from startPlayback to
 * reportPlaybackSummary, which reports duration and count and then calls resetState. resetState
 * clears some fields directly and queues the rest of the reset behind the pending reports.
 */
package com.sankuai.meituan.player.vodlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mtlive.core.LiveCoreConfig;
import com.sankuai.meituan.mtliveqos.QosReporter;
import com.sankuai.meituan.mtliveqos.common.LiveConstant;
import com.sankuai.meituan.mtliveqos.model.MetricRecord;
import com.sankuai.meituan.mtliveqos.monitor.SystemUsage;
import com.sankuai.meituan.player.vodlibrary.preload.CacheInfo;
import com.sankuai.meituan.player.vodlibrary.device.DeviceInfoHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;

public class MTVodPlayerStatistic {
    /**
     * Player type codes as returned by getPlayerType. toMetricSource maps each of them, and the
     * private ksSourceType below covers code 4.
     */
    public static final int mtVodPlayerSource = 1;
    public static final int txSourceType = 2;
    public static final int androidSourceType = 3;

    public static final String listFormat = "LIST";
    public static final String mrnFormat = "MRN";

    /**
     * Encode type labels. setUrl picks one from the URL text, and collectDecoderInfo switches to
     * H265 when the decoder description mentions hevc.
     */
    public static final String h264Codec = "H264";
    public static final String h265Codec = "H265";
    /**
     * Tag key whose value is sourceFileType.getName(). buildStringTags adds it to every string tag
     * map it builds.
     */
    public static final String sourceFileTypeKey = "MTVOD_SOURCE_FILE_TYPE";

    private static final String TAG = "MTVodPlayerStatistic";

    // metric
    private static final String videoEnterFirstFrameKey = "MTLIVE_VIDEO_ENTER_FIRST_FRAME";
    private static final String videoStartPlayCostKey = "MTLIVE_VIDEO_START_PLAY_COST";
    private static final String videoStartPlayCostLevelKey = "MTLIVE_VIDEO_START_PLAY_COST_LEVEL";
    private static final String videoNotPlayCostLevelKey = "MTLIVE_VIDEO_NOT_PLAY_COST_LEVEL";
    private static final String videoForceUseDecoderKey = "MTLIVE_VIDEO_FORCE_USE_DECODER";
    private static final String decoderNameKey = "MTLIVE_VIDEO_DECODER_NAME";
    private static final String dnsCostKey = "MTLIVE_VIDEO_DNS_RESOLUTION_COST";
    private static final String httpCostKey = "MTLIVE_VIDEO_HTTP_LINKAGE_COST";
    private static final String openStreamCostKey = "MTLIVE_VIDEO_OPEN_STREAM_COST";
    private static final String parseStreamCostKey = "MTLIVE_VIDEO_PARSING_STREAM_COST";
    private static final String decodeCostKey = "MTLIVE_VIDEO_VIDEO_DECODE_COST";
    private static final String videoLoopPlayCostKey = "MTLIVE_VIDEO_LOOP_PLAY_COST";
    private static final String videoPreparedCostKey = "MTLIVE_VIDEO_PREPARED_COST";
    private static final String videoRenderCostKey = "MTLIVE_VIDEO_RENDER_COST";
    private static final String videoFrozenCountKey = "MTLIVE_VIDEO_PLAY_FROZEN_COUNT";
    private static final String videoFrozenIsFirstKey = "MTLIVE_VIDEO_PLAY_IS_FIRST_FROZEN";
    private static final String videoFrozenDurationKey = "MTLIVE_VIDEO_PLAY_FROZEN_DURATION";
    private static final String videoPlayTotalCountKey = "MTLIVE_VIDEO_PLAY_TOTAL_COUNT";
    private static final String videoPlayFailedCountKey = "MTLIVE_VIDEO_PLAY_FAILED_COUNT";
    private static final String videoCreateMediaCodecFailedKey = "MTLIVE_VIDEO_CREATE_MEDICCODEC_FAILED";
    private static final String videoPlayReconnectCountKey = "MTLIVE_VIDEO_PLAY_RECONNECT_COUNT";
    private static final String videoPlayIsFirstReconnectKey = "MTLIVE_VIDEO_PLAY_IS_FIRST_RECONNECT";
    private static final String vodPlayErrorCodeKey = "MT_VOD_PLAY_ERROR_CODE";

    private static final String videoPlayDurationKey = "MTLIVE_VIDEO_PLAY_DURATION";
    private static final String videoPlayCountKey = "MTLIVE_VIDEO_PLAY_COUNT";
    private static final String videoDownloadSpeedKey = "MTLIVE_VIDEO_DOWNLOAD_SPEED";

    private static final String pageNameKey = "MTLIVE_PAGE_NAME";
    private static final String traceIdKey = "MTLIVE_TRACE_ID";
    private static final String commonTimeMillisKey = "common_time_millis";
    private static final String videoPlayerIdKey = "MTLIVE_VIDEO_PLAYER_ID";

    /**
     * Event id packed by reportPlayStart into the MTLIVE_VOD_EVENT number. startPlaybackEventId
     * below is packed the same way by startPlayback.
     */
    private static final int playStartEventId = 20001;
    private static final String vodEventIdKey = "MTVOD_EVENT_ID";
    private static final String vodEventCostKey = "MTVOD_EVENT_COST";

    private static final int startPlaybackEventId = 20002;
    /**
     * onNetStatus compares getPlayerType with the literal 4, the same value, and skips NET_SPEED
     * for that type.
     */
    private static final int ksSourceType = 4;
    private static final int mtSourceType = 1;
    private static final String videoPlayerTypeKey = "MTLIVE_VIDEO_PLAYER_TYPE";
    private static final String videoFormKey = "MTLIVE_VIDEO_FORM";
    private static final String businessPageKey = "MTLIVE_BUSINESS_PAGE";
    private static final String videoEncodeTypeKey = "MTLIVE_VIDEO_ENCODE_TYPE";
    private static final String videoWidthKey = "MTLIVE_VIDEO_WIDTH";
    private static final String videoHeightKey = "MTLIVE_VIDEO_HEIGHT";
    private static final String riverrunEngineReadyKey = "MTLIVE_RIVERRUN_ENGINE_READY";
    private static final String videoPlaySourceKey = "MTLIVE_VIDEO_PLAY_SOURCE";
    private static final String liveDurationKey = "MTLIVE_LIVE_DURATION";
    private static final String firstVideoFrameKey = "MTLIVE_FIRST_VIDEO_FRAME";
    private static final String videoH265SupportKey = "MTLIVE_VIDEO_H265_SUPPORT";
    private static final String cpuAppKey = "MTLIVE_CPU_APP";
    private static final String fpsKey = "MTLIVE_FPS";
    private static final String videoBitrateKey = "MTLIVE_VIDEO_BITRATE";
    private static final String audioBitrateKey = "MTLIVE_AUDIO_BITRATE";
    private static final String abTestKeyKey = "MTLIVE_ABTEST_KEY";
    private static final String abTestValueKey = "MTLIVE_ABTEST_VALUE";
    private static final String videoIsPrefetchKey = "MTLIVE_VIDEO_IS_PREFETCH";
    private static final String videoCachedSizeKey = "MTLIVE_VIDEO_CACHED_SIZE";
    private static final String videoTotalSizeKey = "MTLIVE_VIDEO_TOTAL_SIZE";
    private static final String videoOutOfKey = "MTLIVE_VIDEO_OUT_OF";
    private static final String videoOutOfDiffTimeKey = "MTLIVE_VIDEO_OUT_OF_DIFF_TIME";
    private static final String videoOutOfIsFirstKey = "MTLIVE_VIDEO_OUT_OF_IS_FIRST";
    private static final String seekCountKey = "MTLIVE_SEEK_COUNT";
    private static final String seekDurationKey = "MTLIVE_SEEK_DURATION";
    private static final String videoMaxPlayDurationKey = "MTLIVE_VIDEO_MAX_PLAY_DURATION";
    private static final String videoDownloadTotalSizeKey = "MTLIVE_VIDEO_DOWNLOAD_TOTAL_SIZE";
    private static final String videoBgDownloadTotalSizeKey = "MTLIVE_VIDEO_BG_DOWNLOAD_TOTAL_SIZE";

    /**
     * Extension keys read by setExtensionInfo into buPlayCost, buCost and firstVideoFlag.
     * getDebugInfo shows the first two.
     */
    private static final String gameStartPlayCostNewFirstCardKey = "GAME_VIDEO_START_PLAY_COST_NEW_FIRST_CARD";
    private static final String gameStartPlayCostNewClickTabFirstCardKey = "GAME_VIDEO_START_PLAY_COST_NEW_CLICK_TAB_FIRST_CARD";
    private static final String gameIsFirstVideoKey = "GAME_VIDEO_IS_FIRST_VIDEO";

    /**
     * Application context used by every report and cache lookup. The constructor stores
     * getApplicationContext, so the instance does not keep the Activity it was given.
     */
    private final Context context;
    private MTVodPlayer player;
    private String pageName;

    /**
     * firstRun stops the very first startPlayback from queuing a second trace ID after the
     * constructor's. notPlaying is false from startPlayback until the next summary, so a new
     * startPlayback closes the open play first.
     */
    private boolean firstRun = true;
    private boolean notPlaying = true;

    /**
     * Set in setExtensionInfo from the game keys. -1 means the key was absent or its value was not
     * an Integer or Long.
     */
    private volatile long buPlayCost = -1;
    private volatile long buCost = -1;
    private volatile long firstVideoFlag = -1;

    private long startTime;

    /**
     * Start mark for reportStartPlayCost. That method zeroes it, so each startPlayback reports its
     * start cost at most once.
     */
    private long startPlayTime;
    /**
     * First-frame phase costs copied from player stats by collectDecoderInfo on the executor. They
     * are -1 until filled and 0 after resetState.
     */
    private volatile long dnsCost = -1;
    private volatile long httpCost = -1;
    private volatile long openStreamCost = -1;
    private volatile long parseStreamCost = -1;
    private volatile long decodeCost = -1;
    /**
     * Set from the isColdPlay extension. The next 2003 event reads it, tags that first-frame
     * report as cold and clears it.
     */
    private boolean coldPlay = false;
    private long urlSetTime;  //播放url设置时间
    /**
     * Zero means no play is open. onResume relies on this and starts a new playback when it sees
     * zero.
     */
    private long playStartTime;  //播放开始时间
    /**
     * Set by event 6001 and cleared by the first 2004 after it, which reports the loop restart
     * cost.
     */
    private boolean reconnecting = false;
    /**
     * Counts 6001 events in this play. The summary multiplies it by the duration and reports
     * playCount + 1 as the play count.
     */
    private int playCount = 0;
    /**
     * Freeze counter that starts at 1, so the first reported freeze has index 1 and toYesNo tags
     * it YES. getDebugInfo subtracts 1 to show the real count.
     */
    private int bufferingCount = 1;

    /**
     * String tag values written on one thread and read on the other. playerType is written by
     * onNetStatus, and encodeType is written by executor tasks.
     */
    private volatile String playerType;
    private volatile String videoForm;
    private String businessPage;
    private volatile String encodeType= "UNKNOWN";
    private volatile String url;
    private volatile String domain;
    private volatile String decoderInfo;
    /**
     * Cloud host label set by detectCloudHost. It stays UNKNOWN when no known substring matches
     * the URL.
     */
    private String host= "UNKNOWN";
    private MTVodPlayerConstants.SourceFileType sourceFileType = MTVodPlayerConstants.SourceFileType.VIDEO;
    private String abTestKey;
    private String abTestValue;
    private volatile String traceId;
    /**
     * Static, so each new instance overwrites it for every instance. It feeds generateTraceId.
     */
    private static String deviceId;
    private volatile String playerId;
    /**
     * Static and never cleared by this class. After the first first-frame report in the process
     * queues device info, no later one does.
     */
    private static boolean deviceInfoReported;

    private boolean firstFrameRendered;
    private long firstScreenTime;
    private int videoWidth;
    private int videoHeight;
    /**
     * Largest EVT_PLAY_PROGRESS_MS seen in this play. The summary reports it as the max play
     * duration.
     */
    private long progressMs;
    /**
     * bufferingFlag marks a freeze span opened by event 2007. inBuffering marks a seek-buffering
     * span from onBufferingStart, and freeze handling is skipped while it is set.
     */
    private boolean bufferingFlag;
    private boolean inBuffering;
    private long reconnectStartTime;
    private long seekCount;

    /**
     * pausedDuration and seekDurationTotal are subtracted from the elapsed wall time in the
     * summary to get the time actually played.
     */
    private long pausedDuration;
    private long pauseStartTime;
    private long seekDurationTotal;
    private long bufferingStartTime;
    private long lastSeekCost;
    private long lpLoadStartTime;
    private long bufferingTotal;
    private int reconnectCount = 1;
    /**
     * When positive, the summary uses it in place of the current time as the end of the play.
     * resetState sets it back to 0.
     */
    private long endTimestamp;
    /**
     * Latest net status samples. -1 means nothing was received or the value was not numeric, and
     * the queued part of resetMetrics restores -1.
     */
    private float fps = -1;
    private float videoBitrate = -1;
    private float audioBitrate = -1;
    private float avDiff = -1;
    private float downloadSpeed = -1;
    private float bitrate = -1;
    /**
     * Sent as a string tag on first-frame and error reports.
     */
    private volatile int forceUseDecoder = 0;
    /**
     * cacheSize is filled by queryCacheSize on the executor and totalSize by onSegmentDownloaded.
     * Both stay -1 until known.
     */
    private volatile long cacheSize = -1;
    private volatile long totalSize = -1;
    /**
     * Count the writes of the video size and of totalSize, so a queued reset keeps a value that
     * the next playback wrote after the reset was queued.
     */
    private volatile int videoSizeWrites;
    private volatile int totalSizeWrites;
    private int segmentIndex = 1;
    private long downloadTotalSize = 0;
    private long bgDownloadTotalSize = 0;
    /**
     * Upper bound on the number of segment speeds put into the download speed tag. It is read on
     * the executor after construction, and a value of 0 or less leaves the tag out.
     */
    private int speedSampleCount;
    /**
     * One "speed-segmentId-millis" entry per downloaded segment that had a positive cost.
     * resetState clears the list.
     */
    private List<String> segmentSpeeds;
    /**
     * Tags supplied by the caller. buildStringTags puts them over the standard tags.
     */
    private Map<String, String> extraTags;

    /**
     * Static executor shared by every instance. All reports and the lazy field updates run on it
     * one at a time in the order queued, and the reset logic in resetMetrics depends on that
     * order.
     */
    private static final Executor executor = Jarvis.newSingleThreadExecutor("mtvod_stat");

    /**
     * Marker annotation kept only in source and allowed on parameters. It has no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(value = ElementType.PARAMETER)
    public @interface ErrType {
    }

    /**
     * The page name is taken from the context as passed, before it is narrowed to the application
     * context, so an Activity context gives its class name or an rn page string. The trace ID,
     * player ID and speed sample count are set by queued tasks. They stay null or 0 until those
     * tasks run, and any report this instance queues later runs after them.
     */
    public MTVodPlayerStatistic(final Context context, MTVodPlayer player, String businessPage) {
        this.context = context.getApplicationContext();
        this.player = player;
        this.startTime = System.currentTimeMillis();
        this.businessPage = businessPage;
        deviceId = GetUUID.getInstance().getUUID(context);
        pageName = getPageIdentifier(getActivityFromContext(context));
        // Key and value of the A/B test, sent as string tags on every report.
        Pair<String, String> abTest = AbTestHelper.getAbTest();
        this.abTestKey = abTest.first;
        this.abTestValue = abTest.second;
        initTraceId();
        initPlayerId();
        initSpeedSampleCount();
    }

    public void setSourceFileType(MTVodPlayerConstants.SourceFileType sourceFileType) {
        this.sourceFileType = sourceFileType;
    }

    void setVideoForm(String videoForm) {
        this.videoForm = videoForm;
    }

    /**
     * Handles one player event code. Negative codes are errors and only queue an error count
     * report. The listed positive codes update per-play state and queue the matching report, and
     * any other code has no effect.
     */
    void onPlayerEvent(MTVodPlayer player, int event, Bundle param) {
        // Event 2005 carries progress, and it is left out of the debug log.
        if (event != 2005) {
            Log.d(TAG, String.format("[PLAY_EVENT] player:%s event: %d-%s  param:%s", player.toString(), event, "", param.toString()));
        }

        if (event < 0) {
            reportPlayErrorCount(event, url);
            return;
        }

        switch (event) {
            case 2003: {
                // Time since startPlayback set playStartTime. For example, a start at 10000 and
                // this event at 10650 give 650.
                long firstFrameTime = System.currentTimeMillis() - playStartTime;
                // Queued before the report below, so the decoder name and phase costs it collects
                // are already set when the report task builds its tags.
                collectDecoderInfo();
                if (coldPlay) {
                    coldPlay = false;
                    reportFirstFrameDuration(firstFrameTime, url, true);
                } else {
                    reportFirstFrameDuration(firstFrameTime, url, false);
                }
                // Turns on freeze tracking for events 2007 and 2014, and makes later errors count
                // as 3 instead of 1.
                firstFrameRendered = true;
                firstScreenTime = firstFrameTime;
                break;
            }
            case 2004:
                // Only the first 2004 after a 6001 reports. The gap from reconnectStartTime is
                // taken as the loop restart cost.
                if (reconnecting) {
                    reconnecting = false;
                    firstFrameRendered = true;
                    reportLoopPlayCost(System.currentTimeMillis() - reconnectStartTime, url);
                }
                break;
            case 2005:
                if (param != null) {
                    try {
                        // Keeps the maximum, so progress that goes back after a seek or a loop
                        // does not lower it.
                        long progress = param.getInt("EVT_PLAY_PROGRESS_MS", 0);
                        if (progress > this.progressMs) {
                            this.progressMs = progress;
                        }
                    } catch (Throwable ignore) {
                    }
                }
                break;
            case 10001:
                // EVT_MSG must hold a decimal number. A null bundle, a missing message or text
                // that is not a number is swallowed, and nothing is reported.
                try {
                    String errMsg = param.getString("EVT_MSG");
                    reportMediaCodecCreateFailed(Integer.parseInt(errMsg), url);
                } catch (Throwable ignore) {
                }
                break;
            case 2007:
                // A stall counts as a freeze only after the first frame and outside a
                // seek-buffering span. Each counted stall reports its running index, starting at
                // 1.
                if (firstFrameRendered && !inBuffering) {
                    bufferingFlag = true;
                    lpLoadStartTime = System.currentTimeMillis();
                    reportVideoFrozenCount(this.bufferingCount, url);
                    this.bufferingCount++;
                }
                break;
            case 2013:
                // Events 2013 and 3011 both measure from the last time setUrl accepted a URL.
                reportVideoPreparedCost(System.currentTimeMillis() - urlSetTime, url);
                break;
            case 3011:
                reportVideoRenderCost(System.currentTimeMillis() - urlSetTime, url);
                break;
            case 2014:
                // Closes the freeze span opened by 2007. The cost is also written into the
                // caller's bundle under EVT_PARAM1, so readers of that bundle see it after this
                // call, and added to bufferingTotal for the debug info.
                if (bufferingFlag && firstFrameRendered && !inBuffering) {
                    long cost = System.currentTimeMillis() - lpLoadStartTime;
                    reportVideoFrozenDuration(cost, url);
                    param.putLong("EVT_PARAM1", cost);
                    bufferingFlag = false;
                    bufferingTotal += System.currentTimeMillis() - lpLoadStartTime;
                }
                break;
            case 2009:
                try {
                    String msg = param.getString("EVT_MSG");
                    if (msg != null) {
                        // Expects WIDTHxHEIGHT, so "1280x720" gives 1280 and 720. A malformed
                        // value leaves the old size. The write counter tells a queued resetMetrics
                        // to keep this size.
                        String[] sizes = msg.split("x");
                        int width = Integer.parseInt(sizes[0]);
                        int height = Integer.parseInt(sizes[1]);
                        this.videoWidth = width;
                        this.videoHeight = height;
                        videoSizeWrites++;
                    }
                } catch (Throwable ignore) {

                }
                break;
            case 2019:
                // Ends the span started by onBufferingStart. Its length is added to the running
                // total and also stored as the last seek cost.
                if (bufferingStartTime > 0) {
                    inBuffering = false;
                    seekDurationTotal += System.currentTimeMillis() - bufferingStartTime;
                    lastSeekCost = System.currentTimeMillis() - bufferingStartTime;
                    bufferingStartTime = 0;
                }
                break;
            case 6001:
                // Starts a loop restart. Freeze tracking pauses until 2004 sets firstFrameRendered
                // again, and playCount feeds the cyclic duration in the summary.
                firstFrameRendered = false;
                reconnecting = true;
                reconnectStartTime = System.currentTimeMillis();
                playCount++;
                break;
            case 2103:
                // The error code stays 0 when the bundle is null or has no int under EVT_ID.
                int errorCode = 0;
                try {
                    errorCode = param.getInt("EVT_ID");
                } catch (Throwable ignore) {
                }
                // The reconnect index starts at 1 and grows through the play, so only the first
                // reconnect gets the YES tag.
                reportReconnect(this.reconnectCount, errorCode, url);
                this.reconnectCount++;
                break;
            case 2006:
                // onResume or the summary adds the span from here to its own call to
                // pausedDuration.
                pauseStartTime = System.currentTimeMillis();
                break;

            default:
                break;
        }
    }

    /**
     * Copies numeric fields from a net status bundle. Any value that is not a Long, Integer, Float
     * or Double becomes -1. Width and height are overwritten every time and become -1 when absent,
     * and the write counter protects them from a reset already queued. An exception keeps the
     * fields already written.
     */
    void onNetStatus(MTVodPlayer player, Bundle param) {
        Log.d(TAG, String.format("[NET_STATUS] player:%s   param:%s", String.valueOf(player), String.valueOf(param)));

        if (param == null) {
            return;
        }

        try {
            avDiff = toFloatValue(param.get("AVDIFF"), -1);
            fps = toFloatValue(param.get("VIDEO_FPS"), -1);
            bitrate = toFloatValue(param.get("BITRATE"), -1);
            videoBitrate = toFloatValue(param.get("VIDEO_BITRATE"), -1);
            audioBitrate = toFloatValue(param.get("AUDIO_BITRATE"), -1);
            // For player type 4, NET_SPEED is ignored, so downloadSpeed then changes only through
            // onSegmentDownloaded.
            if (this.player != null && this.player.getPlayerType() != 4) {
                downloadSpeed = toFloatValue(param.get("NET_SPEED"), -1);
            }
            videoWidth = (int) toFloatValue(param.get("VIDEO_WIDTH"), -1);
            videoHeight = (int) toFloatValue(param.get("VIDEO_HEIGHT"), -1);
            videoSizeWrites++;
            if (player != null) {
                // The player type tag comes from the player argument, not the field.
                playerType = toMetricSource(player.getPlayerType()).getName();
            }
        } catch (Throwable ignore) {

        }

    }

    /**
     * Queues an event report through setExtensionInfo. MTLIVE_VOD_EVENT packs 6, 2, 2 and 1
     * digits: with player type 1 the text is 02000101014, parsed as 2000101014.
     */
    void reportPlayStart() {
        Map<String, Object> extensions = new HashMap<>();
        extensions.put("MTLIVE_NEED_REPORT", true);
        extensions.put("MTLIVE_LOCAL_VOD_TIMESTAMP", System.currentTimeMillis());
        extensions.put("MTLIVE_VOD_EVENT", Integer.parseInt(String.format(Locale.US, "%06d%02d%02d%01d", playStartEventId, 1, player.getPlayerType(), 4)));
        setExtensionInfo(extensions);
    }

    void onBufferingStart() {
        // Each buffering start counts as one seek. While inBuffering is set, freeze events 2007
        // and 2014 are ignored.
        inBuffering = true;
        bufferingStartTime = System.currentTimeMillis();
        seekCount++;
    }

    /**
     * Begins a play for url. A play still open is summarized first, and that also resets per-play
     * state. Every play after the first gets a new trace ID, queued before the reports below so
     * they carry it. setUrl ignores an empty url, and the previous URL is then used.
     */
    void startPlayback(String url) {
        if (!notPlaying) {
            reportPlaybackSummary();
        }
        if (!firstRun) {
            initTraceId();
        }
        firstRun = false;
        setUrl(url);
        // Both start marks take the same time. resetState clears playStartTime, and only
        // reportStartPlayCost clears startPlayTime.
        playStartTime = System.currentTimeMillis();
        startPlayTime = playStartTime;
        notPlaying = false;
        reportPlayCount(this.url);

        Map<String, Object> extensions = new HashMap<>();
        extensions.put("MTLIVE_NEED_REPORT", true);
        extensions.put("MTLIVE_LOCAL_VOD_TIMESTAMP", System.currentTimeMillis());
        // Packed as in reportPlayStart. With player type 2 the text is 02000201024, parsed as
        // 2000201024.
        extensions.put("MTLIVE_VOD_EVENT", Integer.parseInt(String.format(Locale.US, "%06d%02d%02d%01d", startPlaybackEventId, 1, player.getPlayerType(), 4)));
        setExtensionInfo(extensions);
    }

    /**
     * Adds an open pause span to pausedDuration. If no play is open, because playStartTime is 0
     * before any start or after a summary, it starts one with the current URL.
     */
    synchronized void onResume() {
        if (pauseStartTime > 0) {
            pausedDuration += System.currentTimeMillis() - pauseStartTime;
            pauseStartTime = 0;
        }

        if (playStartTime <= 0) {
            startPlayback(url);
        }
    }

    /**
     * A later pause overwrites an unmatched earlier one, so only the last pause start counts.
     */
    synchronized void onPause() {
        pauseStartTime = System.currentTimeMillis();
    }

    /**
     * Closes the current play. It finishes any open freeze, pause or seek span, reports play
     * duration and play count, then clears per-play state. The end time is endTimestamp when that
     * is positive, otherwise now.
     */
    void reportPlaybackSummary() {
        long time = System.currentTimeMillis();
        if (endTimestamp > 0) {
            time = endTimestamp;
        }
        this.notPlaying = true;

        // A freeze still open at the end is reported with its length up to now.
        if (bufferingFlag && firstFrameRendered && !inBuffering) {
            reportVideoFrozenDuration(System.currentTimeMillis() - lpLoadStartTime, url);
            bufferingFlag = false;
            bufferingTotal += System.currentTimeMillis() - lpLoadStartTime;
            Log.i(TAG, "lp_load: " + lpLoadStartTime + ":" + System.currentTimeMillis() + "==" + bufferingTotal);
        }
        // Counts each loop as a full duration. For example, position 3000 and two loops of 10000
        // give 23000, in the player's own units.
        int cyclePlayDuration = player.getCurrentPosition() + playCount * player.getDuration();
        if (pauseStartTime > 0) {
            pausedDuration += time - pauseStartTime;
            pauseStartTime = 0;
        }
        if (bufferingStartTime > 0) {
            seekDurationTotal += time - bufferingStartTime;
            lastSeekCost = time - bufferingStartTime;
            bufferingStartTime = 0;
        }
        // Elapsed time minus pauses and seeks. For example, 60000 elapsed, 10000 paused and 5000
        // seeking give 45000. It is 0 when no play started.
        int playDuration = playStartTime > 0 ? (int) (time - playStartTime - pausedDuration - seekDurationTotal) : 0;
        // Skipped when neither measure is positive, for example with no play started and position
        // 0.
        if (cyclePlayDuration > 0 || playDuration > 0) {
            // Copied to an array now, because resetState clears the list right after this queue
            // call.
            String[] speeds = segmentSpeeds == null ? null : segmentSpeeds.toArray(new String[0]);
            reportPlayDuration(playDuration, cyclePlayDuration, url, speeds, progressMs);
        }
        // Reports loops plus one, so a play without loops counts 1.
        reportPlayCountValue(playCount + 1, url);
        // The reports above took this play's seek and download totals when queued, and
        // resetMetrics queues the rest of its zeroing behind them. The fields this call clears
        // directly are already reset by the time those queued reports run.
        resetState();
    }

    /**
     * Accepts a non-empty URL and derives the encode type, cache size, domain and cloud host from
     * it. The encode type, cache size and host are set by executor tasks, and the domain is set
     * directly. urlSetTime becomes the start point for the prepared and render costs.
     */
    void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // "_h265" in the URL marks H265. Any other URL counts as H264 until collectDecoderInfo
        // sees hevc.
        if (url.contains("_h265")) {
            setEncodeType(h265Codec);
        } else {
            setEncodeType(h264Codec);
        }
        queryCacheSize();
        try {
            // A URL with no host makes domain null. A parse failure keeps the old domain.
            Uri uri = Uri.parse(url);
            domain = uri.getHost();
        } catch (Throwable t) {

        }
        this.urlSetTime = System.currentTimeMillis();
        detectCloudHost(url);
    }

    void setForceUseDecoder(int forceUseDecoder) {
        this.forceUseDecoder = forceUseDecoder;
    }

    @NonNull
    private Map<String, String> buildCommonTags() {
        // The time is taken on the caller thread, so each report carries the time of the event,
        // not the time its task ran.
        Map<String, String> commonTags = new HashMap<>();
        commonTags.put(commonTimeMillisKey, String.valueOf(System.currentTimeMillis()));
        return commonTags;
    }

    /**
     * Same values and tags as the first-frame report but under the enter key, and without the cold
     * play tag. The decoder name and costs are read when the task runs.
     */
    public void reportEnterFirstFrameDuration(float duration, String url) {
        Log.i(TAG, "reportEnterFirstFrameDuration: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoEnterFirstFrameKey, duration);
                // When player stats parse, putAll replaces the fps and video bitrate from
                // buildNumericTags with the stats values.
                values.putAll(buildCostTags());

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                // Two bucketings of one duration. For example, 150 gives From100To200ms and 100ms.
                tags.put(videoStartPlayCostLevelKey, toStartCostLevel(duration));
                tags.put(videoNotPlayCostLevelKey, toCostBucket(duration));
                tags.put(decoderNameKey, decoderInfo);
                tags.put(videoForceUseDecoderKey, String.valueOf(forceUseDecoder));
                Log.i(TAG, "reportEnterFirstFrameDuration: tag = " + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 首屏时间
     */
    public void reportFirstFrameDuration(float duration, String url, boolean isColdPlay) {
        Log.i(TAG, "reportFirstFrameDuration: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoStartPlayCostKey, duration);
                values.putAll(buildCostTags());

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                tags.put(videoForceUseDecoderKey, String.valueOf(forceUseDecoder));
                tags.put(videoStartPlayCostLevelKey, toStartCostLevel(duration));
                tags.put(videoNotPlayCostLevelKey, toCostBucket(duration));
                tags.put(decoderNameKey, decoderInfo);
                // Set only by the 2003 path in onPlayerEvent, which passes the coldPlay flag it
                // just consumed.
                tags.put("isColdPlay", String.valueOf(isColdPlay));
                Log.i(TAG, "reportFirstFrameDuration: values = " + values.toString());
                Log.i(TAG, "reportFirstFrameDuration: tag = " + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);

                // The static flag is set inside the executor task, so only the first first-frame
                // report in the process queues device info.
                if (!deviceInfoReported) {
                    deviceInfoReported = true;
                    reportDeviceInfo();
                }
            }
        });
    }

    private static final String deviceInfoHdrKey = "MTVOD_DEVICE_INFO_HDR";
    private static final String deviceInfoFpsKey = "MTVOD_DEVICE_INFO_FPS";
    private static final String deviceInfoScreenWidthKey = "MTVOD_DEVICE_INFO_SCREEN_WIDTH";
    private static final String deviceInfoScreenHeightKey = "MTVOD_DEVICE_INFO_SCREEN_HEIGHT";
    private static final String deviceInfoRamKey = "MTVOD_DEVICE_INFO_RAM";
    private static final String deviceInfoPlayerVersionKey = "MTVOD_DEVICE_INFO_PLAYER_VERSION";

    /**
     * Sends HDR, refresh rate, screen size, total RAM and a fixed version string, all as string
     * tags with an empty numeric map.
     */
    public void reportDeviceInfo() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> tags = new HashMap<>();
                tags.put(deviceInfoHdrKey, String.valueOf(DeviceInfoHelper.getHdrInfo(context)));
                tags.put(deviceInfoFpsKey, String.valueOf(DeviceInfoHelper.getRefreshRate(context)));
                tags.put(deviceInfoScreenWidthKey, String.valueOf(DeviceInfoHelper.getScreenWidth(context)));
                tags.put(deviceInfoScreenHeightKey, String.valueOf(DeviceInfoHelper.getScreenHeight(context)));
                tags.put(deviceInfoRamKey, String.valueOf(DeviceInfoHelper.getTotalRam(context)));
                tags.put(deviceInfoPlayerVersionKey, "1.0");
                Log.i(TAG, "reportDeviceInfo: " + tags.toString());
                MetricRecord record = buildMetricRecord(url);
                QosReporter.reportMetrics(context, record, new HashMap<String, Float>(), tags);
            }
        });
    }

    /**
     * Reports the restart gap between events 6001 and 2004. No cost tags are added.
     */
    public void reportLoopPlayCost(float duration, String url) {
        Log.i(TAG, "reportFirstFrameDuration: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoLoopPlayCostKey, duration);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                Log.i(TAG, "reportFirstFrameDuration: " + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * Called from event 2013 with the time since setUrl.
     */
    public void reportVideoPreparedCost(float duration, String url) {
        Log.i(TAG, "reportVideoPreparedCost: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoPreparedCostKey, duration);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                Log.i(TAG, "reportVideoPreparedCost: " + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * Called from event 3011 with the time since setUrl.
     */
    public void reportVideoRenderCost(float duration, String url) {
        Log.i(TAG, "reportVideoRenderCost: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoRenderCostKey, duration);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                Log.i(TAG, "reportVideoRenderCost: " + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * index is the running freeze counter, and only index 1 is tagged as the first freeze.
     */
    public void reportVideoFrozenCount(int index, String url) {
        Log.i(TAG, "reportVideoFrozenCount: " + index);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoFrozenCountKey, (float) index);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                tags.put(videoFrozenIsFirstKey, toYesNo(index));
                Log.i(TAG, "reportVideoFrozenCount: tag" + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * Reports one freeze span. Event 2014 calls it, and so does the summary for a span still open
     * at the end.
     */
    public void reportVideoFrozenDuration(float duration, String url) {

        Log.i(TAG, "reportVideoFrozenDuration: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoFrozenDurationKey, duration);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 播放次数
     */
    public void reportPlayCount(String url) {
        Log.i(TAG, "reportPlayCount: ");
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                // Each call counts one play. startPlayback calls it once per start.
                values.put(videoPlayTotalCountKey, 1f);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 播放异常次数
     */
    public void reportPlayErrorCount(final int error, String url) {
        Log.i(TAG, "reportPlayErrorCount: " + error);
        final Map<String, String> commonTags = buildCommonTags();
        // Taken on the caller thread, so the count shows whether a frame had rendered when the
        // error came: 3 if it had, 1 if not. Only the count of 1 adds the first-frame cost tags.
        final float errCount = firstFrameRendered ? 3 : 1;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();
                values.put(videoPlayFailedCountKey, errCount);
                if (errCount == 1) {
                    Map<String, Float> costValues = buildCostTags();
                    values.putAll(costValues);
                }
                values.put(vodPlayErrorCodeKey, (float) error);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                tags.put(decoderNameKey, decoderInfo);
                tags.put(videoForceUseDecoderKey, String.valueOf(forceUseDecoder));
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * MediaCodec 创建失败
     */
    public void reportMediaCodecCreateFailed(final int params, String url) {
        Log.i(TAG, "reportMediaCodecCreateFailed: " + params);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                // params is the number parsed from EVT_MSG of event 10001, sent as the metric
                // value.
                values.put(videoCreateMediaCodecFailedKey, (float) params);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 重连次数
     */
    public void reportReconnect(final int index, final int errorCode, String url) {
        Log.i(TAG, "reportPlayErrorCount: ");
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();
                // index starts at 1 in each play, and errorCode is 0 when the event had no EVT_ID.
                values.put(videoPlayReconnectCountKey, (float) index);
                values.put(vodPlayErrorCodeKey, (float) errorCode);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                tags.put(videoPlayIsFirstReconnectKey, toYesNo(index));
                Log.i(TAG, "reportPlayErrorCount: tag = " + tags.toString());
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 播放时长
     */
    public void reportPlayDuration(int duration, int cycleTime, String url,
                                   final String[] segmentSpeedArray, final long maxPlayDuration) {
        Log.i(TAG, "reportPlayDuration: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        // Download and seek totals are taken now, because resetMetrics zeroes them on the caller
        // thread right after the summary queues this report.
        final long downloaded = downloadTotalSize;
        final long bgDownloaded = bgDownloadTotalSize;
        final long seeks = seekCount;
        final long seekTotal = seekDurationTotal;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoPlayDurationKey, (float) duration);
                values.put("MTLIVE_VIDEO_PLAY_DURATION_OLD", (float) cycleTime);
                values.put(videoDownloadTotalSizeKey, (float) downloaded);
                values.put(videoBgDownloadTotalSizeKey, (float) bgDownloaded);
                values.put(videoMaxPlayDurationKey, (float) maxPlayDuration);
                values.put(seekCountKey, (float) seeks);
                values.put(seekDurationKey, (float) seekTotal);

                MetricRecord record = buildMetricRecord(url);

                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                // At most speedSampleCount entries, spread evenly. For example, 10 entries with a
                // count of 4 give interval 2.5 and indices 0, 2, 5 and 7, joined by commas. Arrays
                // no longer than the count are joined whole.
                if (segmentSpeedArray != null && segmentSpeedArray.length > 0 && speedSampleCount > 0) {
                    String speeds = "";
                    if (segmentSpeedArray.length > speedSampleCount) {
                        float interval = segmentSpeedArray.length * 1f / speedSampleCount;
                        for (int i = 0; i < speedSampleCount; i++) {
                            int index = (int) (i * interval);
                            // Stops if float rounding would point past the end of the array.
                            if (index >= segmentSpeedArray.length) {
                                break;
                            }
                            speeds = TextUtils.isEmpty(speeds) ? segmentSpeedArray[index] : speeds + "," + segmentSpeedArray[index];
                        }
                    } else {
                        for (String segmentSpeed : segmentSpeedArray) {
                            speeds = TextUtils.isEmpty(speeds) ? segmentSpeed : speeds + "," + segmentSpeed;
                        }
                    }
                    tags.put(videoDownloadSpeedKey, speeds);
                }
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 播放次数
     */
    public void reportPlayCountValue(int count, String url) {
        Log.i(TAG, "reportPlayCount: " + count);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                // count is loops plus one, as passed by the summary.
                values.put(videoPlayCountKey, (float) count);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 上报事件耗时信息
     *
     * @param event 事件 ID
     * @param cost  耗时毫秒数
     */
    public void reportEventCost(int event, final long cost) {
        Log.i(TAG, "reportEventCost: event: " + event + ", cost: " + cost);

        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                // The event id and its cost go in as numeric values. The record URL is the one
                // current when the task runs.
                values.put(vodEventIdKey, (float) event);
                values.put(vodEventCostKey, (float) cost);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 上报开始播放耗时
     */
    public void reportStartPlayCost(String url) {
        // Zero means the cost was already reported or no startPlayback has run.
        if (startPlayTime == 0) {
            return;
        }

        final long costTime = System.currentTimeMillis() - startPlayTime;
        // Cleared here on the caller thread, so a second call before the next startPlayback
        // returns early.
        startPlayTime = 0;

        Log.i(TAG, "reportStartPlayCost: " + costTime);

        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoStartPlayCostKey, (float) costTime);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 是否命中缓存
     */
    public void reportHashPlayCache(final boolean isHash, String url) {
        Log.i(TAG, "reportHashPlayCache: " + isHash);

        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                // Play source is 2 for a cache hit and 1 otherwise.
                values.put(videoPlaySourceKey, isHash ? 2f : 1);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * Static, so support is reported at most once per process, whatever the argument of later
     * calls.
     */
    private static boolean h265Reported;

    /**
     * 是否支持H265上报
     */
    public void reportSupportH265(final boolean isSupport) {
        Log.i(TAG, "reportSupportH265: ");
        if (h265Reported) {
            return;
        }
        h265Reported = true;
        Log.i(TAG, "reportSupportH265: isSupport = " + isSupport);

        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoH265SupportKey, isSupport ? 1f : 0f);

                // A null URL makes buildMetricRecord fall back to this.url.
                MetricRecord record = buildMetricRecord(null);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * 视频首帧时间
     */
    public void reportFirstVideoFrame(final float duration, String url) {
        Log.i(TAG, "reportFirstFrameDuration: " + duration);
        final Map<String, String> commonTags = buildCommonTags();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                // Sent under the first video frame key, with no cost or decoder tags.
                values.put(firstVideoFrameKey, duration);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
    }

    /**
     * Reads the control keys (game costs and the cold play flag) right away. Only when
     * MTLIVE_NEED_REPORT is Boolean true does it queue a report. In that report numeric entries go
     * into both maps and String entries into the string map, and other types, including the
     * Boolean flag itself, are dropped. The map is iterated when the task runs.
     */
    void setExtensionInfo(final Map<String, Object> extensions) {
        Log.i(TAG, "setExtensionInfo: " + (extensions == null ? "null" : extensions.toString()));
        final Map<String, String> commonTags = buildCommonTags();
        if (extensions == null) {
            return;
        }

        // The three game keys are read only when the first-card key is present. Any of them that
        // is missing becomes -1.
        if (extensions.containsKey(gameStartPlayCostNewFirstCardKey)) {
            buPlayCost = getLongFromMap(extensions, gameStartPlayCostNewFirstCardKey, -1);
            buCost = getLongFromMap(extensions, gameStartPlayCostNewClickTabFirstCardKey, -1);
            firstVideoFlag = getLongFromMap(extensions, gameIsFirstVideoKey, -1);
        }
        Object obj = extensions.get("isColdPlay");
        if (obj instanceof Boolean) {
            // Kept for the next 2003 event, which reads and clears it.
            this.coldPlay = ((Boolean) obj).booleanValue();
        }

        boolean needReport = false;
        obj = extensions.get("MTLIVE_NEED_REPORT");
        if (obj instanceof Boolean) {
            needReport = ((Boolean) obj).booleanValue();
        }
        if (!needReport) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> numericValues = buildNumericTags();
                Map<String, String> stringValues = buildStringTags();
                stringValues.putAll(commonTags);
                for (Map.Entry<String, Object> entry : extensions.entrySet()) {
                    final String key = entry.getKey();
                    Object value = entry.getValue();
                    if (key == null || value == null) {
                        continue;
                    }
                    // Numbers are added as float values and also as their exact text, so the text
                    // keeps digits the float may round.
                    if (isNumeric(value)) {
                        numericValues.put(key, toFloatValue(value, -1));
                        stringValues.put(key, String.valueOf(value));
                    } else if (value instanceof String) {
                        try {
                            stringValues.put(entry.getKey(), (String) value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                MetricRecord record = buildMetricRecord(url);
                QosReporter.reportMetrics(context, record, numericValues, stringValues);
            }
        });
    }

    /**
     * Adds a segment to the download totals and records its speed. Bytes also count as background
     * bytes when AppStateMonitor reports the app in the background. A null info or a non-positive
     * byte count sets downloadSpeed to 0.
     */
    public void onSegmentDownloaded(SegmentDownloadInfo downloadInfo) {
        if (downloadInfo != null && downloadInfo.totalSize > 0) {
            // Only a positive size replaces totalSize, and the write counter keeps it safe from a
            // reset already queued.
            totalSize = downloadInfo.totalSize;
            totalSizeWrites++;
        }
        if (downloadInfo != null && downloadInfo.downloadedBytes > 0) {
            downloadTotalSize += downloadInfo.downloadedBytes;
            if (AppStateMonitor.getInstance().isBackground()) {
                bgDownloadTotalSize += downloadInfo.downloadedBytes;
            }
            if (downloadInfo.downloadCost > 0) {
                // Integer division: 50000 bytes over a cost of 100 gives 500, stored as
                // "500-segmentId-now".
                long speed = downloadInfo.downloadedBytes / downloadInfo.downloadCost;
                downloadSpeed = speed;
                if (segmentSpeeds == null) {
                    segmentSpeeds = new ArrayList<>();
                }
                segmentSpeeds.add(speed + "-" + downloadInfo.segmentId + "-" + System.currentTimeMillis());
            }
        } else {
            downloadSpeed = 0;
        }
    }

    /**
     * Reports a preload's download totals with the prefetch tag set to true, then resets state as
     * at the end of a play.
     */
    public void reportPreloadInfo(String url) {

        Log.i(TAG, "reportPreloadInfo: ");
        final Map<String, String> commonTags = buildCommonTags();
        final long downloaded = downloadTotalSize;
        final long bgDownloaded = bgDownloadTotalSize;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Float> values = buildNumericTags();

                values.put(videoDownloadTotalSizeKey, (float) downloaded);
                values.put(videoBgDownloadTotalSizeKey, (float) bgDownloaded);

                MetricRecord record = buildMetricRecord(url);
                Map<String, String> tags = buildStringTags();
                tags.putAll(commonTags);
                // Put after buildStringTags, so it replaces the default false there.
                tags.put(videoIsPrefetchKey, String.valueOf(true));
                QosReporter.reportMetrics(context, record, values, tags);
            }
        });
        // Runs resetState on the calling thread. Its queued part of resetMetrics runs behind this
        // task; the totals above were taken before the reset.
        resetState();
    }

    public void setExtraTags(Map<String, String> tags) {
        this.extraTags = tags;
    }

    /**
     * Only these four boxed types count as numbers. Short, Byte, Boolean and others do not.
     */
    private boolean isNumeric(Object obj) {
        if (obj instanceof Long
                || obj instanceof Integer
                || obj instanceof Float
                || obj instanceof Double) {
            return true;
        }
        return false;
    }

    /**
     * Converts the same four types that isNumeric accepts. Any other object, including null, gives
     * defaultValue.
     */
    private float toFloatValue(Object obj, float defaultValue) {
        if (obj instanceof Long) {
            return ((Long) obj).longValue();
        } else if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        } else if (obj instanceof Float) {
            return ((Float) obj).floatValue();
        } else if (obj instanceof Double) {
            return (float) ((Double) obj).doubleValue();
        }

        return defaultValue;
    }

    /**
     * Unwraps one ContextWrapper level only. A deeper wrapper or a non-Activity base gives null.
     */
    private Activity getActivityFromContext(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * 获取页面标识
     */
    private String getPageIdentifier(Activity activity) {
        // No activity gives UNKNOWN. An intent URI with mrn_biz gives "rn|biz|entry|component",
        // with a missing entry or component shown as null. Any other case gives the activity class
        // name.
        if (activity == null) {
            return "UNKNOWN";
        }
        Uri data = activity.getIntent().getData();
        if (data != null) {
            String mrnBiz = data.getQueryParameter("mrn_biz");
            if (TextUtils.isEmpty(mrnBiz)) {
                return activity.getClass().getName();
            } else {
                return "rn"
                        + "|" + mrnBiz
                        + "|" + data.getQueryParameter("mrn_entry")
                        + "|" + data.getQueryParameter("mrn_component");
            }
        } else {
            return activity.getClass().getName();
        }
    }

    /**
     * Reads the current field values when called, that is, when the report task runs. -1 marks
     * samples not received.
     */
    private Map<String, Float> buildNumericTags() {
        Map<String, Float> values = new HashMap<>();
        values.put(cpuAppKey, SystemUsage.getAppCpuUsage());
        values.put("MTLIVE_CPU_SYS", SystemUsage.getSystemCpuUsage());
        values.put(fpsKey, fps);
        values.put(videoBitrateKey, videoBitrate);
        values.put(audioBitrateKey, audioBitrate);
        values.put("MTLIVE_AV_SPEED", downloadSpeed);
        values.put(videoOutOfDiffTimeKey, avDiff);
        values.put("MTLIVE_LOCAL_VOD_TIMESTAMP", (float) System.currentTimeMillis());
        values.put(videoWidthKey, (float) videoWidth);
        values.put(videoHeightKey, (float) videoHeight);
        values.put(videoCachedSizeKey, (float) cacheSize);
        values.put(videoTotalSizeKey, (float) totalSize);
        return values;
    }

    /** Start Debug Info **/
    private static final String debugInfoMetadataKey = "DEBUG_INFO_METADATA";
    private static final String debugInfoFirstScreenKey = "DEBUG_INFO_FIRST_SCREEN";
    private static final String debugInfoDownloadSpeedKey = "DEBUG_INFO_DOWNLOAD_SPEED";
    private static final String debugInfoSeekCostKey = "DEBUG_INFO_SEEK_COST";
    private static final String debugInfoBufferingKey = "DEBUG_INFO_BUFFERING";
    private static final String debugInfoAdecInfoKey = "DEBUG_INFO_ADEC_INFO";
    private static final String debugInfoVdecInfoKey = "DEBUG_INFO_VDEC_INFO";

    /**
     * Builds display strings from the latest fields on the caller thread. It does not touch the
     * executor.
     */
    public Map<String, Object> getDebugInfo() {
        Map<String, Object> debugInfoMap = new HashMap<>();
        float rateKbs = bitrate;
        // A negative, zero or NaN bitrate shows as 0.
        if (!(rateKbs > 0)) {
            rateKbs = 0;
        }
        debugInfoMap.put(debugInfoMetadataKey, videoWidth + "*" + videoHeight + "," + rateKbs + "kbs," + fps + "fps");
        StringBuffer positing = new StringBuffer();
        positing.append(";");
        positing.append(" DNS:").append(dnsCost).append("ms;");
        positing.append(" HTTP:").append(httpCost).append("ms;");
        positing.append(" 打开流:").append(openStreamCost).append("ms;");
        positing.append(" 探测流:").append(parseStreamCost).append("ms;");
        positing.append(" 解码:").append(decodeCost).append("ms;");
        // The bu cost shows the difference, for example 1500 and 900 give 600ms, and only when
        // both are positive.
        if (buCost > 0 && buPlayCost > 0) {
            positing.append(" bu耗时:").append(buCost - buPlayCost).append("ms;");
        }
        if (buPlayCost > 0) {
            positing.append(" buPlay耗时:").append(buPlayCost).append("ms;");
        }
        debugInfoMap.put(debugInfoFirstScreenKey, firstScreenTime + "ms" + positing);
        debugInfoMap.put(debugInfoDownloadSpeedKey, downloadSpeed + "kB/s");
        debugInfoMap.put(debugInfoSeekCostKey, lastSeekCost + "ms");
        // The counter starts at 1, so subtracting 1 gives the number of freezes counted.
        debugInfoMap.put(debugInfoBufferingKey, (bufferingCount - 1) + "," + bufferingTotal + "ms");
        // Divided by 1000, so 128000 shows as 128.0.
        debugInfoMap.put(debugInfoAdecInfoKey, " , ," + audioBitrate / 1000 + "kbs, hz, channel");
        debugInfoMap.put(debugInfoVdecInfoKey, " , ," + videoBitrate / 1000 + "kbs");
        return debugInfoMap;
    }

    /**
     * Source type comes from the player, or UNKNOW with no player. An empty url falls back to the
     * current URL, and resolution is the latest width x height.
     */
    private MetricRecord buildMetricRecord(String url) {
        MetricRecord record = new MetricRecord();
        record.liveType = LiveConstant.MTLiveType.VOD;
        MTVodPlayer vodPlayer = player;
        record.metricSource = vodPlayer == null ? LiveConstant.MetricSource.UNKNOW : toMetricSource(vodPlayer.getPlayerType());
        record.timestamp = System.currentTimeMillis();
        record.url = TextUtils.isEmpty(url) ? this.url : url;
        record.resolution = videoWidth + "x" + videoHeight;
        return record;
    }

    /**
     * Standard tags first, then extraTags over them, then the prefetch tag as false, so only a
     * later put, as in reportPreloadInfo, sets it true.
     */
    private Map<String, String> buildStringTags() {
        Map<String, String> stringValues = new HashMap<>();
        stringValues.put(businessPageKey, businessPage);
        stringValues.put(videoPlayerTypeKey, playerType);
        stringValues.put(videoFormKey, videoForm);
        stringValues.put(videoEncodeTypeKey, encodeType);
        stringValues.put(traceIdKey, traceId);
        stringValues.put(videoPlayerIdKey, playerId);
        stringValues.put(pageNameKey, pageName);
        stringValues.put(abTestKeyKey, abTestKey);
        stringValues.put(abTestValueKey, abTestValue);
        stringValues.put("MTLIVE_RESOLUTION", videoWidth + "x" + videoHeight);
        stringValues.put("MTLIVE_HOST", host);
        stringValues.put("MTLIVE_DOMAIN", domain);
        stringValues.put("MTPLAYER_VIDEO_CODEC", decoderInfo);
        stringValues.put(sourceFileTypeKey, sourceFileType.getName());
        stringValues.put("MTLIVE_LOCAL_VOD_TIMESTAMP", String.valueOf(System.currentTimeMillis()));
        if (extraTags != null) {
            stringValues.putAll(extraTags);
        }
        stringValues.put(videoIsPrefetchKey, String.valueOf(false));
        return stringValues;
    }

    /**
     * Any code outside 1 to 4 maps to UNKNOW.
     */
    private LiveConstant.MetricSource toMetricSource(int playerSource) {
        switch (playerSource) {
            case mtVodPlayerSource:
                return LiveConstant.MetricSource.MT_VOD_PLAYER;
            case txSourceType:
                return LiveConstant.MetricSource.TX_VOD_PLAYER;
            case ksSourceType:
                return LiveConstant.MetricSource.KS_VOD_PLAYER;
            case androidSourceType:
                return LiveConstant.MetricSource.ANDROID_VOD_PLAYER;
            default:
                return LiveConstant.MetricSource.UNKNOW;
        }
    }

    /**
     * Joins "vod", the device ID, the business page, the current millis and a random number from 0
     * to 9999 with underscores.
     */
    private String generateTraceId() {
        return "vod_" + deviceId + "_" + businessPage + "_" + System.currentTimeMillis() + "_" + new Random().nextInt(10000);
    }

    /**
     * Queued, so traceId changes only when the executor reaches this task. Reports queued before
     * it keep the old ID.
     */
    void initTraceId() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                traceId = generateTraceId();
            }
        });
    }

    /**
     * Uses the same format as the trace ID but is set only once per instance, so all plays of this
     * player share it.
     */
    void initPlayerId() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                playerId = generateTraceId();
            }
        });
    }

    /**
     * Read on the executor. Until then it is 0, and the download speed tag is left out.
     */
    void initSpeedSampleCount() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                speedSampleCount = PlayerSettings.getInstance().getSpeedSampleCount();
            }
        });
    }

    /**
     * Looks up the cache for this business page and reads the cached size of the URL current when
     * the task runs. A null cache leaves cacheSize as it is.
     */
    void queryCacheSize() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final CacheInfo cacheInfo = CacheManager.getCache(context, businessPage);
                if (cacheInfo != null) {
                    cacheSize = cacheInfo.getCachedSize(url);
                    if (LiveCoreConfig.getInstance().isDebug()) {
                        System.out.println("MTVodPlayerStatistic:cacheSize:" + cacheSize + "  url = " + url);
                    }
                }
            }
        });
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Queued, so reports queued before this call still carry the old encode type.
     */
    void setEncodeType(final String encodeType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MTVodPlayerStatistic.this.encodeType = encodeType;
            }
        });
    }

    /**
     * Reads the player's stats on the executor. The video decoder text becomes decoderInfo and may
     * switch encodeType to H265. The five phase costs are copied, with -1 for keys that are
     * missing or not Integer or Long. Any exception is swallowed.
     */
    void collectDecoderInfo() {
        if (player == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    return;
                }

                Map<String, Object> debugInfo = null;
                try {
                    debugInfo = player.getStats();

                    if (debugInfo != null) {
                        Object vdecInfo = debugInfo.get(debugInfoVdecInfoKey);
                        if (vdecInfo instanceof String) {
                            if (vdecInfo.toString().contains("hevc")) {
                                encodeType = h265Codec;

                            }
                            decoderInfo = vdecInfo.toString();
                        }
                        dnsCost = getLongFromMap(debugInfo, "DEBUG_INFO_FIRST_FRAME_DNS_COST", -1);
                        httpCost = getLongFromMap(debugInfo, "DEBUG_INFO_FIRST_FRAME_HTTP_LINK_COST", -1);
                        openStreamCost = getLongFromMap(debugInfo, "DEBUG_INFO_FIRST_FRAME_OPEN_STREAM_COST", -1);
                        parseStreamCost = getLongFromMap(debugInfo, "DEBUG_INFO_FIRST_FRAME_PARSE_STREAM_COST", -1);
                        decodeCost = getLongFromMap(debugInfo, "DEBUG_INFO_FIRST_FRAME_VIDEO_DECODE_COST", -1);
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * Maps URL substrings to a cloud host label. With no match the label stays as it is, which
     * resetState sets to UNKNOWN between plays.
     */
    void detectCloudHost(final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if (url.contains("cdn-tx.video.example") || url.contains("cdn.video.example")) {
                    host = "TX-CLOUD";
                } else if (url.contains("cdn-ks.video.example")) {
                    host = "KS-CLOUD";
                } else if (url.contains("cdn-kuai.video.example")) {
                    host = "KUAI-CLOUD";
                } else if (url.contains("cdn-hw.video.example")) {
                    host = "HW-CLOUD";
                }
            }
        });
    }

    /**
     * Sends an event, not a metric, with the count and business ID as text. A null bid becomes the
     * text "null".
     */
    void logPlayerCount(final Context context, final int count, final String bid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> tags = new HashMap<>();
                Log.i(TAG, "logVideoPlayerCount: " + count);
                tags.put("MTVodPlayer-PlayerCount", String.valueOf(count));
                tags.put("BUSINESS_ID", String.valueOf(bid));
                QosReporter.reportEvent(context, tags, "MTVodPlayer-PlayerCount");
            }
        });
    }

    /**
     * Clears per-play state directly on the calling thread and queues the metric reset. It is
     * called from the summary and from reportPreloadInfo, both on the caller thread.
     */
    void resetState() {
        firstFrameRendered = false;
        coldPlay = false;
        bufferingFlag = false;
        firstScreenTime = 0L;
        // After a reset the phase costs read 0, not the initial -1, until collectDecoderInfo fills
        // them.
        dnsCost = 0L;
        httpCost = 0L;
        openStreamCost = 0L;
        parseStreamCost = 0L;
        decodeCost = 0L;
        reconnectStartTime = 0;
        pauseStartTime = 0;
        pausedDuration = 0;
        endTimestamp = 0;
        lpLoadStartTime = 0;
        bufferingTotal = 0;
        reconnecting = false;
        inBuffering = false;
        lastSeekCost = 0;
        bufferingStartTime = 0;
        playCount = 0;
        reconnectCount = 1;
        bufferingCount = 1;
        host = "UNKNOWN";
        urlSetTime = 0;
        playStartTime = 0;
        if (segmentSpeeds != null) {
            segmentSpeeds.clear();
        }
        resetMetrics();
    }

    void resetMetrics() {
        // Download and seek totals are cleared here, as the reports take them when queued. The
        // rest is queued, so reports already submitted still read the values from before the reset.
        downloadTotalSize = 0;
        bgDownloadTotalSize = 0;
        seekDurationTotal = 0;
        seekCount = 0;
        // Write counts as they are now. The task compares them with the counts when it runs to
        // detect newer writes.
        final int sizeWrites = videoSizeWrites;
        final int totalWrites = totalSizeWrites;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fps = -1;
                videoBitrate = -1;
                audioBitrate = -1;
                downloadSpeed = -1;
                bitrate = -1;
                progressMs = 0;
                cacheSize = -1;
                // A size written by the next playback after this reset was queued is kept.
                if (totalSizeWrites == totalWrites) {
                    totalSize = 0;
                }
                if (videoSizeWrites == sizeWrites) {
                    videoHeight = 0;
                    videoWidth = 0;
                }
            }
        });
    }

    @NonNull
    Map<String, Float> buildCostTags() {
        Map<String, Float> tags = new HashMap<>();
        tags.put(dnsCostKey, (float) dnsCost);
        tags.put(httpCostKey, (float) httpCost);
        tags.put(openStreamCostKey, (float) openStreamCost);
        tags.put(parseStreamCostKey, (float) parseStreamCost);
        tags.put(decodeCostKey, (float) decodeCost);
        try {
            Map<String, Object> info = player.getStats();
            if (info != null) {
                float bitrate = Float.parseFloat(info.get("COMMON_INFO_BITRATE").toString());
                float fps = Float.parseFloat(info.get("COMMON_INFO_FPS").toString());
                tags.put(videoBitrateKey, bitrate);
                tags.put(fpsKey, fps);
            }
        } catch (Throwable t) {

        }
        return tags;
    }

    /**
     * Only Integer and Long values are read. A null map, a missing key or any other type gives
     * defaultValue.
     */
    private long getLongFromMap(Map<String, Object> map, String key, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object obj = map.get(key);
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        } else if (obj instanceof Long) {
            return ((Long) obj).longValue();
        }

        return defaultValue;
    }

    /**
     * Each label names the lower bound of its range: 100 or less is OTHER, 150 is 100ms, 1500 is
     * 1000ms, and anything over 20000 is 20000ms.
     */
    private String toCostBucket(float v) {
        return v <= 100 ? "OTHER" : v <= 200 ? "100ms" : v <= 1000 ? "200ms" : v <= 2000 ? "1000ms"
                : v <= 5000 ? "2000ms" : v <= 10000 ? "5000ms" : v <= 20000 ? "10000ms" : "20000ms";
    }

    /**
     * Four coarse levels. For example, 150 gives From100To200ms and 1500 gives MoreThan1000ms.
     */
    private String toStartCostLevel(float v) {
        return v <= 100 ? "LessThan100ms" : v <= 200 ? "From100To200ms" : v <= 1000 ? "From200To1000ms" : "MoreThan1000ms";
    }

    /**
     * YES only for index 1, that is, the first freeze or reconnect of a play.
     */
    private String toYesNo(int v) {
        return v == 1 ? "YES" : "NO";
    }
}
