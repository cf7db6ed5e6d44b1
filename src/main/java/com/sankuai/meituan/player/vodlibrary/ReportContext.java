package com.sankuai.meituan.player.vodlibrary;

/**
 * The player (or page) a report belongs to; handed through to the report API.
 */
public interface ReportContext {
}
