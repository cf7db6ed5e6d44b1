/*
 * Default VideoTransport, which moves video files over HttpURLConnection. upload and download run
 * doUpload and DownloadTask inside AsyncTasks, with every argument passed as a string, while
 * uploadForResult calls doUpload directly on the caller's thread. doUpload streams the file as the
 * body of a PUT, with Base64-encoded JSON metadata in a header, and reports progress in whole
 * percents. It then parses the JSON reply, returns a VideoResult and calls onSuccess or onFailure.
 * Each transfer feeds a NetMonitor record with its request and response details.
 */
package com.sankuai.xm.video;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.sankuai.common.utils.CloseableUtils;
import com.sankuai.xm.base.util.FileUtils;
import com.sankuai.xm.monitor.statistics.NetMonitor;
import com.sankuai.xm.recorder.RecordLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk内部用，客户无需关心
 * 上传器类，利用HttpConnection完成上传服务器以及下载到本地的功能
 */

public class VideoUploader implements VideoTransport {
    /**
     * Endpoint for doUpload; the file goes up as the body of an HTTP PUT. The system property
     * gms.xm.videoUploadUrl points it at another server.
     */
    private String uploadUrl = System.getProperty("gms.xm.videoUploadUrl", "https://video-upload.example/1/mv/upload.json");

    /**
     * 异步方式调用，上传的时候执行TASK调用doUpload
     */
    private class UploadTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Null is allowed; doUpload checks it before every call.
         */
        private UploadCallback callback;

        UploadTask(final UploadCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Parameters arrive in the order upload passes them: token, path, duration, bitrate,
            // width, height. The VideoResult is discarded, so the outcome reaches the caller only
            // through the callback, and the task always returns true.
            doUpload(params[0], params[1], params[2], params[3], params[4], params[5], callback);
            return true;
        }


    }

    /**
     * 在独立线程上下载视频到本地
     */
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Null is allowed; every call on it is guarded.
         */
        private DownloadCallback callback;

        DownloadTask(final DownloadCallback callback) {
            this.callback = callback;
        }

        /**
         * params[0] is the URL, params[1] the save directory. The local name is the directory plus the
         * URL's last segment, slash included, plus ".mp4". For example, "/sdcard/v/" and
         * ".../a/b123" give "/sdcard/v//b123.mp4".
         */
        @Override
        protected Boolean doInBackground(String... params) {

            //加工文件名，加.mp4后缀
            String filePath = params[1] + (params[0].substring(params[0].lastIndexOf('/'))) + ".mp4";
            // res starts at 0 and msg at the generic download-failed text; a length mismatch sets
            // res to 1, and every path that leaves the try without returning ends in onFailure.
            int res = 0;
            String msg = "小视频下载失败";

            int filesize = 0;
            int downsize = 0;
            int percent = 0;
            HttpURLConnection con = null;
            BufferedInputStream in = null;
            OutputStream out = null;

            //引入客户端下载统计监控
            NetMonitor.NetRecord netRecord = NetMonitor.NetRecord.obtain();

            try {
                URL url = new URL(params[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Charset", "UTF-8");

                //引入客户端下载统计监控
                netRecord.url(con.getURL()).requestHeaders(con.getRequestProperties());

                con.connect();

                // getContentLength returns -1 when the server sends no length; that case skips
                // progress and is accepted as complete below.
                filesize = con.getContentLength();
                in = new BufferedInputStream(con.getInputStream());
                // The file is opened only after getInputStream succeeds, and getInputStream throws
                // IOException for HTTP error responses.
                out = FileUtils.openOutputStream(filePath);

                byte[] buffer = new byte[1024];
                while (true) {
                    int readsize = in.read(buffer);
                    if (readsize == -1) {
                        break;
                    }

                    downsize += readsize;
                    out.write(buffer, 0, readsize);
                    // Whole percentage, reported only when it rises. For example, 512 of 2048
                    // bytes gives 25; an unknown or zero length reports none.
                    int newPercent = filesize > 0 ? (int) (100L * downsize / filesize) : 0;
                    if (newPercent > percent) {
                        percent = newPercent;
                        if (callback != null) {
                            // Runs on the AsyncTask's background thread, not the main thread.
                            callback.onProgress(percent);
                        }
                    }
                }

                // Closed before onSuccess hands out the path, so the file is complete by then; the
                // finally block closes the streams again.
                in.close();
                out.close();

                //引入客户端下载统计监控
                netRecord.code(102).responseHeaders(con.getHeaderFields()).responseSize(downsize).report();

                // An unknown length (-1) counts as success whatever arrived; otherwise the byte
                // count must match exactly, e.g. 2048 of 2048. A short transfer falls through with
                // res 1 to onFailure.
                if (filesize < 0 || downsize == filesize) {
                    res = 0;
                    msg = filePath;//res=1的时候msg放错误诊断，为0时放本地存储的文件名称
                    if (callback != null) {
                        callback.onSuccess(res, msg);
                    }
                    // Returning here skips the failure log and onFailure below; finally still
                    // releases the connection.
                    return new Boolean(true);

                } else { //下载的大小和服务器应该传下来的不一致
                    res = 1;
                }

            } catch (MalformedURLException e) {
                // MalformedURLException is a subclass of IOException, so its catch must stay
                // first; the exception type only selects the message.
                res = 1;
                msg = "下载异常";
                RecordLog.e(e.getMessage());
            } catch (IOException e) {
                res = 1;
                msg = "本地保存失败";
                RecordLog.e(e.getMessage());
            } finally {
                // Runs on every path, including the success return; closeQuietly ignores errors
                // from streams already closed above.
                CloseableUtils.closeQuietly(in);
                CloseableUtils.closeQuietly(out);
                if (null != con) {
                    con.disconnect();
                    con = null;
                }

            }
            // Reached only on failure: a length mismatch or a caught exception.
            RecordLog.e("VideoLoader.DownloadVideoTask,downloadFailure,res=" + res + ",msg=" + msg);

            if (callback != null) {
                callback.onFailure(res, msg);
            }

            return new Boolean(false);
        }
    }

    /**
     * 在独立线程上异步上传视频文件到服务器
     *
     * @param token    上传token
     * @param filePath 本地文件路径
     * @param duration 长度
     * @param bitrate  码率
     * @param width    视频宽度
     * @param height   视频高度
     * @param callback 发送回调
     */
    @Override
    public void upload(String token, String filePath, long duration, long bitrate, int width, int height, final UploadCallback callback) {
        // Each call needs a new task, because an AsyncTask instance can execute only once; the
        // numbers become strings because the task's parameter type is String.
        UploadTask task = new UploadTask(callback);
        // execute uses AsyncTask's default serial executor, so uploads and downloads from this
        // class run one at a time in submission order.
        task.execute(token, filePath, String.valueOf(duration), String.valueOf(bitrate), String.valueOf(width), String.valueOf(height));

        return;
    }

    /**
     * 同步上传视频文件到服务器
     *
     * @param token    上传token
     * @param filePath 本地文件路径，注意文件必须存在
     * @param duration 长度
     * @param bitrate  码率
     * @param width    视频宽度
     * @param height   视频高度
     * @param callback 发送回调，通知客户端进度以及错误
     * @return 上传结果
     */
    @Override
    public VideoResult uploadForResult(String token, String filePath, long duration, long bitrate, int width, int height, final UploadCallback callback) {
        // Runs on the caller's thread; the numbers are turned into strings because doUpload shares
        // its signature with the task path, and it parses them back.
        return doUpload(token, filePath, String.valueOf(duration), String.valueOf(bitrate), String.valueOf(width), String.valueOf(height), callback);
    }

    /**
     * 下载视频到本地
     *
     * @param url      视频地址
     * @param saveDir  本地保存目录
     * @param callback 下载回调
     */
    @Override
    public void download(String url, String saveDir, final DownloadCallback callback) {
        DownloadTask task = new DownloadTask(callback);
        // Goes through the same default executor as uploads, so a download waits behind any
        // running upload.
        task.execute(url, saveDir);
        return;
    }

    //普通的读取文本内容的方法，用于读取服务器传回的上传状态的回复
    private String readStream(InputStream is) {
        // Reads until end of stream; an IOException partway through is printed, and the bytes read
        // so far are still returned, decoded with the platform default charset.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        byte[] buffer = new byte[1024];
        try {
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }

        //返回服务器回复状态字串
        return new String(out.toByteArray());
    }

     //param width 视频宽度
     //param height 视频高度

    private VideoResult doUpload(String token, String vdoPath, String vdoDuration, String vdoRate, String vdoWidth,
                                 String vdoHeight, final UploadCallback uploadCallback) {

        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int res = 1;
        String msg = "小视频上传失败";

        //引入客户端上传服务器统计监控
        NetMonitor.NetRecord netRecord = NetMonitor.NetRecord.obtain();


        // The metadata goes in the mvinfo header as Base64 of the JSON text; NO_WRAP keeps line
        // breaks, which a header value cannot contain, out of the value.
        JSONObject videoInfo = new JSONObject();
        try {
            videoInfo.put("path", vdoPath);
            // The strings are parsed back into numbers here; a non-numeric value throws
            // NumberFormatException, which the last catch handles as a generic failure.
            videoInfo.put("duration", Long.valueOf(vdoDuration));
            videoInfo.put("bitRate", Long.valueOf(vdoRate));
            videoInfo.put("width", Integer.valueOf(vdoWidth));
            videoInfo.put("height", Integer.valueOf(vdoHeight));
            String mvInfo = Base64.encodeToString(videoInfo.toString().getBytes(), Base64.NO_WRAP);
            // sizeAll is used both as the declared body length and as the divisor for progress.
            long sizeAll = FileUtils.getFileLength(vdoPath);

            httpUrlConnection = (HttpURLConnection) new URL(uploadUrl)
                    .openConnection();
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Content-Type", "video/mpeg");
            httpUrlConnection.setRequestProperty("mvinfo", mvInfo);
            httpUrlConnection.setRequestProperty("Content-length", String.valueOf(sizeAll));
            httpUrlConnection.setRequestProperty("token", token);
            httpUrlConnection.setRequestMethod("PUT");
            httpUrlConnection.setConnectTimeout(5 * 1000);
            httpUrlConnection.setDoOutput(true);

            // setFixedLengthStreamingMode(long) exists only from API 19; older versions use
            // chunked mode with the default chunk size (0). In both cases the body is streamed
            // rather than buffered whole in memory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                httpUrlConnection.setFixedLengthStreamingMode(sizeAll);
            } else {
                httpUrlConnection.setChunkedStreamingMode(0);
            }

            long bytesOs = 0;
            //本地文件作为上传流
            //缓存数据
            byte[] buffer = new byte[1024];
            //本次读取多少
            int bytes;
            //输出到服务器属于直传，请避免内存溢流！
            //引入客户端上传服务器统计监控: the request headers can only be read before the connection opens
            netRecord.url(httpUrlConnection.getURL()).requestHeaders(httpUrlConnection.getRequestProperties());
            // getOutputStream sends the request headers, so every setRequestProperty call above
            // must come before this line.
            outputStream = new BufferedOutputStream(httpUrlConnection.getOutputStream());
            //完整择一个文件作为上传文件
            inputStream = new BufferedInputStream(FileUtils.openInputStream(vdoPath));
            //文件上传进度,百分比
            int percent = 0;
            int newPercent = 0;
            // Copies 1 KB at a time and stops at end of file or once sizeAll bytes are sent, so
            // the body never exceeds the fixed length declared above.
            while ((bytes = inputStream.read(buffer, 0, 1024)) > 0) {
                outputStream.write(buffer, 0, bytes);//上传本次数据
                bytesOs += bytes;
                // A whole percentage, reported only when it rises; e.g. 3,000 of 10,000 bytes
                // gives 30.
                if ((newPercent = (int) ((bytesOs * 100) / sizeAll)) > percent) {  //如果上传进度有变化，则回调通知客户端
                    percent = newPercent;
                    if (uploadCallback != null) {
                        uploadCallback.onProgress(percent);
                    }
                }

                if (bytesOs == sizeAll) { //上传完毕
                    break;
                }
            }

            // The body is flushed and closed before the reply is read from the same connection.
            outputStream.flush();
            inputStream.close();
            outputStream.close();

            //引入客户端上传服务器统计监控
            netRecord.requestSize(bytesOs);

            //读取服务返回的状态内容
            String strResponse = readStream(httpUrlConnection.getInputStream());

            //在统计数据中加入各种标志用于区别对待
            netRecord.code(102).responseHeaders(httpUrlConnection.getHeaderFields()).responseSize((strResponse != null) ? strResponse.getBytes().length : 0L).report();

            // A reply that is not JSON, or one missing rescode, data, videoUrl or staticPicUrl,
            // throws JSONException and is handled below.
            if (strResponse != null) {
                //字串解码开始
                JSONObject jsonObj = new JSONObject(strResponse);
                // rescode 0 means success; any other value becomes the failure code, with
                // data.message as msg.
                res = jsonObj.getInt("rescode");
                    if (res == 0) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (data != null) {
                            String videoUrl = data.getString("videoUrl");
                            String screenUrl = data.getString("staticPicUrl");
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(0, videoUrl, screenUrl);
                            }
                            // The success path returns here, skipping the failure log and
                            // onFailure at the end.
                            return new VideoResult(videoUrl, screenUrl);
                        }
                    } else {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (data != null) {
                            msg = data.getString("message");
                        }
                    }
                }
        } catch (IOException e) {
            msg = "小视频上传失败 IO异常";
            RecordLog.e(e.toString());
        } catch (JSONException e) {
            // If parsing fails after rescode was read as 0, res is forced to 1, so the failure
            // result never carries the success code; a nonzero rescode is kept.
            if (res == 0) {
                res = 1;
            }
            msg = "小视频上传失败 服务器JSON异常";
            RecordLog.e(e.toString());
        } catch (Exception e) {
            // Any other exception, such as NumberFormatException from the metadata, gets the
            // generic failure message.
            msg = "小视频上传失败";
            RecordLog.e(e.toString());
        } finally {
            // Runs on every path, including the success return, so the connection is always
            // released.
            CloseableUtils.closeQuietly(inputStream);
            CloseableUtils.closeQuietly(outputStream);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
                httpUrlConnection = null;
            }
        }
        // Reached on every failure: a nonzero rescode or any caught exception.
        RecordLog.e("VideoLoader.UploadVideoTask,uploadFailure,res=" + res + ",msg=" + msg);

        if (uploadCallback != null) {
            uploadCallback.onFailure(res, msg);
        }

        // The returned result carries the same res and msg that onFailure received.
        return new VideoResult(res, msg);
    }
}
