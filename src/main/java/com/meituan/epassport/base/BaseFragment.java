package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.meituan.epassport.base.utils.ToastUtils;

/**
 * The EPassport pages' fragments: a short text as a toast, and a loading dialog while a request runs.
 */
public class BaseFragment extends Fragment {
    private ProgressDialog loading;

    public void showToast(String text) {
        ToastUtils.show(getContext(), text);
    }

    public void showToast(@StringRes int res) {
        if (getContext() != null) {
            showToast(getString(res));
        }
    }

    public void setLoading(boolean show) {
        if (show && loading == null && getActivity() != null) {
            loading = ProgressDialog.show(getActivity(), null, null, true, false);
        } else if (!show && loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
