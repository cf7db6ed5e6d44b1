/*
 * Response envelope with a code, message, url, a FavoriteNotice, and a raw Gson JsonElement
 * payload.
 */
package com.sankuai.android.favorite.rx.model;

import com.google.gson.JsonElement;
import com.sankuai.model.NoProguard;

@NoProguard
public class FavoriteResponse {
    public int code;
    public FavoriteNotice info;
    public String message;
    public JsonElement payload;
    public String url;
}
