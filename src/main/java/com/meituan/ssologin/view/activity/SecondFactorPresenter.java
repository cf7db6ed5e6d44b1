/*
 * Collects the names of the account's second factors and opens AuthActivity from the stored
 * activity with those names, the phone, the country code and a copy of the factor list.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;

import com.meituan.ssologin.entity.AuthFactor;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the second-factor check of an account that signed in with its phone.
 */
public class SecondFactorPresenter {
    private final Activity activity;

    public SecondFactorPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * An empty factor list opens AuthActivity with two empty lists.
     */
    public void startAuth(String countryCode, String phone, String account, List<AuthFactor> factors) {
        ArrayList<String> names = new ArrayList<>();
        for (AuthFactor f : factors) {
            names.add(f.getName());
        }
        AuthActivity.start(activity, account, names, phone, countryCode, new ArrayList<>(factors));
    }
}
