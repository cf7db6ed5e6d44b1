/*
 * Keeps the SSO login in two CIP stores. The passport store, grocery_sso, holds the User as Gson
 * JSON encoded with SsoTokenCodec plus the login type; the user store, grocery_SSO_USER, holds the
 * encoded token, the user id, the app label and the time of the last token write. Whenever context
 * is non-null, both store getters run importLegacyPrefs, a one-time step guarded by a stored flag.
 * saveUser and updateUser write both stores, getPersistedUser and hasPersistedToken read them, and
 * clearPersisted removes the values saveUser wrote except the user id.
 */
package com.meituan.grocery.logistics.sso.sso;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.v;
import com.meituan.android.cipstorage.y;

/**
 * Description: sso持久化管理类
 */
public class SsoSharePrefrenceHelper {
    private static final String USER_CENTER_NAME = "SSO_USER";
    private static final String TOKEN_KEY = "KEY_SSO_USER_TOKEN";
    private static final String USER_ID_KEY = "KEY_SSO_USER_ID";
    private static final String APP_NAME_KEY = "KEY_SSO_USER_APPNAME";
    private static final String LAST_UPDATE_TIME_KEY = "KEY_SSO_LAST_UPDATE_TIME";
    private static final String DYNAMIC_OAUTH_KEY = "KEY_DYNAMIC_OAUTH";
    private static final String IMPORT_FLAG_PREFIX = "ssoNeedImportFromSP_";
    private static final String SSO_CENTER_NAME = "sso";
    private static final String USER_KEY = "user";
    private static final String LOGIN_TYPE_KEY = "loginType";

    /**
     * One Gson instance is shared by every method here that serializes; Gson instances can be
     * reused across threads.
     */
    private static Gson gson = new GsonBuilder().create();
    /**
     * 将user信息持久化
     * @param context
     * @param user
     * @param loginType
     */
    public static void saveUser(Context context, User user, int loginType) {

        // A null user is ignored, so nothing in either store changes.
        if (user == null) {
            return;
        }

        // The passport record is written first, then the token, id, app label and timestamp go to
        // the user store through saveLoginToken.
        saveUserToPersistence(context, user,loginType);
        saveLoginToken(context,user.token, user.id);
    }

    private static void saveUserToPersistence(Context context, User user, int loginType) {
        if (user == null) {
            return;
        }
        // Encoding the JSON before storing means getPersistedUser later sees isEncoded true and
        // decodes it instead of rewriting it.
        String userJson = gson.toJson(user);
        SsoTokenCodec ssoTokenCodec = new SsoTokenCodec();
        userJson = ssoTokenCodec.encode(userJson);
        CIPStorageCenter cipStorageCenter = getPassportStorage(context);
        if (cipStorageCenter != null) {
            // Each write's boolean result is only logged; a failed write does not stop the
            // remaining ones.
            boolean flag = cipStorageCenter.setString(USER_KEY, userJson);
            SsoLogger.log("SSOSharePrefrenceHelper.writeToPassportPersistence","setUser, user.mobile: "+user.mobile,String.valueOf(flag));
            flag = cipStorageCenter.setInteger(LOGIN_TYPE_KEY, loginType);
            SsoLogger.log("SSOSharePrefrenceHelper.writeToPassportPersistence","setLoginType: ",String.valueOf(flag));
        }
    }

    /**
     * 持久化登录token
     * @param context
     * @param csid
     * @param userId
     */
    public static void saveLoginToken(Context context,String csid, String userId) {
        boolean flag;
        SsoTokenCodec codec = new SsoTokenCodec();
        CIPStorageCenter cipStorageCenter = getUserStorage(context);
        if (cipStorageCenter != null) {
            // Only the token is encoded; user id, app label and time are stored as plain values,
            // and getLastLoginUserId reads the id back unchanged.
            flag = cipStorageCenter.setString(TOKEN_KEY, codec.encode(csid));
            SsoLogger.log("SSOSharePrefrenceHelper.writeToPersistence","setToken",String.valueOf(flag));

            flag = cipStorageCenter.setString(USER_ID_KEY, userId);
            SsoLogger.log("SSOSharePrefrenceHelper.writeToPersistence","setUserId, userId: " + userId,String.valueOf(flag));

            flag = cipStorageCenter.setString(APP_NAME_KEY, getAppName(context));
            SsoLogger.log("SSOSharePrefrenceHelper.writeToPersistence","setAppName, appNme: " + getAppName(context),String.valueOf(flag));

            // This timestamp is what getLastUpdateTime returns, and updateSsoToken refreshes it
            // again when only the token changes.
            flag = cipStorageCenter.setLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis());
            SsoLogger.log("SSOSharePrefrenceHelper.writeToPersistence","setTokenUpdateTime, time: " + System.currentTimeMillis(),String.valueOf(flag));
        }
    }

    /**
     * 获取APP名字
     * @param context
     * @return
     */
    private static String getAppName(Context context) {
        String name = "";
        try {
            // labelRes is the resource id of the application label; if it can't be resolved, the
            // exception is swallowed and the empty name is stored instead.
            name = context.getString(context.getApplicationInfo().labelRes);
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * 获取持久化User
     * @param context
     * @return
     */
    public static Pair<User, Integer> getPersistedUser(Context context) {
        String decodeString = null;
        SsoTokenCodec codec = new SsoTokenCodec();
        // Reading the passport store also runs importLegacyPrefs first, since getPassportStorage
        // calls it on every use with a context.
        CIPStorageCenter cipStorageCenter = getPassportStorage(context);
        if (cipStorageCenter != null) {
            decodeString = cipStorageCenter.getString(USER_KEY, null);
        }

        // 未编码的旧数据编码后写回
        if (!codec.isEncoded(decodeString)) {
            // Only the stored copy is replaced; decodeString keeps the raw text, which is what
            // gets parsed below.
            if (cipStorageCenter != null) {
                cipStorageCenter.setString(USER_KEY, codec.encode(decodeString));
            }
        } else {
            decodeString = codec.decode(decodeString);
        }
        SsoLogger.log("SSOSharePrefrenceHelper.getUserFromPersistence","decoded user is null: ",String.valueOf(decodeString == null));
        // The user is parsed only while the key still exists; a parse failure is logged and
        // reported as null, the same as a missing record.
        if (cipStorageCenter != null && cipStorageCenter.isExist(USER_KEY)) {
            User convertUser = null;
            try {
                convertUser = gson.fromJson(decodeString, User.class);
                SsoLogger.log("SSOSharePrefrenceHelper.getUserFromPersistence","convert user to "+"User",null);
            } catch (Exception e) {
                SsoLogger.log("SSOSharePrefrenceHelper.getUserFromPersistence","targetUser's conversion occurs exception: ",e.toString());
            }
            if(null == convertUser){
                SsoLogger.log("SSOSharePrefrenceHelper.getUserFromPersistence","targetUser is null",null);
                return null;
            }
            SsoLogger.log("SSOSharePrefrenceHelper.getUserFromPersistence","targetUser is: ",convertUser.mobile);
            // -1 marks a missing login type; the Pair carries it boxed as Integer.
            Integer loginType = cipStorageCenter.getInteger(LOGIN_TYPE_KEY,-1);
            return new Pair<>(convertUser, loginType);
        }else {
            SsoLogger.log("SSOSharePrefrenceHelper.getUserFromPersistence","getUser, user: ",null);
            return null;
        }
    }

    /**
     * SSO登录使用sso名称
     * @param context
     * @return
     */
    public static CIPStorageCenter getPassportStorage(Context context) {
        CIPStorageCenter cipStorageCenter = null;
        if (context != null) {
            cipStorageCenter = CIPStorageCenter
                    .instance(context, "grocery_sso", 2);
            // The one-time step runs against grocery_sso with the name sso, so its flag key
            // becomes ssoNeedImportFromSP_sso.
            importLegacyPrefs(context, "grocery_sso", SSO_CENTER_NAME);
        }
        // Returns null only when context is null; callers check for that and then skip their reads
        // and writes.
        SsoLogger.log("SSOSharePrefrenceHelper.getPassportCIPStorage","cipStorageCenter is null: ",String.valueOf(cipStorageCenter == null));
        return cipStorageCenter;
    }

    /**
     * 读取指定ma/name下的数据
     * @param context
     * @param namespace
     * @param name
     */
    public static void importLegacyPrefs(Context context, String namespace, String name) {
        try {
            CIPStorageCenter cip = CIPStorageCenter.instance(context, namespace);
            String flagKey = IMPORT_FLAG_PREFIX + name;
            // needImport stays true until the flag key has been set, for example
            // ssoNeedImportFromSP_SSO_USER for the user store.
            boolean needImport = !cip.getBoolean(flagKey, false, v.e);
            if (needImport) {
                y.a(cip, v.e, name);
                // The flag is set only after the y.a call returns, so if it throws, the catch
                // leaves the flag unset and the next getter call tries again.
                cip.setBoolean(flagKey, true, v.e);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 清除持久化数据
     * @param context
     */
    public static void clearPersisted(Context context) {
        CIPStorageCenter cipStorageCenter = getPassportStorage(context);
        if (cipStorageCenter != null) {
            // User record and login type are removed together, so getPersistedUser returns null
            // afterwards.
            boolean flag = cipStorageCenter.remove(USER_KEY);
            SsoLogger.log("SSOSharePrefrenceHelper.removeFromPersistence","removeUser",String.valueOf(flag));

            flag = cipStorageCenter.remove(LOGIN_TYPE_KEY);
            SsoLogger.log("SSOSharePrefrenceHelper.removeFromPersistence","removeLoginType",String.valueOf(flag));

        }
        // USER_ID_KEY is not removed here, so getLastLoginUserId still returns the previous id
        // after clearing, and updateSsoToken can still match it.
        cipStorageCenter = getUserStorage(context);
        if (cipStorageCenter != null) {
            boolean flag = cipStorageCenter.remove(LAST_UPDATE_TIME_KEY);
            SsoLogger.log("SSOSharePrefrenceHelper.removeFromPersistence","removeUpdateTime",String.valueOf(flag));

            flag = cipStorageCenter.remove(TOKEN_KEY);
            SsoLogger.log("SSOSharePrefrenceHelper.removeFromPersistence","removeToken",String.valueOf(flag));

            flag = cipStorageCenter.remove(APP_NAME_KEY);
            SsoLogger.log("SSOSharePrefrenceHelper.removeFromPersistence","removeAppName",String.valueOf(flag));
        }
    }

    /**
     * 获取用户中心
     * @param context
     * @return
     */
    public static CIPStorageCenter getUserStorage(Context context) {
        CIPStorageCenter cipStorageCenter = null;
        if (context != null) {
            cipStorageCenter = CIPStorageCenter
                    .instance(context, "grocery_" + USER_CENTER_NAME);
            importLegacyPrefs(context, "grocery_" + USER_CENTER_NAME, USER_CENTER_NAME);
        }
        SsoLogger.log("SSOSharePrefrenceHelper.getUerCIPStorageCenter","cipStorageCenter is null: ",String.valueOf(cipStorageCenter == null));
        return cipStorageCenter;
    }

    /**
     * 获取上一次登录用户id
     * @param context
     * @return
     */
    public static String getLastLoginUserId(Context context) {
        String userId = "";
        CIPStorageCenter cipStorageCenter = getUserStorage(context);
        if (cipStorageCenter != null) {
            // Empty when no id was saved or context is null.
            userId = cipStorageCenter.getString(SsoSharePrefrenceHelper.USER_ID_KEY, "");
            SsoLogger.log("SSOSharePrefrenceHelper.getLastLoginUserId","user id: ",String.valueOf(userId));
        }
        return userId;
    }

    /**
     * 是否持久化token
     * @param context
     * @return
     */
    public static boolean hasPersistedToken(Context context) {
        SsoTokenCodec codec = new SsoTokenCodec();
        boolean hasUser = false;
        CIPStorageCenter cipStorageCenter = getUserStorage(context);
        if (cipStorageCenter != null) {
            String decodeString = cipStorageCenter.getString(TOKEN_KEY, "");
            SsoLogger.log("SSOSharePrefrenceHelper.getFromPersistence","get sso token, token is empty: ",String.valueOf(TextUtils.isEmpty(decodeString)));
            // A token stored unencoded is used as is, so older plain tokens still count; the
            // result is true for any non-empty decoded text.
            if (codec.isEncoded(decodeString)) {
                decodeString = codec.decode(decodeString);
            }
            hasUser = !TextUtils.isEmpty(decodeString);
        }
        return hasUser;
    }

    /**
     * 更新持久化user模块
     * @param context
     * @param user
     */
    public static void updateUser(Context context, User user) {
            // Passport record first, then the token; unlike saveUser the login type is left
            // untouched.
            updatePassportUser(context, user);
            updateSsoToken(context, user);
    }

    /**
     * 更新用户信息
     * @param context
     * @param user
     */
    public static void updatePassportUser(Context context, User user) {
        boolean flag;
        SsoTokenCodec codec = new SsoTokenCodec();
        CIPStorageCenter cipStorageCenter = getPassportStorage(context);
        if (cipStorageCenter != null) {
            // The login type already stored is kept; only the user JSON is replaced.
            String userString = gson.toJson(user);
            userString = codec.encode(userString);
            flag = cipStorageCenter.setString(USER_KEY, userString);
            SsoLogger.log("SSOSharePrefrenceHelper.updatePassportUser","setUser",String.valueOf(flag));
        }
    }

    /**
     * 更新sso持久化token
     * @param context
     * @param user
     */
    private static void updateSsoToken(Context context, User user) {
        boolean flag;
        if (user == null) {
            return;
        }
        SsoTokenCodec codec = new SsoTokenCodec();
        CIPStorageCenter cipStorageCenter = getUserStorage(context);
        // When the stored id equals user.id only the token and timestamp change; otherwise,
        // including a null user.id or no stored id, saveLoginToken rewrites token, id, app label
        // and time.
        if (cipStorageCenter != null && cipStorageCenter.isExist(USER_ID_KEY, v.e) && cipStorageCenter.getString(USER_ID_KEY, "")
                .equals(user.id)) {
            flag = cipStorageCenter.setString(TOKEN_KEY, codec.encode(user.token));
            SsoLogger.log("SSOSharePrefrenceHelper.updateSSOToken","updateToken",String.valueOf(flag));
            flag = cipStorageCenter.setLong(LAST_UPDATE_TIME_KEY, System.currentTimeMillis());
            SsoLogger.log("SSOSharePrefrenceHelper.updateSSOToken","tokenUpdateTime, time:"+System.currentTimeMillis(),String.valueOf(flag));
        } else {
            saveLoginToken(context,user.token, user.id);
        }
    }

    /**
     * 获取最后更新时间
     * @param context
     * @return
     */
    public static long getLastUpdateTime(Context context) {
        CIPStorageCenter cipStorageCenter;
        // Starts from the current time, so a null context makes the token look freshly written;
        // with a store present the saved value is used, or 0 if none was saved.
        long lastUpdateTime = System.currentTimeMillis();
        cipStorageCenter = getUserStorage(context);
        if (cipStorageCenter != null) {
            lastUpdateTime = cipStorageCenter.getLong(LAST_UPDATE_TIME_KEY, 0);
            SsoLogger.log("SSOSharePrefrenceHelper.getLastUpdateTime","getLastUpdateTime, lastUpdateTime: ",String.valueOf(lastUpdateTime));
        }
        return lastUpdateTime;
    }
}
