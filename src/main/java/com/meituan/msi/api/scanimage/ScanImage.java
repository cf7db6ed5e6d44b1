/*
 * Decodes a barcode or QR code from a local image file for the scanCodeWithImage API. The
 * request's imageUrl is mapped to a real path through the callback's file provider and checked by
 * checkImagePath. It is then handed to ImageCodeScanner.decodeFile. The scanner's result is either
 * reported as a runtime error or wrapped by buildResponse into a one-item response.
 */
package com.meituan.msi.api.scanimage;

import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.edfu.mbar.util.ImageCodeScanner;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.bean.MsiCallback;

import java.io.File;
import java.util.Collections;

/**
 * msi api扫描图片识别二维码接口实现
 *
 */
public final class ScanImage implements IMsiScanImage {

    /**
     * Codes 1000x report bad input through ApiErrorInfo.ofParam. 20001 reports a runtime scan failure.
     */
    private static final int CODE_PATH_EMPTY = 10001;
    private static final int CODE_PATH_INVALID = 10002;
    private static final int CODE_IMAGE_INVALID = 10003;

    private static final int CODE_SCAN_FAIL = 20001;

    /**
     * msi api扫描图片识别二维码接口实现
     *
     * @param scanImageParams 扫描图片入参参数
     * @param callback        msi callback
     */
    @Override
    @MsiApiDefaultImpl
    public void scanCodeWithImage(@NonNull ScanImageParams scanImageParams, @NonNull final MsiCallback callback) {
        // A null or empty real path is not rejected here; checkImagePath reports it as
        // CODE_PATH_EMPTY.
        String realImagePath = callback.getFileProvider().getRealPath(scanImageParams.imageUrl);
        if (
                !checkImagePath(realImagePath, callback)
        ) {
            return;
        }
        // The result is delivered through ResultCallback rather than returned, so the MsiCallback
        // is answered from onResult.
        ImageCodeScanner.decodeFile(realImagePath, new ImageCodeScanner.ResultCallback() {
            @Override
            public void onResult(ScanResult2 scanResult) {
                // A missing result and a result with empty text are both treated as a failed scan.
                if (scanResult == null || TextUtils.isEmpty(scanResult.getText())) {
                    callback.onError("scan image fail", ApiErrorInfo.ofRuntime(CODE_SCAN_FAIL));
                    return;
                }
                callback.onSuccess(buildResponse(scanResult));
            }
        }, MsiEnvironment.getContext());
    }

    /**
     * 校验图片路径
     *
     * @param imgPath  路径
     * @param callback msi callback
     * @return 是否成功
     */
    private boolean checkImagePath(String imgPath, MsiCallback callback) {
        if (TextUtils.isEmpty(imgPath)) {
            callback.onError("real image path is empty",
                    ApiErrorInfo.ofParam(CODE_PATH_EMPTY));
            return false;
        }
        File imgFile = new File(imgPath);
        // A missing file and an existing directory both fail with CODE_PATH_INVALID before any
        // decoding is tried.
        if (!imgFile.exists() || imgFile.isDirectory()) {
            callback.onError("imagePath is invalid", ApiErrorInfo.ofParam(CODE_PATH_INVALID));
            return false;
        }
        // With inJustDecodeBounds set, decodeFile reads only the image header into options and
        // allocates no pixels. A file that Android cannot read as an image leaves outWidth and
        // outHeight non-positive, which the next check rejects.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            callback.onError("image file is invalid",
                    ApiErrorInfo.ofParam(CODE_IMAGE_INVALID));
            return false;
        }
        return true;
    }

    /**
     * Wraps the one decoded code in a single-element immutable list. Item.result holds the text
     * and scanType holds the scanner's codeType value.
     */
    @NonNull
    private ScanImageResponse buildResponse(@NonNull ScanResult2 scanResult) {
        ScanImageResponse.Item item = new ScanImageResponse.Item();
        item.result = scanResult.getText();
        item.scanType = scanResult.codeType;
        ScanImageResponse scanImageResponse = new ScanImageResponse();
        scanImageResponse.result = Collections.singletonList(item);
        return scanImageResponse;
    }
}
