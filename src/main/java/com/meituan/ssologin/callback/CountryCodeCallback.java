/*
 * Receives the loaded calling codes together with a list of their initials.
 */
package com.meituan.ssologin.callback;

import com.meituan.ssologin.entity.CountryCode;

import java.util.List;

public interface CountryCodeCallback {
    void onCountryCodesLoaded(List<CountryCode> countryCodes, List<String> initials);
}
