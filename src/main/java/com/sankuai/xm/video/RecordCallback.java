package com.sankuai.xm.video;

/**
 * Told by the record screen about the video it recorded: the file, its length (ms), size and frame size.
 */
public interface RecordCallback {

    void onRecorded(String path, long duration, long fileSize, int width, int height);
}
