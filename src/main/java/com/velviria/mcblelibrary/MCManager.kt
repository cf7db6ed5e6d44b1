/*
 * MCManager is a single shared object that drives BLE temperature tags: scanning, connecting,
 * reading settings and history, and writing record and limit settings. Public entry points find a
 * tag by mcId in mcModelList and connectedDevices, then go through generalConnect, which uses
 * status and connectedMcId to reuse, replace or open a connection. Each helper sends one request
 * on a characteristic and passes the next step's state (tag, device, times, caller callback) into
 * a callback object. One history read at a time owns the mutable fields (times, currentTagFFF2,
 * temperatureModelList, timer, readTemperatureListCallBack), so batch reads handle tags one by one
 * on a worker thread. init must run first.
 */
package com.velviria.mcblelibrary

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.BatchCallback
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.callback.ConnectionCallback
import com.velviria.mcblelibrary.callback.DataCallback
import com.velviria.mcblelibrary.callback.DeviceCallback
import com.velviria.mcblelibrary.callback.ListCallback
import com.velviria.mcblelibrary.callback.ReadyCallback
import com.velviria.mcblelibrary.callback.RecordCallback
import com.velviria.mcblelibrary.callback.StatusCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.RecordConfig
import com.velviria.mcblelibrary.data.TemperatureLimits
import com.velviria.mcblelibrary.data.TemperatureReading
import com.velviria.mcblelibrary.data.TemperatureStatus
import com.velviria.mcblelibrary.utils.BleStrings
import com.velviria.mcblelibrary.utils.CountDownController
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Permission lint checks are turned off for the whole object, so callers must already hold the
 * Android runtime Bluetooth permissions before calling any method here.
 */
@SuppressLint("MissingPermission")
object MCManager {

    const val TAG = "MCManager"

    /**
     * Nothing in this object adds entries. startScan clears the list, and every mcId lookup
     * matches b() against BleStrings.formatMcId(mcId) rather than the raw mcId.
     */
    internal val connectedDevices: MutableList<BleDevice> = ArrayList()

    /**
     * startScan clears this list. Lookups compare DeviceInfo.mac with the raw mcId, unlike
     * connectedDevices, which compares the formatted form.
     */
    var mcModelList: MutableList<DeviceInfo> = ArrayList()

    /**
     * Read by generalConnect together with connectedMcId to choose how to connect. stopScan only
     * acts when this is SCAN, and nothing in this object assigns SCAN directly.
     */
    var status = MCEnum.MCManagerStatus.NORMAL

    /**
     * Compared with DeviceInfo.mac in generalConnect. It is reset to null whenever status goes
     * back to NORMAL here.
     */
    var connectedMcId: String? = null

    /**
     * Returns the same mutable list the object uses, not a copy, so changes made by the caller
     * change the lookups.
     */
    fun getConnectedDevices(): MutableList<BleDevice> {
        return connectedDevices
    }

    /**
     * Every BLE request in this object goes through this one shared instance, so the settings made
     * in init apply to all of them.
     */
    val bleManager: a.b_2 = a.a_2.a

    //是否是接收温度通知
    private var isNotifyFFF3 = false

    /**
     * Set by startConnect, readTagInfo and setRecordLimit from their argument. setRecordInterval
     * forces it to false and readMultipleTemperature forces it to true. When true,
     * handleTemperatureRead makes one extra bleManager.a(bleDevice) call at the end.
     */
    fun isNotifyFFF3(): Boolean{
        return isNotifyFFF3
    }

    //温度列表回调
    internal lateinit var readTemperatureListCallBack: RecordCallback

    //当前记录开始时间
    internal var mStartTime = 0L

    //当前记录结束时间
    internal var mEndTime = 0L

    //记录获取开始时间
    internal var mRecordStartTime = 0L

    //当前连接的温度标签
    internal lateinit var currentTagFFF2: RecordConfig

    //实时超时定时器 自定义
    internal lateinit var temperatureReadingTimer: CountDownController

    /**
     * readTemperatureRange replaces it with a new list for each range read. handleTemperatureRead
     * needs at least one reading here, because last() throws on an empty list.
     */
    internal lateinit var temperatureModelList: ArrayList<TemperatureReading>

    /**
     * The Kotlin object is already a singleton; this just hands the same instance to callers that
     * expect a getter.
     */
    fun getInstance(): MCManager {
        return this
    }

    /**
     * mcId defaults to null, so updateStatus(NORMAL) alone also clears connectedMcId.
     */
    internal fun updateStatus(newStatus: MCEnum.MCManagerStatus, mcId: String? = null) {
        status = newStatus
        connectedMcId = mcId
    }

    /**
     * 延时执行
     * @param time 延时时间(毫秒)
     * @param action 延时执行的操作
     */
    fun delayRun(time: Long, action: () -> Unit) {
        // The action always runs on the main thread, whichever thread called. A new Handler is
        // made per call, and no token is returned, so a queued action cannot be cancelled from
        // here.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            action()
        }, time)
    }

    /**
     * 初始化
     * @param application Application
     * @param scanDuration 扫描时长(毫秒)
     */
    fun init(application: Application, scanDuration: Long) {
        // Must run before any other call: it assigns the lateinit temperatureReadingTimer (20 000
        // ms total, 1 000 ms tick) used by readTemperatureRange and handleTemperatureRead. It also
        // stores the scan rule that startScan later reads back from bleManager.b.
        bleManager.a(application)
        g.a_2.a = true
        bleManager.f = 2
        bleManager.g_4 = 5000L
        bleManager.h = 10000L
        bleManager.e = 5000
        // The scan filter holds only the health thermometer service UUID.
        val serviceUuids = arrayOf(
            UUID.fromString(BleConstants.HEALTH_THERMOMETER_SERVICE_UUID)
        )
        val scanRuleConfig: f.i = f.i()
        scanRuleConfig.a = serviceUuids
        scanRuleConfig.b = null
        scanRuleConfig.c = null
        scanRuleConfig.d = false
        scanRuleConfig.e = false
        // scanDuration ends up in field f, which startScan passes on as the last rule value.
        scanRuleConfig.f = scanDuration
        bleManager.b = scanRuleConfig

        //实时超时定时器
        temperatureReadingTimer = CountDownController(20 * 1000L, 1000L)

    }

    /**
     * 扫描
     * @param callback 扫描回调
     */
    fun startScan(
        callback: BatchCallback
    ) {
        // Both lists are emptied before the Bluetooth check, so even a scan that never starts
        // drops every earlier tag and device. After that, only what this scan adds can be found by
        // mcId.
        this.mcModelList.clear()
        connectedDevices.clear()
        val scanCallback = ScanCallback2(callback)
        // When bleManager.a() returns false, no scan is started and the caller only gets
        // onEnabled(false).
        if (!bleManager.a()) {
            g.a_2.b("Bluetooth not enable!")
            Log.e(TAG, "onScanStarted: 蓝牙扫描启动失败")
            callback.onEnabled(false)
        } else {
            val scanRuleConfig = bleManager.b
            // Rule fields a, b, c, e and f are passed; field d, set in init, is not.
            f.m.a.a(
                scanRuleConfig.a,
                scanRuleConfig.b,
                scanRuleConfig.c,
                scanRuleConfig.e,
                scanRuleConfig.f,
                scanCallback
            )
        }
    }

    /**
     * 停止扫描
     */
    fun stopScan() {
        // Outside the SCAN status this is a no-op, so it is safe to call from generalConnect
        // without checking first.
        if (status == MCEnum.MCManagerStatus.SCAN) {
            f.m.a.a()
            status = MCEnum.MCManagerStatus.NORMAL
            connectedMcId = null
        }
    }

    /**
     * 根据mcId断开连接(取消连接)
     * @param mcId 温度标签的mcId
     */
    fun disconnect(mcId: String) {
        //没有先停止扫描流程，直接停止连接
        val deviceToDisconnect = connectedDevices.find {
            // Only devices in connectedDevices can be disconnected here; devices absent from that
            // list cannot.
            it.b() == BleStrings.formatMcId(mcId)
        }
        if (deviceToDisconnect != null) {
            // An unknown mcId only logs and returns, leaving status and connectedMcId as they
            // were.
            bleManager.a(deviceToDisconnect)
        } else {
            Log.e(TAG, "disConnect: 断开连接失败 $mcId 未连接")
            return
        }
        // status is reset even if another tag is still connected, because the single status field
        // tracks only one tag.
        status = MCEnum.MCManagerStatus.NORMAL
        connectedMcId = null
    }

    /**
     * 断开所有已连接的温度标签 (取消连接)
     */
    fun disconnectAll() {
        // status is reset before the null check, so it goes back to NORMAL even when bleManager.d
        // is null.
        status = MCEnum.MCManagerStatus.NORMAL
        connectedMcId = null
        // Holding the controller's monitor while calling h() on every map value and then clearing
        // map a keeps other code that locks the same object from seeing a half-emptied map.
        val controller = bleManager.d
        if (controller != null) {
            synchronized(controller) {
                for (entry in controller.a.entries) {
                    entry.value.h()
                }
                controller.a.clear()
            }
        }
    }

    /**
     * 处理连接前置操作
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param callback 连接回调
     */
    private fun generalConnect(
        mcModel: DeviceInfo,
        bleDevice: BleDevice,
        callback: ConnectCallback
    ) {
        // Three cases: while scanning, stop the scan and connect. While connected, either reuse
        // the connection for the same tag or disconnect everything and reconnect. Otherwise
        // connect fresh.
        when (status) {
            MCEnum.MCManagerStatus.SCAN -> {
                //正在扫描中
                stopScan()
                Log.e(TAG, "generalConnect: 正在扫描中,先终止扫描再连接")
                bleManager.a(bleDevice, ExceptionCallback(callback, mcModel))
            }

            MCEnum.MCManagerStatus.CONNECT -> {
                //已连接
                if ((connectedMcId?: "") == mcModel.mac) {
                    Log.e(TAG, "generalConnect: 已连接上,不需要二次连接,直接操作")
                    // Precondition: bleManager.d must be non-null and must hold an entry for
                    // bleDevice whose j is set, or the !! throws a NullPointerException.
                    val gatt: BluetoothGatt = bleManager.d?.b(bleDevice)?.j!!
                    callback.onConnected(mcModel, bleDevice,gatt, 1)
                } else {
                    Log.e(TAG, "generalConnect: 连接非同一标签,先断开,再连接")
                    //先取消连接
                    disconnectAll()
                    //重新连接
                    bleManager.a(
                        bleDevice,
                        ExceptionCallback(callback, mcModel))
                }
            }

            else -> {
                //闲置状态
                Log.e(TAG, "generalConnect: 闲置状态,首次连接")
                bleManager.a(
                    bleDevice,
                    ExceptionCallback(callback, mcModel))
            }
        }
    }


    /**
     * 写入日志记录范围
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param model 记录范围
     */
    fun writeTimeRange(mcModel: DeviceInfo, bleDevice: BleDevice, model: MCFFF4Model) {
        // The payload is the start index bytes followed by the end index bytes, in that order.
        val startTimeBytes = BleDataParser.intToBytes(model.startIndex)
        val endTimeBytes = BleDataParser.intToBytes(model.endIndex)
        val value = startTimeBytes + endTimeBytes
        BleDataParser.bytesToHex(value)
        // model travels with HistoryCountWriteCallback so the next step still knows the range that
        // was written to FFF4.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF4_UUID,
            value,
            HistoryCountWriteCallback(
                mcModel,
                bleDevice,
                model))
    }

    /**
     * 读取温度区间段
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param model 记录范围
     */
    fun readTemperatureRange(mcModel: DeviceInfo, bleDevice: BleDevice, model: MCFFF4Model?) {
        //已获取的记录
        val fetchedTemperatures = ArrayList<Double>()
        // This list is new on each call and is handed only to NotifyCallback, which collects this
        // range's values.
        fetchedTemperatures.clear()
        //所有缓存清除
        temperatureModelList = ArrayList()
        temperatureModelList.clear()
        //重置定时器
        temperatureReadingTimer.cancel()
        //启动拉取历史记录定时器
        temperatureReadingTimer.onFinish = ReadNotifyTimeoutAction(mcModel)
        temperatureReadingTimer.start2()

        // The range is inclusive: startIndex 3 and endIndex 7 give 7 - 3 + 1 = 5 pages. A null
        // model throws here, after the timer has already been started.
        val totalPages = model!!.endIndex - model.startIndex + 1
        val handler = NotifyCallback(
            mcModel,
            fetchedTemperatures,
            totalPages,
            model,
            bleDevice
        )
        // No safe call is used on bleManager.d here, unlike generalConnect, so a null d throws
        // instead of reaching the not-connected branch.
        val device = bleManager.d.b(bleDevice)
        if (device == null) {
            // The not-connected case goes straight to the handler's a method with a message, so
            // the caller's flow gets a callback on the same handler.
            handler.a(e.d_2("This device not connect!"))
        } else {
            // Both the control service and FFF3 UUIDs are given, and FFF3 is passed again with the
            // handler.
            b.g_2(device).a(
                BleConstants.CONTROL_SERVICE_UUID,
                BleConstants.CHAR_FFF3_UUID)
                .a(handler, BleConstants.CHAR_FFF3_UUID)
        }
    }

    /**
     * 读取历史温度范围(FFF1)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     */
    fun requestHistoryRange(mcModel: DeviceInfo, bleDevice: BleDevice, startTime: Long, endTime: Long) {
        // No payload is passed, unlike the writes in this object. The requested time window rides
        // along in IndexReadHandler.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF1_UUID,
                IndexReadHandler(mcModel, bleDevice, startTime, endTime)
        )
    }

    /**
     * 读取历史交互命令(FFF2)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param model 索引
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     */
    fun writeHistoryCommand(mcModel: DeviceInfo, bleDevice: BleDevice, model: IndexCount, startTime: Long, endTime: Long) {
        // No payload is sent to FFF2 here. The IndexCount and the time window are handed on in
        // ReadTemperatureTimeCallback.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF2_UUID,
            ReadTemperatureTimeCallback(startTime, endTime, bleDevice, model, mcModel)
        )
    }

    /**
     * 设置MTU后请求历史
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param mtu MTU
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     */
    fun writeHistoryRequest(mcModel: DeviceInfo, bleDevice: BleDevice, mtu: Int, startTime: Long, endTime: Long) {
        // The full mtu Int is passed, together with the time window that MtuSetCallback carries
        // forward.
        bleManager.a(
            bleDevice,
            mtu,
            MtuSetCallback(mcModel, bleDevice, startTime, endTime)
        )
    }

    /**
     * 写入历史温度索引(FFFA)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param mtu MTU
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     */
    fun readHistoryByIndex(mcModel: DeviceInfo, bleDevice: BleDevice, mtu: Int, startTime: Long, endTime: Long) {
        // Only the low 8 bits are sent, e.g. 300 (0x12C) goes out as 0x2C.
        val data = byteArrayOf((mtu and 0xFF).toByte())
        // The same one-byte array and the full mtu value are both given to MtuSetHandler, so the
        // next step has the value as sent and as requested.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFFA_UUID,
            data,
            MtuSetHandler(data, mcModel, bleDevice, mtu, startTime, endTime)
        )
    }


    /**
     * 处理温度读取
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param index 索引
     */
    fun handleTemperatureRead(mcModel: DeviceInfo, bleDevice: BleDevice, index: Int) {
        // Cancelling first stops the timeout action from firing after the history read has ended.
        temperatureReadingTimer.cancel()
        // mRecordStartTime is in milliseconds, so it is cut to seconds to match
        // TemperatureReading.time. Example: 100 000 ms becomes 100 s; the last reading at 40 s
        // with a 60 s interval gives a gap of 60, which is within the interval, so FFFB is read.
        val requestTimeSeconds = mRecordStartTime / 1000
        val lastTemperature = temperatureModelList.last()
        val fffInfo = currentTagFFF2
        val interval = fffInfo.getIntervalSeconds()
        val currentInterval = requestTimeSeconds - lastTemperature.time
        // A gap of zero or less, or one longer than the interval, skips the extra read. The list
        // is then delivered as it is.
        if (currentInterval > 0 && currentInterval <= interval) {
            Log.e(TAG, "stopFFF3Notify: 取温度历史结束,需要补实时温度")
            // index is passed on so TemperatureReadHandler can continue where the history left
            // off.
            bleManager.a(bleDevice,BleConstants.CONTROL_SERVICE_UUID,BleConstants.CHAR_FFFB_UUID,TemperatureReadHandler(index,bleDevice, mcModel))
        } else {
            Log.e(TAG, "stopFFF3Notify: 取温度历史结束.")
            // The caller gets the list before bleManager.b runs. With the notify flag set, the
            // same one-argument bleManager.a call that disconnect uses follows.
            readTemperatureListCallBack.onDeviceRecords(mcModel,temperatureModelList)
            bleManager.b(bleDevice)
            if (isNotifyFFF3){
                bleManager.a(bleDevice)
            }
        }
    }

    /**
     * 读取固件版本(180A/2A26)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param tagStatus 标签信息
     * @param lowHigh 温度限制
     * @param recordConfig 记录设置
     * @param callback 回调
     */
    fun readDeviceInfo(mcModel: DeviceInfo, bleDevice: BleDevice, tagStatus: TemperatureStatus,
                               lowHigh: TemperatureLimits?, recordConfig: RecordConfig, callback: DeviceCallback) {
        // writeAlarmSetting, writeLimitConfig, readDeviceInfo and writeDeviceName each take the
        // values of the one listed before it plus one more (tagStatus, lowHigh, recordConfig,
        // firmwareVersion). Here, everything gathered so far rides in FirmwareVersionReadCallback.
        bleManager.a(
            bleDevice,
            BleConstants.DEVICE_INFO_SERVICE_UUID,
            BleConstants.CHAR_FIRMWARE_REVISION_UUID,
                FirmwareVersionReadCallback(bleDevice, callback, mcModel, recordConfig, tagStatus, lowHigh)
        )
    }


    /**
     * 读取记录设置(FFF2)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param tagStatus 标签信息
     * @param lowHigh 温度限制
     * @param callback 回调
     */
    fun writeLimitConfig(mcModel: DeviceInfo, bleDevice: BleDevice, tagStatus: TemperatureStatus,
                                  lowHigh: TemperatureLimits?, callback: DeviceCallback) {
        // No payload is passed to FFF2. tagStatus and lowHigh are carried to
        // ReadRecordTimeCallback.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
                BleConstants.CHAR_FFF2_UUID,
                ReadRecordTimeCallback(bleDevice, callback, mcModel, tagStatus, lowHigh)
        )
    }

    /**
     * 读取记录信息(FFF1)
     * @param mcModel 温度标签model
     * @param mcBleDevice mc蓝牙设备
     * @param tagStatus 标签信息
     * @param lowHigh 温度限制
     * @param recordConfig 记录设置
     * @param firmwareVersion 固件版本
     * @param callback 回调
     */
    fun writeDeviceName(mcModel: DeviceInfo, mcBleDevice: BleDevice, tagStatus: TemperatureStatus,
                                lowHigh: TemperatureLimits?, recordConfig: RecordConfig, firmwareVersion: String, callback: DeviceCallback) {
        // No payload is passed to FFF1. Every value collected earlier is handed to
        // HistoryIndexReadHandler.
        bleManager.a(
            mcBleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF1_UUID,
                HistoryIndexReadHandler(mcModel,callback, tagStatus, lowHigh, recordConfig, firmwareVersion)
        )
    }

    /**
     * 写入记录间隔
     * @param mcId mcid
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param recordDelay 记录延迟
     * @param recordInterval 记录间隔
     * @param recordCount 记录数
     * @param callback 回调
     */
    fun writeRecordInterval(mcId: String, mcModel: DeviceInfo, bleDevice: BleDevice, recordDelay: MCEnum.MCRecordDelay,
                                    recordInterval: MCEnum.MCRecordInterval, recordCount: Int?, callback: ConnectionCallback) {
        // Only PRO_SEA tags get a record count. For every other version, count is null whatever
        // recordCount holds.
        val count = if (mcModel.version == MCEnum.TagVersion.PRO_SEA) recordCount else null
        // The fourth RecordConfig value is always null for a write built here.
        val setting = RecordConfig(
                recordDelay, recordInterval, count, null
            )
        val byteArray = BleDataParser.encodeTagModel(
            setting
        )
        // The encoded bytes go to DataWriteCallback as well, with mcId for reporting.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF2_UUID,
            byteArray,
            DataWriteCallback(byteArray, callback, mcModel, mcId)
        )
    }

    /**
     * 连接失败后重试: connects again (McCommandLambda, ConnectWriteAction)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param callback 回调
     */
    fun writeUnitCommand(mcModel: DeviceInfo, bleDevice: BleDevice, callback: ConnectCallback) {
        // Only delegates to generalConnect, so the status rules there decide whether a new
        // connection is opened.
        generalConnect(mcModel, bleDevice, callback)
    }

    /**
     * 读取温度限制(FFF5)
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param tagStatus 标签信息
     * @param callback 回调
     */
    fun writeAlarmSetting(mcModel: DeviceInfo, bleDevice: BleDevice, tagStatus: TemperatureStatus, callback: DeviceCallback) {
        // No payload is sent to FFF5. tagStatus is carried into ReadTempRangeCallback.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF5_UUID,
                ReadTempRangeCallback(bleDevice, callback, mcModel, tagStatus)
        )
    }

    /**
     * 设置温度区间
     * @param mcId 温度标签的mcId
     * @param bleDevice 蓝牙设备
     * @param lowHigh 温度限制
     * @param callback 回调
     */
    fun writeTemperatureLimit(mcId: String, bleDevice: BleDevice, lowHigh: TemperatureLimits, callback: StatusCallback) {
        // Limits are sent as hundredths of a degree, rounded. 25.5 becomes 2550.
        val max = (lowHigh.upperLimit * 100).roundToInt()
        val min = (lowHigh.lowerLimit * 100).roundToInt()
        // Each value is two bytes, low byte first: upper then lower. 2550 (0x09F6) gives F6 09,
        // and -10.0 becomes -1000, whose two's complement low 16 bits give 18 FC.
        val data = byteArrayOf((max and 0xFF).toByte(), (max shr 8 and 0xFF).toByte(), (min and 0xFF).toByte(), (min shr 8 and 0xFF).toByte())
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
            BleConstants.CHAR_FFF5_UUID,
            data,
            TemperatureLimitWriteCallback(data, callback, mcId, bleDevice)
        )
    }

    /**
     * 设置历史记录数
     * @param mcModel 温度标签model
     * @param bleDevice 蓝牙设备
     * @param recordCount 记录数
     * @param callback 回调
     */
    fun setHistoryCount(mcModel: DeviceInfo, bleDevice: BleDevice, recordCount: Int, callback: StatusCallback) {
        // Ten bytes: four 0xFF, then recordCount as four bytes low byte first, then two zero
        // bytes. A recordCount of 1000 (0x3E8) gives E8 03 00 00 in the middle.
        val data = byteArrayOf(
            0xFF.toByte(), 0xFF.toByte(),
            0xFF.toByte(), 0xFF.toByte(),
            (recordCount and 0xFF).toByte(),
            (recordCount shr 8 and 0xFF).toByte(),
            (recordCount shr 16 and 0xFF).toByte(),
            (recordCount shr 24 and 0xFF).toByte(),
            0x00.toByte(), 0x00.toByte()
        )
        // The same FactoryTimeWriteCallback type also handles the FFF7 write in
        // requestTemperatureHeader.
        bleManager.a(
            bleDevice,
            BleConstants.CONTROL_SERVICE_UUID,
                BleConstants.CHAR_FFF2_UUID,
            data,
            FactoryTimeWriteCallback(data, callback, mcModel)
        )
    }







    /**
     * 当前连接标签的记录设置(FFF2), used to time the history readings
     */
    fun setCurrentTag(recordConfig: RecordConfig) {
        // Must be called before handleTemperatureRead, which reads the record interval from this
        // lateinit field.
        currentTagFFF2 = recordConfig
    }

    /**
     * 读取出厂以来的时间(FF00/FF01): MTU, then the FF01 command, then its notification
     * (ReadyCallback.onDataReceived, or onReady when the tag gives none)
     */
    fun requestFactoryTime(mcModel: DeviceInfo, bleDevice: BleDevice, callback: ReadyCallback) {
        // BleConstants.MAX_MTU is passed, and the second DelayedRetryCallback argument is null.
        bleManager.a(bleDevice, BleConstants.MAX_MTU, DelayedRetryCallback(bleDevice, null, callback, mcModel))
    }

    /**
     * 写入记录时间戳(FFF7), 32-bit little-endian seconds
     */
    fun requestTemperatureHeader(mcModel: DeviceInfo, bleDevice: BleDevice, recordTimestamp: Int, callback: StatusCallback) {
        // The payload is the BleDataParser.intToBytes output of recordTimestamp, written to FFF7
        // unchanged.
        val data = BleDataParser.intToBytes(recordTimestamp)
        bleManager.a(bleDevice, BleConstants.CONTROL_SERVICE_UUID, BleConstants.CHAR_FFF7_UUID, data,
            FactoryTimeWriteCallback(data, callback, mcModel))
    }

    //region 实时温度读取流程
    /**
     * 开启温度采集与读取
     * @param mcId 温度标签的mcId
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     * @param isNotify 是否通知
     * @param callback 温度列表回调
     */
    fun startConnect(mcId: String, startTime: Long, endTime: Long, isNotify: Boolean, callback: RecordCallback) {
        // A fresh counter per call is shared with ReadHistoryRetryCallback, so retries are counted
        // across its callbacks and never across separate startConnect calls.
        val retryCount = Ref.IntRef()
        // These shared fields are overwritten on every call. Two reads running at once would
        // clobber each other, which is why readMultipleTemperatureWorker waits on each tag.
        isNotifyFFF3 = isNotify
        readTemperatureListCallBack = callback
        mStartTime = startTime
        mEndTime = endTime
        //更新请求时间 计算超时使用
        mRecordStartTime = System.currentTimeMillis()

        val tag = this.mcModelList.find { it.mac == mcId }
        val tagMcBleDevice = connectedDevices.find {
            it.b() == BleStrings.formatMcId(mcId)
        }

        // Both lookups must succeed. If the tag was not scanned or is not in connectedDevices, the
        // caller gets onError with the lookup-failure code used across this object, and nothing is
        // sent.
        if (tag != null && tagMcBleDevice != null) {
            generalConnect(tag, tagMcBleDevice, ReadHistoryRetryCallback(callback, startTime, endTime, retryCount, tag, tagMcBleDevice))
        } else {
            Log.e(TAG, "startConnect: (2.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onError(mcId, ErrorInfo(103,"$mcId 蓝牙未扫描到对应标签"))
        }
    }

    //endregion


    //region 读取单个温度标签时 各项设置方法

    /**
     * 读取标签信息
     * @param mcId 温度标签的mcId
     * @param isNotify 是否通知
     * @param callback 回调
     */
    fun readTagInfo(mcId: String, isNotify: Boolean, callback: DeviceCallback) {
        // The flag is set before the lookup, so even a call that fails with onError changes it.
        isNotifyFFF3 = isNotify
        val retryCount = Ref.IntRef()
        val tag = this.mcModelList.find { it.mac == mcId }
        val tagMcBleDevice = connectedDevices.find {
            it.b() == BleStrings.formatMcId(mcId)
        }
        if (tag != null && tagMcBleDevice != null) {
            // The retry counter starts at zero for each readTagInfo call.
            generalConnect(tag, tagMcBleDevice, ReadTagInfoRetryCallback(callback, retryCount, tag, tagMcBleDevice))
        } else {
            Log.e(TAG, "startConnect: (2.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onError(mcId, ErrorInfo(103,"$mcId 蓝牙未扫描到对应标签"))
        }
    }

    /**
     * 设置记录limit
     * @param mcId 温度标签的mcId
     * @param delay 记录延迟
     * @param interval 记录间隔
     * @param recordCount 记录数
     * @param limit 温度限制
     * @param isNotify 是否通知
     * @param callback 回调
     */
    fun setRecordLimit(mcId: String, delay: MCEnum.MCRecordDelay, interval: MCEnum.MCRecordInterval, recordCount: Int, limit: TemperatureLimits, isNotify: Boolean, callback: StatusCallback) {
        // As in readTagInfo, the flag changes even if the lookup then fails.
        isNotifyFFF3 = isNotify
        val tag = this.mcModelList.find { it.mac == mcId }
        val tagMcBleDevice = connectedDevices.find {
            it.b() == BleStrings.formatMcId(mcId)
        }
        if (tag != null && tagMcBleDevice != null) {
            // WriteIntervalCallback carries both the record settings and the limit, so one
            // connection serves both writes.
            generalConnect(tag, tagMcBleDevice, WriteIntervalCallback(callback,mcId, delay, interval, recordCount, limit))
        } else {
            Log.e(TAG, "setRecordInterval: (3.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onError(mcId, ErrorInfo(103,"$mcId 蓝牙未扫描到对应标签"))
            return
        }
    }


    /**
     * 设置记录间隔
     * @param mcId 温度标签的mcId
     * @param delay 记录延迟
     * @param interval 记录间隔
     * @param recordCount 记录数
     * @param isNotify 是否通知
     * @param callback 回调
     */
    fun setRecordInterval(mcId: String, delay: MCEnum.MCRecordDelay, interval: MCEnum.MCRecordInterval, recordCount: Int?, isNotify: Boolean, callback: ConnectionCallback) {
        // This entry point always clears the notify flag.
        isNotifyFFF3 = false
        //准备数据
        val tag = this.mcModelList.find { it.mac == mcId }
        val tagMcBleDevice = connectedDevices.find {
            it.b() == BleStrings.formatMcId(mcId)
        }
        if (tag != null && tagMcBleDevice != null) {
            generalConnect(tag, tagMcBleDevice, WriteIntervalRetryCallback(callback, mcId, delay, interval, recordCount))
        } else {
            Log.e(TAG, "setRecordInterval: (3.秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onError(mcId, ErrorInfo(103,"$mcId 蓝牙未扫描到对应标签"))
            return
        }
    }


    /**
     * 设置记录温度限制
     * @param mcId 温度标签的mcId
     * @param tempHigh 高温度设置
     * @param tempLow 低温度设置
     * @param callback 回调
     */
    fun setTemperatureLimit(mcId: String, tempHigh: Double, tempLow: Double, callback: StatusCallback) {
        //准备数据
        val mcModel = this.mcModelList.find { it.mac == mcId }
        val mcBleDevices = connectedDevices.find {
            it.b() == BleStrings.formatMcId(mcId)
        }
        if (mcModel != null && mcBleDevices != null) {
            // The high value is passed first, then the low one.
            val lowHigh = TemperatureLimits(tempHigh, tempLow)
            generalConnect(mcModel, mcBleDevices, TempRangeWriteCallback(callback,mcId, lowHigh))
        } else {
            Log.e(TAG, "writeTemperatureLimit: (秒测工具类回调) 蓝牙未扫描到对应标签,无法连接")
            callback.onError(mcId, ErrorInfo(103,"$mcId 蓝牙未扫描到对应标签"))
        }
    }
    //endregion




    //region 多选2,读取实时温度 ,多选4,读取历史温度
    /**
     * 批量读取温度 (逐个读取多个温度标签)
     * @param tags 温度标签的mcId列表
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     * @param callback 回调
     */
    fun readMultipleTemperature(tags: List<String>, startTime: Long, endTime: Long, callback: DataCallback) {
        // Both result lists are filled by the per-tag collectors on the worker thread and only
        // read once the loop ends.
        val successMcIds = ArrayList<MultipleTagsTemperaturesModel>()
        val failureMcIds = ArrayList<String>()
        // The filter keeps mcModelList order, not tags order. Duplicate ids appear once, and ids
        // that were not scanned are dropped and show up in neither result list.
        val models = this.mcModelList.filter { it.mac in tags }
        // Notify is forced on. Each startConnect in the worker receives this field. The work runs
        // on a new thread so the latch waits never block the caller.
        this.isNotifyFFF3 = true
        // 创建线程
        Thread{readMultipleTemperatureWorker(models, startTime, endTime, callback, successMcIds, failureMcIds)}.start()
    }
    /**
     * 多选 读取温度线程
     * @param models 温度标签model列表
     * @param startTime 开始时间(秒)
     * @param endTime 结束时间(秒)
     * @param callback 回调
     * @param successMcIds 成功mcId列表
     * @param failureMcIds 失败mcId列表
     */
    private fun readMultipleTemperatureWorker(
        models: List<DeviceInfo>,
        startTime: Long,
        endTime: Long,
        callback: DataCallback,
        successMcIds: ArrayList<MultipleTagsTemperaturesModel>,
        failureMcIds: ArrayList<String>
    ) {
        // One latch per tag keeps the reads strictly one at a time, in model order.
        for (i in models.indices) {
            val latch = CountDownLatch(1)
            val mcTagModel = models[i]
            // If the lookup inside startConnect fails, its onError goes to this
            // TemperatureListCollector, the only holder of the latch.
            startConnect(
                mcTagModel.mac,
                startTime,
                endTime,
                isNotifyFFF3,
                TemperatureListCollector(successMcIds, callback, mcTagModel, i, models, failureMcIds, latch)
            )
            // Blocks this worker thread until the collector releases the latch, so one tag's read
            // cannot overwrite another's shared history fields.
            latch.await()
        }
        Log.e(TAG, "readMultipleTemperatureListFromTags: 循环结束 ")
        // Called on the worker thread, not the main thread, so callers that touch UI must switch
        // threads.
        callback.onListReceived(successMcIds, failureMcIds)
    }


    /**
     * 批量写入多个设备的recordInterval这个数据
     * @param tags 温度标签的mcId列表
     * @param delay 记录延迟
     * @param interval 记录间隔
     * @param recordCount 记录数
     * @param callback 回调
     */
    fun setRecordIntervalMultiple(tags: List<String>, delay: MCEnum.MCRecordDelay, interval: MCEnum.MCRecordInterval, recordCount: Int?, callback: ListCallback) {
        val successMcIds = ArrayList<String>()
        val failureMcIds = ArrayList<String>()
        // As in readMultipleTemperature, ids not found in mcModelList are silently dropped and
        // reported in neither list.
        val models = this.mcModelList.filter { it.mac in tags }
        // 创建线程
        Thread{setRecordIntervalMultipleWorker(models, failureMcIds, callback, recordCount, successMcIds, delay, interval)}.start()
    }

    /**
     *   批量写入多个设备的RecordInterval这个数据 写入线程
     *  @param models 温度标签model列表
     *  @param failureMcIds 失败mcId列表
     *  @param callback 回调
     *  @param recordCount 记录数
     *  @param successMcIds 成功mcId列表
     *  @param recordDelay 记录延迟
     *  @param recordInterval 记录间隔
     */
    private fun setRecordIntervalMultipleWorker(
        models: List<DeviceInfo>,
        failureMcIds: ArrayList<String>,
        callback: ListCallback,
        recordCount: Int?,
        successMcIds: ArrayList<String>,
        recordDelay: MCEnum.MCRecordDelay,
        recordInterval: MCEnum.MCRecordInterval
    ) {
        // Tags are handled one at a time in model order, each with its own latch.
        for (i in models.indices) {
            val latch = CountDownLatch(1)
            val mcId = models[i].mac
            val tag = this.mcModelList.find { it.mac == mcId }
            val tagMcBleDevice = connectedDevices.find {
                it.b() == BleStrings.formatMcId(mcId)
            }
            if (tag != null && tagMcBleDevice != null) {
                // The record count is kept only for PRO_SEA tags and is null for the rest, the
                // same rule writeRecordInterval applies.
                val count = if (tag.version == MCEnum.TagVersion.PRO_SEA) recordCount else null
                generalConnect(tag, tagMcBleDevice, BatchWriteIntervalCallback(callback, mcId, i, models, recordDelay, recordInterval, count, successMcIds, failureMcIds, latch))
                // Waits until BatchWriteIntervalCallback releases the latch before moving to the
                // next tag.
                latch.await()
            } else {
                Log.e(TAG, "setRecordIntervalMultiple:  蓝牙未扫描到对应标签,无法连接")
                // A missing device is recorded as a failure and reported at once through onError.
                // No wait happens on this path, so the loop moves straight on.
                failureMcIds.add(mcId)
                callback.onError(mcId, ErrorInfo(103,"$mcId 蓝牙未扫描到对应标签"))
                latch.countDown()
            }
        }
        Log.e(TAG, "writeRecordIntervalForMultipleTags: 循环结束 ")
        // Called on the worker thread after every tag has been tried.
        callback.onListReceived(successMcIds, failureMcIds)
    }

    //endregion

}
