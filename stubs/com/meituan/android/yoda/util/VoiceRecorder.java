// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): the voice-print recorder's loudness callback.
package com.meituan.android.yoda.util;

public class VoiceRecorder {
    public interface AmplitudeListener {
        void onAmplitude(double amplitude);
    }
}
