/*
 * Holds the new-message alert settings as three independent booleans. Each starts false on a new
 * instance, and no setter here makes the voice or vibration setting depend on enableRemind.
 */
package com.garnedor.mp.sdk.im.bean;

/**
 * 新消息提醒设置（总开关、声音、震动）
 */
public class NewMessageNoticeConfig {
    /**
     * 是否提醒
     */
    private boolean enableRemind;
    /**
     * 声音提醒
     */
    private boolean voiceRemind;
    /**
     * 震动提醒
     */
    private boolean shakeRemind;

    public boolean isEnableRemind() {
        return enableRemind;
    }

    public void setEnableRemind(boolean enableRemind) {
        this.enableRemind = enableRemind;
    }

    public boolean isVoiceRemind() {
        return voiceRemind;
    }

    public void setVoiceRemind(boolean voiceRemind) {
        this.voiceRemind = voiceRemind;
    }

    public boolean isShakeRemind() {
        return shakeRemind;
    }

    public void setShakeRemind(boolean shakeRemind) {
        this.shakeRemind = shakeRemind;
    }
}
