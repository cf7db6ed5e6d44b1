/*
 * Callback that receives a cached File; implementations may throw IOException.
 */
package com.meituan.android.mtplayer.video.proxy.file;

import java.io.File;
import java.io.IOException;

public interface FileCacheListener {

    void onCached(File file) throws IOException;
}
