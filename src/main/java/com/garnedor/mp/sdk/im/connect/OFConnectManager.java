/*
 * Keeps one process-wide Smack TCP connection to the XMPP server and drives login, presence,
 * logout and sending over it. login reads host, domain and port from IMClient's options, replaces
 * any earlier connection, connects, then attaches a listener before logging in and returns an
 * OnLineStatus code. On authentication the listener registers MessageStanzaListener and sends
 * available presence, and on stream errors it reports a login from another device. The connection
 * sits in a static field that every method reads, so login must run before send or setOnline,
 * which use it directly. The send paths turn message beans into stanzas and report success as
 * "still connected after sending".
 */
package com.garnedor.mp.sdk.im.connect;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.chat.MessageStanzaListener;
import com.garnedor.mp.sdk.im.chat.processor.MessageConverter;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.IVideoCallService;

import java.net.InetAddress;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * OpenFire连接实现类
 *
 */
public class OFConnectManager implements IConnectManager<Stanza> {
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    private static final Object LOCK = new Object();
    private static OFConnectManager instance;
    /**
     * Static and shared by all methods. It is replaced on every login, and logout leaves the
     * closed object in place.
     */
    private static XMPPTCPConnection xmpptcpConnection;

    public static OFConnectManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null)
                    instance = new OFConnectManager();
            }
        }
        return instance;
    }

    @Override
    public int login(String userNamespace, final String password, final ResultCallback callback) {
        try {
            // A failed lookup here throws before any connection is touched, and the outer catch
            // turns it into IM_LOGIN_ERROR.
            LogUtil.e("of_connect：" + "inetAdd" + InetAddress.getByName(IMClient.getInstance().getOptions().imHost).getHostAddress());
            // Security mode is disabled, so the stream runs without TLS. Send-presence is off, so
            // the server sees the user online only after setOnline sends available presence once
            // authenticated. Connect timeout is 15 * 1000 = 15000 ms.
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getByName(IMClient.getInstance().getOptions().imHost))
                    .setXmppDomain(IMClient.getInstance().getOptions().imDomain)
                    .setPort(IMClient.getInstance().getOptions().imPort)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setCompressionEnabled(true)
                    .setResource(SDKConst.OF_RESOURCE)
                    .setSendPresence(false)
                    .setConnectTimeout(15 * 1000)
                    .setDebuggerEnabled(true);
            XMPPTCPConnectionConfiguration xmppConfig = builder.build();
            // The previous connection is closed before the field is overwritten, so it does not
            // stay open beside the new one.
            if (xmpptcpConnection != null) {
                xmpptcpConnection.disconnect();
            }
            xmpptcpConnection = new XMPPTCPConnection(xmppConfig);
            // Waits up to 15000 ms for replies to requests sent on this connection.
            xmpptcpConnection.setPacketReplyTimeout(15 * 1000);
            // Stream management with resumption lets the server resume a dropped stream instead of
            // starting a fresh session.
            xmpptcpConnection.setUseStreamManagementResumption(true);
            xmpptcpConnection.setUseStreamManagement(true);
            // The listener is added after this call, so its connected callback misses this first
            // connection. It is still in place before login, so authenticated does fire.
            xmpptcpConnection.connect();

            ConnectionListener connectionListener = new ConnectionListener() {
                @Override
                public void connected(XMPPConnection xmppConnection) {
                    LogUtil.e("xmpp-----" + "connected");
                }
                @Override
                public void authenticated(XMPPConnection xmppConnection, boolean b) {
                    LogUtil.e("xmpp-----" + "authenticated");
                    // IM_AUTHENTICATED is reported first. Then either the message listener is
                    // attached and presence goes online, or IM_CONN_FAILED is reported if the
                    // socket dropped in between.
                    IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_AUTHENTICATED);
                    if(isConnected()) {
                        addMsgReceiveListener(xmppConnection,new MessageStanzaListener());
                        setOnline();
                    }else {
                        IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_CONN_FAILED);
                        LogUtil.e("test_connect1:");
                    }
                }
                @Override
                public void connectionClosed() {
                    LogUtil.e("xmpp-----" + "connectionClosed");
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    LogUtil.e("xmpp-----" + "connectionFailed"+String.valueOf(e.getClass()));
                    // A stream error is treated as the account being taken over elsewhere: the
                    // flag and status are set on IMClient, and the video-call service found
                    // through ARouter is told to end any call. For other errors the code only
                    // shows a toast, and only when the network is down.
                    if (e instanceof XMPPException.StreamErrorException) {// 账号在其他设备登录
                        IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_CONN_OTHER_DEVICE);
                        IMClient.getInstance().setLoginOtherPlace(true);
                        ((IVideoCallService) ARouter.getInstance().build("/videocalllib/videocallCrossModuleService").navigation()).videoCallDisconnect();
                    }else if(!NetworkUtil.isNetAvailable(SDKInit.getContext())){
                        ToastUtil.showLongToast(SDKInit.getContext(),"当前网络不可用");
                    }
                }

                @Override
                public void reconnectionSuccessful() {
                    LogUtil.e("xmpp------" + "reconnectionSuccessful");
                }

                @Override
                public void reconnectingIn(int second) {
                    LogUtil.e("xmpp-------" + "reconnectingIn");
                }

                @Override
                public void reconnectionFailed(Exception e) {
                    LogUtil.e("xmpp-------" + "reconnectionFailed");
                    // Only XMPPException failures count as a login elsewhere; other reconnection
                    // failures are just logged.
                    if(e instanceof XMPPException) {
                        IMClient.getInstance().setLoginOtherPlace(true);
                        IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_CONN_OTHER_DEVICE);
                        ((IVideoCallService) ARouter.getInstance().build("/videocalllib/videocallCrossModuleService").navigation()).videoCallDisconnect();
                    }
                }
            };
            xmpptcpConnection.addConnectionListener(connectionListener);
            // SASL registration and blacklisting are static Smack calls and affect every
            // connection. They have to happen before login below, where the mechanism is chosen;
            // blacklisting DIGEST-MD5 keeps it from being picked.
            SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
            // 禁用一些连接方式
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
            // If the first connect left the connection closed, connect is tried once more. An
            // exception from that call reaches the outer catch and yields IM_LOGIN_ERROR.
            if (!isConnected()){
                if(xmpptcpConnection==null){
                    login(userNamespace, password, callback);
                    return OnLineStatus.IM_RETRY_LOGIN.getCode();
                }
                xmpptcpConnection.connect();
            }
            // SASLErrorException is a subclass of XMPPException, so it must be caught first to map
            // bad credentials to their own code. AlreadyLoggedInException is a SmackException and
            // has its own branch. Anything else yields IM_CONN_FAILED.
            try {
                xmpptcpConnection.login(userNamespace, password);
                return OnLineStatus.IM_LOGIN_SUCCESS.getCode();
            } catch (SASLErrorException e) {
                e.printStackTrace();
                return OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD.getCode();
            } catch (XMPPException e) {
                e.printStackTrace();
                return OnLineStatus.IM_LOGIN_ERROR.getCode();
            } catch (SmackException.AlreadyLoggedInException e) {
                e.printStackTrace();
                return OnLineStatus.IM_ALREADY_ONLINE.getCode();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("test_connect2:");
                return OnLineStatus.IM_CONN_FAILED.getCode();
            }
        } catch (Exception e) {
            // Failures while building the configuration, resolving the host or connecting end up
            // here.
            e.printStackTrace();
            return OnLineStatus.IM_LOGIN_ERROR.getCode();
        }
    }

    /*
    * 添加消息监听接口
    * */
    @Override
    public void addMsgReceiveListener(XMPPConnection xmpptcpConnection,StanzaListener packetListener) {
        if(xmpptcpConnection!=null){
            // With a null filter, every incoming stanza is handed to the listener.
            xmpptcpConnection.addSyncStanzaListener(packetListener,null);
        }
    }

    /* 退出接口 */
    @Override
    public boolean logout() {
        // Returns true when there is no connection, and false if sending the unavailable presence
        // or disconnecting throws. The presence is sent before the disconnect so the server marks
        // the user offline.
        boolean result = true;
        if (xmpptcpConnection != null) {
            Presence offlinePresence = new Presence(Presence.Type.unavailable);
            try {
                xmpptcpConnection.sendStanza(offlinePresence);
                xmpptcpConnection.disconnect();
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                result = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
                result = false;
            } catch (Exception e){
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /*
    * 判断连接
    * */
    @Override
    public boolean isConnected() {
        // False before the first login has created a connection.
        if(xmpptcpConnection==null){
            return false;
        }
        return xmpptcpConnection.isConnected();
    }

    @Override
    public void setOffline() {
        // Goes through the singleton and logs out only while connected. Unlike calling logout
        // directly, it does nothing on a closed connection.
        if (getInstance() != null && getInstance().isConnected()) {
            OFConnectManager ofConnectManage = OFConnectManager.getInstance();
            if (ofConnectManage != null) {
                ofConnectManage.logout();
            }
        }
    }

    @Override
    public void setOnline() {
        // Sends available presence, then reports IM_ONLINE and asks the chat manager for history.
        // If the send throws, neither the status nor the history request happens.
        Presence presence = new Presence(Presence.Type.available);
        try {
            xmpptcpConnection.sendStanza(presence);
            IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_ONLINE);
            IMClient.chatManager().getHistoryData();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /*
    * 发送消息接口
    * */
    @Override
    public void send(Stanza stanza) {
        // Exceptions are only printed, never rethrown. Callers find out about failure by checking
        // isConnected afterwards.
        try {
            xmpptcpConnection.sendStanza(stanza);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean sendChatMsg(BaseMsgBean msgBean){
        boolean isSuc = false;
        try {
            // The log line reads the from and to addresses. A converted message lacking either
            // throws, which the catch turns into a false result.
            Message chatMessage = MessageConverter.convertChatMessage(msgBean, Message.Type.chat);
            LogUtil.e("发送--- from=" + chatMessage.getFrom().toString() + " to=" + chatMessage.getTo().toString() + " type=" + chatMessage.getSubject() + " body=" + chatMessage.getBody());
            IMClient.getInstance().connectManager().send(chatMessage);
            // Success means the connection was still up after sending, not that the server
            // received the message.
            isSuc = isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

    private boolean sendGroupChatMsg(BaseMsgBean msgBean){
        boolean isSuc = false;
        Message message = new Message();
        try {
            // The body carries the whole bean as JSON. The receiver code and configured domain
            // form the group address.
            message.setBody(GsonUtil.getInstance().toJson(msgBean));
            String toJidStr = StringUtil.paseGroupJid(msgBean.getReceiverCode(), IMClient.getInstance().getOptions().imDomain);
            // The current user's uid is parsed as the sender JID, and a malformed value throws
            // XmppStringprepException, giving false.
            Jid entityBareJid = JidCreate.from(SDKInit.getUser().getUid());
            message.setFrom(entityBareJid);
            EntityBareJid jid = JidCreate.entityBareFrom(toJidStr);
            message.setTo(jid);

            // The subject is the ordinal of the message type as a string; for example, the third
            // enum constant becomes "2".
            message.setSubject( "" + msgBean.getMsgType().ordinal());
            message.setType(Message.Type.groupchat);
            // A non-empty id on the bean is reused as the stanza id. Otherwise the id the Message
            // already carries is written back into the bean, so the caller can match later replies
            // to it.
            if(msgBean.getMsgID() !=null && !"".equals(msgBean.getMsgID())) {
                message.setStanzaId(msgBean.getMsgID());
            }
            msgBean.setMsgID(message.getStanzaId());
            IMClient.getInstance().connectManager().send(message);
            isSuc = isConnected();
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuc;
    }

    /**
     * Builds the same way as the group path, but addresses a public-platform JID and sends with
     * chat type.
     */
    private boolean sendPubPlatChatMsg(BaseMsgBean msgBean){
        boolean isSuc = false;
        Message message = new Message();
        try {
            message.setBody(GsonUtil.getInstance().toJson(msgBean));
            String toJidStr = StringUtil.pasePubPlatJid(msgBean.getReceiverCode(), IMClient.getInstance().getOptions().imDomain);
            Jid entityBareJid = JidCreate.from(SDKInit.getUser().getUid());
            message.setFrom(entityBareJid);
            EntityBareJid jid = JidCreate.entityBareFrom(toJidStr);
            message.setTo(jid);
            message.setSubject( "" + msgBean.getMsgType().ordinal());
            message.setType(Message.Type.chat);
            if(msgBean.getMsgID() !=null && !"".equals(msgBean.getMsgID())) {
                message.setStanzaId(msgBean.getMsgID());
            }
            msgBean.setMsgID(message.getStanzaId());
            IMClient.getInstance().connectManager().send(message);
            isSuc = isConnected();
        }  catch (XmppStringprepException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuc;
    }
    /**
     * 发送消息
     * @param msgBean 消息体
     * @return boolean 是否成功
     */
    @Override
    public boolean sendMsg(BaseMsgBean msgBean) {
        // A null mode or any mode other than these three returns false without sending anything.
        if (msgBean.getMode() != null) {
            if (msgBean.getMode() == ChatMode.CHAT) {
               return sendChatMsg(msgBean);
            } else if(msgBean.getMode() == ChatMode.GROUPCHAT){
                return sendGroupChatMsg(msgBean);
            }else if(msgBean.getMode() == ChatMode.PUBPLAT){
                return sendPubPlatChatMsg(msgBean);
            }
        }
        return false;
    }

    /**
     * 发送事件消息
     *
     * @param msgBean IQ消息体
     * @return true 发送成功
     */
    @Override
    public boolean sendIQ(EventMsgBean msgBean) {
        boolean isSuc = false;
        try {
            // The IQ is built by MessageConverter and logged as XML, and its success is judged the
            // same way as for chat messages.
            IQ chatIQ = MessageConverter.convertChatIQ(msgBean);
            LogUtil.e("发送iq---" + chatIQ.toXML().toString());
            IMClient.getInstance().connectManager().send(chatIQ);
            isSuc = isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuc;
    }

}
