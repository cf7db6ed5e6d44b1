/*
 * Clipboard read and write operations, each taking a serviceName first and all tagged "Pasteboard"
 * by the type annotation. getPrimaryClip and getPrimaryClipDescription are marked nullable, so
 * test hasPrimaryClip or null before use.
 */
package com.meituan.android.privacy.interfaces;

import android.content.ClipData;
import android.content.ClipDescription;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@RequiresPermission("Pasteboard")
public interface ClipboardByPackageProxy {
    void setText(String serviceName, CharSequence text);

    void setPrimaryClip(String serviceName, @NonNull ClipData clip);

    CharSequence getText(String serviceName);

    boolean hasText(String serviceName);

    void clearPrimaryClip(String serviceName);

    @Nullable
    ClipData getPrimaryClip(String serviceName);

    @Nullable
    ClipDescription getPrimaryClipDescription(String serviceName);

    boolean hasPrimaryClip(String serviceName);
}
