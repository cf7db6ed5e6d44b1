/*
 * Holds the map SDK's shared constants: layer and render-parameter keys, default numbers, database
 * names, performance event names and log keys. It also has formatMessage, which wraps a log
 * message in a JSON-style string together with the SDK and render engine versions. Everything is
 * reached statically, and the class cannot be created. EARTH_HALF_CIRCUMFERENCE is half the Web
 * Mercator world width in meters. ProjectionImpl uses it to flip northing into a downward y axis
 * and to compute meters per pixel.
 */
package com.sankuai.meituan.mapsdk.core;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.Locale;

/**
 * 存储一些公共的静态常量
 */
public final class MapConstants {

    //region layer config

    public static final String RENDER_STYLE_SOURCE_LAYER = "render-style-sourcelayer";
    public static final String RANK = "rank";
    public static final String ORIGINAL_RANK = "originalRank";
    public static final String SORT_KEY = "sort-key";
    public static final String INDOOR_BUILDING_LAYER = "sankuai--indoor_building";
    //可点击的标记layer
    public static final String CLICKABLE_LAYERS =
            "sankuai--poiLabel;sankuai--indoor_poi;sankuai--stationLabel;sankuai--aoiLabel;sankuai--placeLabel";
    /**
     * Plain prefix string; any id built from it starts with "dynamicsource_".
     */
    public static final String DYNAMIC_SOURCE_PREFIX = "dynamicsource_";

    //图面标记，无触发时间
    public static final String DYNAMIC_DISABLE_TOUCH = "dynamic-disable-touch";

    //endregion layer config

    //region render param
    public static final String VALUE_ONE = "1";
    public static final String POI_ID = "poiid";
    public static final String POI_NAME = "poiname";
    public static final String FLOOR_NAMES = "floornames";
    public static final String FLOOR_NUMS = "floornums";
    public static final String D_FLOOR_NAME = "dfloorname";
    public static final String D_FLOOR_NUM = "dfloornum";
    //endregion render param

    //region 默认数字
    public static final double EARTH_HALF_CIRCUMFERENCE = 20037508.342789244D;
    /**
     * Default zoom level, stored as a float.
     */
    public static final float DEFAULT_ZOOM = 10.0F;
    public static final int TOUCH_TIMEOUT_MS = 300;
    //endregion 默认数字

    //region 数据库
    public static final String MD_MAP_NAME = "MDMap";
    public static final String DB_FILE_NAME = "md_map.db";
    //endregion

    //region 渲染资源轮询
    public static final int POLL_INTERVAL_MS = 1000;
    //endregion 渲染资源轮询

    //region 可见区相关
    public static final int INDOOR_ZOOM_LEVEL = 17;
    /**
     * INDOOR_ZOOM_LEVEL and POI_ZOOM_LEVEL both hold 17 but are separate constants, so changing
     * one leaves the other as it is.
     */
    public static final int POI_ZOOM_LEVEL = 17;
    /**
     * Marker value of -1, typed as float.
     */
    public static final float NO_VALUE = -1;
    /**
     * DEBOUNCE_DELAY_MS and ANIMATION_DURATION_MS are long milliseconds, while TOUCH_TIMEOUT_MS
     * and POLL_INTERVAL_MS are int milliseconds.
     */
    public static final long DEBOUNCE_DELAY_MS = 150;
    //endregion

    // 动画时长
    public static final long ANIMATION_DURATION_MS = 1000;

    //region 性能打点
    public static final String EVENT_INIT = "mtmapsdk_init";
    /**
     * Each performance event name is lower case and starts with mtmapsdk_.
     */
    public static final String EVENT_LOADING_DURATION = "mtmapsdk_loading_duration";
    public static final String EVENT_LIFECYCLE_DURATION = "mtmapsdk_lifecycle_duration";

    public static final String EVENT_GET_USER_LOCATION = "mtmapsdk_get_userlocation";
    public static final String EVENT_SET_USER_TRACKING_MODE = "mtmapsdk_set_usertrackingmode";
    public static final String EVENT_ADD_ONE_ANNOTATION = "mtmapsdk_add_one_annotation";
    public static final String EVENT_REMOVE_ONE_ANNOTATION = "mtmapsdk_remove_one_annotation";
    public static final String EVENT_CLICK_MARKER = "mtmapsdk_click_marker";
    public static final String EVENT_ADD_DYNAMIC_ANNOTATION = "mtmapsdk_add_dynamic_annotation";
    /**
     * The delegate events below follow the pattern mtmapsdk_delegate_ plus a lower-case callback
     * name.
     */
    public static final String EVENT_DELEGATE_REGION_WILL_CHANGE =
            "mtmapsdk_delegate_regionwillchange_animated";
    public static final String EVENT_DELEGATE_REGION_DID_CHANGE =
            "mtmapsdk_delegate_regiondidchange_animated";
    public static final String EVENT_DELEGATE_WILL_START_LOCATING_USER =
            "mtmapsdk_delegate_willstartlocatinguser";
    public static final String EVENT_DELEGATE_DID_STOP_LOCATING_USER =
            "mtmapsdk_delegate_didstoplocatinguser";
    public static final String EVENT_DELEGATE_DID_UPDATE_USER_HEADING =
            "mtmapsdk_delegate_didupdateuserheading";
    public static final String EVENT_DELEGATE_DID_UPDATE_USER_LOCATION =
            "mtmapsdk_delegate_didupdateuserlocation";
    public static final String EVENT_DELEGATE_ON_TAP_CLICK = "mtmapsdk_delegate_ontapclick";
    //endregion 性能打点

    public static final String INNER_RENDER = "inner_render";
    public static final String MD_MAP = "MD_map";
    public static final String MT_SDK = "mt_sdk";
    public static final String RENDER = "render";
    /**
     * Plain ints one through nine; each name's number equals its value.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;

    //region for log
    public static final String TAG = "MeituanMapSDK";
    /**
     * Log keys mix spellings: most are snake_case, but RENDER_NAME_KEY is "rendername" and
     * EXTRA_DATA_KEY is "extra-data", so each value must be copied exactly as written.
     */
    public static final String KEY_PARAM = "key";
    public static final String USER_ID_KEY = "userid";
    public static final String RENDER_VERSION_KEY = "render_ver";
    public static final String MAP_SDK_VERSION_KEY = "mapsdk_ver";
    public static final String MAP_BITMAP_KEY = "map_bitmap";
    public static final String MAP_POI_KEY = "map_poi";
    public static final String MAP_AOI_KEY = "map_aoi";
    public static final String MAP_AOI_CLICK_LAT_LNG_KEY = "map_aoi_click_lat_lng";
    public static final String INDOOR_POI_KEY = "indoor_poi";
    public static final String ID_KEY = "id";
    public static final String RENDER_NAME_KEY = "rendername";
    public static final String EXTRA_DATA_KEY = "extra-data";
    public static final String PARENT_ID_KEY = "parent_id";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";

    /**
     * Default map center, built with latitude first and longitude second, which is the argument
     * order this LatLng constructor takes.
     */
    public static final LatLng DEFAULT_CENTER = new LatLng(39.90850304161814, 116.39747477070638);

    /**
     * Locale.US keeps digits and decimal points in ASCII form whatever the device locale, when it
     * is passed to String.format or similar calls.
     */
    public static final Locale LOCALE_US = Locale.US;

    /**
     * Names of map startup stages and the exception event, grouped in a nested static class.
     */
    public static final class MapEvents {
        public static String initSuccess = "MAP_INIT_SUCCESS";
        public static String soLoadSuccess = "MAP_SO_LOAD_SUCCESS";
        public static String createSuccess = "MAP_CREATE_SUCCESS";
        public static String exception = "Exception";
    }

    /**
     * Builds the string by concatenation, with a fixed SDK version and the render version read
     * from InnerInitializer at each call. For example, "load failed" gives {"msg":"load failed",
     * "mtmap_version":"v1.12.38", "render_version":"<engine version>"}.
     */
    public static String formatMessage(String message) {
        return "{" + "\"msg\"" + ":" + "\"" + message + "\"" + ", "
                + "\"mtmap_version\"" + ":" + "\"" + "v1.12.38" + "\""
                + ", "
                + "\"render_version\"" + ":" + "\"" + InnerInitializer.getVersion() + "\""
                + "}";
    }
    //endregion

    private MapConstants() {
        // Throwing here stops construction even through reflection, which could otherwise make the
        // private constructor accessible.
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }
}
