package com.dianping.video;

/** The video toolkit's resources, named for its views. */
public class VideoResources {
    public static class Drawables {
        /** Handles of the selection on the thumbnail strip: start (amber) and end (blue). */
        public static final int video_clip_left = R.drawable.video_clip_left;
        public static final int video_clip_right = R.drawable.video_clip_right;
    }
}
