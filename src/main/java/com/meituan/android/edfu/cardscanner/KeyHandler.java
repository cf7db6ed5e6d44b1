package com.meituan.android.edfu.cardscanner;

import android.view.KeyEvent;

/**
 * Implemented by fragments hosted in BaseScanActivity. Returning true stops the activity's default
 * onKeyDown handling.
 */
public interface KeyHandler {
  /**
   * Key down handler. Key events are send to the container activity and then forwarded to fragment.
   * The container activity falls back to the default key event handling behaviour when the event is not handled.
   *
   * @param keyCode Key code
   * @param event Key event
   * @return true if the event is handled. false otherwise.
   */
  boolean handleKeyDown(int keyCode, KeyEvent event);
}
