// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the country-code page's callback.
package com.meituan.android.yoda.interfaces;

import org.json.JSONObject;

public interface CountryCodeCallback {
    void onCountryChosen(String[] country);

    void onCountryMessage(JSONObject message);

    void onFinish();

    void onAction(String action);

    void onPositionChanged(int position);
}
