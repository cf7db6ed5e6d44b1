/*
 * Key-value preference store set up once with the Application through init; every read takes a
 * default value, and the methods taking prefName say which named store to use.
 */
package com.meituan.grocery.logistics.jservice.utils;

import android.app.Application;

public interface IPreferenceOperator {

    String PREFERENCE_KEY = "preference-operator";

    void init(Application application);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    String getStringOrDefault(String key, String defaultValue, String prefName);

    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    void putString(String key, String value);

    void remove(String key);

    boolean replaceStringIfMatch(String key, String value, String prefName);

    boolean hasValue(String key, String prefName);

}
