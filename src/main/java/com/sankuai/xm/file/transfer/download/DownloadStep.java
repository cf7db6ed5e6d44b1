package com.sankuai.xm.file.transfer.download;

/**
 * File-level download steps: choose the cache path, fetch into it, check its size, move it to the
 * target, or delete it.
 */
public interface DownloadStep {
    /**
     * 预处理本地缓存路径
     *
     * @return 是否准备好
     */
    boolean prepareCachePath();


    /**
     * 从下载地址下载文件到cache路径
     *
     * @return 是否下载成功
     */
    boolean downloadFile();

    /**
     * 校验下载文件大小
     *
     * @return 是否和服务器大小一致
     */
    boolean checkFileLength();


    /**
     * 下载完毕，cache文件移到目标路径
     *
     * @return 是否移动成功
     */
    boolean finishDownload();

    /**
     * 删除已经下载了的cache
     */
    boolean removeCache();
}
