package com.google.zxing.client.android;

/**
 * Stand-in for the zxing Android client's decode result (under the letter the first commit uses): the
 * decoded text. {@link a} is a point the decoder found on the way.
 */
public final class t {
    private final String text;

    public t(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public static final class a {
        final float x;
        final float y;

        public a(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
