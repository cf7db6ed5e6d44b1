/*
 * Holds only shared constants for the opposite-config code: key and last-request-time prefixes for
 * the im, pub and group kinds, two field keys, batch and paging limits, delays and time spans.
 */
package com.sankuai.xm.im.message.opposite;

public class OppositeConfig {
    public static final String IM_KEY_PREFIX = "opposite_config_key_im_";
    public static final String PUB_KEY_PREFIX = "opposite_config_key_pub_";
    public static final String GROUP_KEY_PREFIX = "opposite_config_key_group_";

    public static final String KEY_TTL = "ttl";
    public static final String KEY_IS_OPEN = "isopen";

    public static final int MAX_BATCH_SIZE = 1000;
    public static final long REQUEST_INTERVAL = 300L;
    public static final long CACHE_DELAY = 300L;

    /**
     * 7 days as 604,800,000 ms; the trailing 1000L makes the whole product a long.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    public static final int PAGE_SIZE = 50;
    public static final int EXPIRE_DAYS = 30;

    /**
     * 12 hours, 43,200,000 ms.
     */
    public static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000L;

    public static final String IM_LAST_REQUEST_TIME_PREFIX = "opposite_config_last_request_time_";
    public static final String PUB_LAST_REQUEST_TIME_PREFIX = "pub_opposite_config_last_request_time_";
    public static final String GROUP_LAST_REQUEST_TIME_PREFIX = "group_opposite_config_last_request_time_";

    public static final int INVALID_VALUE = -888;

    public static final String PUB_LAST_AUTO_READ_TIME_PREFIX = "opposite_config_pub_last_auto_read_time_";
    public static final String PUB_LAST_QUERY_TIME_PREFIX = "opposite_config_pub_last_query_opposite_time_";
}
