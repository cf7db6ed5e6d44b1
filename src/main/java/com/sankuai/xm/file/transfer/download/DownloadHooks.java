package com.sankuai.xm.file.transfer.download;

/**
 * Steps of one download run, called in order by AbstractDownloadTask. A false from any step ends
 * the run.
 */
public interface DownloadHooks {
    /**
     * 预处理
     *
     * @return 是否继续
     */
    boolean prepare();

    /**
     * 初始化
     *
     * @return 是否成功
     */
    boolean initBlocks();

    /**
     * 是否可继续传输
     */
    boolean canRun();

    /**
     * 传输
     *
     * @return 是否成功
     */
    boolean transferBlocks();

    /**
     * 校验传输结果
     *
     * @return 是否校验通过
     */
    boolean verifyBlocks();

    /**
     * 后处理
     *
     * @return 是否成功
     */
    boolean finalizeTask();
}
