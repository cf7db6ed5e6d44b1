/*
 * Turns a native DetectResult into a MultiInspectResult, copying the result code and, on success,
 * building an ARGB_8888 bitmap from the raw crop bytes.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.detector.DetectResult;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.MultiInspectResult;

import java.nio.ByteBuffer;

/**
 * 简单检测结果
 * 检测结果携带{@code resultCode}，直接抛出code；检测成功时附带裁剪后的图像
 *
 */
public class DetectResultInspector implements Inspector<DetectResult> {
    @Override
    public MultiInspectResult inspect(DetectResult detectResult) {
        MultiInspectResult multiResult = new MultiInspectResult();
        // A null result, which DetectTask returns when there is no handle or frame, becomes code
        // -1 with no image.
        if (detectResult == null) {
            multiResult.code = -1;
            return multiResult;
        }
        multiResult.code = detectResult.resultCode;
        if (detectResult.resultCode == ResultCodes.RESULT_SUCCESS && detectResult.crop != null) {
            // The crop must hold at least width × height × 4 bytes; for example, a 100 × 60 crop
            // needs 24,000 bytes, or copyPixelsFromBuffer throws.
            ByteBuffer buffer = ByteBuffer.wrap(detectResult.crop);
            buffer.rewind();
            Bitmap bitmap = Bitmap.createBitmap(detectResult.width, detectResult.height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            multiResult.image = bitmap;
        }
        return multiResult;
    }
}
