package com.meituan.android.mtplayer.video.callback;

/**
 * Receives a player's state changes. PlayerViewCallback extends it; nothing in the app calls its members.
 */
public interface IPlayerStateCallback {
}
