/*
 * Holds the settings and runtime hooks for one file upload. These are the local file, a display
 * name, the remote object name and the upload mode. A listener, a result callback, a handle and a
 * remote key are added after construction through setters. The remote name is either given by the
 * caller or generated from the file's path, a random UUID and the file's extension. UploadType
 * fixes the mode string and a part size for each mode, and UploadCallback reports success, an
 * error code with a message, or byte progress.
 */
package com.meituan.android.mss.msi.upload;

import android.text.TextUtils;

import com.meituan.android.mss.UploadHandle;
import com.meituan.android.mss.listener.UploadListener;
import com.sankuai.common.utils.DigestUtils;

import java.io.File;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class UploadTask {
    private String name;
    private File file;
    private UploadType uploadType;
    private UploadListener uploadListener;
    private UploadCallback callback;
    private String remoteName;
    private String remoteKey;
    private UploadHandle uploadHandle;

    public UploadTask(String name, File file, UploadType uploadType) {
        // Always generates the remote name here, so the empty-name check in the other constructor
        // never takes its fallback on this path.
        this(name, file, buildRemoteName(file), uploadType);
    }

    public UploadTask(String name, File file, String remoteName, UploadType uploadType) {
        this.name = name;
        this.file = file;
        // A null or empty remote name falls back to a generated one, so getRemoteName never
        // returns empty. A null file then throws from buildRemoteName.
        this.remoteName = TextUtils.isEmpty(remoteName) ? buildRemoteName(file) : remoteName;
        this.uploadType = uploadType;
    }

    public void setUploadHandle(UploadHandle uploadHandle) {
        this.uploadHandle = uploadHandle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public UploadHandle getUploadHandle() {
        return uploadHandle;
    }

    public File getFile() {
        return file;
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public UploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setRemoteKey(String remoteKey) {
        this.remoteKey = remoteKey;
    }

    /**
     * Builds digest-of-absolute-path_randomUUID.text-after-last-dot-in-file-name, for example a path ending in
     * b.jpg gives digest_uuid.jpg. The UUID keeps names distinct when the same path is uploaded
     * twice.
     */
    private static String buildRemoteName(@NotNull File file) {
        String absolutePath = file.getAbsolutePath();
        // Splitting on a literal dot drops trailing empty pieces. For example, a.tar.gz gives gz,
        // a name ending in a dot gives one piece and so no extension, and .bashrc gives bashrc.
        String[] split = file.getName().split("\\.");
        if (split.length >= 2) {
            return String.format("%s_%s.%s", DigestUtils.digest(absolutePath.getBytes()), UUID.randomUUID(), split[split.length - 1]);
        } else {
            return String.format("%s_%s", DigestUtils.digest(absolutePath.getBytes()), UUID.randomUUID());
        }
    }

    public enum UploadType {
        SAMPLE("sample"),
        MULTIPART("multipart");

        /**
         * Each constant has its own copy, but the field is public and non-final, so one write
         * changes it for every task using that mode.
         */
        public int partSize = 5;
        public String type;

        UploadType(String type) {
            this.type = type;
        }
    }

    public interface UploadCallback {

        void onSuccess(UploadFileToMssResponse uploadResult);

        void onError(int code, String message);

        void onProgress(long totalUploaded, long totalToUpload);
    }
}
