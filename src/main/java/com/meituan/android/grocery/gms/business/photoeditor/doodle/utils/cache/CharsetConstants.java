package com.meituan.android.grocery.gms.business.photoeditor.doodle.utils.cache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets of the doodle cache's files.
 */
final class CharsetConstants {
    static final Charset UTF_8 = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}
