package com.sankuai.xm.file.transfer.upload;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a file in parts of PART_SIZE bytes, each with the form plus its partIndex and partCount; the
 * server puts them together and answers the url with the last part.
 */
public abstract class PartUploadTask extends UploadTask {

    public static final int PART_SIZE = 1024 * 1024;

    public PartUploadTask(int msgType, long toUid, String extra, String filePath, int index, int total) {
        super(msgType, toUid, extra, filePath, index, total);
    }

    /** The business the upload is made for. */
    public String getBizType() {
        return "IM";
    }

    @Override
    protected String send() throws Exception {
        byte[] content = readAll(new File(filePath));
        int parts = Math.max(1, (content.length + PART_SIZE - 1) / PART_SIZE);
        JSONObject data = null;
        for (int i = 0; i < parts; i++) {
            int from = i * PART_SIZE;
            int to = Math.min(content.length, from + PART_SIZE);
            data = post(getUrl() + "?" + getFormParams() + "&bizType=" + getBizType() + "&partIndex=" + i
                    + "&partCount=" + parts, content, from, to);
            updateProgress(to, content.length);
        }
        return data.getString("url");
    }
}
