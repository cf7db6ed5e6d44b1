/*
 * Derives an integer from the current network state so that each network type and subtype pair
 * maps to its own value.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.dianping.nvnetwork.util.NetworkInfoHelper;

class NetQualityScoreCalculator {
    // 0 when unavailable, otherwise type * 10000 plus a positive sub type
    static int calculateScore() {
        NetworkInfoHelper.NetworkState netQuality = NetworkInfoHelper.getNetworkState();
        int index;
        if (netQuality.type < 0 || !netQuality.available) {
            index = 0;
        } else {
            index = netQuality.type * 10000;
            // A non-positive subtype adds nothing, so type 1 with subtype 13 yields 10013, while
            // type 2 with subtype -1 yields 20000.
            if (netQuality.subType > 0) {
                index += netQuality.subType;
            }
        }
        return index;
    }
}
