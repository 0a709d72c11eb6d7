/*
 * Drives DealOfflineMessageTask with hand-built sync pages and checks the result in the local chat
 * log, through DBChatLogs and IMClient.chatManager. Each test first writes messages with stored.
 * It then runs sync with del or read stamps at the fixed STAMP time, and reads the outcome with
 * chatWith or with per-message read status. signIn must run first, because it sets me, which is
 * the receiver of every stored message, and configures the IM client that the helpers use.
 */
package com.garnedor.mp.sdk.im.chat.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.im.db.DBChatLogs;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.RecordingCallback;

/** One page of the offline sync (J_U_0030's answer) as ChatManager.synMsg hands it to the task. */
public class DealOfflineMessageTaskTest extends AppTestBase {
    /**
     * Epoch milliseconds for 10:00:00, one minute after BEFORE and one minute before AFTER, so
     * every stamp splits a chat into an older part and a newer part.
     */
    private static final long STAMP = DateUtil.str2Date("2024-05-01 10:00:00:000").getTime();
    private static final String BEFORE = "2024-05-01 09:59:00:000";
    private static final String AFTER = "2024-05-01 10:01:00:000";

    private String me;

    @Before
    public void signIn() {
        SignedIn.user();
        // chatWith and the assertions reach the database through IMClient.chatManager(), so the
        // client is initialised here, before each test, with a loopback host.
        IMClient.getInstance().init(new IMOptions.Builder().seIMHost("127.0.0.1").setIMDomain("im.test").setIMPort(15222).build());
        me = SDKInit.getUser().getUid();
    }

    /** Runs the task on a page with these stamps and log messages, and waits for it. */
    private static void sync(String stamps, String messages) {
        // Single-quoted JSON, which Gson's fromJson accepts. Stamps and log entries are spliced in
        // as raw text, so callers pass comma-joined objects, or an empty string for an empty list.
        String json = "{'synctime':'1','stamp':[" + stamps + "],'log':{'pageNum':1,'pageSize':60,'pageCount':0,'list':[" + messages + "]}}";
        Map<String, Object> page = GsonUtil.getInstance().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        RecordingCallback<Object> done = new RecordingCallback<>();
        new DealOfflineMessageTask(SDKInit.getContext(), page, 1, 0, "", "", null, done).execute();
        // The task reports completion only through its callback, so sync returns after await and
        // the assertions then read a settled database.
        done.await();
    }

    private static String stamp(String bid, String type) {
        // The time is STAMP written as a millisecond string; bid is the peer whose chat the stamp
        // applies to, as each test's chatWith call shows.
        return "{'bid':'" + bid + "','time':'" + STAMP + "','mode':'0','type':'" + type + "'}";
    }

    private List<BaseMsgBean> chatWith(String peer) {
        RecordingCallback<List<BaseMsgBean>> callback = new RecordingCallback<>();
        // Reads up to 20 rows. data is read right after the call without await, so the history
        // must be delivered synchronously.
        IMClient.chatManager().getHistoryMessagesDB(ChatMode.CHAT, peer, null, 20, callback);
        return callback.data;
    }

    private BaseMsgBean stored(BaseMsgBean msg, String from, String time) {
        // The type follows the bean class: a VCardMsgBean is stored as VCARD, and any other bean
        // as TEXT.
        msg.setMsgType(msg instanceof VCardMsgBean ? BaseMsgBean.MsgType.VCARD : BaseMsgBean.MsgType.TEXT);
        // Sender plus time gives the message ID; it stays unique because no test stores two
        // messages from one sender at the same time.
        msg.setMsgID(from + time);
        msg.setMsgTime(time);
        msg.setSenderCode(from);
        msg.setReceiverCode(me);
        msg.setMode(ChatMode.CHAT);
        // Stored unread, so that the read-stamp test can see which rows the stamp changed.
        msg.setRead(BaseMsgBean.Read.UNREAD);
        DBChatLogs.saveChatLog(SDKInit.getContext(), msg);
        return msg;
    }

    @Test
    public void deleteStampRemovesTheChatUpToItsTime() {
        // Two rows before the stamp (one of them a card) and one after it; the del stamp should
        // leave only the later row.
        stored(new TextMsgBean(), "u-del", BEFORE);
        VCardMsgBean card = new VCardMsgBean();
        card.setUserName("Card");
        card.setPhoneNum("13800000000");
        stored(card, "u-del", "2024-05-01 09:59:30:000");
        BaseMsgBean later = stored(new TextMsgBean(), "u-del", AFTER);

        sync(stamp("u-del", "del"), "");

        List<BaseMsgBean> left = chatWith("u-del");
        assertEquals(1, left.size());
        assertEquals(later.getMsgID(), left.get(0).getMsgID());
        // The card lookup by message ID also comes back null, so deletion removes the card data as
        // well as the chat row.
        assertNull(IMClient.chatManager().getVCardMsgBean(card.getMsgID()));
    }

    @Test
    public void readStampMarksTheChatReadUpToItsTime() {
        BaseMsgBean early = stored(new TextMsgBean(), "u-rd", BEFORE);
        BaseMsgBean late = stored(new TextMsgBean(), "u-rd", AFTER);

        sync(stamp("u-rd", "read"), "");

        // Only the row older than the stamp becomes read; the AFTER row keeps UNREAD.
        assertEquals(BaseMsgBean.Read.ISREAD, DBChatLogs.getReadStatus(SDKInit.getContext(), early.getMsgID()));
        assertEquals(BaseMsgBean.Read.UNREAD, DBChatLogs.getReadStatus(SDKInit.getContext(), late.getMsgID()));
    }

    @Test
    public void pageMessagesFollowTheStamps() {
        // Shared opening of one log entry; each use closes it with its own msgID and senderCode.
        // Both entries are dated BEFORE, earlier than the stamps.
        String msg = "{'msgType':'TEXT','mode':'CHAT','compID':'c1','body':'hi','receiverCode':'" + me + "','msgTime':'" + BEFORE + "'";
        sync(stamp("u-del2", "del") + "," + stamp("u-rd2", "read"),
                msg + ",'msgID':'m-del2','senderCode':'u-del2'}," + msg + ",'msgID':'m-rd2','senderCode':'u-rd2'}");

        // Stamps also apply to the page's own messages: the message from u-del2 is older than its
        // del stamp and is not kept, while the one from u-rd2 is stored already read.
        assertTrue(chatWith("u-del2").isEmpty());
        List<BaseMsgBean> read = chatWith("u-rd2");
        assertEquals("m-rd2", read.get(0).getMsgID());
        assertEquals(BaseMsgBean.Read.ISREAD, read.get(0).getRead());
    }
}
