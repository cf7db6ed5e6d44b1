/*
 * Activity with no layout of its own that hands itself and a callback to b_2.a in onCreate and
 * then lives only until one of the callback's two methods fires, the one-argument form on success
 * and the one with a code on failure.
 */
package com.meituan.grocery.logistics.route;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sankuai.waimai.router.common.b_2;
import com.sankuai.waimai.router.core.e_2;
import com.sankuai.waimai.router.core.UriRequest;

public class RouterActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 路由完成后（成功或失败）关闭当前Activity
        b_2.a(this, new e_2()
        {
            @Override
            public void a(@NonNull UriRequest request)
            {
                finish();// route success finish
            }

            @Override
            public void a(@NonNull UriRequest request, int code)
            {
                finish();// route failure finish
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Only calls super; the activity holds nothing to release.
        super.onDestroy();
    }
}
