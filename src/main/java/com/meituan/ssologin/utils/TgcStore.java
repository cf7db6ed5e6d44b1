package com.meituan.ssologin.utils;

/**
 * The TGC (ticket granting cookie) of the signed-in SSO user, kept in PrefsManager. The last TGC is
 * the one logout hands to the server.
 */
public final class TgcStore {
    private static final TgcStore INSTANCE = new TgcStore();

    public static TgcStore getInstance() {
        return INSTANCE;
    }

    public String getTgc() {
        return PrefsManager.getInstance().getString("key_tgc", "");
    }

    public void setTgc(String tgc) {
        PrefsManager.getInstance().putString("key_tgc", tgc);
        setLastTgc(tgc);
    }

    public String getLastTgc() {
        return PrefsManager.getInstance().getString("key_last_tgc", "");
    }

    public void setLastTgc(String tgc) {
        PrefsManager.getInstance().putString("key_last_tgc", tgc);
    }

    public void clear() {
        PrefsManager.getInstance().remove("key_tgc");
        PrefsManager.getInstance().remove("key_last_tgc");
    }
}
