package com.theoneplus.chatuikit.widget;

/**
 * A finished voice recording.
 */
public class VoiceEvent {
    public String filePath;

    public VoiceEvent(String filePath) {
        this.filePath = filePath;
    }
}
