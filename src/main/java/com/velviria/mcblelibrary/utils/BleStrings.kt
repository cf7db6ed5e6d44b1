/*
 * Provides stateless string helpers in a companion object: timestamp formatting, colon insertion
 * and removal for MC IDs and MAC text, and uppercase hex encoding of byte arrays.
 */
package com.velviria.mcblelibrary.utils

import com.velviria.mcblelibrary.BleConstants

class BleStrings {
    companion object Formatter {
        /**
         * 时间戳转换为字符串
         * @param timestamp 毫秒级时间戳
         * @param format 日期格式（默认："yyyy-MM-dd HH:mm:ss"）
         */
        fun formatTimestamp(timestamp: Long, format: String = BleConstants.DATE_TIME_FORMAT): String {
            // A new SimpleDateFormat with the default locale is built on every call, so no
            // formatter instance is shared between callers.
            return java.text.SimpleDateFormat(format, java.util.Locale.getDefault()).format(java.util.Date(timestamp))
        }

        /**
         * 格式化 MC ID
         * 在每两个字符之间添加冒号
         */
        fun formatMcId(mcId: String): String {
            return buildString {
                mcId.forEachIndexed { index, char ->
                    if (index != 0 && index % 2 == 0) {
                        append(':')
                    }
                    append(char)
                }
            }
        }

        /**
         * 将 ByteArray 转换为十六进制字符串
         */
        fun ByteArray.toHexString(): String {
            // Each byte becomes two uppercase hex digits; a negative byte such as -1 prints as
            // "FF".
            return joinToString(separator = "") { byte ->
                "%02X".format(byte)
            }
        }

        /**
         * 从 MC MAC 地址字符串中删除冒号
         */
        fun removeColons(mcMac: String): String {
            return mcMac.replace(":", "")
        }

    }
}
