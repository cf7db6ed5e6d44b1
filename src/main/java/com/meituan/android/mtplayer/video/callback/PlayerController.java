package com.meituan.android.mtplayer.video.callback;

/**
 * The controller a PlayerViewCallback is handed; nothing in the app calls its members.
 */
public interface PlayerController {
}
