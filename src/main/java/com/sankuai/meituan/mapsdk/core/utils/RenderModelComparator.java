/*
 * Orders render models as all equal, so a stable sort keeps their input order.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.sankuai.meituan.mapsdk.core.render.model.RenderModel;

import java.util.Comparator;

public class RenderModelComparator implements Comparator{

    public static final String KEY_TO_TOP = "key_toTop";
    // 始终视为相等
    public int compareRenderModels(RenderModel renderModel1, RenderModel renderModel2) {
        return 0;
    }
    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not RenderModel throw ClassCastException.
        return compareRenderModels((RenderModel)o1, (RenderModel)o2);
    }
}
