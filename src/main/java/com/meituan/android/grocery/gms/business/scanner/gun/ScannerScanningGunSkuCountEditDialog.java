/*
 * A dialog for editing one SKU's count through a plus/minus input. It starts at initialNum and is
 * held between 0 and maxValue. If skuModel is assigned before initViews runs, the image, sowing
 * number, order count, name and barcode are filled in; otherwise those views keep their layout
 * defaults. The accepted number is kept in currentNum and read back through getCurrentValue. The
 * close button dismisses the dialog.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.logistics.base.log.AppLogger;

public class ScannerScanningGunSkuCountEditDialog extends BaseDialog {

    /**
     * Used both as the input's hint and as its starting value, so an untouched dialog reports this
     * number.
     */
    private int initialNum;
    /**
     * Holds the last value that passed the range check, not always the text shown in the input.
     */
    private int currentNum;
    /**
     * Inclusive upper bound. Typed values above it are replaced in the input by this number.
     */
    private int maxValue;
    protected DifferenceReportSkuModel skuModel;


    public ScannerScanningGunSkuCountEditDialog(@NonNull Context context, int initialNum, int maxValue ) {
        super(context);
        this.initialNum = initialNum;
        this.currentNum = this.initialNum;
        this.maxValue = maxValue;
    }


    @Override
    public void initViews() {
        ImageView imageView = findViewById(R.id.sku_icon);

        // The image is requested only when the model has a non-empty image URL; otherwise the icon
        // keeps its layout drawable.
        if(skuModel != null && skuModel.getSkuImg() != null && skuModel.getSkuImg().length() > 0) {
            Glide.with(getContext()).load(skuModel.getSkuImg()).into(imageView);
        }

        if(skuModel != null) {
            ((TextView)findViewById(R.id.scanner_gun_sowingNum_count)).setText(skuModel.getSowingNum());
            ((TextView)findViewById(R.id.order_count_label)).setText(String.format("订货量 %s", skuModel.getOrderCount()));
            ((TextView)findViewById(R.id.sku_info_edit_name)).setText(skuModel.getItemName());
            ((TextView)findViewById(R.id.sku_info_edit_bar_code)).setText(skuModel.getBarcode());
        }
        findViewById(R.id.close_btn).setOnClickListener(this::close);

        findViewById(R.id.dialog_save_button).setOnClickListener(this::save);

        PlusMinusInputView plusMinusInputView = (PlusMinusInputView) findViewById(R.id.pmf_input_count);
        if (plusMinusInputView != null) {
            plusMinusInputView.getNumShowView().setSingleLine();
            plusMinusInputView.getNumShowView().setHint(String.valueOf(initialNum));
            plusMinusInputView.setInputType(false, 0);
            // The listener is removed before the initial value is written and attached only
            // afterwards, so the initial value never passes through the range logic below.
            plusMinusInputView.setValueChangeListener(null);
            plusMinusInputView.setValue(String.valueOf(initialNum));
            plusMinusInputView.setValueChangeListener(value -> {
                // Clearing the field counts as zero rather than keeping the previous number.
                if (TextUtils.isEmpty(value)) {
                    currentNum = 0;
                } else {
                    try {
                        int numValue = Integer.parseInt(value);
                        // Example with maxValue 5: typing 8 rewrites the input to "5" and returns
                        // without touching currentNum in this call. Negative input is rewritten to
                        // "0" in the same way.
                        if (numValue > maxValue) {
                            plusMinusInputView.setValue(String.valueOf(maxValue));
                            return;
                        } else if (numValue < 0){
                            plusMinusInputView.setValue("0");
                            return;
                        }
                        currentNum = numValue;
                    } catch (Throwable e) {
                        AppLogger.error("ScannerGunNumEdit", "parse int error", e);
                    }
                }
            });
        }
    }


    public void close(View view) {
        this.dismiss();
    }

    public void save(View view) {
    }

    /**
     * Returns initialNum if no valid edit has happened, otherwise the last in-range value.
     */
    public int getCurrentValue() {
        return currentNum;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_scanner_gun_sku_count_edit;
    }


}
