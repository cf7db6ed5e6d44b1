/*
 * View model for scan-gun counting. It parses a JSON list of SKU models and publishes it, along
 * with the scan state and the last error, through BehaviorSubjects. Each scanned barcode is
 * matched to a model and raises that model's transfer count by one until it reaches the order
 * count. Any other outcome publishes a ScanningError and the ERROR state. After each scan the same
 * mutated list is emitted again, so the combined sowing-versus-transfer totals are recomputed and
 * stored in isAllIndifference.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ScannerScanningGunViewModel {

    private final static String TAG = "ScannerScanningGunViewModel";
    public boolean isBarCodeFromScanning;

    //界面数据
    public BehaviorSubject<List<DifferenceReportSkuModel>> reportSkuModelsSubject = BehaviorSubject.create();
    public BehaviorSubject<String> currentScanSkuNumber = BehaviorSubject.create();
    public BehaviorSubject<ScanningState> currentScanningState = BehaviorSubject.create();
    public BehaviorSubject<ScanningError> currentScanningError = BehaviorSubject.create();
    public BehaviorSubject<Boolean> isRingerOpen =  BehaviorSubject.create();
    /**
     * Starts as false, while isRingerOpen has no value until someone emits one.
     */
    public BehaviorSubject<Boolean> isTouchOpen = BehaviorSubject.create(false);
    //所有数量是否相同
    public boolean isAllIndifference;

    public ScannerScanningGunViewModel(String intentData) {
        currentScanningState.onNext(ScanningState.SCANNING_STATE_NONE);

        List<DifferenceReportSkuModel> list = getInitDataFromIntent(intentData);

        // May emit null when the intent data is empty or cannot be parsed. The total helpers used
        // below turn a null list into 0.
        reportSkuModelsSubject.onNext(list);

        reportSkuModelsSubject.map(this::getAllOrderCount);

        Observable<Integer>  transferCountObservable = reportSkuModelsSubject.map(this::getAllTransferCount);

        Observable<Integer> sowingNumObservable = reportSkuModelsSubject.map(this::getAllSowingNumCount);

        // Both mapped streams come from the same replaying subject, so the totals are compared
        // right away and again after every list emission. Example: sowing numbers "4" and "6"
        // against transfer counts 4 and 6 give 10 and 10, so the flag becomes true. A single
        // emission can produce two comparisons, one with a stale total, but the last one uses both
        // new totals.
        Observable.combineLatest(sowingNumObservable,transferCountObservable,Integer::equals).subscribe(

                this::setAllIndifference
        );


    }

    /**
     * Returns null for null or empty input. Each model's transfer count starts from
     * actualHandoverNum, and a null or empty value starts it at 0.
     */
    public List<DifferenceReportSkuModel> getInitDataFromIntent(String data) {
        if(data == null || data.length() == 0) {
            return null;
        }
        Gson gson = new Gson();
        List<DifferenceReportSkuModel> list = null;

        try {
            list = gson.fromJson(data, new TypeToken<List<DifferenceReportSkuModel>>(){}.getType());
            for (DifferenceReportSkuModel model: list) {
                if (model.getActualHandoverNum() == null || model.getActualHandoverNum().length() == 0) {
                    model.setTranforCount(0);
                } else {
                    // A non-numeric actualHandoverNum throws NumberFormatException. The catch
                    // below ends the loop, and the partly processed list is still returned; later
                    // models keep their deserialized transfer count.
                    model.setTranforCount(Integer.valueOf(model.getActualHandoverNum()));
                }

            }
        } catch (RuntimeException e) {
            AppLogger.error(TAG, "扫码初始化数据异常", e);
        }

        return list;
    }

    /**
     * Works on the first matching model in place. The order of emissions matters: the list first,
     * then the barcode, then the state. That way, observers of the barcode see the updated count.
     */
    public void onScanResult(String result) {
        // A null result means the code could not be read, so the FAILED error is published.
        if(result == null) {
            ScanningError error = new ScanningError();
            error.setErrorName("验证失败");
            error.setErrorMessage("无法识别该码，请稍候手动修改数量");
            error.setErrorType(ScanningErrorType.SCANNING_ERROR_TYPE_FAILED);
            this.currentScanningError.onNext(error);
            this.currentScanningState.onNext(ScanningState.SCANNING_STATE_ERROR);
            return;
        }

        DifferenceReportSkuModel skuModel = this.findSkuBybarCode(result);
        // A barcode not found in the list publishes the EMPTY error, and no count changes.
        if (skuModel == null) {
            ScanningError error = new ScanningError();
            error.setErrorType(ScanningErrorType.SCANNING_ERROR_TYPE_EMPTY);
            error.setErrorName("非本团点商品");
            error.setErrorMessage("该商品非本团点商品，请拿出商品");
            this.currentScanningError.onNext(error);
            this.currentScanningState.onNext(ScanningState.SCANNING_STATE_ERROR);
            return;
        }

        String orderCount = skuModel.getOrderCount();
        // A missing or unparsable order count becomes 0, so every scan of that SKU is reported as
        // over the limit.
        if(orderCount == null || orderCount.length() == 0) {
            orderCount = "0";
        }
        int orderLimit = 0;
        try {
            orderLimit = Integer.valueOf(orderCount);
        } catch (NumberFormatException e) {
            AppLogger.error(TAG, "订货量解析异常", e);
        }
        // Example: orderCount "3" with transfer count 2 gives 3 <= 3, so the count becomes 3. The
        // next scan gives 4 > 3 and publishes OUT_COUNTING with the model attached.
        if(skuModel.getTranforCount() + 1 <= orderLimit ) {

            skuModel.setTranforCount(skuModel.getTranforCount() + 1);
            skuModel.setMtime(System.currentTimeMillis());
            // The same list instance is emitted again after the in-place change, which makes the
            // total streams and isAllIndifference recompute.
            this.reportSkuModelsSubject.onNext(this.reportSkuModelsSubject.getValue());
            this.currentScanSkuNumber.onNext(result);
            this.currentScanningState.onNext(ScanningState.SCANNING_STATE_COUNT_ONE);
            // A successful scan resets the num of every fail detail of this SKU to 0.
            if(skuModel.getFailDetails() != null) {
                for (FailDetail detail : skuModel.getFailDetails()) {
                    detail.setNum(0);
                }
            }
        } else {
            ScanningError error = new ScanningError();
            error.setErrorType(ScanningErrorType.SCANNING_ERROR_TYPE_OUT_COUNTING);
            error.setErrorName("数量过多");
            error.setErrorMessage(String.format("该商品超过本团点订货量%s, 请拿出商品", skuModel.getOrderCount()));
            error.setSkuModel(skuModel);
            this.currentScanningError.onNext(error);
            this.currentScanningState.onNext(ScanningState.SCANNING_STATE_ERROR);
            // The list is emitted again here too, although no count changed, so subscribers
            // refresh on the error as well.
            this.reportSkuModelsSubject.onNext(this.reportSkuModelsSubject.getValue());
            return;
        }
    }

    /**
     * Linear search that returns the first model whose non-null barcode equals the input. It
     * returns null when the list is null or nothing matches.
     */
    public DifferenceReportSkuModel findSkuBybarCode(String barcode) {
        if(this.reportSkuModelsSubject.getValue() == null) {
            return null;
        }
        for (DifferenceReportSkuModel skuModel: this.reportSkuModelsSubject.getValue()) {
            if (skuModel.getBarcode() != null && skuModel.getBarcode().equals(barcode)) {
                return skuModel;
            }
        }
        return null;
    }

    public Observable<DifferenceReportSkuModel> getDifferenceReportSkuObservable() {
        // Looks up each newly scanned barcode in the current list, so the stream can emit null if
        // that barcode is not present.
        return this.currentScanSkuNumber.map(this::findSkuBybarCode);
    }

    /**
     * Blank order counts are skipped. Unparsable ones are logged and contribute nothing to the
     * sum.
     */
    public int getAllOrderCount(List<DifferenceReportSkuModel> skuModels) {
        int allCount = 0;
        for (DifferenceReportSkuModel model : skuModels) {
            if(model.getOrderCount() == null || model.getOrderCount().length() <= 0 ){
                continue;
            }

            try {
                allCount = allCount + Integer.valueOf(model.getOrderCount());
            } catch (Throwable crash) {
                AppLogger.error(TAG, "订货量解析异常", crash);
            }
        }
        return allCount;
    }

    /**
     * Sums the integer transfer counts. A null list gives 0.
     */
    public int getAllTransferCount(List<DifferenceReportSkuModel> reportSkuModels) {
        int allCount = 0;
        if (reportSkuModels == null) {
            return allCount;
        }
        for (DifferenceReportSkuModel model : reportSkuModels) {
            allCount = allCount + model.getTranforCount();
        }
        return allCount;
    }

    /**
     * Sums sowing numbers the same way order counts are summed: blanks are skipped, and parse
     * failures are logged and ignored. A null list gives 0.
     */
    public int getAllSowingNumCount(List<DifferenceReportSkuModel> reportSkuModels) {
        int allCount = 0;
        if (reportSkuModels == null) {
            return allCount;
        }
        for (DifferenceReportSkuModel model : reportSkuModels) {
            if(model.getSowingNum() == null || model.getSowingNum().length() <= 0 ){
                continue;
            }

            try {
                allCount = allCount + Integer.valueOf(model.getSowingNum());
            } catch (Throwable crash) {
                AppLogger.error(TAG, "播种量解析异常", crash);
            }

        }
        return allCount;
    }

    /**
     * Compares text, not numbers. The transfer count's decimal string must equal sowingNum
     * exactly, so "05" does not match 5. Models with a null actualHandoverNum are skipped, and a
     * null list counts as all equal.
     */
    public boolean isAllProductCountSameToOrder(List<DifferenceReportSkuModel> reportSkuModels) {
        if (reportSkuModels == null) {
            return true;
        }
        for (DifferenceReportSkuModel model : reportSkuModels) {
            if(model.getActualHandoverNum() == null) {
                continue;
            }

            if(!String.valueOf(model.getTranforCount()).equals(model.getSowingNum())) {
                return false;
            }
        }

        return true;
    }

    public boolean isAllIndifference() {
        return isAllIndifference;
    }

    /**
     * Called from the combineLatest subscription in the constructor, each time the totals are
     * compared.
     */
    public void setAllIndifference(boolean allIndifference) {
        isAllIndifference = allIndifference;
    }
}
