/*
 * Two integer codes: 0 for recording, 1 for playback.
 */
package com.sankuai.xm.video;

/**
 * Sdk内部用，客户无需关心
 */

public class VideoTypes {
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_PLAY = 1;
}
