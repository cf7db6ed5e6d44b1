/*
 * Mutable width and height pair; both are zero until assigned.
 */
package com.meituan.android.mtplayer.video.size;

public class VideoSize {

    public int width;

    public int height;

}
