package com.meituan.android.mtplayer.video;

/**
 * Told by an IVideoView about its rendering; the views in the tree keep no listeners.
 */
public interface RenderListener {
}
