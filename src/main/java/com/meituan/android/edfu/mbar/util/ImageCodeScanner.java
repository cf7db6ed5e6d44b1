/*
 * Decodes a barcode from an image file on a background thread and hands the outcome back through a
 * callback. Each decodeFile overload checks its input, cancels any task still running and starts a
 * new DecodeTask on a shared pool. The static currentTask holds the one task whose result may
 * still be delivered. The task downsamples the file toward 500 px, copies its pixels into a
 * FrameData, passes it to the DecodeManager singleton and delivers a ScanResult2 through either a
 * ResultCallback or a StringCallback.
 */
package com.meituan.android.edfu.mbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.edfu.mbar.camera.decode.impl.DecodeManager;
import com.sankuai.android.jarvis.Jarvis;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public final class ImageCodeScanner
{
    //当前正在进行的任务
    private static volatile DecodeTask currentTask = null;
    private static Context appContext = null;

    private static String threadName = "e";
    /**
     * One cached pool serves every decode task and is created when the class loads.
     */
    private static Executor executor = Jarvis.newCachedThreadPool(ScanSettings2.threadNameOf(threadName));

    public static void decodeFile(final String filePath, final StringCallback callback)
    {
        // An empty path or a null callback is dropped without any call back.
        if (TextUtils.isEmpty(filePath) || callback == null) {
            return;
        }

        // Cancelling first means only the newest request can deliver. A cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, and onCancelled here is empty.
        cancelCurrentTask();
        currentTask = new DecodeTask(callback, null);
        currentTask.executeOnExecutor(executor, filePath);
    }

    public static void decodeFile(final String filePath, final StringCallback callback, Context context)
    {
        if (TextUtils.isEmpty(filePath) || callback == null) {
            return;
        }

        // Only the Context overloads initialize CameraUtils before decoding.
        CameraUtils.init(context);

        cancelCurrentTask();
        currentTask = new DecodeTask(callback, null);
        currentTask.executeOnExecutor(executor, filePath);
    }

    public static void decodeFile(final String filePath, final ResultCallback callback)
    {
        if (TextUtils.isEmpty(filePath) || callback == null) {
            return;
        }
        cancelCurrentTask();
        currentTask = new DecodeTask(null, callback);
        currentTask.executeOnExecutor(executor, filePath);
    }

    public static void decodeFile(final String filePath, final ResultCallback callback, Context context)
    {
        if (TextUtils.isEmpty(filePath) || callback == null) {
            return;
        }

        CameraUtils.init(context);

        cancelCurrentTask();
        currentTask = new DecodeTask(null, callback);
        currentTask.executeOnExecutor(executor, filePath);
    }
    public static void cancelCurrentTask()
    {
        if (currentTask != null && !currentTask.isCancelled()) {
            currentTask.cancel(true);
        }
        // Cleared even when the old task had already finished or been cancelled.
        currentTask = null;
    }

    @Deprecated
    public interface StringCallback
    {
        public void onResult(String result);
    }

    public interface ResultCallback
    {
        public void onResult(ScanResult2 result);
    }

    private static final class DecodeTask extends AsyncTask<Object, Void, ScanResult2>
    {
        private StringCallback stringCallback = null;
        private ResultCallback resultCallback = null;

        DecodeTask(StringCallback stringCallback, ResultCallback resultCallback){
            this.stringCallback = stringCallback;
            this.resultCallback = resultCallback;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected ScanResult2 doInBackground(Object... param)
        {
            return decodeBitmap(param);
        }

        @Override
        protected void onPostExecute(ScanResult2 result)
        {
            deliverResult(result);
        }

        /**
         * Expects exactly one argument, the file path; any other count yields a null result.
         */
        protected ScanResult2 decodeBitmap(Object... param)
        {
            if (param.length != 1)
            {
                return null;
            }

            long startTime = System.currentTimeMillis();
            Bitmap bitmap = null;
            try
            {
                String path = (String)param[0];
                //原生解码图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 设置为true,decodeFile先不创建内存返回，但是可以获得图片大小
                options.inJustDecodeBounds = true;
                // The first pass, with inJustDecodeBounds set, only fills outWidth and outHeight.
                // The second pass then decodes with the computed sample size to keep memory low.
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = ImageCodeScanner.calculateInSampleSize(options, 500, 500);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (Throwable e) {
                // Any failure while reading or decoding, out-of-memory errors included, yields a
                // null result.
                return null;
            }
            Log.d("ImageScanCodeUtil", " BitmapFactory time:" + (System.currentTimeMillis() - startTime));

            if (bitmap == null) {
                return null;
            }
            //bitmap转为帧数据
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            // The pixel bytes land in the buffer's own array, so the bitmap can be recycled once
            // the frame holds them.
            bitmap.copyPixelsToBuffer(buffer);
            byte[] array = buffer.array();
            com.meituan.android.edfu.edfucamera.argorithm.FrameData frame = new com.meituan.android.edfu.edfucamera.argorithm.FrameData();
            frame.data = array;
            frame.width = bitmap.getWidth();
            frame.height = bitmap.getHeight();
            // The stride assumes four bytes per pixel, the layout of the ARGB_8888 config that
            // BitmapFactory uses by default.
            frame.stride = bitmap.getWidth()* 4;
            frame.offset = 0;
            frame.format = 0;
            // Frames holding fewer than three bytes per pixel are rejected before decoding.
            if (frame.data.length < frame.width * frame.height * 3) {
                return null;
            }
            try {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception ex) {

            }
            com.meituan.android.edfu.mbar.util.ScanResult2 edfuScanResult;
            // Both modes pass the frame to the DecodeManager singleton and label the result
            // QR_CODE.
            if (DecodeManager.getInstance().isMultiMode()) {
                final String text = DecodeManager.getInstance().decode(frame);
                edfuScanResult = new ScanResult2(text, BarcodeFormat.QR_CODE);
            } else {
                final String text = DecodeManager.getInstance().decode(frame);
                edfuScanResult = new ScanResult2(text, BarcodeFormat.QR_CODE);
            }
            return edfuScanResult;
        }

        /**
         * Runs on the main thread through onPostExecute and clears currentTask. A ResultCallback
         * gets the result as is, null included. A StringCallback gets the text, or an empty string
         * when there is no result.
         */
        protected void deliverResult(ScanResult2 result)
        {
            super.onPostExecute(result);

            currentTask = null;
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
            if (stringCallback != null) {
                if (result != null) {
                    stringCallback.onResult(result.getText());
                } else {
                    stringCallback.onResult("");
                }
            }
        }
    }

    /**
     * Doubles the sample size while half of each side, divided by it, still exceeds the target.
     * For 4000x3000 with 500x500 the halves are 2000 and 1500. The size goes 1, 2, 4 and stops
     * because 1500/4 = 375 is not over 500, so the image decodes near 1000x750. A 600x300 image
     * stays at 1, since both halves must exceed the target.
     */
    static int calculateInSampleSize(
    
    BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 宽高的一半除以采样率后都仍大于目标尺寸时，采样率翻倍
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize = inSampleSize * 2;
            }
        }
        return inSampleSize;
    }
}
