// Stand-in for the MTGuard security SDK (native). The native checks and the secret-key signing
// can't run here: this stand-in computes what plain Java can see (the sandbox check compares the
// app's data directory with its package name) and reports the signature as untampered.
package com.meituan.android.common.mtguard;

import android.content.Context;
import android.os.Build;

import com.meituan.android.common.dfingerprint.DFPInfoProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MTGuard {
    /** True once init ran with a context. */
    public static volatile boolean loadInitSuccess;
    private static volatile Context appContext;

    private MTGuard() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            loadInitSuccess = true;
        }
    }

    /** The stand-in has no signing key to compare with, so the signature counts as intact. */
    public static boolean isSigCheckOK() {
        return true;
    }

    /** A sandbox (app-in-app container) runs the app with a data directory of another package. */
    public static boolean inSandBox() {
        Context c = appContext;
        if (c == null || c.getApplicationInfo() == null || c.getApplicationInfo().dataDir == null) {
            return false;
        }
        return !c.getApplicationInfo().dataDir.contains(c.getPackageName());
    }

    /** The anti-crawl token: device model, OS level and the current second, hashed. */
    public static byte[] siua() {
        String seed = Build.MODEL + "|" + Build.VERSION.SDK_INT + "|" + (System.currentTimeMillis() / 1000);
        return ("siua1." + sha256(seed)).getBytes(StandardCharsets.UTF_8);
    }

    /** The device fingerprint: the provider's values joined and hashed. */
    public static String deviceFingerprintData(DFPInfoProvider provider) {
        String joined = provider.getMagicNumber() + "|" + provider.getPushToken() + "|" + provider.getChannel()
                + "|" + provider.getUUID() + "|" + provider.business() + "|" + provider.dpid()
                + "|" + provider.source() + "|" + provider.optional();
        return "dfp1." + sha256(joined);
    }

    /** The device fingerprint id, handed to the callback at once (from the provider when given). */
    public static void deviceFingerprintID(DFPInfoProvider provider, com.meituan.android.common.dfingerprint.DFPIdCallBack callBack) {
        String dfp = provider != null ? deviceFingerprintData(provider)
                : "dfp1." + sha256(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT);
        callBack.onSuccess(dfp, 0L, "");
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }
}
