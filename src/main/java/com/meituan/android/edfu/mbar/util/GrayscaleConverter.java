package com.meituan.android.edfu.mbar.util;

final class GrayscaleConverter {
    private static double WEIGHT_R = 1.0/3, WEIGHT_G = 1.0/3, WEIGHT_B = 1.0/3;

    static byte[] toGrayscale(int[] pixels, int width, int height) {
        byte[] grayscale = new byte[width * height];

        int offsetSrc = 0;
        for (int y = 0; y < height; y++) {
            int offsetDst = y * width;
            for (int x = 0; x < width; x++) {
                // 24位RGB值除以0x010101，取低8位作为灰度
                grayscale[offsetDst + x] = (byte) (((pixels[offsetSrc + x] & 0xFFFFFF) / (1 + 0x100 + 0x10000) & 0xFF) );
            }
            offsetSrc += width;
        }
        return grayscale;
    }

}
