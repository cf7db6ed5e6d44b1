// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the host that forwards the country-code page's choice.
package com.meituan.android.yoda.callbacks;

import com.meituan.android.yoda.interfaces.CountryCodeCallback;

public interface CountryListenerRegistry {
    void register(CountryCodeCallback callback);

    void unregister(CountryCodeCallback callback);
}
