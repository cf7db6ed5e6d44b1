// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): an input that carries the behaviour collection's tags.
package com.meituan.android.yoda.model.collection;

public interface CollectionRequestBuilder {
    CollectionRequestBuilder setRequestCode(String requestCode);

    CollectionRequestBuilder setBid(String bid);

    CollectionRequestBuilder setConfirmType(String confirmType);

    CollectionRequestBuilder setAction(String action);

    CollectionRequestBuilder setPageInfoKey(String pageInfoKey);

    CollectionRequestBuilder setPageCid(String pageCid);
}
