// Stand-in for the EPassport SDK's UI contracts (outside code): a page that shows loading.
package com.meituan.epassport.base.ui;

import android.support.v4.app.FragmentActivity;

public interface BaseView {
    FragmentActivity getActivity();

    void showLoading();

    void hideLoading();
}
