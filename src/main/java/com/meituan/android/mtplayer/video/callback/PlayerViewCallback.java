/*
 * Adds a hosted view and a controller setter to the player state callbacks.
 */
package com.meituan.android.mtplayer.video.callback;

import android.view.View;

public interface PlayerViewCallback extends IPlayerStateCallback {

    View getView();

    void setPlayerController(PlayerController playController);

}
