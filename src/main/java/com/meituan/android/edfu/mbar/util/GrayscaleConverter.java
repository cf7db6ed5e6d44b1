/*
 * Turns packed ARGB int pixels into one grayscale byte per pixel by averaging the red, green and
 * blue channels, row by row.
 */
package com.meituan.android.edfu.mbar.util;

final class GrayscaleConverter {
    private static double WEIGHT_R = 1.0/3, WEIGHT_G = 1.0/3, WEIGHT_B = 1.0/3;

    static byte[] toGrayscale(int[] pixels, int width, int height) {
        byte[] grayscale = new byte[width * height];

        int offsetSrc = 0;
        for (int y = 0; y < height; y++) {
            int offsetDst = y * width;
            for (int x = 0; x < width; x++) {
                // 按R、G、B通道权重加权求和，作为灰度
                int pixel = pixels[offsetSrc + x];
                // For example 0xFF336699 gives (51+102+153)/3 = 102. Results above 127 wrap to
                // negative bytes but keep their unsigned bit pattern, and alpha is ignored.
                grayscale[offsetDst + x] = (byte) Math.round(WEIGHT_R * ((pixel >> 16) & 0xFF)
                        + WEIGHT_G * ((pixel >> 8) & 0xFF) + WEIGHT_B * (pixel & 0xFF));
            }
            offsetSrc += width;
        }
        return grayscale;
    }

}
