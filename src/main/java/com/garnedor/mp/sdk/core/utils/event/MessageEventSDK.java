/*
 * Carries an int event type and a payload of any type through EventBus. The fields are public and
 * mutable, and getInstance just calls the constructor.
 */
package com.garnedor.mp.sdk.core.utils.event;

/**
 * SDK 内的 EventBus 事件：事件类型 + 附加数据
 */
public class MessageEventSDK {

    public int eventType;
    public Object data;

    public MessageEventSDK(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    public static MessageEventSDK getInstance(int eventType, Object data) {
        return new MessageEventSDK(eventType, data);
    }
}
