// Stand-in for the EPassport SDK's data store (outside code): the logins used on this device, newest first, with
// the passwords remembered for them, kept in the app's preferences. a(login, password) records a login, m() lists
// them, g(login) gives one.
package com.meituan.epassport.base.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.epassport.base.EpassportSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private static final String STORE = "epassport_history";
    private static final String KEY = "accounts";

    private c() {
    }

    public static void a(String login, String password) {
        JSONArray old = read();
        JSONArray out = new JSONArray();
        try {
            out.put(new JSONObject().put("login", login).put("password", password == null ? "" : password));
            for (int i = 0; i < old.length(); i++) {
                if (!login.equals(old.getJSONObject(i).optString("login"))) {
                    out.put(old.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY, out.toString()).apply();
        }
    }

    public static List<String> m() {
        JSONArray all = read();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            out.add(all.optJSONObject(i).optString("login"));
        }
        return out;
    }

    public static HistoryAccountInfo g(String login) {
        JSONArray all = read();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o.optString("login").equals(login)) {
                return new HistoryAccountInfo(login, o.optString("password"));
            }
        }
        return null;
    }

    private static JSONArray read() {
        SharedPreferences sp = prefs();
        try {
            return new JSONArray(sp == null ? "[]" : sp.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs() {
        Context context = EpassportSdk.getApplication();
        return context == null ? null : context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
