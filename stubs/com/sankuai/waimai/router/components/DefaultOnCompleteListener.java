// Stand-in for the WMRouter library's default completion listener (small working router): logs the result.
package com.sankuai.waimai.router.components;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

public class DefaultOnCompleteListener implements OnCompleteListener {
    @Override
    public void onSuccess(UriRequest request) {
        Debugger.i("route success: %s", request);
    }

    @Override
    public void onError(UriRequest request, int resultCode) {
        Debugger.i("route error %d: %s", resultCode, request);
    }
}
