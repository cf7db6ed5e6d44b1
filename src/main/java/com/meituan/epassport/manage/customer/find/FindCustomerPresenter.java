/*
 * Runs a three-step check on one account and reports each result to a FindCustomerResultView.
 * fetchRequestCode asks the server for a request code, startYodaConfirm runs the Yoda confirmation
 * with that code, and checkPhone2 sends the account id and both codes to get the bound phone. Each
 * step's result goes back to the view, and the view must start the next step. Both network calls
 * run on the io scheduler, deliver on the main thread, and call showLoading on subscribe and
 * hideLoading in both the success and error handlers. Their subscriptions collect in one
 * composite, which unsubscribe clears.
 */
package com.meituan.epassport.manage.customer.find;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaUIConfigBuilder;
import com.meituan.epassport.base.network.model.EPassportApiResponse;
import com.meituan.epassport.base.rx.RxTransformer;
import com.meituan.epassport.manage.customer.model.CheckPhoneInfo;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FindCustomerPresenter implements FindCustomerView {

    private final FindCustomerResultView view;

    /**
     * Protected so that subclasses add their own calls here. clear() cancels every pending call
     * but keeps the composite usable for later calls.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    public FindCustomerPresenter(FindCustomerResultView view) {
        this.view = view;
    }

    @Override
    public void fetchRequestCode(String accountId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("accountId", accountId);
        // The request carries only the accountId parameter.
        Subscription subscription = ManagerApiImpl.getInstance().getRequestCode(paramMap)
                .compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(this::onRequestCodeResponse, this::onRequestCodeError);
        subscriptions.add(subscription);
    }

    private void onRequestCodeResponse(EPassportApiResponse response) {
        view.hideLoading();
        // If the response or its data is null, loading is hidden and nothing else happens, so the
        // flow stops without any message.
        if (response == null || response.getData() == null) {
            return;
        }
        // The data is cast to CustomerAccountInfo, and only its request code is passed on.
        CustomerAccountInfo customerAccountInfo = (CustomerAccountInfo) response.getData();
        view.showRequestCode(customerAccountInfo.getRequestCode());
    }

    private void onRequestCodeError(Throwable e) {
        view.hideLoading();
        view.showRequestCodeError(e);
    }

    @Override
    public void startYodaConfirm(String requestCode) {
        try {

            // A Yoda response code is passed to showResponseCode, and an error becomes
            // showYodaError. A cancel does nothing, so the flow stops quietly.
            YodaConfirm.getInstance(view.getActivity(), new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    view.showResponseCode(responseCode);
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    view.showYodaError();
                }

                @Override
                public void onCancel(String requestCode) {

                }

            }).registerBusinessUIConfig(YodaUIConfigBuilder.create().setTitle("更换绑定手机号")).startConfirm(requestCode);

        } catch (Exception e) {
            Observable.error(e);
            // Any exception thrown while the confirmation is being set up or started is reported
            // the same way as a Yoda error.
            view.showYodaError();
        }
    }

    @Override
    public void checkPhone2(String accountId, String requestCode, String responseCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("accountId", accountId);
        paramMap.put("requestCode", requestCode);
        paramMap.put("responseCode", responseCode);
        // The request sends the account id together with the request and response codes.
        Subscription subscription = ManagerApiImpl.getInstance().checkPhone(paramMap)
                .compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::showLoading)
                .subscribe(this::onCheckPhoneResponse, this::onCheckPhoneError);
        subscriptions.add(subscription);
    }

    private void onCheckPhoneResponse(EPassportApiResponse response) {
        view.hideLoading();
        // The data is cast to CheckPhoneInfo, and its phone is passed to the view.
        CheckPhoneInfo checkPhoneInfo = (CheckPhoneInfo) response.getData();
        view.showPhone(checkPhoneInfo.getPhone());
    }

    private void onCheckPhoneError(Throwable e) {
        view.hideLoading();
        view.showCheckPhoneError(e);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    @Override
    public void unsubscribe() {
        // Cancels every call still pending from this presenter, including any added by subclasses.
        subscriptions.clear();
    }
}
