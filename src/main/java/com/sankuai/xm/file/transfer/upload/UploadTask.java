/*
 * Runs one upload: the manager calls createTaskInfo, then start on a worker thread. start fills in
 * the size and md5, checks the file, reports state 1 and then 3, calls send (which posts the bytes
 * through post), and ends with 7 or an error. Subclasses may replace send, as the part upload
 * does. stop only sets a flag that start reads before sending and again after send returns.
 */
package com.sankuai.xm.file.transfer.upload;

import com.sankuai.xm.file.bean.TransferInfo;
import com.sankuai.xm.file.proxy.FormRequest;
import com.sankuai.xm.file.transfer.TransferTask;
import com.sankuai.xm.file.util.TransferLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Uploads one file to the file server in one request: the form (getFormParams) goes in the query, the file
 * is the body. The server answers {"rescode": 0, "data": {"url"}}; the url ends in the task info's extra.
 * Errors: 11001 no such file, 11002 larger than getMaxSize, 11005 the server refused or could not be reached.
 */
public abstract class UploadTask extends TransferTask {

    protected final int msgType;
    protected final long toUid;
    protected final String filePath;
    /**
     * A new random key per task; it is also given as the request id in saved error text.
     */
    protected final String fileKey = UUID.randomUUID().toString();
    protected TransferInfo mTaskInfo;
    protected String md5;
    /**
     * Set by stop on the caller's thread and read by start on the worker, hence volatile.
     */
    private volatile boolean stopped;

    public UploadTask(int msgType, long toUid, String extra, String filePath, int index, int total) {
        super(5, -1, index, total);
        this.msgType = msgType;
        this.toUid = toUid;
        this.filePath = filePath;
    }

    public abstract String getUrl();

    public abstract String getFormParams();

    public abstract String getTaskName();

    /** No limit unless a task sets one. */
    public long getMaxSize() {
        return Long.MAX_VALUE;
    }

    @Override
    public void createTaskInfo() {
        mTaskInfo = new TransferInfo();
        mTaskInfo.setFilePath(filePath);
        mTaskInfo.setType(5);
        // TransferTask's updateState and updateProgress write to info, so it must be set before
        // start reports anything.
        info = mTaskInfo;
    }

    /** Sets up the info (the file's size) and the file's md5 before anything is sent. */
    public void beforeUpload() {
        if (mTaskInfo == null) {
            createTaskInfo();
        }
        File file = new File(filePath);
        // A missing file gives length 0 here; start then rejects it with 11001 before the size
        // check.
        mTaskInfo.setFileSize(file.length());
        // Empty when the path is not a file or hashing fails.
        md5 = fileMd5(file);
    }

    /** The field that names this upload's content on the server. */
    protected FormRequest.Field getFileKey() {
        return new FormRequest.Field("fileKey", fileKey);
    }

    protected String getFileName() {
        return new File(filePath).getName();
    }

    @Override
    public int start() {
        // A task stopped before it starts reports state 5 and returns 0 with no error.
        if (stopped) {
            updateState(5);
            return 0;
        }
        beforeUpload();
        // State 1 is reported before the checks, so a failing file is still shown as prepared
        // first.
        updateState(1);
        if (!new File(filePath).isFile()) {
            return fail(11001, "no such file " + filePath);
        }
        if (mTaskInfo.getFileSize() > getMaxSize()) {
            // For example, a 12 MB file with a 10 MB limit ends here with 11002.
            return fail(11002, "larger than " + getMaxSize() + " bytes");
        }
        updateState(3);
        try {
            String url = send();
            // stop does not cut off a running request; its url is dropped, state 5 is reported and
            // 0 returned.
            if (stopped) {
                updateState(5);
                return 0;
            }
            mTaskInfo.getExtra().setUrl(url);
            // The code is set before state 7 so a listener reacting to that state reads 0.
            setResultCode(0);
            updateState(7);
            TransferLog.info("%s::start => uploaded %s to %s", getTaskName(), filePath, url);
            return 0;
        } catch (Exception e) {
            transferRecord.setExceptionName(e.getClass().getName());
            transferRecord.setExceptionMessage(e.getMessage());
            return fail(11005, String.valueOf(e.getMessage()));
        }
    }

    /** Sends the file and answers the url the server gives it. */
    protected String send() throws Exception {
        byte[] content = readAll(new File(filePath));
        JSONObject data = post(getUrl() + "?" + getFormParams(), content, 0, content.length);
        // Progress is reported once, after the whole body was sent.
        updateProgress(content.length, content.length);
        return data.getString("url");
    }

    /** POSTs bytes [from, to) of the content; answers the reply's data, or throws when the server refuses. */
    protected JSONObject post(String url, byte[] content, int from, int to) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                // Writes to minus from bytes; with from 1048576 and to 2097152 that is one 1 MiB
                // part.
                out.write(content, from, to - from);
            }
            // An HTTP error status makes getInputStream throw, which start turns into 11005.
            JSONObject reply = new JSONObject(new String(readAll(connection.getInputStream()), "UTF-8"));
            // A reply without rescode counts as -1 and is refused.
            if (reply.optInt("rescode", -1) != 0) {
                throw new IllegalStateException("file server refused: " + reply.optJSONObject("data"));
            }
            return reply.getJSONObject("data");
        } finally {
            connection.disconnect();
        }
    }

    private int fail(int code, String message) {
        TransferLog.error("%s::start => %s", getTaskName(), message);
        // The text is saved before notifyError so the listener gets it together with the code.
        saveError(message, fileKey);
        setResultCode(code);
        notifyError(code);
        return code;
    }

    @Override
    public int stop() {
        stopped = true;
        return 0;
    }

    @Override
    public int suspend() {
        // Suspending is stopping; no state 4 is reported.
        return stop();
    }

    @Override
    public int resume() {
        // Clears the flag and starts over, so the whole file is read and sent again.
        stopped = false;
        return start();
    }

    protected static byte[] readAll(File file) throws java.io.IOException {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String fileMd5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(readAll(file))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
