/*
 * Loads the qualification types for the account and lists each one as a tappable row, then submits
 * the selected type with the account id and phone. typeIds and the children of typeList form
 * parallel lists: entry i of typeIds is the id for row i. A reload rebuilds both lists and clears
 * the choice. Submitting without a choice only shows a toast; success moves to the checking page.
 */
package com.meituan.epassport.manage.customer.qualification;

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
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.epassport.manage.customer.CustomerFlowCallback;
import com.meituan.epassport.manage.customer.viewModel.CustomerNavigator;
import com.meituan.epassport.manage.customer.viewModel.CustomerViewModel;
import com.meituan.epassport.manage.network.ManagerApiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The customer names the qualification it proves the account with (answer code 1069): the types
 * come from the server, one is chosen and submitted.
 */
public class SubmitQualificationFragment extends BaseFragment {
    private CustomerFlowCallback flowCallback;
    private LinearLayout typeList;
    /**
     * Type ids in row order; the click listeners refer to them by index.
     */
    private final List<String> typeIds = new ArrayList<>();
    /**
     * The chosen type id; null until a row is tapped and again after each reload.
     */
    private String selectedType;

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
        typeList = new LinearLayout(getContext());
        typeList.setOrientation(LinearLayout.VERTICAL);
        Button submit = new Button(getContext());
        submit.setText("提交");
        submit.setOnClickListener(v -> submit());
        root.addView(typeList);
        root.addView(submit);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("提交资质");
        Map<String, String> params = new HashMap<>();
        params.put("accountId", CustomerNavigator.getModel(getActivity()).getAccountId());
        ManagerApiImpl.getInstance().getQualificationTypes(params).compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // A missing map leaves the current rows and choice as they are.
                    if (r.getData() == null || r.getData().getQualificationTypes() == null) {
                        return;
                    }
                    // Both lists and the choice are cleared first, so a second load does not
                    // duplicate rows or keep a stale index.
                    typeIds.clear();
                    typeList.removeAllViews();
                    selectedType = null;
                    for (Map.Entry<String, String> type : r.getData().getQualificationTypes().entrySet()) {
                        TextView row = new TextView(getContext());
                        row.setText(type.getValue());
                        // The index is taken before the add, so it equals the new key's position;
                        // for example, with types A then B, row 1 maps to typeIds[1] = B.
                        row.setOnClickListener(new QualificationClickListener(this, typeIds.size()));
                        typeIds.add(type.getKey());
                        typeList.addView(row);
                    }
                }, flowCallback::onError);
    }

    /**
     * Stores the id for the tapped row and marks only that row as selected; position must be
     * within typeIds.
     */
    void onQualificationClick(int position, View view) {
        selectedType = typeIds.get(position);
        for (int i = 0; i < typeList.getChildCount(); i++) {
            typeList.getChildAt(i).setSelected(i == position);
        }
    }

    private void submit() {
        // Stops before any request when no type is chosen.
        if (selectedType == null) {
            ToastUtils.show(getContext(), "请选择资质类型");
            return;
        }
        CustomerViewModel model = CustomerNavigator.getModel(getActivity());
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", model.getAccountId());
        params.put("phone", model.getPhone());
        params.put("qualificationType", selectedType);
        ManagerApiImpl.getInstance().infoSubmit(params).compose(RxTransformer.handleResult())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> flowCallback.switchFragment("CheckingFragment"), flowCallback::onError);
    }
}
