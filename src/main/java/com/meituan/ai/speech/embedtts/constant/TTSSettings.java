/*
 * Holds string constants for voice names, output audio formats and text formats. It also checks a
 * voice name against the two supported voices.
 */
package com.meituan.ai.speech.embedtts.constant;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class TTSSettings {

    public static final String VOICE_NAME_XIAO_QI = "xiaoqi";
    public static final String VOICE_NAME_XIAO_YU = "xiaoyu";
    public static final String DEFAULT_VOICE_NAME = VOICE_NAME_XIAO_QI;

    public static final String OUTPUT_AUDIO_FORMAT_PCM = "pcm";
    public static final String OUTPUT_AUDIO_FORMAT_MP3 = "mp3";
    public static final String OUTPUT_AUDIO_FORMAT_WAV = "wav";

    public static final String TEXT_FORMAT_TEXT = "text";
    public static final String TEXT_FORMAT_XML = "xml";

    /**
     * Appending "" leaves each value unchanged. The order here is the order callers get from
     * supportVoiceNameList().
     */
    private static final String[] supportVoiceNameList = new String[]{VOICE_NAME_XIAO_QI + "", VOICE_NAME_XIAO_YU + ""};

    public static boolean checkVoiceNameValid(String voiceName) {
        // Null and empty names are rejected before the loop runs.
        if (TextUtils.isEmpty(voiceName)) {
            return false;
        }
        for (String item : supportVoiceNameList) {
            if (item.equals(voiceName)) {
                return true;
            }
        }
        return false;
    }

    public static String[] supportVoiceNameList() {
        // Returns the shared array itself, so a caller that writes into it changes what
        // checkVoiceNameValid accepts.
        return supportVoiceNameList;
    }
}
