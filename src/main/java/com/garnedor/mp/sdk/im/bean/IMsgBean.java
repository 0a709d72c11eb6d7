package com.garnedor.mp.sdk.im.bean;

/**
 * 消息标记接口：聊天消息（BaseMsgBean）和事件消息（EventMsgBean）共用
 */
public interface IMsgBean {
}
