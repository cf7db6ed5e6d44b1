/*
 * Builds the date and the signature for a request. Callers take the date from getDate and pass
 * that same string to sign; because the date is part of the signed text, the date sent must match
 * the one signed.
 */
package com.meituan.ssologin.utils;

import android.util.Base64;

import com.meituan.ssologin.EnvironmentSelector;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs SSO requests: "MWS clientId:" + Base64(HmacSHA1(method + " " + path + "\n" + date)), keyed
 * with the client id.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    /** The request time in RFC 1123 form, GMT. */
    public static String getDate() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, and Locale.US keeps the day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String sign(String method, String path, String date) {
        String clientId = EnvironmentSelector.environment.getClientId();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(clientId.isEmpty() ? new byte[1] : clientId.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // For method "POST" and path "/login", the signed text is "POST /login", then a
            // newline, then the date.
            byte[] sig = mac.doFinal((method + " " + path + "\n" + date).getBytes(StandardCharsets.UTF_8));
            return "MWS " + clientId + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            AppUtils.logError(e);
            // Any failure is logged and yields an empty header value.
            return "";
        }
    }
}
