/*
 * Lists the installed map apps that can handle a geo link, as short labels. The package manager is
 * asked for activities matching a VIEW intent with a bare geo URI; three excluded packages are
 * removed from that list in place, and each remaining activity whose package is one of three of
 * the known constants adds its label. Labels follow the query's order, and a package that has
 * several matching activities adds its label once per activity.
 */
package com.meituan.android.mrn.component.map.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class MapAppResolver {
    public static final String AUTONAVI_PACKAGE = "com.autonavi.minimap";
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    public static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";
    public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";

    private MapAppResolver() {
    }

    public static ArrayList<String> getAvailableMapApps(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        List<ResolveInfo> queryMapActivities = queryMapActivities(context);
        if (!isNullOrEmpty(queryMapActivities)) {
            for (ResolveInfo resolveInfo : queryMapActivities) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Starts at a value no branch below tests, so a package that matches no constant
                // adds nothing.
                char c = 65535;
                int hashCode = packageName.hashCode();
                // Each hash branch is confirmed with equals before c is set, since different
                // strings can share a hash.
                if (hashCode != -103524794) {
                    if (hashCode != 40719148) {
                        if (hashCode != 744792033) {
                            if (hashCode == 1254578009 && packageName.equals(AUTONAVI_PACKAGE)) {
                                c = 1;
                            }
                        } else if (packageName.equals(BAIDU_MAP_PACKAGE)) {
                            c = 2;
                        }
                    } else if (packageName.equals("com.google.android.apps.maps")) {
                        // This package is recognised but c = 3 has no label below, so it never
                        // appears in the result.
                        c = 3;
                    }
                } else if (packageName.equals(TENCENT_MAP_PACKAGE)) {
                    c = 0;
                }
                if (c == 0) {
                    arrayList.add("qqmap");
                } else if (c == 1) {
                    arrayList.add("gaodemap");
                } else if (c == 2) {
                    arrayList.add("baidumap");
                }
            }
        }
        return arrayList;
    }

    private static List<ResolveInfo> queryMapActivities(Context context) {
        // Flag 0 asks for no extra resolve details; the result list is then filtered in place.
        return filterNavigationApps(context.getPackageManager().queryIntentActivities(createGeoIntent(), 0));
    }

    private static Intent createGeoIntent() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The URI is just "geo:" with no coordinates, so any activity that declares the geo scheme
        // matches.
        intent.setData(new Uri.Builder().scheme("geo").build());
        // Activities reached through implicit intents declare the DEFAULT category, so adding it
        // limits results to those a plain launch could start.
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    // Drops geo handlers that are not usable for navigation.
    private static List<ResolveInfo> filterNavigationApps(List<ResolveInfo> list) {
        if (!isNullOrEmpty(list)) {
            Iterator<ResolveInfo> it = list.iterator();
            while (it.hasNext()) {
                ResolveInfo resolveInfo = it.next();
                if ("com.google.earth".equals(resolveInfo.activityInfo.packageName) || "com.tigerknows".equals(resolveInfo.activityInfo.packageName) || "com.autonavi.xmgd.navigator.toc".equals(resolveInfo.activityInfo.packageName)) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    it.remove();
                }
            }
        }
        return list;
    }

    /**
     * Treats a null collection the same as an empty one, so callers can skip a separate null
     * check.
     */
    private static <T extends Collection> boolean isNullOrEmpty(T t) {
        return t == null || t.isEmpty();
    }
}
