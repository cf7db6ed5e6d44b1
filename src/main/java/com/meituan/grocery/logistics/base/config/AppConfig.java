/*
 * Loads key-value settings from an XML resource once per process and serves them by module name
 * and key. Parsing walks pull-parser events. A module tag opens a group, a config tag adds a
 * string from its value attribute or its text, and a list-config tag gathers its item values into
 * a list. Each group is stored when its module tag closes. The typed getters look up the stored
 * object and cast or parse it. On a missing entry or a wrong type they log and return null or -1.
 */
package com.meituan.grocery.logistics.base.config;

import android.app.Application;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 读取 xml 文件设置值
 *
 */
public final class AppConfig {

    private static final String TAG = "AppConfig";
    /**
     * Maps each module name to its settings. Values are String for config entries and
     * ArrayList<String> for list-config entries.
     */
    private static Map<String, Map<String, Object>> modules = new ArrayMap<>();
    /**
     * Set before parsing starts, so later init calls do not retry even a parse that failed.
     */
    private static boolean loaded = false;

    public static void init(final Application app, int configXmlId) {
        if (loaded) {
            return;
        }
        loaded = true;
        parseXml(app, configXmlId);
    }

    /**
     * 获取 xml 配置
     *
     * @param app       Application
     * @param configXmlId xml id
     */
    private static void parseXml(final Application app, int configXmlId) {
        final String TAG_MODULE = "module";
        final String TAG_CONFIG = "config";
        final String TAG_LIST_CONFIG = "list-config";
        final String TAG_ITEM = "item";
        final String TAG_NAME = "name";
        final String TAG_VALUE = "value";

        XmlResourceParser parser = app.getResources().getXml(configXmlId);
        try {

            // State is carried across events because the pull parser reports start tags, text and
            // end tags separately.
            String moduleName = "";
            String configName = "";
            String listConfigName = "";

            int eventType = parser.getEventType();
            Map<String, Object> module = null;
            List<String> itemList = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        AppLogger.info(TAG, "start parsing app config.");
                        break;

                    case XmlPullParser.START_TAG:
                        if (TAG_MODULE.equals(nodeName)) {
                            moduleName = parser.getAttributeValue(null, TAG_NAME);

                        } else if (TAG_CONFIG.equals(nodeName)) {
                            // The module map is created lazily. A module that contains no config
                            // or list-config stays null and is not stored.
                            if (module == null) {
                                module = new ArrayMap<>();
                            }
                            configName = parser.getAttributeValue(null, TAG_NAME);
                            String configValue = parser.getAttributeValue(null, TAG_VALUE);
                            module.put(configName, configValue);

                        } else if (TAG_LIST_CONFIG.equals(nodeName)) {
                            listConfigName = parser.getAttributeValue(null, TAG_NAME);

                        } else if (TAG_ITEM.equals(nodeName)) {
                            if (itemList == null) {
                                itemList = new ArrayList<>();
                            }
                            // Example: a list-config named l with items v1 and v2 becomes l ->
                            // [v1, v2] when the list-config tag closes.
                            itemList.add(parser.getAttributeValue(null, TAG_VALUE));
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (TAG_MODULE.equals(nodeName)) {
                            // A module without a name or without entries is dropped. A module
                            // whose name repeats replaces the earlier group.
                            if (!TextUtils.isEmpty(moduleName) && null != module) {
                                modules.put(moduleName, module);
                            }
                            module = null;
                            moduleName = "";

                        } else if (TAG_LIST_CONFIG.equals(nodeName)) {
                            if (module == null) {
                                module = new ArrayMap<>();
                            }
                            // A list-config with no name or no items stores nothing, but it may
                            // still create the module map.
                            if (!TextUtils.isEmpty(listConfigName) && null != itemList) {
                                module.put(listConfigName, itemList);
                            }
                            // Reset so the items of the next list are not appended to this one.
                            itemList = null;
                        }
                        break;

                    case XmlPullParser.TEXT:
                        if (!TextUtils.isEmpty(configName)
                                && !TextUtils.isEmpty(parser.getText())
                                && null != module) {
                            // Element text replaces the value attribute under the last config name
                            // seen, e.g. a config named a with text x stores a -> x.
                            module.put(configName, parser.getText());
                        }
                        break;

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed or unreadable resource stops parsing; modules closed before the error
            // keep their values.
            AppLogger.error(TAG, "load xml error", e);
        } finally {
            // Closes the parser whether or not parsing failed.
            parser.close();
        }
        AppLogger.debug(TAG, "结束" + System.currentTimeMillis() + " " + modules);
    }

    public static String getString(String moduleName, String configKey) {
        Object object = getValue(moduleName, configKey);
        if (object == null) {
            return null;
        }
        try {
            return (String) object;
        } catch (ClassCastException e) {
            logTypeMismatch(moduleName, configKey, object, "String", e);
        }
        return null;
    }

    public static int getInt(String moduleName, String configKey) {
        Object object = getValue(moduleName, configKey);
        if (object == null) {
            // Returns -1 for a missing key and also for a non-numeric value, so neither case can
            // be told apart from a stored -1.
            return -1;
        }
        try {
            // Values are kept as strings and parsed on every call. A list entry fails the cast and
            // is logged.
            return Integer.parseInt((String) object);
        } catch (ClassCastException e) {
            logTypeMismatch(moduleName, configKey, object, "String", e);
        } catch (NumberFormatException e) {
            logTypeMismatch(moduleName, configKey, object, "Number-String", e);
        }
        return -1;
    }

    public static ArrayList<String> getStringList(String moduleName, String configKey) {
        Object object = getValue(moduleName, configKey);
        if (object == null) {
            return null;
        }
        // A String value fails the cast and is logged. On success the stored list object itself is
        // returned, so a caller who modifies it also changes the config.
        try {
            //noinspection unchecked
            return (ArrayList<String>) object;
        } catch (ClassCastException e) {
            logTypeMismatch(moduleName, configKey, object, "ArrayList<String>", e);
        }
        return null;
    }

    private static Object getValue(String moduleName, String configKey) {
        // An unknown module and an unknown key both give null.
        Map<String, Object> module = modules.get(moduleName);
        if (module == null) {
            return null;
        }
        return module.get(configKey);
    }

    private static void logTypeMismatch(String moduleName, String configKey, Object object, String type, Exception e) {
        AppLogger.error(TAG, "module [" + moduleName + "]'s [" + configKey + "] config is not a " + type, e);
    }
}
