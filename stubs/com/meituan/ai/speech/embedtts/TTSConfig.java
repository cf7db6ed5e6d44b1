// Stand-in for the embedded TTS engine's synthesis settings (outside code).
package com.meituan.ai.speech.embedtts;

public class TTSConfig {
    private String voiceName;
    private int speed = 50;
    private int volume = 50;

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
