package com.sankuai.xm.integration.secondpage;

import android.content.Context;
import android.content.Intent;

import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.integration.IIntegrable;

/**
 * Opens second pages three ways: a numeric pageKey through an asynchronous Intent callback, a url
 * with text, or a String pageKey with isForResult.
 */
public interface ISecondPage extends IIntegrable {

    /**
     * request the intent of second page
     * @param callback the callback to receive result
     */
    void requestPageIntent(final Context context, final long pageKey, final long targetId, final Callback<Intent> callback);

    /**
     * opens the second page
     * @param url address to page
     * @param text text to page
     */
    void openPage(final Context context, final String url, final String text);


    /**
     * @param pageKey which page you want open
     * @param url address to page
     * @param msgId the id of msg
     * @param text text to page
     * @param data data to page
     */
    void openPageWithParams(final Context activity, final String pageKey, final boolean isForResult, final String url,final long msgId, final String text, final String data);

}
