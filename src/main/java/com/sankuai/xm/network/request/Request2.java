package com.sankuai.xm.network.request;

/**
 * A request that a RequestFactory makes for a tag.
 */
public class Request2 {
}
