// Stand-in for the map SDK's HTTP provider contract (outside code).
package com.sankuai.meituan.mapsdk.api.provider;

import java.util.Map;

public interface HttpResponse {
    void onResponse(int statusCode, Map<String, Object> responseHeaders, byte[] data);

    void onFailure(Exception e);
}
