/*
 * Parses a JSON feature collection into marker options, one per feature, each keyed by the feature
 * id and placed at its geometry coordinates with overlap and placement ignoring turned off. Any
 * parse error discards the whole list and yields null.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarkerParser {
    public static List<MarkerOptions> parseMarkers(String json){
        try{
            JSONObject source = new JSONObject(json);
            JSONArray array = source.getJSONArray("features");
            if(array == null){
                return null;
            }
            List<MarkerOptions> results = new ArrayList<>();
            for(int i=0;i<array.length();i++){
                JSONObject object = array.getJSONObject(i);
                String id = object.optString("id");
                JSONObject geometry = object.getJSONObject("geometry");
                JSONArray coordinates = geometry.getJSONArray("coordinates");
                // 缺少 properties 时抛出异常，整体解析失败
                object.getJSONObject("properties");
                MarkerOptions options = new MarkerOptions();
                // Coordinates are read as longitude then latitude, so [116.4, 39.9] places the
                // marker at latitude 39.9, longitude 116.4.
                options.id(id)
                        .position(new LatLng(coordinates.getDouble(1),coordinates.getDouble(0)))
                        .allowOverlap(false)
                        .ignorePlacement(false);
                results.add(options);
            }
            return results;
        }catch (Exception e){
        }
        // Reached only after an exception, so no partial list is ever returned.
        return null;
    }
}
