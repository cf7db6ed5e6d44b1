package com.meituan.epassport.manage.customer.viewModel;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps each flow Activity's CustomerViewModel, which its fragments read and the server's answers
 * fill (the account's mobile, a verification still needed).
 */
public final class CustomerNavigator {
    private static final Map<Activity, CustomerViewModel> MODELS = new WeakHashMap<>();

    private CustomerNavigator() {
    }

    public static synchronized void bindModel(Activity activity, CustomerViewModel model) {
        MODELS.put(activity, model);
    }

    /** The Activity's model; an empty one when none was bound. */
    public static synchronized CustomerViewModel getModel(Activity activity) {
        CustomerViewModel model = MODELS.get(activity);
        if (model == null) {
            model = new CustomerViewModel();
            MODELS.put(activity, model);
        }
        return model;
    }

    public static void showMobile(Activity activity, String mobile) {
        getModel(activity).setMobile(mobile);
    }

    public static void showVerifyCode(Activity activity, String verifyRequestCode) {
        getModel(activity).setVerifyRequestCode(verifyRequestCode);
    }
}
