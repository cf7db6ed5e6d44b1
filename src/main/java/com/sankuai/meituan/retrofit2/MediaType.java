package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * A Content-Type value: "type/subtype" plus an optional charset parameter.
 */
public final class MediaType {
    private final String mediaType;
    private final String charset;

    private MediaType(String mediaType, String charset) {
        this.mediaType = mediaType;
        this.charset = charset;
    }

    /** Returns null for text that has no "type/subtype" part. */
    public static MediaType parse(String string) {
        if (string == null) {
            return null;
        }
        String[] parts = string.split(";");
        if (parts[0].trim().indexOf('/') <= 0) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = p.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        return new MediaType(string, charset);
    }

    /** The charset named by the value, or null when none is named or it is unknown. */
    public Charset charset() {
        try {
            return charset != null ? Charset.forName(charset) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return mediaType;
    }
}
