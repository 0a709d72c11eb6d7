package jxd.eim.nra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.commonkit.ui.crossmodule.IMCrossModuleServiceImpl;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.client.options.SDKOptions;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.observer.OnLineStatusObserver;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.BeanFactory;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.chat.MessageStanzaListener;
import com.garnedor.mp.sdk.im.chat.processor.MessageConverter;
import com.garnedor.mp.sdk.im.client.ChatManager;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.im.db.DataBaseHelper;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.garnedor.mp.uicore.settings.SettingInfoUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.rules.ExternalResource;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.efs.FileServer;
import standin.xmpp.ChatServer;

/**
 * A rule that signs a user of stubs/standin/xmpp/users.json in and connects the chat as the app does:
 * starts the chat and file stand-ins on free ports, points the manifest's XMPPHOST/XMPPPORT/XMPPDOMAIN
 * and EFSSERVICE at them, sets the SDKs up from those settings as JqxApplication.onCreate does, leaves
 * what a login leaves (CommonClient.saveUserInfo, the password being the one J_U_0012 returns) and
 * connects through IMCrossModuleServiceImpl.loginSuccessAndConnectIMServer, waiting until online.
 * {@link #peer} logs another user in with plain Smack. Everything is stopped after the test.
 */
public class ChatConnection extends ExternalResource {
    public static final String DOMAIN = "eim.local";
    private final String uid;
    /** The signed-in user, as users.json has it. */
    public ChatServer.User me;
    public ChatServer server;
    public FileServer files;
    private final List<Peer> peers = new ArrayList<>();
    private File efsDir;

    public ChatConnection(String uid) {
        this.uid = uid;
    }

    public static ChatServer.User user(String uid) {
        try {
            for (ChatServer.User u : ChatServer.readData(new File(ChatServer.DEFAULT_USERS)).users) {
                if (u.uid.equals(uid)) return u;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no user " + uid);
    }

    @Override
    protected void before() throws Throwable {
        me = user(uid);
        server = new ChatServer(DOMAIN, new File(ChatServer.DEFAULT_USERS));
        efsDir = Files.createTempDirectory("efs").toFile();
        files = new FileServer(efsDir);
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("XMPPHOST", "127.0.0.1");
        meta.putString("XMPPPORT", String.valueOf(server.start(0)));
        meta.putString("XMPPDOMAIN", DOMAIN);
        meta.putString("EFSSERVICE", "http://127.0.0.1:" + files.start(0) + FileServer.BASE_PATH);

        // JqxApplication.initMPSDK and the chat counters of its onCreate
        SettingInfoBean s = SettingInfoUtil.getMetaDataSettingInfo(app);
        SDKInit.initSDK(app, new SDKOptions.Builder().setNoTokenUrl(s.getWEB_URL()).setTokenUrl(s.getTOKEN_WEB_URL())
                .setWebUrl(s.getWEB_URL()).setFileServerUrl(s.getEFSSERVICE()).setAccountId4FileServer(s.getEFSACCOUNTID())
                .setIsDebug(true).setSecretKey4FileServer(s.getEFSSECRETKEY())
                .setClientLicenseCode(s.getCLIENT_LICENSE_CODE()).build());
        SDKInit.setDebug(true);
        // a new process: the chat manager on this Application, the chat database opened afresh
        ChatManager.registerInstance();
        Field dbs = DataBaseHelper.class.getDeclaredField("dbInstanceMap");
        dbs.setAccessible(true);
        ((Map<?, ?>) dbs.get(null)).clear();
        IMClient.getInstance().init(new IMOptions.Builder().seIMHost(s.getXMPPHOST()).setIMDomain(s.getXMPPDOMAIN())
                .setIMPort(Integer.parseInt(s.getXMPPPORT())).build());
        CommonClient.getInstance().init(null);
        IMClient.chatManager().setChatNotiCount(0);
        IMClient.chatManager().setGroupChatNotiCount(0);
        IMClient.chatManager().setPubPlatChatNotiCount(0);
        IMClient.chatManager().setChatMap(new HashMap<>());
        IMClient.chatManager().setGroupChatMap(new HashMap<>());
        IMClient.chatManager().setPubPlatChatMap(new HashMap<>());

        // what a successful login leaves
        MobileUser user = new MobileUser();
        user.setUid(me.uid);
        user.setCode(me.code);
        user.setName(me.name);
        user.setCompId(me.compId);
        user.setCompName(me.compName);
        user.setPassword(me.password);
        Method save = CommonClient.class.getDeclaredMethod("saveUserInfo", MobileUser.class, String.class);
        save.setAccessible(true);
        save.invoke(CommonClient.getInstance(), user, me.password);
        connect();
    }

    /** Connects the chat as the app does after a login (again after IMClient.disconnect); waits until online. */
    public void connect() {
        MobileUser user = SDKInit.getUser();
        List<OnLineStatus> states = new CopyOnWriteArrayList<>();
        OnLineStatusObserver observer = states::add;
        IMClient.getInstance().observeOnLineStatus(observer);
        ((IMCrossModuleServiceImpl) ARouter.getInstance().build("/im_service/recconect_im_service").navigation())
                .loginSuccessAndConnectIMServer(user);
        try {
            Await.until(() -> states.contains(OnLineStatus.IM_ONLINE) || states.contains(OnLineStatus.IM_LOGIN_ERROR));
        } finally {
            IMClient.getInstance().removeOnLineStatusObserver(observer);
        }
        if (!states.contains(OnLineStatus.IM_ONLINE)) throw new AssertionError("chat not connected: " + states);
    }

    @Override
    protected void after() {
        for (Peer p : peers) p.connection.disconnect();
        IMClient.getInstance().connectManager().setOffline();
        server.stop();
        files.stop();
        for (File f : efsDir.listFiles()) f.delete();
        efsDir.delete();
    }

    /** Another user of users.json logged in with Smack 4.2.4 as OFConnectManager configures it. */
    public Peer peer(String uid) throws Exception {
        return peer(uid, SDKConst.OF_RESOURCE);
    }

    /** A peer on the given resource; the signed-in uid with another resource is the user's other device. */
    public Peer peer(String uid, String resource) throws Exception {
        Peer p = new Peer(user(uid), resource, Integer.parseInt(SettingInfoUtil.getMetaDataSettingInfo(
                RuntimeEnvironment.getApplication()).getXMPPPORT()));
        peers.add(p);
        return p;
    }

    /** The other end of a chat: sends what the app sends and keeps what it receives. */
    public static final class Peer {
        public final ChatServer.User user;
        public final XMPPTCPConnection connection;
        private final List<Stanza> received = new CopyOnWriteArrayList<>();

        Peer(ChatServer.User user, String resource, int port) throws Exception {
            this.user = user;
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getByName("127.0.0.1")).setXmppDomain(DOMAIN).setPort(port)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource(resource)
                    .setSendPresence(false).setConnectTimeout(15_000).build());
            connection.addSyncStanzaListener(received::add, null);
            SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
            connection.connect().login(user.uid, user.password);
        }

        /**
         * Sends the bean as the app does (OFConnectManager.sendMsg): JSON body, type ordinal as subject,
         * chat or groupchat by its mode, the msgID as stanza id; sender fields are this peer's, company and
         * resource ("Android") too unless set.
         */
        public <T extends BaseMsgBean> T send(T msg) throws Exception {
            msg.setSenderCode(user.uid);
            msg.setSenderName(user.name);
            if (msg.getCompID() == null) msg.setCompID(user.compId);
            if (msg.getCompName() == null) msg.setCompName(user.compName);
            if (msg.getResource() == null) msg.setResource(SDKConst.ORIGIN);
            if (msg.getMsgID() == null) msg.setMsgID(PublicTool.generateGUID());
            if (msg.getMsgTime() == null) msg.setMsgTime(DateUtil.getCurrentTime());
            if (msg.getStatus() == null) msg.setStatus(BaseMsgBean.Status.SENDING);
            boolean group = msg.getMode() == ChatMode.GROUPCHAT;
            Message m = new Message(JidCreate.from(group ? StringUtil.paseGroupJid(msg.getReceiverCode(), DOMAIN)
                    : StringUtil.paseJid(msg.getReceiverCode(), DOMAIN)));
            m.setType(group ? Message.Type.groupchat : Message.Type.chat);
            m.setSubject("" + msg.getMsgType().ordinal());
            m.setBody(GsonUtil.getInstance().toJson(msg));
            m.setStanzaId(msg.getMsgID());
            connection.sendStanza(m);
            return msg;
        }

        /** Sends an event as the app does (MessageConverter.convertChatIQ), sender fields this peer's. */
        public void sendEvent(EventMsgBean event) throws Exception {
            event.setSenderCode(user.uid);
            connection.sendStanza(MessageConverter.convertChatIQ(event));
        }

        /** Waits (running the main looper) for a message of that type and takes it, as its bean with the server's time. */
        public BaseMsgBean await(BaseMsgBean.MsgType type) {
            Message m = (Message) take(s -> s instanceof Message
                    && String.valueOf(type.ordinal()).equals(((Message) s).getSubject()));
            BaseMsgBean bean = BeanFactory.getMsgBeanByType(type.ordinal(), m.getBody());
            StandardExtensionElement time = (StandardExtensionElement) m.getExtension("time", "jabber:client");
            if (time != null) bean.setMsgTime(time.getText()); // the server's time, as MessageStanzaListener takes it
            return bean;
        }

        /** Waits for an event IQ of that type and takes it. */
        public EventMsgBean awaitEvent(EventMsgBean.EventType type) {
            return MessageStanzaListener.convertIQMsg2EventMsg((UnparsedIQ) take(s -> s instanceof UnparsedIQ
                    && MessageStanzaListener.convertIQMsg2EventMsg((UnparsedIQ) s) != null
                    && MessageStanzaListener.convertIQMsg2EventMsg((UnparsedIQ) s).getEventType() == type));
        }

        /** What has come in and not been taken. */
        public List<Stanza> received() {
            return received;
        }

        private Stanza take(Predicate<Stanza> which) {
            Stanza[] found = new Stanza[1];
            Await.until(() -> {
                for (Stanza s : received) {
                    if (which.test(s)) {
                        found[0] = s;
                        return true;
                    }
                }
                return false;
            });
            received.remove(found[0]);
            return found[0];
        }
    }
}
