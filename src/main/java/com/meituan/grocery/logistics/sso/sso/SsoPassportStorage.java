/*
 * Persists the signed-in SsoUser, the refresh-token time and the last misId in the CIP store named
 * grocery_sso_passport, a store separate from the ones SsoSharePrefrenceHelper uses. The user is
 * written as Gson JSON passed through SsoTokenCodec.encode and read back through decode. Saving a
 * user that has a misId also records that id as the last one, so getLastMisId can still return it
 * after the user is cleared.
 */
package com.meituan.grocery.logistics.sso.sso;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * Description: sso持久化存储类
 */
public class SsoPassportStorage {
    private static final String USER_KEY = "user";
    private static final String REFRESH_TOKEN_TIME_KEY = "refresh_token_time";
    private static final String LAST_MIS_ID_KEY = "last_mis_id";

    public static CIPStorageCenter getPassportStorage(@NonNull Context context) {
        return CIPStorageCenter.instance(context, "grocery_sso_passport");
    }

    public static void saveUser(@NonNull Context context, SsoUser user) {
        Gson gson = new Gson();
        // A null user, or an encoding that comes back empty, clears the stored user instead of
        // writing an empty value; the last misId is left as is in that case.
        String userJson = user == null ? null : new SsoTokenCodec().encode(gson.toJson(user));
        if (TextUtils.isEmpty(userJson)) {
            getPassportStorage(context).remove(USER_KEY);
        } else {
            getPassportStorage(context).setString(USER_KEY, userJson);
            if (!TextUtils.isEmpty(user.misId)) {
                setLastMisId(context, user.misId);
            }
        }
    }

    public static SsoUser getUser(@NonNull Context context) {
        String userJson = getPassportStorage(context).getString(USER_KEY, null);
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }
        userJson = new SsoTokenCodec().decode(userJson);
        Gson gson = new Gson();
        SsoUser user = gson.fromJson(userJson, SsoUser.class);
        // A stored record missing either ssoId or misId counts as no user, so callers get null
        // rather than a half-filled object.
        if (user == null || TextUtils.isEmpty(user.ssoId) || TextUtils.isEmpty(user.misId)) {
            return null;
        }
        return user;
    }

    public static void setRefreshTokenTime(@NonNull Context context, long refreshTokenTime) {
        getPassportStorage(context).setLong(REFRESH_TOKEN_TIME_KEY, refreshTokenTime);
    }

    public static long getRefreshTokenTime(@NonNull Context context) {
        // Returns 0 when no time has been stored.
        return getPassportStorage(context).getLong(REFRESH_TOKEN_TIME_KEY, 0);
    }

    public static void setLastMisId(@NonNull Context context, String misId) {
        if (TextUtils.isEmpty(misId)) {
            getPassportStorage(context).remove(LAST_MIS_ID_KEY);
        } else {
            getPassportStorage(context).setString(LAST_MIS_ID_KEY, misId);
        }
    }

    public static String getLastMisId(@NonNull Context context) {
        return getPassportStorage(context).getString(LAST_MIS_ID_KEY, "");
    }
}
