/*
 * Final screen after the materials are submitted: it sets the title, tints its next button with
 * the theme's primary color, and ends the flow through the host's CustomerFlowCallback when the
 * button is tapped. The host is captured in onAttach, so it must implement CustomerFlowCallback.
 * Back presses close the whole activity rather than returning to earlier screens.
 */
package com.meituan.epassport.manage.customer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.epassport.base.BaseFragment;
import com.meituan.epassport.base.theme.ThemeColors;
import com.meituan.epassport.manage.AppResources;

/**
 * 资料提交成功后--审核中
 */
public class CheckingFragment extends BaseFragment implements BackPressHandler {
    /**
     * Host activity cast in onAttach; it is used to end the flow when next is tapped.
     */
    private CustomerFlowCallback flowCallback;
    private TextView nextBtn;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                AppResources.Layout.customer_checking_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The title is set here and again in onHiddenChanged, because the host shows and hides
        // screens instead of recreating them.
        getActivity().setTitle("提交成功");
        initViews(rootView);
        setListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting context does not implement
        // CustomerFlowCallback.
        flowCallback = (CustomerFlowCallback) context;
    }

    private void initViews(View rootView) {
        nextBtn = rootView.findViewById(AppResources.Id.next_btn);
        // SRC_IN keeps the background's shape but replaces its color with the primary color.
        nextBtn.getBackground().setColorFilter(ThemeColors.current.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }

    private void setListener() {
        nextBtn.setOnClickListener(it -> {
            onNextClick(it);
        });
    }

    private void onNextClick(View view) {
        if (flowCallback != null) {
            flowCallback.finishFlow();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returning true means CustomerManagerActivity.goBack stops here, so earlier screens are
        // never shown again from this screen.
        getActivity().finish();
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is restored when this screen becomes visible again after being hidden.
        if (!hidden) {
            getActivity().setTitle("提交成功");
        }
    }
}
