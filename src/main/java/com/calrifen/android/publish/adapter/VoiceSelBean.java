/*
 * Holds a voice's display name and whether it is selected, which the voice adapter reads to label
 * a row and decide whether its extra button shows.
 */
package com.calrifen.android.publish.adapter;

public class VoiceSelBean {
    private String voiceName;
    private boolean selected = false;

    public VoiceSelBean(String voiceName, boolean selected) {
        this.voiceName = voiceName;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setSeleced(boolean selected) {
        this.selected = selected;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

}
