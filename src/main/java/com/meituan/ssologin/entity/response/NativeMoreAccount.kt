/*
 * Mutable holder of a nullable multi-account ticket, international dialing code and mobile number.
 */
package com.meituan.ssologin.entity.response

data class NativeMoreAccount (
    /**
     * 多账号流转凭证
     */
    var moreAccountTicket: String?,

    /**
     * 国际电话区号
     */
    var interCode: String?,

    /**
     * 手机号
     */
    var mobile: String?
) {
}
