/*
 * The first page of the customer-account flow. It reads the Activity's shared CustomerViewModel
 * through CustomerNavigator and builds its layout in code. Without a phone on the model, the page
 * offers a login search run by ByAccountPresenter; every presenter result is forwarded to
 * ByAccountNavigator. With a phone, it posts the account and phone to infoSubmit instead. A
 * successful post switches the flow to the checking page, and any error goes to the host's
 * onError.
 */
package com.meituan.epassport.manage.customer.find.byid;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.CustomerFlowCallback;
import com.meituan.epassport.manage.customer.WorkType;
import com.meituan.epassport.manage.customer.find.byaccount.ByAccountNavigator;
import com.meituan.epassport.manage.customer.find.byaccount.ByAccountPresenter;
import com.meituan.epassport.manage.customer.find.byaccount.ByAccountResultView;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.viewModel.CustomerNavigator;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * First page of the customer-account flow. Without a verified phone it finds the manager account by
 * its login (ByAccountPresenter, results routed through ByAccountNavigator); with one it submits the
 * account, and the server's answer decides the next page.
 */
public class FindManagerAccountFragment extends BaseFragment implements ByAccountResultView {
    /**
     * The host Activity, taken in onAttach; it switches pages and shows errors.
     */
    private CustomerFlowCallback flowCallback;
    private ByAccountPresenter presenter;
    private ByAccountNavigator navigator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement CustomerFlowCallback, or the cast throws ClassCastException.
        flowCallback = (CustomerFlowCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getModel creates and binds an empty model if the Activity has none, so model is never
        // null here.
        final CustomerViewModel model = CustomerNavigator.getModel(getActivity());
        presenter = new ByAccountPresenter(this);
        // A new presenter and navigator are made on each view creation; a null work type falls
        // back to NORMAL.
        navigator = new ByAccountNavigator(this, presenter,
                model.getWorkType() == null ? WorkType.NORMAL : model.getWorkType(), getFragmentManager());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button next = new Button(getContext());
        // A null or empty phone leads to the search branch.
        if (TextUtils.isEmpty(model.getPhone())) {
            final EditText login = new EditText(getContext());
            login.setHint("请输入要找回的账号");
            root.addView(login);
            next.setText("查询");
            // The login is trimmed before the search, so "  abc " is searched as "abc".
            next.setOnClickListener(v -> presenter.searchByAccount(login.getText().toString().trim()));
        } else {
            TextView phone = new TextView(getContext());
            phone.setText("已验证手机号 " + model.getPhone());
            root.addView(phone);
            next.setText("下一步");
            next.setOnClickListener(v -> submit(model));
        }
        root.addView(next);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("找回账号");
    }

    /**
     * Sends the ids kept on the model. On success it moves to the checking page whatever the
     * answer holds; the result goes to flowCallback on the main thread.
     */
    private void submit(CustomerViewModel model) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", model.getAccountId());
        params.put("phone", model.getPhone());
        ManagerApiImpl.getInstance().infoSubmit(params).compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> flowCallback.switchFragment("CheckingFragment"), flowCallback::onError);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter's running requests when the view goes away.
        presenter.unsubscribe();
    }

    @Override
    public void showAccounts(CustomerAccountInfo customerAccountInfo) {
        // This and the following view callbacks forward unchanged to the navigator, which decides
        // the next step.
        navigator.showAccounts(customerAccountInfo);
    }

    @Override
    public void showAccountsError(Throwable e) {
        navigator.showAccountsError(e);
    }

    @Override
    public void showRequestCode(String requestCode) {
        navigator.showRequestCode(requestCode);
    }

    @Override
    public void showResponseCode(String responseCode) {
        navigator.showResponseCode(responseCode);
    }

    @Override
    public void showPhone(String phone) {
        navigator.showPhone(phone);
    }

    @Override
    public void showRequestCodeError(Throwable e) {
        navigator.showRequestCodeError(e);
    }

    @Override
    public void showCheckPhoneError(Throwable e) {
        navigator.showCheckPhoneError(e);
    }

    @Override
    public void showYodaError() {
        navigator.showYodaError();
    }

    /**
     * Does nothing: this page shows no loading indicator for presenter requests.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
