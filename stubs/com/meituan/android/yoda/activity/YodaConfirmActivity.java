// Stand-in for the Yoda risk-verification SDK's host page (sign-in/risk service, not rebuilt): shows the
// verification page of the request's current type (4: SMS, 100: real name, 87: phone number, 106: face) with the
// request code as its argument, switches between the offered types and forwards the country-code choice.
package com.meituan.android.yoda.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.yoda.data.RequestStore;
import com.meituan.android.yoda.data.VerifyData;
import com.meituan.android.yoda.fragment.CompleteNameFragment;
import com.meituan.android.yoda.fragment.CompletePhoneFragment;
import com.meituan.android.yoda.fragment.FaceDetectionLoginFragment;
import com.meituan.android.yoda.fragment.SmsFragment;
import com.meituan.android.yoda.callbacks.CountryListenerRegistry;
import com.meituan.android.yoda.interfaces.CountryCodeCallback;
import com.meituan.android.yoda.interfaces.FragmentSwitcher;
import com.meituan.android.yoda.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class YodaConfirmActivity extends AppCompatActivity implements CountryListenerRegistry, FragmentSwitcher {
    public static final String EXTRA_REQUEST_CODE = "request_code";
    private final List<CountryCodeCallback> countryCallbacks = new ArrayList<>();
    private String requestCode;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.init(this);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        requestCode = getIntent().getStringExtra(EXTRA_REQUEST_CODE);
        VerifyData data = RequestStore.get(requestCode);
        if (data == null || data.typeList.types.isEmpty()) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            show(data.typeList.types.get(0));
        }
    }

    private void show(int type) {
        Fragment page;
        if (type == 4) {
            page = new SmsFragment();
        } else if (type == 100) {
            page = new CompleteNameFragment();
        } else if (type == 87) {
            page = new CompletePhoneFragment();
        } else if (type == FaceDetectionLoginFragment.TYPE) {
            page = new FaceDetectionLoginFragment();
        } else {
            return;
        }
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        page.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(container.getId(), page).commit();
    }

    @Override
    public void switchToType(String code, int position, Bundle extras) {
        VerifyData data = RequestStore.get(code);
        if (data != null && position >= 0 && position < data.typeList.types.size()) {
            show(data.typeList.types.get(position));
        }
    }

    @Override
    public void openPanel(String code, int panel, Bundle extras) {
    }

    @Override
    public void register(CountryCodeCallback callback) {
        if (!countryCallbacks.contains(callback)) {
            countryCallbacks.add(callback);
        }
    }

    @Override
    public void unregister(CountryCodeCallback callback) {
        countryCallbacks.remove(callback);
    }

    /** The country-code page's choice: {name, "+code"}. */
    public void chooseCountry(String[] country) {
        for (CountryCodeCallback callback : new ArrayList<>(countryCallbacks)) {
            callback.onCountryChosen(country);
        }
    }

    @Override
    public void onBackPressed() {
        VerifyData data = RequestStore.get(requestCode);
        if (data != null && data.listener != null) {
            data.listener.onCancel(requestCode);
        }
        super.onBackPressed();
    }
}
