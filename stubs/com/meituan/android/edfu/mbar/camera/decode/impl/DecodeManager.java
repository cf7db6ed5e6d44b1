package com.meituan.android.edfu.mbar.camera.decode.impl;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meituan.android.edfu.edfucamera.argorithm.FrameData;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the native mbar decoder: decodes a frame (format 0: RGBA bytes; format 1 or a camera frame, frameType 1: NV21)
 * with zxing.
 */
public class DecodeManager {
    private static final DecodeManager INSTANCE = new DecodeManager();

    public static DecodeManager getInstance() {
        return INSTANCE;
    }

    public boolean isMultiMode() {
        return false;
    }

    /** The text of the code in the frame, or null. */
    public String decode(FrameData frame) {
        Result result = decodeResult(frame);
        return result == null ? null : result.getText();
    }

    public Result decodeResult(FrameData frame) {
        if (frame == null || frame.data == null) {
            return null;
        }
        try {
            LuminanceSource source;
            if (frame.format == 0 && frame.frameType != 1) {
                int stride = frame.stride > 0 ? frame.stride : frame.width * 4;
                int[] argb = new int[frame.width * frame.height];
                for (int y = 0; y < frame.height; y++) {
                    for (int x = 0; x < frame.width; x++) {
                        int i = frame.offset + y * stride + x * 4;
                        argb[y * frame.width + x] = 0xff000000 | (frame.data[i] & 0xff) << 16
                                | (frame.data[i + 1] & 0xff) << 8 | (frame.data[i + 2] & 0xff);
                    }
                }
                source = new RGBLuminanceSource(frame.width, frame.height, argb);
            } else {
                int stride = frame.stride > 0 ? frame.stride : frame.width;
                source = new PlanarYUVLuminanceSource(frame.data, stride, frame.height, 0, 0,
                        frame.width, frame.height, false);
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
