// Stand-in for the IM UI SDK (outside code): the emoji packages of a type. A config names the asset file
// "xm_emoji/<type>_<version>.json": [{"type":1,"name":..,"items":[{"text":"[smile]","drawable":"<drawable name>"}]}];
// none is shipped, so without that asset there are no packages.
package com.sankuai.xm.imui.common.util;

import android.content.Context;

import com.sankuai.xm.imui.common.entity.EmojiPackage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EmojiUtils {
    public static String getEmojiConfig(Context context, int type, int version) {
        return "xm_emoji/" + type + "_" + version + ".json";
    }

    public static List<EmojiPackage> loadEmojiPackages(Context context, String config) {
        List<EmojiPackage> packages = new ArrayList<>();
        try (InputStream in = context.getAssets().open(config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                EmojiPackage emojiPackage = new EmojiPackage();
                emojiPackage.type = json.optInt("type");
                emojiPackage.name = json.optString("name");
                JSONArray items = json.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    int resId = context.getResources().getIdentifier(item.optString("drawable"), "drawable",
                            context.getPackageName());
                    emojiPackage.items.add(new EmojiPackage.Item(item.optString("text"), resId));
                }
                packages.add(emojiPackage);
            }
        } catch (Exception e) {
            // no such asset: no packages
        }
        return packages;
    }
}
