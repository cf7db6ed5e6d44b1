/*
 * Turns a deal or poi JSON string into a FavoriteTarget with only id and type set. It returns null
 * when the expected key is absent, the JSON is malformed, or any other exception occurs. The
 * string constants are type labels whose values differ from the literals "deal" and "poi" that the
 * parsers write into type.
 */
package com.sankuai.android.favorite.rx.util;

import com.sankuai.android.favorite.rx.model.FavoriteTarget;

import org.json.JSONObject;

public class FavoriteTargetParser {

    public static final String dealType = "deal_type";

    public static final String poiType = "poi_type";

    public static FavoriteTarget parseDealTarget(String dealJson) {
        try {
            JSONObject dealObj = new JSONObject(dealJson);
            // Input {"id":42} gives type "deal" and id 42. getLong also accepts a numeric string
            // such as "42", and a missing key yields null rather than an id of 0.
            if (dealObj.has("id")) {
                long id = dealObj.getLong("id");
                FavoriteTarget dealTarget = new FavoriteTarget();
                dealTarget.type = "deal";
                dealTarget.id = id;
                return dealTarget;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static FavoriteTarget parsePoiTarget(String poiJson) {
        try {
            JSONObject poiObj = new JSONObject(poiJson);
            if (poiObj.has("poiid")) {
                long poiId = poiObj.getLong("poiid");
                FavoriteTarget poiTarget = new FavoriteTarget();
                poiTarget.type = "poi";
                poiTarget.id = poiId;
                return poiTarget;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static final String articleType = "article_type";
    public static final String albumType = "album_type";
    public static final String waimaiType = "waimai_type";
    public static final String haiwaiType = "haiwai_type";
}
