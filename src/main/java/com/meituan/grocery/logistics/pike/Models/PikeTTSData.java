/*
 * Text to speak and how many times; PikeTtsHelper counts play_count down on each repeat.
 */
package com.meituan.grocery.logistics.pike.Models;

import java.io.Serializable;

public class PikeTTSData implements Serializable {
    public String voice_text;// tts播报的文本
    public int play_count = 1;// tts播报的次数
}
