/*
 * Keeps at most a fixed number of player entries keyed by CacheKey, releasing a player when its
 * entry is evicted or replaced by a different player. mKeys records keys in first-insertion order
 * and put evicts from its head; get is inherited and a repeated put leaves a key where it was, so
 * eviction follows insertion age, not use. remove and clear update mKeys alongside the map.
 */
package com.sankuai.meituan.player.vodlibrary.manager.share;

import android.util.Log;

import com.sankuai.meituan.player.vodlibrary.MTVodPlayer;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class MTVodLruCacheMap extends ConcurrentHashMap<CacheKey, PlayerEntry<MTVodPlayer, Integer>> {
    private static final String TAG = "PlayerLruCacheMap";
    private final int mSizeLimit;
    private final LinkedList<CacheKey> mKeys = new LinkedList<>();

    public MTVodLruCacheMap(int sizeLimit) {
        super(sizeLimit);
        this.mSizeLimit = sizeLimit;
    }

    @Override
    public PlayerEntry<MTVodPlayer, Integer> put(CacheKey key, PlayerEntry<MTVodPlayer, Integer> value) {
        Log.i(TAG, "size:" + mKeys.size() + ",msize:" + mSizeLimit + ",key:" + key);
        // Nulls are dropped and null returned instead of the NullPointerException
        // ConcurrentHashMap would throw.
        if (key == null || value == null) {
            return null;
        }

        //  超出最大上限时，检查最近最久未使用的 elements (a key already held takes no new place)
        if (mKeys.size() >= mSizeLimit && !mKeys.contains(key)) {
            CacheKey leastKey = mKeys.removeFirst();
            PlayerEntry<MTVodPlayer, Integer> leastValue = get(leastKey);
            playerRelease(leastValue);
            super.remove(leastKey);
        }

        // 如果已存在对应的 key 的绑定, 则先释放 player 的资源
        if (mKeys.contains(key)) {
            PlayerEntry<MTVodPlayer, Integer> preValue = get(key);
            Log.i(TAG, "prevalue:" + preValue + "value" + value);
            // Only a different player instance is released, so putting the same player again under
            // its key keeps it alive.
            if (preValue != null && preValue.player != value.player) {
                playerRelease(preValue);
            }
        } else {
            // 没有包含对应 key，则添加 key 到 keys
            mKeys.add(key);
        }

        return super.put(key, value);
    }

    /**
     * Overloads rather than overrides remove(Object), so only calls with a CacheKey-typed argument
     * also drop the key from mKeys; the player is not released and the caller gets the entry back.
     */
    public PlayerEntry<MTVodPlayer, Integer> remove(CacheKey key) {
        if (key == null) {
            return null;
        }

        mKeys.remove(key);

        return super.remove(key);
    }

    /**
     * Drops every entry without releasing any player.
     */
    @Override
    public void clear() {
        mKeys.clear();
        super.clear();
    }

    private void playerRelease(PlayerEntry<MTVodPlayer, Integer> value) {
        if (value == null) {
            return;
        }

        MTVodPlayer player = value.player;
        if (player != null) {
            player.release();
        }
    }
}
