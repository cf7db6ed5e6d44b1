/*
 * Factory producing a Request2 for a given string tag.
 */
package com.sankuai.xm.network.request;

public interface RequestFactory {

    Request2 createRequest(String tag);
}
