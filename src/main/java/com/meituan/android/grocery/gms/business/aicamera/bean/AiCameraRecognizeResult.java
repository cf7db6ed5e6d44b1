/*
 * Carries a recognize result plus the captured photo's saved path and confirm timestamp.
 */
package com.meituan.android.grocery.gms.business.aicamera.bean;

import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

public class AiCameraRecognizeResult extends RecognizeResult {
    /**
     * 图片信息
     */
    public PhotoInfo photoInfo;
}
