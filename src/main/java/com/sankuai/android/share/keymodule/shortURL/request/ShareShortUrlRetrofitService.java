/*
 * Declares a POST to /platform/s whose body is the parameter map serialized by the converter,
 * answered by a ShareShortUrlBean.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

public interface ShareShortUrlRetrofitService {

    /**
     * @POST表明是一个POST请求，内容是"/platform/s"
     */
    @POST("/platform/s")
    Call<ShareShortUrlBean> getShareShortUrl(@Body Map<String, Object> map);
}
