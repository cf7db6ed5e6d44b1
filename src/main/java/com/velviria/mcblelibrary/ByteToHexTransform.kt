package com.velviria.mcblelibrary

/**
 * One byte as two upper-case hex digits, e.g. -1 gives "FF".
 */
class ByteToHexTransform : (Byte) -> String {
    override fun invoke(b: Byte): String = "%02X".format(b)
}
