/*
 * The login data is stored as Gson JSON under one preference key, so it survives restarts once
 * PrefsManager has been initialised.
 */
package com.meituan.ssologin.utils.business;

import com.google.gson.Gson;
import com.meituan.ssologin.entity.response.LoginResponse;
import com.meituan.ssologin.utils.PrefsManager;

/**
 * Keeps the data of the last successful login for the business pages.
 */
public final class BusinessDataManager {
    private static final BusinessDataManager INSTANCE = new BusinessDataManager();

    public static BusinessDataManager getInstance() {
        return INSTANCE;
    }

    public void saveLoginData(LoginResponse.Data data) {
        // Saving null clears the entry, after which getLoginData returns null, just as it does
        // before any save.
        PrefsManager.getInstance().putString("key_login_data", data == null ? null : new Gson().toJson(data));
    }

    public LoginResponse.Data getLoginData() {
        String json = PrefsManager.getInstance().getString("key_login_data", null);
        return json == null ? null : new Gson().fromJson(json, LoginResponse.Data.class);
    }
}
