/*
 * Mutable holder for one scan failure, published through the view model's currentScanningError
 * subject. It carries the failure kind, a short name and a longer message. The SKU model is
 * attached only when the count limit is exceeded.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

public class ScanningError {

    private ScanningErrorType errorType;

    private String errorMessage;

    private String errorName;

    /**
     * Stays null except for the OUT_COUNTING case, where it points to the model that hit its
     * limit.
     */
    private DifferenceReportSkuModel skuModel;

    public ScanningErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ScanningErrorType errorType) {
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public DifferenceReportSkuModel getSkuModel() {
        return skuModel;
    }

    public void setSkuModel(DifferenceReportSkuModel skuModel) {
        this.skuModel = skuModel;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }
}
