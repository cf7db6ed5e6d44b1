package com.velviria.mcblelibrary

import c.b_2
import com.velviria.mcblelibrary.callback.ConnectCallback
import com.velviria.mcblelibrary.data.DeviceInfo
import com.velviria.mcblelibrary.data.ErrorInfo
import com.velviria.mcblelibrary.data.MCEnum
import e.a_2

class ExceptionCallback(val callback: ConnectCallback, val tagModel: DeviceInfo) : b_2() {

    override fun a(exception: a_2?) {
        MCManager.setStatus(MCEnum.MCManagerStatus.NORMAL)
        val errorInfo = ErrorInfo(exception!!.code, exception.description)
        callback.onError(tagModel.mac, errorInfo)
    }
}
