package com.garnedor.mp.sdk.im.connect;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 连接接口
 *
 * @param <T> 发送的消息类型
 */
public interface IConnectManager<T> {

    /**
     * 登陆接口
     *
     * @param userNamespace 用户JID
     * @param password      密码
     * @return 上线结果码。
     */
    int login(String userNamespace, String password, ResultCallback callback);

    /**
     * 添加消息接收监听器
     *
     * @param xmpptcpConnection 连接
     * @param packetListener    监听器
     */
    void addMsgReceiveListener(XMPPConnection xmpptcpConnection,StanzaListener packetListener);

    /**
     * 退出
     */
    boolean logout();

    /**
     * 发送一个消息
     *
     * @param stanza 消息数据
     */
    void send(T stanza);

    /**
     * 获得连接状态
     * @return 当前连接状态
     */
    boolean isConnected();

    /**
     * 设置在线状态
     */
    void setOnline();

    /**
     * 设置离线状态
     */
    void setOffline();

    /**
     * 发送聊天消息
     * @param msgBean 消息体
     * @return 是否成功
     */
    boolean sendMsg(BaseMsgBean msgBean);

    boolean sendIQ(EventMsgBean eventMsgBean);
}
