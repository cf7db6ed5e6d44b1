/*
 * The class holds only constants, two enums and two nested constant groups, with no state or
 * logic: negative error codes, positive event codes, string keys, player names, host names and
 * small int type and state values. Several string values differ from their constant names, so code
 * that matches a key should refer to the constant rather than rebuild the text from the name.
 */
package com.sankuai.meituan.player.vodlibrary;

/**
 * Description: constants of MTVodPlayer
 */
public class MTVodPlayerConstants {
    /**
     * Error codes are negative and named by their absolute value, so ERROR_CODE_22403 holds
     * -22403, while each EVENT_CODE holds exactly the number in its name, e.g. EVENT_CODE_2016 is
     * 2016.
     */
    public static final int ERROR_CODE_22403 = -22403;
    public static final int ERROR_CODE_5 = -5;
    public static final int EVENT_CODE_2016 = 2016;
    public static final int EVENT_CODE_2017 = 2017;
    public static final int EVENT_CODE_2018 = 2018;
    public static final int EVENT_CODE_6001 = 6001;
    public static final int EVENT_CODE_10001 = 10001;
    public static final int EVENT_CODE_8001 = 8001;
    public static final int EVENT_CODE_8002 = 8002;
    public static final int EVENT_CODE_1001 = 1001;

    /**
     * Keys up to KEY_PLAY_DESCRIPTION mostly swap the leading KEY_ for EVT_, e.g.
     * KEY_PLAY_PROGRESS_MS becomes EVT_PLAY_PROGRESS_MS.
     */
    public static final String KEY_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String KEY_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
    public static final String KEY_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String KEY_PLAY_DURATION = "EVT_PLAY_DURATION";
    public static final String KEY_PLAYABLE_DURATION_MS = "EVT_PLAYABLE_DURATION_MS";
    public static final String KEY_PLAYABLE_RATE = "EVT_PLAYABLE_RATE";
    public static final String KEY_USERID = "EVT_USERID";
    public static final String KEY_ID = "EVT_ID";
    public static final String KEY_REPORT_TOKEN = "EVT_REPORT_TOKEN";
    public static final String KEY_STREAM_TYPE = "EVT_STREAM_TYPE";
    public static final String KEY_PLAYABLE_DURATION = "EVT_PLAYABLE_DURATION";
    /**
     * This value and the next drop the underscore before URL, giving EVT_IMAGESPRIT_WEBVTTURL and
     * EVT_IMAGESPRIT_IMAGEURL_LIST, so the text cannot be rebuilt from the constant name.
     */
    public static final String KEY_IMAGESPRIT_WEBVTT_URL = "EVT_IMAGESPRIT_WEBVTTURL";
    public static final String KEY_IMAGESPRIT_IMAGE_URL_LIST = "EVT_IMAGESPRIT_IMAGEURL_LIST";
    public static final String KEY_DRM_TYPE = "EVT_DRM_TYPE";
    public static final String KEY_CODEC_TYPE = "EVT_CODEC_TYPE";
    public static final String KEY_KEY_FRAME_CONTENT_LIST = "EVT_KEY_FRAME_CONTENT_LIST";
    public static final String KEY_KEY_FRAME_TIME_LIST = "EVT_KEY_FRAME_TIME_LIST";
    /**
     * From here to KEY_VIDEO_ROTATION the value keeps the constant's own KEY_ after EVT_, so
     * KEY_SELECT_TRACK_INDEX maps to EVT_KEY_SELECT_TRACK_INDEX rather than
     * EVT_SELECT_TRACK_INDEX.
     */
    public static final String KEY_SELECT_TRACK_INDEX = "EVT_KEY_SELECT_TRACK_INDEX";
    public static final String KEY_SELECT_TRACK_ERROR_CODE = "EVT_KEY_SELECT_TRACK_ERROR_CODE";
    public static final String KEY_VIDEO_ROTATION = "EVT_KEY_VIDEO_ROTATION";

    /**
     * TYPE_ZERO to TYPE_FOUR hold 0 to 4; their values overlap DEPRECATED_TYPE_ZERO/ONE and
     * TYPE_ZERO_DEFAULT/TYPE_ONE_DEFAULT, so a bare int cannot show which of these groups it was
     * taken from.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static final String KEY_UTC_TIME = "EVT_UTC_TIME";
    public static final String KEY_BLOCK_DURATION = "EVT_BLOCK_DURATION";
    public static final String KEY_TIME = "EVT_TIME";
    public static final String KEY_MSG = "EVT_MSG";
    public static final String KEY_URL = "EVT_URL";

    public static final String KEY_PARAM1 = "EVT_PARAM1";
    public static final String KEY_PARAM2 = "EVT_PARAM2";
    public static final String KEY_GET_MSG = "EVT_GET_MSG";

    public static final String KEY_PLAY_COVER_URL = "EVT_PLAY_COVER_URL";

    public static final String KEY_PLAY_URL = "EVT_PLAY_URL";
    public static final String KEY_PLAY_NAME = "EVT_PLAY_NAME";
    public static final String KEY_PLAY_DESCRIPTION = "EVT_PLAY_DESCRIPTION";

    public static final int EVENT_CODE_3001 = 3001;

    /**
     * All EVENT_CODE values and all ERROR_CODE values in the class are distinct, though neither
     * group is listed in numeric order, so check the whole list before adding a code.
     */
    public static final int EVENT_CODE_200040 = 200040;
    public static final int EVENT_CODE_2003 = 2003;
    public static final int EVENT_CODE_2004 = 2004;
    public static final int EVENT_CODE_2005 = 2005;
    public static final int EVENT_CODE_2006 = 2006;
    public static final int EVENT_CODE_2007 = 2007;
    public static final int EVENT_CODE_2008 = 2008;
    public static final int EVENT_CODE_2010 = 2010;
    public static final int EVENT_CODE_2011 = 2011;
    public static final int EVENT_CODE_2013 = 2013;
    public static final int EVENT_CODE_2014 = 2014;
    public static final int EVENT_CODE_2019 = 2019;
    public static final int EVENT_CODE_2103 = 2103;
    public static final int EVENT_CODE_2026 = 2026;
    public static final int EVENT_CODE_2106 = 2106;
    public static final int EVENT_CODE_20071 = 20071;
    public static final int EVENT_CODE_20072 = 20072;
    public static final int EVENT_CODE_3011 = 3011;

    public static final int EVENT_CODE_2009 = 2009;
    public static final int EVENT_CODE_20091 = 20091;

    public static final int ERROR_CODE_2301 = -2301;
    public static final int ERROR_CODE_5011 = -5011;
    public static final int ERROR_CODE_5012 = -5012;
    public static final int ERROR_CODE_2303 = -2303;
    public static final int ERROR_CODE_2304 = -2304;
    public static final int ERROR_CODE_2305 = -2305;
    public static final int ERROR_CODE_2306 = -2306;

    /**
     * No key from here to the end of the class uses the EVT_ prefix; these use MTLIVE_ or
     * MTPLAYER_, and later groups DEBUG_VIEW_, COMMON_INFO_, DEBUG_INFO_ or no prefix at all.
     */
    public static final String KEY_LIVE_DOMAIN = "MTLIVE_DOMAIN";
    public static final String KEY_PLAYER_VIDEO_CODEC = "MTPLAYER_VIDEO_CODEC";

    public static final String KEY_LIVE_NEED_REPORT = "MTLIVE_NEED_REPORT";
    public static final String KEY_LIVE_VOD_EVENT = "MTLIVE_VOD_EVENT";
    public static final String KEY_LIVE_LOCAL_VOD_TIMESTAMP = "MTLIVE_LOCAL_VOD_TIMESTAMP";

    public static final String KEY_DEBUG_VIEW_MVQ = "DEBUG_VIEW_MVQ";

    /**
     * Each value takes the text after KEY_COMMON_ as its suffix, e.g. KEY_COMMON_FPS is
     * COMMON_INFO_FPS.
     */
    public static final String KEY_COMMON_BITRATE = "COMMON_INFO_BITRATE";
    public static final String KEY_COMMON_AUDIO_BITRATE = "COMMON_INFO_AUDIO_BITRATE";
    public static final String KEY_COMMON_RESOLUTION = "COMMON_INFO_RESOLUTION";
    public static final String KEY_COMMON_FPS = "COMMON_INFO_FPS";
    public static final String KEY_COMMON_DECODER_TYPE = "COMMON_INFO_DECODER_TYPE";
    public static final String KEY_COMMON_PLAYER_TYPE = "COMMON_INFO_PLAYER_TYPE";
    /**
     * First-frame keys share the DEBUG_INFO_FIRST_FRAME_ prefix followed by the stage name and
     * _COST.
     */
    public static final String KEY_FIRST_FRAME_DNS_COST = "DEBUG_INFO_FIRST_FRAME_DNS_COST";
    public static final String KEY_FIRST_FRAME_HTTP_LINK_COST = "DEBUG_INFO_FIRST_FRAME_HTTP_LINK_COST";
    public static final String KEY_FIRST_FRAME_OPEN_STREAM_COST = "DEBUG_INFO_FIRST_FRAME_OPEN_STREAM_COST";
    public static final String KEY_FIRST_FRAME_PARSE_STREAM_COST = "DEBUG_INFO_FIRST_FRAME_PARSE_STREAM_COST";

    public static final String KEY_FIRST_FRAME_VIDEO_DECODE_COST = "DEBUG_INFO_FIRST_FRAME_VIDEO_DECODE_COST";
    public static final String KEY_FIRST_FRAME_HTTP_FST_DATA_COST = "DEBUG_INFO_FIRST_FRAME_HTTP_FST_DATA_COST";
    /**
     * Unlike its neighbours this value is not the constant name under a new prefix: it reads
     * DEMUX_INCLUDEING_WAITING_COST where the name says DEMUX_WAITING_COST.
     */
    public static final String KEY_FIRST_FRAME_DEMUX_WAITING_COST = "DEBUG_INFO_FIRST_FRAME_DEMUX_INCLUDEING_WAITING_COST";
    public static final String KEY_FIRST_FRAME_OPEN_DECODER_COST = "DEBUG_INFO_FIRST_FRAME_OPEN_DECODER_COST";
    public static final String KEY_FIRST_FRAME_ALL_PREPARED_COST = "DEBUG_INFO_FIRST_FRAME_ALL_PREPARED_COST";
    public static final String KEY_FIRST_FRAME_FIRST_PKT_COST = "DEBUG_INFO_FIRST_FRAME_FIRST_PKT_COST";
    public static final String KEY_FIRST_FRAME_PRE_DECODE_FIRST_PKT_COST = "DEBUG_INFO_FIRST_FRAME_PRE_DECODE_FIRST_PKT_COST";
    public static final String KEY_FIRST_FRAME_DECODE_FIRST_FRAME_COST = "DEBUG_INFO_FIRST_FRAME_DECODE_FIRST_FRAME_COST";
    public static final String KEY_FIRST_FRAME_RENDERED_COST = "DEBUG_INFO_FIRST_FRAME_RENDERED_COST";
    public static final String KEY_FIRST_FRAME_TOTAL_COST = "DEBUG_INFO_FIRST_FRAME_TOTAL_COST";
    /**
     * 丢帧
     */
    public static final String KEY_DECODE_DROP_FRAME = "DEBUG_INFO_DECODE_DROP_FRAME";
    public static final String KEY_VIDEO_RENDER_DROP_FRAME = "DEBUG_INFO_VIDEO_RENDER_DROP_FRAME";//视频丢帧

    /**
     * Both deprecated values repeat TYPE_ZERO and TYPE_ONE, 0 and 1, so code moving off them keeps
     * the same int; the annotation only makes the compiler warn where they are still used.
     */
    @Deprecated
    public static final int DEPRECATED_TYPE_ZERO = 0;
    @Deprecated
    public static final int DEPRECATED_TYPE_ONE = 1;

    /**
     * Same text as CloudType.CLOUD_UNKNOWN, so the two compare equal with equals().
     */
    public static final String DEFAULT_UNKNOWN = "UNKNOWN";

    /**
     * Listed one before zero; TYPE_ONE_DEFAULT is 1 and TYPE_ZERO_DEFAULT is 0, the same ints as
     * TYPE_ONE and TYPE_ZERO.
     */
    public static final int TYPE_ONE_DEFAULT = 1;
    public static final int TYPE_ZERO_DEFAULT = 0;

    /**
     * These two keys have no access modifier, so only classes in
     * com.sankuai.meituan.player.vodlibrary itself, not its subpackages such as utils, can use
     * them, while the keys after them are public.
     */
    static final String KEY_CPU_USAGE = "CPU_USAGE";
    static final String KEY_NET_JITTER = "NET_JITTER";
    /**
     * Each value here is the constant name with KEY_ removed, e.g. KEY_NET_QUALITY_LEVEL is
     * NET_QUALITY_LEVEL.
     */
    public static final String KEY_VIDEO_FPS = "VIDEO_FPS";
    public static final String KEY_VIDEO_GOP = "VIDEO_GOP";
    public static final String KEY_VIDEO_BITRATE = "VIDEO_BITRATE";
    public static final String KEY_AUDIO_BITRATE = "AUDIO_BITRATE";
    public static final String KEY_NET_SPEED = "NET_SPEED";
    public static final String KEY_AUDIO_CACHE = "AUDIO_CACHE";
    public static final String KEY_VIDEO_CACHE = "VIDEO_CACHE";
    public static final String KEY_SERVER_IP = "SERVER_IP";
    public static final String KEY_VIDEO_DPS = "VIDEO_DPS";
    public static final String KEY_VIDEO_WIDTH = "VIDEO_WIDTH";
    public static final String KEY_VIDEO_HEIGHT = "VIDEO_HEIGHT";
    public static final String KEY_NET_QUALITY_LEVEL = "NET_QUALITY_LEVEL";

    /**
     * Player name strings use hyphens, unlike the keys, e.g. PLAYER_NAME_TX_VOD is TX-VOD;
     * PLAYER_NAME_LIST and PLAYER_NAME_MRN carry no -VOD suffix.
     */
    public static final String PLAYER_NAME_LIST = "LIST";
    public static final String PLAYER_NAME_TX_VOD = "TX-VOD";
    public static final String PLAYER_NAME_KS_VOD = "KS-VOD";
    public static final String PLAYER_NAME_ANDROID_VOD = "ANDROID-VOD";
    public static final String PLAYER_NAME_MT_VOD = "MT-VOD";
    public static final String PLAYER_NAME_MRN = "MRN";

    /**
     * Bare host names without scheme, port or path; the four suffixed hosts use the tx, ks, kuai
     * and hw tags that also appear in the CloudType values.
     */
    public static final String HOST_MTVOD = "vod.media.example";
    public static final String HOST_MTVOD_TX = "vod-tx.media.example";
    public static final String HOST_MTVOD_KS = "vod-ks.media.example";
    public static final String HOST_MTVOD_KUAI = "vod-kuai.media.example";
    public static final String HOST_MTVOD_HW = "vod-hw.media.example";

    public static final String KEY_LIVE_HOST = "MTLIVE_HOST";

    /**
     * Each constant passes its own name to the constructor, so getName() returns the same text as
     * name(), e.g. VIDEO gives VIDEO.
     */
    public enum SourceFileType {
        VIDEO("VIDEO"),
        AUDIO("AUDIO");

        private String mName;

        SourceFileType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }


    /**
     * A plain enum with two values and no fields; the trailing comma after FROM_RESUME is legal
     * Java and adds nothing.
     */
    public enum PMProgressStrategy {
        FROM_BEGIN,
        FROM_RESUME,
    }

    /**
     * Static nested holder of cloud tags; the four provider tags end in -CLOUD, while UNKNOWN and
     * SOURCE do not.
     */
    public static class CloudType {
        public static final String CLOUD_UNKNOWN = "UNKNOWN";
        public static final String CLOUD_SOURCE = "SOURCE";
        public static final String CLOUD_TX = "TX-CLOUD";
        public static final String CLOUD_KS = "KS-CLOUD";
        public static final String CLOUD_KUAI = "KUAI-CLOUD";
        public static final String CLOUD_HW = "HW-CLOUD";
    }

    /**
     * Each value is -(9990000 + n) for EXTRA_ERROR_n, e.g. EXTRA_ERROR_100 is -9990100; all lie
     * far below the ERROR_CODE values, the lowest of which is -22403, so the two groups never
     * share an int.
     */
    public static class ExtraErrorCode {
        public static final int EXTRA_ERROR_1 = -9990001;
        public static final int EXTRA_ERROR_2 = -9990002;
        public static final int EXTRA_ERROR_3 = -9990003;
        public static final int EXTRA_ERROR_4 = -9990004;
        public static final int EXTRA_ERROR_100 = -9990100;
    }


    /**
     * State values run from 0 to 9 without gaps in the order listed; with no access modifier they
     * are reachable only from this package.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZED = 1;
    static final int STATE_PREPARING = 2;
    static final int STATE_PREPARED = 3;
    static final int STATE_PLAYING = 4;
    static final int STATE_PAUSED = 5;
    static final int STATE_STOPPED = 6;
    static final int STATE_COMPLETED = 7;
    static final int STATE_ERROR = 8;
    static final int STATE_RELEASED = 9;
}
