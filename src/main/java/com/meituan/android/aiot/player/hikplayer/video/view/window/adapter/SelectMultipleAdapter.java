package com.meituan.android.aiot.player.hikplayer.video.view.window.adapter;

/**
 * The speed-choice list's adapter; the player view keeps a field of it and calls none of its members.
 */
public class SelectMultipleAdapter {
}
