// Stand-in for React Native's ResourceDrawableIdHelper (host runtime): finds a drawable resource by its JS name.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceDrawableIdHelper {
    private static ResourceDrawableIdHelper sResourceDrawableIdHelper;
    private final Map<String, Integer> mResourceDrawableIdMap = new HashMap<>();

    public static synchronized ResourceDrawableIdHelper getInstance() {
        if (sResourceDrawableIdHelper == null) {
            sResourceDrawableIdHelper = new ResourceDrawableIdHelper();
        }
        return sResourceDrawableIdHelper;
    }

    public synchronized int getResourceDrawableId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // A name made only of digits is looked up as a drawable name here, while React Native
        // returns it as the resource id itself.
        name = name.toLowerCase().replace("-", "_");
        Integer cached = mResourceDrawableIdMap.get(name);
        if (cached != null) {
            return cached;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        mResourceDrawableIdMap.put(name, id);
        return id;
    }

    public Drawable getResourceDrawable(Context context, String name) {
        int resId = getResourceDrawableId(context, name);
        return resId > 0 ? context.getResources().getDrawable(resId) : null;
    }
}
