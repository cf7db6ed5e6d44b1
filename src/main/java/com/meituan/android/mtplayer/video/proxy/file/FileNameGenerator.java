/*
 * Maps a URL string to a file name for cached content.
 */
package com.meituan.android.mtplayer.video.proxy.file;

public interface FileNameGenerator {
    
    String generate(String url);
}
