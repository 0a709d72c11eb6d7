/*
 * Bundles a chat mode with the sender and receiver codes and names as mutable fields, serializable
 * so the target can be carried as a whole. Every field starts null, and the setters accept any
 * value, including null.
 */
package com.garnedor.mp.sdk.core.bean;

import java.io.Serializable;

/**
 * 会话目标：聊天模式及收发双方
 */
public class ModeFrameBean implements Serializable {

    private ChatMode mode;
    private String senderCode;
    private String senderName;
    /**
     * The receiver code and name are independent fields; setting one leaves the other as it was.
     */
    private String receiverCode;
    private String receiverName;

    public ChatMode getMode() {
        return mode;
    }

    public void setMode(ChatMode mode) {
        this.mode = mode;
    }

    public String getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(String senderCode) {
        this.senderCode = senderCode;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
