/*
 * Non-cancelable dialog fragment showing the gms_low_power_dialog layout. Its confirm button stops
 * battery monitoring for the whole app and then dismisses the dialog, so no further low-battery
 * warnings appear until monitoring is started again.
 */
package com.meituan.android.grocery.gms.business.lowpower;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.meituan.android.grocery.gms.R;

/**
 * 低电量弹窗
 */
public class LowPowerWarningDialog extends DialogFragment {

    /**
     * 弹窗宽度
     */
    private int getDialogWidth() {
        // Raw pixels, not dp: a 1080-pixel-wide screen gives 1030, leaving 25 pixels on each side
        // when centred.
        return getResources().getDisplayMetrics().widthPixels - 50;
    }

    @Override
    public void onStart() {
        // The dialog already exists by onStart, and these window changes come before super.onStart
        // shows it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getDialogWidth();
        getDialog().getWindow().setAttributes(params);
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close the dialog, so the confirm button is the only
        // way out.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gms_low_power_dialog,container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_low_power_confirm).setOnClickListener(v -> this.onConfirmClicked(v));
    }

    private void onConfirmClicked(View view){
        //不再提示
        LowPowerManager.getInstance().stopMonitoring();
        dismiss();
    }
}
