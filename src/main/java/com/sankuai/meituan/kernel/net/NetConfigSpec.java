/*
 * Package-private contract for extra arguments, HTTPS use and non-blocking requests.
 */
package com.sankuai.meituan.kernel.net;

interface NetConfigSpec {
    /**
     * 获取自定义参数
     */
    Object[] getExtraArgs();

    /**
     * 是否通过https请求
     */
    boolean isSecure();

    /**
     * 请求是否非阻塞
     */
    boolean isNonBlocking();

}
