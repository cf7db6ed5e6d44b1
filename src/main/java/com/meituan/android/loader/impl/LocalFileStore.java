/*
 * Reads and writes the list of DynLocalFileBean entries as one Gson JSON string stored under
 * KEY_LOCAL_FILES through PrefsHelper.
 */
package com.meituan.android.loader.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.loader.impl.bean.DynLocalFileBean;
import com.meituan.android.loader.impl.utils.PrefsHelper;

import java.util.List;

/**
 * The list of dynamically loaded files stored on the device, kept as JSON in DynLoader's prefs.
 */
public class LocalFileStore {
    public static final String KEY_LOCAL_FILES = "local_files";

    public static List<DynLocalFileBean> loadLocalFiles(Context context) {
        String json = PrefsHelper.getString(KEY_LOCAL_FILES, null, context);
        // Null means nothing was ever saved, so callers must handle it apart from an empty list.
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the element type, so entries come back as DynLocalFileBean rather
        // than as generic maps.
        return new Gson().fromJson(json, new TypeToken<List<DynLocalFileBean>>() { }.getType());
    }

    public static void saveLocalFiles(Context context, List<DynLocalFileBean> files) {
        PrefsHelper.putString(KEY_LOCAL_FILES, new Gson().toJson(files), context);
    }
}
