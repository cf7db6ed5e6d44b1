/*
 * Random-access byte source: read into a buffer range, query the total length, seek to a position,
 * then close.
 */
package com.meituan.android.mtplayer.video.proxy;

public interface ProxySource {

    int read(byte[] buffer, int offset, int length) throws ProxyCacheException;

    long length() throws IOExceptionWrapper;

    void seek(long position) throws IOExceptionWrapper;

    void close();
}
