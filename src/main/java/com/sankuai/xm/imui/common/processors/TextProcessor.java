package com.sankuai.xm.imui.common.processors;

/**
 * One step of a text processing chain: takes text and returns it with its spans added.
 */
public interface TextProcessor {

    CharSequence process(CharSequence text);
}
