/*
 * Offers the same clipboard calls as ClipboardProxy, each with a leading permission string, under
 * the same Pasteboard tag on the whole interface.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipDescription;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@RequiresPermission("Pasteboard")
public interface NamedClipboardProxy {

    /**
     * The clip and description getters may return null, according to their annotations.
     */
    @Nullable
    ClipData getPrimaryClipFor(String permission);

    void setPrimaryClipFor(String permission, @NonNull ClipData clip);

    @Nullable
    ClipDescription getPrimaryClipDescriptionFor(String permission);

    boolean hasPrimaryClipFor(String permission);

    void clearPrimaryClipFor(String permission);

    void setTextFor(String permission, CharSequence text);

    CharSequence getTextFor(String permission);

    boolean hasTextFor(String permission);

}
