package com.sankuai.xm.video;

/**
 * Told by the play screen when the video has played to its end.
 */
public interface PlayCallback {

    void onPlayed(String video);
}
