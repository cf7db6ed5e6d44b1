/*
 * Shows the operator's mobile, read from the Activity's CustomerViewModel, with a submit button.
 * On submit it posts the account id, phone and mobile to infoSubmit, adding the verification
 * request code when the model has one. Success moves the flow to the checking page, and errors go
 * to the host's onError.
 */
package com.meituan.epassport.manage.customer.operator;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.CustomerFlowCallback;
import com.meituan.epassport.manage.customer.viewModel.CustomerNavigator;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The operator confirms the account with the mobile the server named (answer code 1070).
 */
public class OperatorAuthenticationFragment extends BaseFragment {
    /**
     * The host Activity, taken in onAttach; the cast throws if it does not implement
     * CustomerFlowCallback.
     */
    private CustomerFlowCallback flowCallback;
    /**
     * Created in onCreateView, which runs before onViewCreated and onHiddenChanged call show.
     */
    private TextView mobileText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flowCallback = (CustomerFlowCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mobileText = new TextView(getContext());
        Button submit = new Button(getContext());
        submit.setText("提交");
        submit.setOnClickListener(v -> submit());
        root.addView(mobileText);
        root.addView(submit);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the title and mobile each time the hidden fragment is shown again, so a mobile
        // stored in the model since then is displayed.
        if (!hidden) {
            show();
        }
    }

    private void show() {
        getActivity().setTitle("运营人身份验证");
        // A null mobile is shown as the text "null", because the string is built by concatenation.
        mobileText.setText("运营人手机号 " + CustomerNavigator.getModel(getActivity()).getMobile());
    }

    private void submit() {
        CustomerViewModel model = CustomerNavigator.getModel(getActivity());
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", model.getAccountId());
        params.put("phone", model.getPhone());
        params.put("operatorMobile", model.getMobile());
        // The key is left out entirely when no verification request code is stored.
        if (model.getVerifyRequestCode() != null) {
            params.put("verifyRequestCode", model.getVerifyRequestCode());
        }
        ManagerApiImpl.getInstance().infoSubmit(params).compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> flowCallback.switchFragment("CheckingFragment"), flowCallback::onError);
    }
}
