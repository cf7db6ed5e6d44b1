package com.meituan.grocery.logistics.sso.sso;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the SSO values written to storage, so a stored value can be told apart from a plain
 * value of an older version: encoded text carries a prefix before its Base64 form.
 */
public class SsoTokenCodec {

    private static final String PREFIX = "sso1:";

    /** Returns null for null text. */
    public String encode(String text) {
        if (text == null) {
            return null;
        }
        return PREFIX + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Text that is not encoded comes back as it is. */
    public String decode(String text) {
        if (!isEncoded(text)) {
            return text;
        }
        return new String(Base64.decode(text.substring(PREFIX.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public boolean isEncoded(String text) {
        return !TextUtils.isEmpty(text) && text.startsWith(PREFIX);
    }
}
