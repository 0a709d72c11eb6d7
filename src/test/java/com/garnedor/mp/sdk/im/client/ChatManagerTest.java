/*
 * Exercises ChatManager's send, receipt, read-status and history paths against the local database,
 * with the IM client pointed at a loopback address. Tests send through send, read rows back with
 * history, and move Robolectric's main looper on with waitMillis to reach the five-second receipt
 * timeout. The receipt is delivered by passing a Message stanza straight to
 * MessageStanzaListener.processStanza. The last test checks that a plain BaseMsgBean survives a
 * Parcel round trip.
 */
package com.garnedor.mp.sdk.im.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.chat.MessageStanzaListener;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.net.IMError;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.RecordingCallback;

/** Sending a message as ChatActivity does, with no chat server: the local database decides its status. */
public class ChatManagerTest extends AppTestBase {
    /**
     * A fixed time far from the test clock, so a row that carries it proves the receipt's time
     * replaced the send time.
     */
    private static final String SERVER_TIME = "2030-01-02 03:04:05:678";

    @Before
    public void signIn() {
        SignedIn.user();
        IMClient.getInstance().init(new IMOptions.Builder().seIMHost("127.0.0.1").setIMDomain("im.test").setIMPort(15222).build());
    }

    /**
     * Builds a text bean with a display name for the peer and sends it the way the chat screen
     * would; the returned bean gives the test the message ID.
     */
    private static TextMsgBean send(String body, String to, ChatMode mode, RecordingCallback<IMsgBean> callback) {
        TextMsgBean msg = (TextMsgBean) TextMsgBean.create(body, to, "Peer", mode);
        IMClient.chatManager().sendTextMessage(msg, callback);
        return msg;
    }

    private static List<BaseMsgBean> history(ChatMode mode, String with) {
        RecordingCallback<List<BaseMsgBean>> callback = new RecordingCallback<>();
        IMClient.chatManager().getHistoryMessagesDB(mode, with, null, 20, callback);
        return callback.data;
    }

    private static void waitMillis(long millis) {
        // idleFor advances the main looper's clock by millis and runs every task that has become
        // due, which is how the timeout is reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sentTextIsStoredAsSendingAndReadBack() {
        RecordingCallback<IMsgBean> callback = new RecordingCallback<>();
        TextMsgBean msg = send("hello", "u-sent", ChatMode.CHAT, callback);

        // No await here: the row is written during sendTextMessage itself, and it is still SENDING
        // because nothing has confirmed it.
        assertEquals(1, callback.starts);
        List<BaseMsgBean> rows = history(ChatMode.CHAT, "u-sent");
        assertEquals(1, rows.size());
        assertEquals(msg.getMsgID(), rows.get(0).getMsgID());
        assertEquals("hello", rows.get(0).getBody());
        assertEquals(SDKInit.getUser().getUid(), rows.get(0).getSenderCode());
        assertEquals(BaseMsgBean.Status.SENDING, rows.get(0).getStatus());
    }

    @Test
    public void withoutAReceiptTheMessageFailsAfterFiveSeconds() {
        RecordingCallback<IMsgBean> callback = new RecordingCallback<>();
        send("hello", "u-nil", ChatMode.CHAT, callback);

        // 4900 ms is just short of the timeout, so there is no error yet. The next 100 ms reaches
        // 5000, where the failure is reported with UNKNOWN_ERROR and the row turns FAILED.
        waitMillis(4900);
        assertNull(callback.error);
        waitMillis(100);

        assertEquals(MPError.UNKNOWN_ERROR.getCode(), ((ApiException) callback.error).getCode());
        assertEquals(BaseMsgBean.Status.FAILED, history(ChatMode.CHAT, "u-nil").get(0).getStatus());
    }

    @Test
    public void theServerReceiptMarksItDeliveredAtTheServerTime() throws Exception {
        RecordingCallback<IMsgBean> callback = new RecordingCallback<>();
        TextMsgBean msg = send("hello", "u-rcpt", ChatMode.CHAT, callback);
        Message receipt = new Message();
        receipt.setSubject("5");
        // The body is the sent bean as Gson JSON, and the extension below puts SERVER_TIME in a
        // time element in the jabber:client namespace; the stored row is then expected to carry
        // that time.
        receipt.setBody(GsonUtil.getInstance().toJson(msg));
        receipt.addExtension(StandardExtensionElement.builder("time", "jabber:client").setText(SERVER_TIME).build());

        new MessageStanzaListener().processStanza(receipt);
        // Running past the five-second mark shows that the receipt prevented the timeout failure:
        // the callback ends with data whose status is RECEIVEING.
        waitMillis(5000);

        assertEquals(BaseMsgBean.Status.RECEIVEING, ((BaseMsgBean) callback.data).getStatus());
        BaseMsgBean row = history(ChatMode.CHAT, "u-rcpt").get(0);
        assertEquals(BaseMsgBean.Status.RECEIVEING, row.getStatus());
        assertEquals(SERVER_TIME, row.getMsgTime());
    }

    @Test
    public void textOver1000CharactersIsRefusedAndNotStored() {
        RecordingCallback<IMsgBean> callback = new RecordingCallback<>();
        // new char[1001] is filled with NUL characters, and replace turns all of them into x,
        // giving one character more than the limit the error code names.
        send(new String(new char[1001]).replace('\0', 'x'), "u-long", ChatMode.CHAT, callback);

        assertEquals(IMError.IM_SEND_TEXT_MSG_OVER_1000_WORDS.getCode(), ((ApiException) callback.error).getCode());
        // The message is refused before it is stored, so no history row exists.
        assertTrue(history(ChatMode.CHAT, "u-long").isEmpty());
    }

    @Test
    public void aMentionThatCannotGoOutIsStoredAsFailedAndReportedOnce() {
        // Built field by field for a group chat with receiver g-at. The error below is read
        // without await, so the failure is reported during sendMentionMsg.
        MentionMsgBean msg = new MentionMsgBean();
        msg.setBody("@Peer hello");
        msg.setMentionId("u-at");
        msg.setMsgID("m-at");
        msg.setMsgTime(DateUtil.getCurrentTime());
        msg.setSenderCode(SDKInit.getUser().getUid());
        msg.setReceiverCode("g-at");
        msg.setMsgType(BaseMsgBean.MsgType.MENTION);
        msg.setMode(ChatMode.GROUPCHAT);
        RecordingCallback<IMsgBean> callback = new RecordingCallback<>();
        IMClient.chatManager().sendMentionMsg(msg, callback);

        assertEquals(IMError.IM_SEND_MSG_FAILED.getCode(), ((ApiException) callback.error).getCode());
        assertEquals(BaseMsgBean.Status.FAILED, history(ChatMode.GROUPCHAT, "g-at").get(0).getStatus());
        // Cleared so the check after the five-second wait can show that the timeout reports
        // nothing more: neither a second error nor data.
        callback.error = null;
        waitMillis(5000);
        assertNull(callback.error);
        assertNull(callback.data);
    }

    @Test
    public void openingAChatMarksOnlyItsIncomingMessagesRead() {
        String me = SDKInit.getUser().getUid();
        // Two unread incoming rows for the signed-in user from different peers; opening the chat
        // with u-read must change only the first.
        BaseMsgBean fromPeer = incoming("u-read", me);
        BaseMsgBean fromOther = incoming("u-unread", me);

        IMClient.chatManager().changeReadStatus(ChatMode.CHAT, "u-read");

        assertEquals(BaseMsgBean.Read.ISREAD, DBChatLogs.getReadStatus(SDKInit.getContext(), fromPeer.getMsgID()));
        assertEquals(BaseMsgBean.Read.UNREAD, DBChatLogs.getReadStatus(SDKInit.getContext(), fromOther.getMsgID()));
    }

    @Test
    public void aMessageOfAnUnknownKindComesBackFromAParcel() {
        // A bare BaseMsgBean, not one of its subclasses. writeParcelable records its class, and
        // readParcelable must rebuild it through the given class loader.
        BaseMsgBean msg = new BaseMsgBean();
        msg.setBody("hi");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(msg, 0);
        // Rewinds to position 0, so reading starts where writing began.
        parcel.setDataPosition(0);
        assertEquals("hi", parcel.<BaseMsgBean>readParcelable(BaseMsgBean.class.getClassLoader()).getBody());
        parcel.recycle();
    }

    /** An unread message as the receive path stores it. */
    private static BaseMsgBean incoming(String from, String to) {
        // create sets the receiver to the signed-in user; setSenderCode then makes from the
        // sender, so the row reads as a received message.
        BaseMsgBean msg = TextMsgBean.create("hi", to, "Me", ChatMode.CHAT);
        msg.setSenderCode(from);
        msg.setRead(BaseMsgBean.Read.UNREAD);
        msg.setStatus(BaseMsgBean.Status.RECEIVEING);
        DBChatLogs.saveChatLog(SDKInit.getContext(), msg);
        return msg;
    }
}
