/*
 * Holds a public name plus package-private type, timestamp, expiry time and count, all set by the
 * constructor. Outside this package only name can be read or changed.
 */
package com.sankuai.android.favorite.rx.model;

import com.sankuai.model.NoProguard;

@NoProguard
public class FavoriteRecord {
    int count;
    long expireTime;
    public String name;
    long timestamp;
    int type;

    public FavoriteRecord(String name, int type, long timestamp, long expireTime, int count) {
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
        this.expireTime = expireTime;
        this.count = count;
    }
}
