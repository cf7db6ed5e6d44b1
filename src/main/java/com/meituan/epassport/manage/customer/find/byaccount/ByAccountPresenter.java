/*
 * Adds a first step to FindCustomerPresenter, a search by login. searchByAccount sends the login,
 * and the result goes to showAccounts or the error to showAccountsError. The call uses the
 * inherited subscriptions, so unsubscribe cancels it as well. A separate reference to the view is
 * kept as ByAccountResultView because the parent's field is private and of the narrower type.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.find.FindCustomerPresenter;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ByAccountPresenter extends FindCustomerPresenter implements ByAccountView {

    /**
     * The same object passed to super, kept here to reach the account callbacks.
     */
    private ByAccountResultView view;

    public ByAccountPresenter(ByAccountResultView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void searchByAccount(String login) {
        // The capacity of 2 leaves room for the single login entry.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("login", login);
        Subscription subscription = ManagerApiImpl.getInstance().getCustomerAcctInfosByAcc(params)
                .compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(this::onAccountsResponse, this::onAccountsError);
        subscriptions.add(subscription);
    }

    private void onAccountsResponse(EPassportApiResponse response) {
        view.hideLoading();
        // If the response or its data is null, loading is hidden and showAccounts is never called.
        if (response == null || response.getData() == null) {
            return;
        }
        CustomerAccountInfo customerAccountInfo = (CustomerAccountInfo) response.getData();
        view.showAccounts(customerAccountInfo);
    }


    private void onAccountsError(Throwable e) {
        view.hideLoading();
        view.showAccountsError(e);
    }
}
