/*
 * Serializable summary of one thermometer, returned by MMCTemperatureManager on a successful read.
 * Battery, signal strength and model are each wrapped in a DeviceProperty that pairs a value with
 * a timestamp, while the current temperature is an MMCTemperatureInfo. initData fills these from
 * the library's DeviceInfo. It does not set the temperature list field; the manager passes the
 * readings list to the callback separately.
 */
package com.meituan.android.aiot.mmctemperature.bean;

import com.meituan.android.aiot.mmctemperature.util.TimeUtils;
import com.velviria.mcblelibrary.data.DeviceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 蓝牙温度计扫描设备信息
 */
public class MMCDeviceInfo implements Serializable {
    //设备唯一标识id
    private String deviceId;
    //电池电量
    private DeviceProperty<Double> battery;
    //信号强度
    private DeviceProperty<Integer> rssi;
    //当前温度
    private MMCTemperatureInfo currentTemperature;
    //设备型号
    private DeviceProperty<String> model;
    //温度列表
    private List<MMCTemperatureInfo> temperature;

    public List<MMCTemperatureInfo> getTemperature() {
        return temperature;
    }

    public void setTemperature(List<MMCTemperatureInfo> temperature) {
        this.temperature = temperature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceProperty<Double> getBattery() {
        return battery;
    }

    public void setBattery(DeviceProperty<Double> battery) {
        this.battery = battery;
    }

    public DeviceProperty<Integer> getRssi() {
        return rssi;
    }

    public void setRssi(DeviceProperty<Integer> rssi) {
        this.rssi = rssi;
    }

    public MMCTemperatureInfo getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(MMCTemperatureInfo currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public DeviceProperty<String> getModel() {
        return model;
    }

    public void setModel(DeviceProperty<String> model) {
        this.model = model;
    }

    /**
     * All four properties share one timestamp from TimeUtils.now(), so they record when this
     * summary was built, not when the device measured them. Each call replaces the property
     * objects rather than updating them, and deviceId and the temperature list keep their earlier
     * values.
     */
    public void initData(MMCTemperatureRequest request, DeviceInfo deviceInfo) {
        String timestamp = TimeUtils.now();
        this.battery = new DeviceProperty<Double>();
        this.battery.setValue(deviceInfo.getBattery());
        this.battery.setTimestamp(timestamp);

        this.rssi = new DeviceProperty<Integer>();
        this.rssi.setValue(deviceInfo.getSignal());
        this.rssi.setTimestamp(timestamp);

        this.currentTemperature = new MMCTemperatureInfo();
        this.currentTemperature.setValue(deviceInfo.getTemperature());
        this.currentTemperature.setTimestamp(timestamp);

        this.model = new DeviceProperty<String>();
        this.model.setValue(deviceInfo.getName());
        this.model.setTimestamp(timestamp);
    }
}
