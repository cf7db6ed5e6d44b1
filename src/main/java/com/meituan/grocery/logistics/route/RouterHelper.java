/*
 * Turns a URL string into a Uri for the app's router and starts routing it through b_2. parseUrl
 * fills in the scheme and authority from RouteUrlConfig's base URL, and sends web links to the
 * /web path with the whole original string kept in the extra_url query parameter. The openUrl
 * variants differ only in whether d(resultCode) is set and default the request code to 2.
 */
package com.meituan.grocery.logistics.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.route.configs.RouteUrlConfig;
import com.sankuai.waimai.router.common.b_2;

public class RouterHelper
{
    public static final String ROUTER_TAG = "Router";

    public static Uri parseUrl(String url)
    {
        AppLogger.info(ROUTER_TAG + "@parseUrl", url);

        // Base URL supplies the scheme and authority used to complete or rewrite the input.
        Uri schemaUri = Uri.parse(RouteUrlConfig.getBaseUrl());
        Uri pathUri = Uri.parse(url);
        Uri.Builder uriBuilder = pathUri.buildUpon();

        String schema = pathUri.getScheme();
        // Lower-casing the scheme makes "HTTP" and "Https" count as web links too.
        if(!TextUtils.isEmpty(schema) &&
          (TextUtils.equals(schema.toLowerCase(), "http") ||
           TextUtils.equals(schema.toLowerCase(), "https")))
        {
            // For a web link the host, scheme and path are replaced, but buildUpon keeps its
            // original query, so extra_url is appended after any existing parameters.
            uriBuilder.authority(schemaUri.getAuthority());
            uriBuilder.scheme(schemaUri.getScheme());
            uriBuilder.path("/web");// H5加载
            uriBuilder.appendQueryParameter("extra_url", url);
        }

        // Input like "page/detail" has no scheme and no host, so both this and the next branch
        // fill them from the base URL while the path stays.
        if (TextUtils.isEmpty(schema))
        {
            uriBuilder.scheme(schemaUri.getScheme());
        }

        if(TextUtils.isEmpty(pathUri.getHost()))
        {
            uriBuilder.authority(schemaUri.getAuthority());
        }

        return uriBuilder.build();
    }

    public static void openUrl(Context context, String url, int requestCode)
    {
        new b_2(context, RouterHelper.parseUrl(url)).b(requestCode).i();
    }

    public static void openUrl(Context context, String url)
    {
        // Defaults the request code to 2.
        openUrl(context, url, 2);
    }

    public static void openUrlForResult(Context context, int resultCode, String url, int requestCode)
    {
        // Same as openUrl, plus d(resultCode) before i().
        new b_2(context, RouterHelper.parseUrl(url)).b(requestCode).d(resultCode).i();
    }

    public static void openUrlForResult(Context context, int resultCode, String url)
    {
        openUrlForResult(context, resultCode, url, 2);
    }
}
