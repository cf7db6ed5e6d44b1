/*
 * Mirrors the primary-clip and text calls of ClipboardManager, with the Pasteboard permission tag
 * on the whole interface; both getters annotated nullable may return null.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipDescription;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@RequiresPermission("Pasteboard")
public interface ClipboardProxy {

    @Nullable
    ClipData getPrimaryClip();

    void setPrimaryClip(@NonNull ClipData clip);

    @Nullable
    ClipDescription getPrimaryClipDescription();

    boolean hasPrimaryClip();

    void clearPrimaryClip();

    void setText(CharSequence text);

    CharSequence getText();

    boolean hasText();

}
