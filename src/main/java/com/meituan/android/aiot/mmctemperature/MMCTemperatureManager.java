/*
 * Reads logged temperatures from a Bluetooth thermometer through the MCManager library and reports
 * them through an MMCReadCallback. A caller gets the singleton, calls init once with the
 * Application, then calls readTemperature. That method checks the time range and Bluetooth state,
 * scans for the device whose MAC equals the requested id, and hands off to readTemperatureList to
 * connect and convert the library's readings. The scan and record callbacks share the reading and
 * dataReady flags. reading decides whether a request scans first or connects at once, and
 * dataReady decides whether a status change counts as a failure.
 */
package com.meituan.android.aiot.mmctemperature;

import android.app.Application;

import com.meituan.android.aiot.mmctemperature.bean.MMCDeviceInfo;
import com.meituan.android.aiot.mmctemperature.bean.MMCTemperatureInfo;
import com.meituan.android.aiot.mmctemperature.bean.MMCTemperatureRequest;
import com.meituan.android.aiot.mmctemperature.common.Logger2;
import com.meituan.android.aiot.mmctemperature.util.BluetoothUtils;
import com.velviria.mcblelibrary.MCManager;
import com.velviria.mcblelibrary.callback.BatchCallback;
import com.velviria.mcblelibrary.callback.RecordCallback;
import com.velviria.mcblelibrary.data.DeviceInfo;
import com.velviria.mcblelibrary.data.ErrorInfo;
import com.velviria.mcblelibrary.data.TemperatureReading;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 蓝牙温度计工具类
 */
public class MMCTemperatureManager {

    private static final String TAG = "MMCTemperatureManager";

    private MCManager bleManager;

    private Application application;

    /**
     * True from the moment a read connection starts until onError or disconnect. A successful read
     * leaves it true, so the next readTemperature connects directly without scanning.
     */
    private boolean initialized = false;

    private boolean reading = false;

    /**
     * Set false at each connect and true once the full record set arrives; while it is false, a
     * connection status change is reported as ERROR_DISCONNECT_EXCEPTION.
     */
    private boolean dataReady;

    private static MMCTemperatureManager instance;

    private MMCTemperatureManager() {
        bleManager = MCManager.INSTANCE.getInstance();
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized MMCTemperatureManager getInstance() {
        if (instance == null) {
            instance = new MMCTemperatureManager();
        }
        return instance;
    }

    public void init(Application application, long autoDisConnect) {
        // Only the first call with a non-null application takes effect; later calls, including
        // ones with a different autoDisConnect, are ignored. The stored application is what the
        // Bluetooth checks in readTemperature use.
        if (initialized || application == null) {
            return;
        }
        this.application = application;
        this.bleManager.init(application, autoDisConnect);
        this.dataReady = false;
        this.initialized = true;
        this.reading = false;
    }

    public void readTemperature(MMCTemperatureRequest request, MMCReadCallback callback) {
        final String deviceId = request.getDeviceId();
        final long startTime = request.getStartTime();
        final long endTime = request.getEndTime();

        // The checks run in this order and stop at the first failure. For example, startTime 1000
        // with endTime 1000 fails with ERROR_INVALID_TIME_RANGE before Bluetooth is touched.
        if (endTime <= startTime) {
            Logger2.info(TAG, "readerTemperature: endTime:" + endTime + ",startTime:" + startTime);
            callback.onFailure(ErrorCode.ERROR_INVALID_TIME_RANGE, "结束时间必须大于开始时间");
            return;
        }
        if (!BluetoothUtils.hasBluetoothPermissions(application)) {
            callback.onFailure(ErrorCode.ERROR_BLUETOOTH_UNAUTHORIZED, "蓝牙未授权");
            return;
        }
        if (!BluetoothUtils.isBluetoothEnabled(application)) {
            callback.onFailure(ErrorCode.ERROR_BLUETOOTH_DISABLED, "蓝牙未打开");
            return;
        }
        // With no read in progress the device must first be found by scanning; otherwise the scan
        // is skipped and the requested id is connected directly.
        if (!this.reading) {
            bleManager.startScan(new BatchCallback() {
                @Override
                public void onEnabled(boolean enabled) {
                    Logger2.info(TAG, "onScanStarted");
                }

                @Override
                public void onDevice(@NotNull DeviceInfo deviceInfo) {
                    Logger2.info(TAG, "onLeScanning:" + deviceInfo.toString());
                    // 蓝牙连接读取数据
                    if (!deviceId.equals(deviceInfo.getMac())) {
                        return;
                    }
                    readTemperatureList(request, deviceId, startTime, endTime, callback);
                }

                @Override
                public void onDevices(@NotNull List<DeviceInfo> deviceInfoList) {
                    // Called with the devices the scan collected: an empty list fails with
                    // ERROR_NO_DEVICE_FOUND, and a list without the requested MAC fails with
                    // ERROR_DEVICE_NOT_MATCHED.
                    if ((deviceInfoList == null || deviceInfoList.isEmpty())) {
                        Logger2.info(TAG, "onLeScanFinished 扫描为空");
                        callback.onFailure(ErrorCode.ERROR_NO_DEVICE_FOUND, "未扫描到设备");
                        return;
                    }
                    Logger2.info(TAG, "onLeScanFinished 扫描总数:" + deviceInfoList.size());
                    // 扫描结束
                    for (DeviceInfo deviceInfo : deviceInfoList) {
                        Logger2.info(TAG, "onLeScanFinished 扫描设备信息:" + deviceInfo.toString());
                        if (!deviceId.equals(deviceInfo.getMac())) {
                            continue;
                        }
                        // If onDevice has already started reading this device, the match returns
                        // without a second connection or any callback.
                        if (!reading) {
                            // 蓝牙连接读取数据
                            readTemperatureList(request, deviceId, startTime, endTime, callback);
                            return;
                        }
                        return;
                    }
                    Logger2.info(TAG, "onLeScanFinished 未匹配到指定设备:" + deviceId);
                    callback.onFailure(ErrorCode.ERROR_DEVICE_NOT_MATCHED, "未匹配到指定设备");
                }
            });
        } else {
            // 蓝牙连接读取数据
            readTemperatureList(request, deviceId, startTime, endTime, callback);
        }

    }

    private void readTemperatureList(MMCTemperatureRequest request, String id, long startTime, long endTime, MMCReadCallback callback) {
        // Scanning stops before connecting so no further scan result can start another read, and
        // reading and dataReady are reset for the new session.
        bleManager.stopScan();
        Logger2.info(TAG, "readTemperatureList 开始读取温度数据,startTime:" + startTime + ",endTime:" + endTime);
        reading = true;
        dataReady = false;
        // The connect uses the request's time window; records arrive in batches through
        // onRecordsReceived and in full through onDeviceRecords.
        bleManager.startConnect(id, startTime, endTime, true, new RecordCallback() {
            @Override
            public void onEnabled(boolean isReading) {
                Logger2.info(TAG, "onReadStart 开启读取数据:" + isReading);
            }

            @Override
            public void onRecordsReceived(int index, int total, @NotNull ArrayList<TemperatureReading> readings) {
                //读取进度
                Logger2.info(TAG, "onReadStart 读取数中:" + index + "/" + total);
                // Each batch is converted into a new list, so onProgress receives only that batch
                // and not a running total.
                List<MMCTemperatureInfo> list = new LinkedList<MMCTemperatureInfo>();
                for (TemperatureReading reading : readings) {
                    MMCTemperatureInfo temperatureInfo = new MMCTemperatureInfo();
                    temperatureInfo.initData(reading);
                    list.add(temperatureInfo);
                }
                callback.onProgress(index, total, list);
            }

            @Override
            public void onDeviceRecords(@NotNull DeviceInfo deviceInfo, @NotNull ArrayList<TemperatureReading> readings) {
                //读取成功
                Logger2.info(TAG, "onReadSuccess 读取成功 读取温度条数:" + readings.size());
                // Set ready first so that a disconnect following a successful read does not also
                // report a failure.
                dataReady = true;
                MMCDeviceInfo mcDeviceInfo = new MMCDeviceInfo();
                mcDeviceInfo.setDeviceId(id);
                // initData fills battery, signal, model and a placeholder current temperature from
                // the device; the loop below then replaces the current temperature.
                mcDeviceInfo.initData(request, deviceInfo);
                List<MMCTemperatureInfo> list = new LinkedList<MMCTemperatureInfo>();
                MMCTemperatureInfo currentTemperature = null;
                for (TemperatureReading reading : readings) {
                    MMCTemperatureInfo temperatureInfo = new MMCTemperatureInfo();
                    temperatureInfo.initData(reading);
                    // 暂时取最大时间的当做当前温度处理
                    if (currentTemperature == null || (currentTemperature.getTimestamp().compareTo(temperatureInfo.getTimestamp()) < 0)) {
                        currentTemperature = temperatureInfo;
                    }
                    list.add(temperatureInfo);
                }
                mcDeviceInfo.setCurrentTemperature(currentTemperature);
                Logger2.info(TAG, "onReadSuccess 读取成功:" + mcDeviceInfo.toString());
                callback.onSuccess(mcDeviceInfo, list);
            }

            @Override
            public void onError(@NotNull String id, @NotNull ErrorInfo error) {
                //读取失败
                Logger2.info(TAG, "onReadFail 读取失败:" + id + ":" + error.toString());
                // Clearing reading makes the next request scan again.
                reading = false;
                callback.onFailure(ErrorCode.ERROR_READ_EXCEPTION, "读取温度异常");
            }

            @Override
            public void onStatusChanged(@NotNull String id, boolean isConnect) {
                //连接断开
                Logger2.info(TAG, "onDisConnect -- 蓝牙断开:" + id + ":" + isConnect);
                // Any status change, connect or disconnect, that comes before the full records
                // arrive is reported as a failure; after a success it is only logged.
                if (!dataReady) {
                    callback.onFailure(ErrorCode.ERROR_DISCONNECT_EXCEPTION, "读取温度,蓝牙断开异常");
                }
            }

        });
    }

    public void disconnect() {
        Logger2.info(TAG, "disconnectBle -- 蓝牙断开");
        // Resets reading so the next readTemperature scans for the device instead of reconnecting
        // directly.
        reading = false;
        bleManager.disconnectAll();
    }

}
