/*
 * Text processor that also exposes its emoji packages and adjusts cursor positions around emoji
 * codes.
 */
package com.sankuai.xm.imui.common.processors;

import com.sankuai.xm.imui.common.entity.EmojiPackage;

import java.util.List;

public interface EmojiSource extends TextProcessor {

    List<EmojiPackage> getEmojis();

    int adjustCursorPosition(CharSequence text, int cursorPosition);
}
