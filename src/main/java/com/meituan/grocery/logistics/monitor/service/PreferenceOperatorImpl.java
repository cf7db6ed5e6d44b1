/*
 * Implements IPreferenceOperator by sending each call to one of two stores. Calls without a
 * preference name read and write the default GroceryPreference. Calls that take a prefName go to
 * the CipStorageWrapper singleton. init is the only method that receives the Application, and it
 * hands it to CipStorageWrapper.
 */
package com.meituan.grocery.logistics.monitor.service;

import android.app.Application;

import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.monitor.cipstorage.CipStorageWrapper;
import com.meituan.grocery.logistics.monitor.cipstorage.GroceryPreference;

public class PreferenceOperatorImpl implements IPreferenceOperator {
    @Override
    public void init(Application context) {
        CipStorageWrapper.getInstance().init(context);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return GroceryPreference.getDefault().getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return GroceryPreference.getDefault().getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        GroceryPreference.getDefault().putInt(key, value);
    }

    @Override
    public boolean replaceStringIfMatch(String key, String value, String prefName) {
        // The returned boolean is whatever CipStorageWrapper.putString reports for the key in the
        // named preference file.
        return CipStorageWrapper.getInstance().putString(key, value, prefName);
    }

    @Override
    public String getStringOrDefault(String key, String defaultValue, String prefName) {
        // Reads through getString3 on the named preference file, passing defaultValue along for
        // the store to fall back to.
        return CipStorageWrapper.getInstance().getString3(key, defaultValue, prefName);
    }

    @Override
    public void putString(String key, String value) {
        GroceryPreference.getDefault().putString(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return GroceryPreference.getDefault().getString(key,defaultValue);
    }

    @Override
    public boolean hasValue(String key, String prefName) {
        // The boolean comes straight from remove3 on the named preference file.
        return CipStorageWrapper.getInstance().remove3(key, prefName);
    }

    @Override
    public void remove(String key) {
        GroceryPreference.getDefault().remove(key);
    }
}
