package com.velviria.mcblelibrary.data

/**
 * 1、Mac地址 mac address
 * 2、设备名称 device name
 * 3、信号强度 signal strength
 * 4、当前温度 current temperature
 * 5、电池电量 battery level
 * 6、保存的最大温度 saved max temperature
 * 7、保存的最小温度 saved min temperature
 * 8、当前湿度 current humidity
 * 9、历史记录总条数 total history records
 * 10、采集间隔周期 collection interval period
 * 11、延迟启动时间 delay start time
 * 12、设备状态 device status
 */
data class DeviceInfo(
    val mac: String,
    val name: String,
    val signal: Int,
    val temperature: Double,
    val battery: Double,
    val maxTemp: Double,
    val minTemp: Double,
    val humidity: Int,
    val total: Int,
    val interval: Int,
    val delay: Int,
    val state: Int,
    var version:MCEnum.TagVersion,
    var rawString: String = ""
) {

    /**
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    fun getTemperatureText() = "%.1f".format(temperature)
    fun getBatteryText() = "%.0f".format(battery)

    fun getIntervalText(): String {
        // interval counts 30-second steps. For example, 10 * 30.0 / 60 gives "5.0" minutes.
        return (interval* 30.0/60).let { "%.1f".format(it) }
    }

    fun getIntervalSeconds(): Double {
        return interval* 30.0
    }

    /**
     * delay counts 5-minute steps. For example, 6 gives 30 minutes.
     */
    fun getDelayMinutes(): Int{
        return delay * 5
    }

    /**
     * For example, delay 6 gives 6 * 5 * 60 = 1800 seconds.
     */
    fun getDelaySeconds(): Int{
        return delay * 5 * 60
    }

    override fun toString(): String {
        var type = version.toSting()
        var temper = "%.1f".format(temperature)
        return "$mac 名称: $name 型号: $type 信号 $signal 电量: $battery 温度:$temper 最高: $maxTemp 最低: $minTemp 湿度: $humidity 总数: ${total} 状态: $state 间隔: ${getIntervalText()}分钟 延迟:${this.getDelayMinutes()}分钟"
    }

}
