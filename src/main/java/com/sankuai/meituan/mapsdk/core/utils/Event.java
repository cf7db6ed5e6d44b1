package com.sankuai.meituan.mapsdk.core.utils;

/**
 * Kind of a render log entry; the renderer sends the ordinal.
 */
public enum Event {
    General, Setup, Shader, ParseStyle, ParseTile, Render, Style, Database, HttpRequest, Sprite, Image,
    OpenGL, JNI, Android, Crash, Glyph, Timing
}
