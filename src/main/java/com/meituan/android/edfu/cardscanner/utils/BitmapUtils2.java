/*
 * Converts images between camera frame bytes, JPEG bytes, Bitmaps and FrameData, encoding every
 * JPEG at quality 80. Frames of format 1 or 2 are treated as NV21 YUV and format 3 as packed
 * three-byte RGB. Conversions into format 3 strip alpha, and conversions back add opaque alpha.
 * The decode helpers read image bounds first and pick a sample size that brings large images near
 * a 1920 × 1080 pixel budget before the full decode.
 */
package com.meituan.android.edfu.cardscanner.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;

import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BitmapUtils2 {

    private static final int JPEG_QUALITY = 80;

    private static final String TAG = "a";

    /**
     * rawBytes must hold at least width × height pixels in the layout of config, since copying
     * starts at the buffer start after the rewind. The temporary bitmap is recycled once encoded.
     */
    public static byte[] rawToJpegBytes(byte[] rawBytes, int width, int height, Bitmap.Config config) throws IOException {

        ByteBuffer byteBuffer = ByteBuffer.wrap(rawBytes);
        byteBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);

        byte[] bitmapData = bos.toByteArray();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bos.close();
        return bitmapData;
    }

    /**
     * The caller's bitmap is not recycled.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
        byte[] bitmapData = bos.toByteArray();
        bos.close();
        return bitmapData;
    }

    /**
     * Compresses for real to measure the JPEG size. Both bounds are exclusive: with min 1000 and
     * max 5000, exactly 1000 bytes is invalid. A bound of zero or less makes every image invalid.
     */
    public static boolean isJpegSizeValid(Bitmap bitmap, int minSize, int maxSize) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos);
        byte[] bitmapData = bos.toByteArray();
        bos.close();
        boolean isValid = false;
        if (minSize <= 0 || maxSize <= 0) {
            isValid = false;
        } else {
            if (bitmapData.length > minSize && bitmapData.length < maxSize) {
                isValid = true;
            } else {
                isValid = false;
            }
        }
        LogUtils2.logInfo(TAG, " image is valid: " + isValid);
        return isValid;
    }

    public static Bitmap decodeScaled(byte[] jpegBytes, boolean scale) {
        BitmapFactory.Options options;
        float inSampleSize = 1.0f;
        // With inJustDecodeBounds set, the decode allocates no pixels and only fills outWidth and
        // outHeight. An array that is not an image leaves them non-positive, and the method
        // returns null.
        if (scale) {
            //不加载到内存，只读取bitmap数据
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;//图像渲染 质量
            BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;
            if (originalWidth <= 0 || originalHeight <= 0) {
                return null;
            }
            int maxPixels = 1920 * 1080;
            int originalPixels = originalWidth * originalHeight;
            if (originalPixels > maxPixels) {
                //将超过1920*1080像素的图片缩小
                float ratio = (float) Math.ceil(Math.sqrt((double) originalPixels / maxPixels));
                inSampleSize = ratio <= 0 ? 1 : ratio;
            }
            // 复位
            options = new BitmapFactory.Options();
        } else {
            // 复位
            options = new BitmapFactory.Options();
        }

        // Both branches use fresh Options so inJustDecodeBounds is off and the decode returns
        // pixels. Without scale the sample size stays 1, a full-size decode.
        options.inSampleSize = (int) inSampleSize;

        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;//图像渲染 质量

        return BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
    }

    /**
     * Sizes the image as decodeScaled does, but opens the URI twice: the bounds pass consumes the
     * first stream. Returns null when the bounds are unreadable or the decode fails, and the
     * second stream is closed either way.
     */
    public static Bitmap decodeUriScaled(
            Activity activity, Uri path) throws FileNotFoundException, IOException {

        BitmapFactory.Options options;
        float inSampleSize = 1.0f;
        InputStream input = activity.getContentResolver().openInputStream(path);

        //不加载到内存，只读取bitmap数据
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        input = null;

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        if (originalWidth <= 0 || originalHeight <= 0) {
            return null;
        }
        int maxPixels = 1920 * 1080;
        int originalPixels = originalWidth * originalHeight;
        if (originalPixels > maxPixels) {
            //将超过1920*1080像素的图片缩小
            float ratio = (float) Math.ceil(Math.sqrt((double) originalPixels / maxPixels));
            inSampleSize = ratio <= 0 ? 1 : ratio;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = (int) inSampleSize;

        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;//图像渲染 质量

        // Decode bitmap with inSampleSize set
        input = activity.getContentResolver().openInputStream(path);
        Bitmap bm;
        try {
            bm = BitmapFactory.decodeStream(input, null, options);
            if (bm == null) {
                return null;
            }
            LogUtils2.logInfo(
                    TAG,
                    "originalWidth: "
                            + originalWidth
                            + ","
                            + originalHeight
                            + " inSampleSize: "
                            + inSampleSize
                            + " bitmap w: "
                            + bm.getWidth()
                            + " h: "
                            + bm.getHeight());
        } finally {
            input.close();
            input = null;
        }

        return bm;
    }

    /**
     * Goes through a JPEG at quality 80, so the Bitmap is lossy. The null strides let YuvImage use
     * default row strides for the width and format.
     */
    public static Bitmap yuvToBitmap(byte[] nv21in, int format, int width, int height) throws IOException {

        YuvImage image = new YuvImage(nv21in, format, width, height, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, bos);
        byte[] jpeg = bos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        bos.close();
        return bitmap;
    }

    public static byte[] yuvToJpegBytes(byte[] nv21in, int format, int width, int height) throws IOException {
        YuvImage image = new YuvImage(nv21in, format, width, height, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, bos);
        byte[] jpeg = bos.toByteArray();
        bos.close();
        return jpeg;
    }

    // pixel format 1 and 2 are YUV frames, 3 is an RGB888 frame
    public static byte[] frameToJpegBytes(FrameData frame) throws IOException {
        byte[] tempBytes = null;
        if (frame.format == 1 || frame.format == 2) {
            tempBytes = yuvToJpegBytes(frame.data, ImageFormat.NV21, frame.width, frame.height);
        }
        if (frame.format == 3) {
            Bitmap bitmap = frameToBitmap(frame);
            tempBytes = bitmapToJpegBytes(bitmap);
            bitmap.recycle();
        }
        return tempBytes;
    }

    public static Bitmap frameToBitmap(FrameData frame) throws IOException {

        Bitmap bitmap = null;
        if (frame.format == 2 || frame.format == 1) {
            bitmap = yuvToBitmap(frame.data, ImageFormat.NV21, frame.width, frame.height);
        }
        if (frame.format == 3) {
            bitmap = rgbToBitmap(frame.data, frame.width, frame.height);
        }
        return bitmap;
    }

    /**
     * Takes four bytes per pixel, as in ARGB_8888, and keeps the first three of each group,
     * dropping the fourth (alpha). For example, a 2 × 1 bitmap's 8 bytes become 6.
     */
    public static byte[] bitmapToRgbBytes(Bitmap bitmap) {

        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] rgbBytes = new byte[byteBuffer.array().length / 4 * 3];
        byte[] temp = byteBuffer.array();
        int length = temp.length / 4;
        for (int i = 0; i < length; i++) {
            rgbBytes[i * 3] = temp[i * 4];
            rgbBytes[i * 3 + 1] = temp[i * 4 + 1];
            rgbBytes[i * 3 + 2] = temp[i * 4 + 2];
        }
        return rgbBytes;
    }

    public static FrameData bitmapToFrame(Bitmap bitmap) {
        if (bitmap.getHeight() * bitmap.getWidth() > 1920 * 1080) {
            // Floating-point division. A 2,500,000-pixel bitmap gives 2,500,000/2,073,600 = 1.2056,
            // so the ratio is about 1.098 and the bitmap is scaled down to the cap.
            final float ratio = (float) Math.sqrt((bitmap.getHeight() * bitmap.getWidth()) / (1920.0 * 1080));
            LogUtils2.logInfo(TAG, "need resize ratio: " + ratio + "bitmap wxh:" + bitmap.getWidth() + ", " + bitmap.getHeight());
            bitmap = scaleBitmap(bitmap, 1 / ratio);
        }

        // Stride is set to the width because the RGB rows are packed with no padding.
        FrameData frame = new FrameData();
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        frame.stride = bitmap.getWidth();
        frame.rotation = 0;
        frame.format = 3;
        frame.data = bitmapToRgbBytes(bitmap);
        return frame;
    }

    /**
     * Same conversion without the pixel cap, so large bitmaps pass on at full size.
     */
    public static FrameData bitmapToFrameNoResize(Bitmap bitmap) {

        FrameData frame = new FrameData();
        frame.width = bitmap.getWidth();
        frame.height = bitmap.getHeight();
        frame.stride = bitmap.getWidth();
        frame.rotation = 0;
        frame.format = 3;
        frame.data = bitmapToRgbBytes(bitmap);
        return frame;
    }

    /**
     * Filtered scale by the same factor on both axes; the origin bitmap is not recycled here.
     */
    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), scaleMatrix, true);
    }

    /**
     * rgb must supply at least width × height pixels; empty input gives null.
     */
    public static Bitmap rgbToBitmap(byte[] rgb, int width, int height) {

        int[] colors = rgbToArgbPixels(rgb);
        if (colors == null) {
            return null;
        }
        return Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Rebuilds the unsigned value from two nibbles, in the range 0 to 255. For example, (byte)
     * 0xF0, which is -16, gives high 15 and low 0, so 240.
     */
    public static int toUnsignedByte(byte b) {
        byte low = (byte) (b & 0x0F);
        byte hight = (byte) ((b >> 4) & 0x0F);
        return hight * 16 + low;
    }

    /**
     * Packs each three bytes into an opaque ARGB int. If the length is not a multiple of three,
     * the one or two trailing bytes are ignored and an opaque black pixel ends the array: 7 bytes
     * give 3 pixels, the last one black.
     */
    public static int[] rgbToArgbPixels(byte[] rgbData) {

        int length = rgbData.length;
        if (length == 0) {
            return null;
        }
        // 将RGB数据转换为int颜色
        int[] colors;
        int i;
        if (length % 3 != 0) {
            colors = new int[length / 3 + 1];
            for (i = 0; i < colors.length - 1; i++) {
                colors[i] = (toUnsignedByte(rgbData[i * 3]) << 16) | (toUnsignedByte(rgbData[i * 3 + 1]) << 8) | (toUnsignedByte(rgbData[i * 3 + 2])) | 0xFF000000;
            }
            colors[colors.length - 1] = 0xFF000000;
        } else {
            colors = new int[length / 3];
            for (i = 0; i < colors.length; i++) {
                colors[i] = (toUnsignedByte(rgbData[i * 3]) << 16) | (toUnsignedByte(rgbData[i * 3 + 1]) << 8) | (toUnsignedByte(rgbData[i * 3 + 2])) | 0xFF000000;
            }
        }
        return colors;
    }


}
