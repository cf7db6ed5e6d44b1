/*
 * Gson-mapped record of a driver's current state: whether the user is a driver, several
 * identifying codes, a numeric status and an optional end time. The JSON key "isDriver" maps to
 * the field driver, whose accessors are isDriver and setDriver. Every field has a plain getter and
 * setter, and toString prints them all for logging.
 */
package com.meituan.android.grocery.gms.business.location.reporter.entity;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * 骑手状态类
 */
public class DriverStatus {

    /**
     * The JSON key differs from the field name, so a rename of the field must keep this annotation
     * for parsing to still work.
     */
    @SerializedName("isDriver")
    private boolean driver;

    /**
     * 骑手的 driverCode
     */
    @SerializedName("driverCode")
    private String driverCode;

    /**
     * 骑手的 企业车牌
     */
    @SerializedName("licensePlate")
    private String licensePlate;

    /**
     * 车辆编码
     */
    @SerializedName("vehicleCode")
    private String vehicleCode;

    /**
     * 运单编码
     */
    @SerializedName("waybillCode")
    private String waybillCode;

    /**
     * 状态
     */
    @SerializedName("status")
    private int status;

    /**
     * 配送截止日期
     */
    @SerializedName("endTime")
    private Long endTime;

    public boolean isDriver() {
        return driver;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public String getDriverCode() {
        return driverCode;
    }

    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    public String getWaybillCode() {
        return waybillCode;
    }

    public void setWaybillCode(String waybillCode) {
        this.waybillCode = waybillCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * endTime is a boxed Long, so it stays null when the JSON has no endTime; unboxing it into a
     * long without a check throws NullPointerException.
     */
    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    @NotNull
    @Override
    public String toString() {
        // endTime is printed before status, unlike the declaration order, and null strings appear
        // as 'null' inside the quotes.
        return "DriverStatus{" +
                "isDriver=" + driver +
                ", driverCode='" + driverCode + '\'' +
                ", licensePlate='" + licensePlate + '\'' +
                ", vehicleCode='" + vehicleCode + '\'' +
                ", waybillCode='" + waybillCode + '\'' +
                ", endTime=" + endTime +
                ", status=" + status +
                '}';
    }
}
