/*
 * Pairs a read index and count with their raw hex; toString omits the hex.
 */
package com.velviria.mcblelibrary

data class IndexCount(
    val rawString: String, // 原始16进制字符串
    val index: Int, // 温度读取指令索引
    val count: Int  // 温度读取数量
) {
    override fun toString(): String {
        return "index: $index count: $count" // 自定义的字符串输出
    }
}
