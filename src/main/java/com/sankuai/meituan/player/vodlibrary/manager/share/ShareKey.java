package com.sankuai.meituan.player.vodlibrary.manager.share;

/**
 * The shared-player slot of one video of one business: equal business and video ids name the same player.
 */
public class ShareKey extends CacheKey {
    public ShareKey(String businessId, String videoId) {
        super(businessId + "/" + videoId);
    }
}
