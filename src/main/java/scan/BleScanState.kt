package scan

import com.velviria.fastble.data.BleDevice

/**
 * The state of the running scan: the devices it has found so far (filled by the scanner, read by ScanResultTask).
 */
abstract class BleScanState {
    @JvmField
    var scanResults: List<BleDevice>? = null
}
