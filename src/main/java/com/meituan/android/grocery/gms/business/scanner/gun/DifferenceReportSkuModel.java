/*
 * Holds one SKU row of a difference report as a mutable bean. The handover quantity is stored
 * twice, as the int tranforCount and the string actualHandoverNum, and the setter of either one
 * rewrites the other. equals, hashCode and toString each cover every field, including the failure
 * detail list. Two models are therefore equal only when all values match.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import java.util.List;
import java.util.Objects;

public class DifferenceReportSkuModel {
    /**
     * String form of the handover quantity. It is set by setTranforCount through String.valueOf,
     * or kept exactly as passed to setActualHandoverNum.
     */
    private String actualHandoverNum;
    private String barcode;
    private String category;
    /**
     * Compared element by element in equals and hashCode, so equality also depends on how
     * FailDetail defines equals.
     */
    private List<FailDetail> failDetails;
    private String itemName;
    private long mtime;
    private String orderCount;
    private long skuId;
    private String skuImg;
    private String sowingNum;
    private String spec;
    private String storageTemperatureLevel;
    /**
     * Int form of the handover quantity, paired with actualHandoverNum. Reading either getter
     * gives the most recent value set through either setter.
     */
    private int tranforCount;
    private String unitName;

    public long getMtime() {
        return this.mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public List<FailDetail> getFailDetails() {
        return this.failDetails;
    }

    public void setFailDetails(List<FailDetail> failDetails) {
        this.failDetails = failDetails;
    }

    public long getSkuId() {
        return this.skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getOrderCount() {
        return this.orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getSkuImg() {
        return this.skuImg;
    }

    public void setSkuImg(String skuImg) {
        this.skuImg = skuImg;
    }

    public String getUnitName() {
        return this.unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBarcode() {
        return this.barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getItemName() {
        return this.itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getSpec() {
        return this.spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSowingNum() {
        return this.sowingNum;
    }

    public void setSowingNum(String sowingNum) {
        this.sowingNum = sowingNum;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStorageTemperatureLevel() {
        return this.storageTemperatureLevel;
    }

    public void setStorageTemperatureLevel(String storageTemperatureLevel) {
        this.storageTemperatureLevel = storageTemperatureLevel;
    }

    public int getTranforCount() {
        return this.tranforCount;
    }

    /**
     * Setting 5 here also makes actualHandoverNum "5", so the two forms agree after this call.
     */
    public void setTranforCount(int tranforCount) {
        this.tranforCount = tranforCount;
        this.actualHandoverNum = String.valueOf(tranforCount);
    }

    public String getActualHandoverNum() {
        return this.actualHandoverNum;
    }

    public void setActualHandoverNum(String actualHandoverNum) {
        // Integer.valueOf throws NumberFormatException for null, "", "1.5" or values past int
        // range. Neither field is changed when that happens.
        this.tranforCount = Integer.valueOf(actualHandoverNum).intValue();
        // The string is stored as given, not re-formatted from the int. Passing "07" makes
        // tranforCount 7 but keeps actualHandoverNum as "07", which differs from
        // String.valueOf(7).
        this.actualHandoverNum = actualHandoverNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, and it returns false for null.
        if (!(o instanceof DifferenceReportSkuModel)) {
            return false;
        }
        DifferenceReportSkuModel model = (DifferenceReportSkuModel) o;
        // Objects.equals treats two null fields as equal. A null value against a non-null value is
        // unequal.
        if (getSkuId() != model.getSkuId() || getTranforCount() != model.getTranforCount() || getMtime() != model.getMtime() || !Objects.equals(getOrderCount(), model.getOrderCount()) || !Objects.equals(getSkuImg(), model.getSkuImg()) || !Objects.equals(getUnitName(), model.getUnitName()) || !Objects.equals(getBarcode(), model.getBarcode()) || !Objects.equals(getItemName(), model.getItemName()) || !Objects.equals(getSpec(), model.getSpec()) || !Objects.equals(getSowingNum(), model.getSowingNum()) || !Objects.equals(getCategory(), model.getCategory()) || !Objects.equals(getStorageTemperatureLevel(), model.getStorageTemperatureLevel()) || !Objects.equals(getFailDetails(), model.getFailDetails()) || !Objects.equals(getActualHandoverNum(), model.getActualHandoverNum())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so models that are equal produce the same
        // hash code.
        return Objects.hash(Long.valueOf(getSkuId()), getOrderCount(), getSkuImg(), getUnitName(), getBarcode(), getItemName(), getSpec(), getSowingNum(), getCategory(), getStorageTemperatureLevel(), Integer.valueOf(getTranforCount()), Long.valueOf(getMtime()), getFailDetails(), getActualHandoverNum());
    }

    @Override
    public String toString() {
        // Null strings print as 'null' inside the quotes.
        return "DifferenceReportSkuModel{skuId=" + this.skuId + ", orderCount='" + this.orderCount + "', skuImg='" + this.skuImg + "', unitName='" + this.unitName + "', barcode='" + this.barcode + "', itemName='" + this.itemName + "', spec='" + this.spec + "', sowingNum='" + this.sowingNum + "', category='" + this.category + "', storageTemperatureLevel='" + this.storageTemperatureLevel + "', tranforCount=" + this.tranforCount + ", mtime=" + this.mtime + ", failDetails=" + this.failDetails + ", actualHandoverNum='" + this.actualHandoverNum + "'}";
    }
}
