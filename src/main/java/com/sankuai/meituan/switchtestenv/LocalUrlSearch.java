/*
 * Filters environment URL entries and environment trees by a typed keyword, using case-insensitive
 * substring matching. URL entries are matched on their URL fields and module name, using the
 * keyword's initials from CharacterParser so a Chinese keyword can match by first letters.
 * Environment objects are searched recursively by name. A null or empty keyword returns the given
 * list itself rather than a copy.
 */
package com.sankuai.meituan.switchtestenv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class LocalUrlSearch {

    static List<DevOnekeySwitchTestEnv.EnvUrlObject> search(CharSequence keyWord, List<DevOnekeySwitchTestEnv.EnvUrlObject> urlObjectList) {
        List<DevOnekeySwitchTestEnv.EnvUrlObject> urlObjects = urlObjectList;
        if (null != keyWord) {
            String key = keyWord.toString();
            if (!TextUtils.isEmpty(key)) {
                // ASCII keywords pass through unchanged, so "Pay" stays "Pay"; if CharacterParser
                // failed to load, pKey is null and only the raw-keyword check on moduleName can
                // match.
                String pKey = CharacterParser.getFirstLetter(key);
                urlObjects = new ArrayList<DevOnekeySwitchTestEnv.EnvUrlObject>();
                if (null != urlObjectList && urlObjectList.size() > 0) {
                    for (DevOnekeySwitchTestEnv.EnvUrlObject urlObject : urlObjectList) {
                        if (contains(urlObject, pKey, key)) {
                            urlObjects.add(urlObject);
                        }
                    }
                }
            }
        }
        return urlObjects;
    }

    static List<DevOnekeySwitchTestEnv.EnvObject> searchEnvObject(CharSequence keyWord, List<DevOnekeySwitchTestEnv.EnvObject> objectList) {
        List<DevOnekeySwitchTestEnv.EnvObject> objects = objectList;
        if (null != keyWord) {
            final String key = keyWord.toString();
            if (!TextUtils.isEmpty(key)) {
                objects = new ArrayList<DevOnekeySwitchTestEnv.EnvObject>();
                if (null != objectList && objectList.size() > 0) {
                    for (DevOnekeySwitchTestEnv.EnvObject object : objectList) {
                        searchEnvObject(key, object, objects);
                    }
                }
            }
        }
        return objects;
    }

    private static void searchEnvObject(String key, DevOnekeySwitchTestEnv.EnvObject object, List<DevOnekeySwitchTestEnv.EnvObject> objects) {
        if (null != object) {
            // A matching node is added as a whole and its children are not searched; otherwise the
            // search goes down into its children, so results come out in depth-first order.
            if (!TextUtils.isEmpty(object.name) && contains(key, object.name)) {
                objects.add(object);
            } else if (null != object.envObjectList && object.envObjectList.size() > 0) {
                for (DevOnekeySwitchTestEnv.EnvObject envObject : object.envObjectList) {
                    searchEnvObject(key, envObject, objects);
                }
            }
        }
    }

    private static boolean contains(DevOnekeySwitchTestEnv.EnvUrlObject urlObject, String pKey, String key) {
        if (null == urlObject) {
            return false;
        }
        if (contains(pKey, urlObject.envHttpUrl)) {
            return true;
        }
        if (contains(pKey, urlObject.envHttpsUrl)) {
            return true;
        }
        if (contains(pKey, urlObject.prodHttpUrl)) {
            return true;
        }
        if (contains(pKey, urlObject.prodHttpsUrl)) {
            return true;
        }
        if (contains(pKey, urlObject.effectUrl)) {
            return true;
        }
        // Initials are compared with initials, so the keyword's first letters can match a Chinese
        // module name through the first letters of its characters.
        if (containsFirstLetters(pKey, urlObject.moduleName)) {
            return true;
        }
        if (contains(key, urlObject.moduleName)) {
            return true;
        }
        return false;
    }

    private static boolean containsFirstLetters(String pKey, String content) {
        return contains(pKey, CharacterParser.getFirstLetter(content));
    }

    private static boolean contains(String key, String content) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)) {
            // Both sides are lowercased, so "PAY" matches "payment"; a null or empty key or
            // content never matches.
            return content.toLowerCase().contains(key.toLowerCase());
        }
        return false;
    }

}
