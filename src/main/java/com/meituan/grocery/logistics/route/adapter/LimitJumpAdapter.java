package com.meituan.grocery.logistics.route.adapter;

import com.sankuai.waimai.router.core.UriRequest;

public interface LimitJumpAdapter
{
    /**
     * Shared key name for the limited jump URL. Writers and readers must use this same string.
     */
    String JUMP_LIMIT_URL_KEY = "limit-jump-url";

    /**
     * 判断当前请求URL是否需要进行跳转限制
     *
     * @param url 请求URL
     * @return 是否需要限制跳转
     */
    public boolean isLimited(String url);

    /**
     * @param request 路由request
     */
    public void handle(UriRequest request);

}
