package com.velviria.mcblelibrary.data

/**
 * 错误信息: a failure's code (103-115) and message, as the callbacks hand it on.
 */
data class ErrorInfo(
    val code: Int,
    val message: String
)
