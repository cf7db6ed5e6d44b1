/*
 * Links the steps of finding an account by login by answering each presenter callback with the
 * next call. showAccounts selects the account, directly when there is one and through
 * ChooseAccDialogFragment when there are several. It then fills a new CustomerViewModel and asks
 * for a request code. The request code is stored before Yoda starts, the response code is stored
 * before checkPhone2 runs, and the phone is stored before CustomerManagerActivity opens with the
 * model. viewModel is the state shared across these steps and is created only on selection, so the
 * later callbacks rely on a selection having happened first. A server error shows its message as a
 * toast, and other throwables show nothing.
 */
package com.meituan.epassport.manage.customer.find.byaccount;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.CustomerManagerActivity;
import com.meituan.epassport.manage.customer.WorkType;
import com.meituan.epassport.manage.customer.model.CustomerAccountInfo;
import com.meituan.epassport.manage.customer.phoneinactive.chooseaccount.ChooseAccDialogFragment;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;

public class ByAccountNavigator implements ByAccountResultView {

    /**
     * A new model is built on each selection, so codes from an earlier attempt are not carried
     * over.
     */
    private CustomerViewModel viewModel;

    private final ByAccountResultView view;
    private final ByAccountView presenter;
    private final WorkType workType;
    private final FragmentManager fragmentManager;

    public ByAccountNavigator(ByAccountResultView view, ByAccountView presenter, WorkType workType, FragmentManager fragmentManager) {
        this.view = view;
        this.presenter = presenter;
        this.workType = workType;
        this.fragmentManager = fragmentManager;
    }

    private void populateViewModel(CustomerAccountInfo.AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        viewModel = new CustomerViewModel();
        // A missing or non-numeric customerType (NumberFormatException) is swallowed; it is parsed
        // last, so only the check type stays unset.
        try {
            viewModel.setAccountId(accountInfo.getAcctId());
            viewModel.setCustomerName(accountInfo.getCustomerName());
            viewModel.setLogin(accountInfo.getLogin());
            viewModel.setWorkType(workType);
            viewModel.setCheckType(Integer.parseInt(accountInfo.getCustomerType()));
        } catch (Throwable ignored) { }
    }

    /**
     * A null account is ignored. Otherwise the model is filled before the request, so
     * showRequestCode finds it ready.
     */
    private void onAccountSelected(CustomerAccountInfo.AccountInfo accountInfo) {
        if (null == accountInfo) {
            return;
        }
        populateViewModel(accountInfo);
        presenter.fetchRequestCode(accountInfo.getAcctId());
    }

    @Override
    public void showAccounts(CustomerAccountInfo customerAccountInfo) {
        // A null or empty list does nothing and shows no message.
        if (customerAccountInfo.getCustomerAcctInfos() == null || customerAccountInfo.getCustomerAcctInfos().size() == 0) {
            return;
        }
        // With exactly one account the dialog is skipped and that account is used directly.
        if (1 == customerAccountInfo.getCustomerAcctInfos().size()) {
            CustomerAccountInfo.AccountInfo accountInfo = customerAccountInfo.getCustomerAcctInfos().get(0);
            onAccountSelected(accountInfo);
            return;
        }
        // The dialog reports the chosen account to the same handler as the single-account case.
        ChooseAccDialogFragment fragment = ChooseAccDialogFragment.newInstance(customerAccountInfo);
        fragment.setListener(this::onAccountSelected);
        fragment.show(fragmentManager, "customers");
    }

    @Override
    public void showAccountsError(Throwable e) {
        // Only a ServerException produces a toast; any other error is dropped silently.
        if (e instanceof ServerException) {
            ToastUtils.show(this.view.getActivity(), ((ServerException) e).getErrorMsg());
        }
    }

    @Override
    public void showRequestCode(String requestCode) {
        // viewModel was set in onAccountSelected before fetchRequestCode was called.
        viewModel.setRequestCode(requestCode);
        presenter.startYodaConfirm(requestCode);
    }

    @Override
    public void showRequestCodeError(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ToastUtils.show(this.view.getActivity(), ((ServerException) throwable).getErrorMsg());
        }
    }

    @Override
    public void showResponseCode(String responseCode) {
        viewModel.setResponseCode(responseCode);
        // The account id and both codes are read back from the model filled in the earlier steps.
        presenter.checkPhone2(viewModel.getAccountId(), viewModel.getRequestCode(), viewModel.getResponseCode());
    }

    @Override
    public void showYodaError() {
        ToastUtils.show(this.view.getActivity(), "风控校验失败");
    }

    @Override
    public void showPhone(String phone) {
        viewModel.setPhone(phone);
        // The model carries the account id, customer name, login, work type, check type, both
        // codes and the phone.
        Intent intent = CustomerManagerActivity.createIntentWithModel(this.view.getActivity(), viewModel);
        this.view.getActivity().startActivity(intent);
    }

    @Override
    public void showCheckPhoneError(Throwable throwable) {
        // As with the other errors, only a ServerException message is shown.
        if (throwable instanceof ServerException) {
            ToastUtils.show(this.view.getActivity(), ((ServerException) throwable).getErrorMsg());
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return this.view.getActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
