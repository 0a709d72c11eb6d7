/*
 * Tests the rules the chat layer applies to incoming messages, notices, sending and the
 * conversation list, signed in as u1001 through the ChatConnection rule whose peers push messages
 * at it. Each test has peers send, waits with Await.until for the asynchronous store or screen to
 * catch up, then reads stored history, the notification shadow, a ChatActivity or the conversation
 * fragment. The message, frame, history and row helpers come from ChatJobsTest, so both classes
 * build messages and read results the same way.
 */
package com.garnedor.mp.imkit;

import static com.garnedor.mp.imkit.ChatJobsTest.conversations;
import static com.garnedor.mp.imkit.ChatJobsTest.frame;
import static com.garnedor.mp.imkit.ChatJobsTest.history;
import static com.garnedor.mp.imkit.ChatJobsTest.row;
import static com.garnedor.mp.imkit.ChatJobsTest.say;
import static com.garnedor.mp.imkit.ChatJobsTest.shows;
import static com.garnedor.mp.imkit.ChatJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.fragment.ChatFragment;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.ChatConnection;

/** The rules the chat jobs rest on: which incoming messages count, when they alert, what a send checks. */
public class ChatRulesTest extends AppTestBase {
    /**
     * The rule makes u1001 the account under test; every peer below sends to it or receives from
     * it.
     */
    @Rule
    public final ChatConnection chat = new ChatConnection("u1001");

    @Test
    public void incomingMessagesFromAnotherCompanyOrMyOwnPhoneAreDroppedAndMyPcsAreKeptAsRead() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        // Company c99 differs from the c01 under which u1001's preferences are kept below, so this
        // message must not reach the history.
        BaseMsgBean foreign = text("外部消息", "u1001", ChatMode.CHAT);
        foreign.setCompID("c99");
        lina.send(foreign);
        lina.send(text("本公司", "u1001", ChatMode.CHAT));

        ChatConnection.Peer myPc = chat.peer("u1001", "pc");
        myPc.send(text("手机上的", "u1002", ChatMode.CHAT)); // resource Android: taken for this phone's own echo
        // Same account from the PC side with resource "PC": kept, but already read, since the user
        // wrote it on another device.
        BaseMsgBean fromPc = text("电脑上的", "u1002", ChatMode.CHAT);
        fromPc.setResource("PC");
        myPc.send(fromPc);

        // Only two of the four sends may land; waiting for exactly two and then checking the order
        // proves the foreign one and the echo were dropped.
        Await.until(() -> history("u1002").size() == 2);
        List<BaseMsgBean> rows = history("u1002");
        assertEquals("本公司", rows.get(0).getBody());
        assertEquals(BaseMsgBean.Read.UNREAD, rows.get(0).getRead());
        assertEquals("电脑上的", rows.get(1).getBody());
        assertEquals(BaseMsgBean.Read.ISREAD, rows.get(1).getRead());
    }

    @Test
    public void aMutedOrOpenChatStoresWithoutANotice() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The u1002remind flag in u1001's c01 preferences mutes the peer, so this message is
        // stored without a notice.
        PublicTool.getSharedPreferences(RuntimeEnvironment.getApplication(), "c01", "u1001").putBooleanValue("u1002remind", true);
        lina.send(text("免打扰", "u1001", ChatMode.CHAT));
        Await.until(() -> history("u1002").size() == 1);
        // Unmuted again, so any notice later in the test comes from the chat being left and not
        // from the mute.
        PublicTool.getSharedPreferences(RuntimeEnvironment.getApplication(), "c01", "u1001").putBooleanValue("u1002remind", false);

        ActivityController<ChatActivity> open = Robolectric.buildActivity(ChatActivity.class, frame("u1002", "李娜", ChatMode.CHAT)).setup();
        lina.send(text("正在看", "u1001", ChatMode.CHAT));
        // Two items: the muted message stored earlier plus this one, shown live in the open
        // screen.
        Await.until(() -> open.get().getChatMsgAdapter().getItemCount() == 2);
        // Neither the muted message nor the one read in the open chat posted notification 1000.
        assertNull(shadowOf(notices).getNotification(1000));

        // Pausing counts as leaving the chat; only after that does a new message raise the notice
        // awaited below.
        open.pause();
        assertEquals(BaseMsgBean.Read.ISREAD, history("u1002").get(1).getRead()); // leaving marks it read
        lina.send(text("离开了", "u1001", ChatMode.CHAT));
        Await.until(() -> shadowOf(notices).getNotification(1000) != null);
    }

    @Test
    public void aTooLongTextStaysInTheBoxAndADeletedMentionSendsPlainText() throws Exception {
        ChatConnection.Peer wang = chat.peer("u1003");
        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, frame("g2001", "项目组", ChatMode.GROUPCHAT)).setup().get();
        EditText input = group.findViewById(R.id.et_chat_message);
        // A string of 1001 characters, long enough for the send to be refused with the length
        // toast.
        String tooLong = new String(new char[1001]).replace('\0', '长');
        input.setText(tooLong);
        group.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());
        // The refused text stays in the box, and the adapter count below shows nothing was sent.
        assertEquals(tooLong, input.getText().toString());
        assertEquals(0, group.getChatMsgAdapter().getItemCount());

        input.setText("");
        // Adding a mention writes "@" and the name followed by U+2005 (a four-per-em space), which
        // marks the mention's end.
        group.addMentionUser(new RosterBean("u1003", "王强", "1"), true);
        assertEquals("@王强\u2005", input.getText().toString());
        input.setText("@王强 明天见"); // the mention's separator was deleted
        group.findViewById(R.id.tv_send_msg).performClick();
        // Without that separator the text no longer holds a mention, so the peer receives an
        // ordinary TEXT message.
        assertEquals("@王强 明天见", wang.await(BaseMsgBean.MsgType.TEXT).getBody());
    }

    @Test
    public void theListShowsADraftAndAMentionOfMe() throws Exception {
        ChatConnection.Peer wang = chat.peer("u1003");
        ChatActivity lina = Robolectric.buildActivity(ChatActivity.class, frame("u1002", "李娜", ChatMode.CHAT)).setup().get();
        // A sent message followed by an unsent draft; pressing back must keep the draft.
        say(lina, "先发一句");
        ((EditText) lina.findViewById(R.id.et_chat_message)).setText("没写完");
        lina.onBackPressed();

        // A group mention whose mentionId is this user, so the group row should show the "someone
        // mentioned me" prefix.
        MentionMsgBean mention = new MentionMsgBean();
        mention.setBody("@张伟\u2005看一下");
        mention.setMentionId("u1001");
        mention.setReceiverCode("g2001");
        mention.setReceiverName("项目组");
        mention.setMsgType(BaseMsgBean.MsgType.MENTION);
        mention.setMode(ChatMode.GROUPCHAT);
        wang.send(mention);
        Await.until(() -> !history(ChatMode.GROUPCHAT, "g2001").isEmpty());

        ChatFragment list = conversations();
        ListView rows = list.getView().findViewById(R.id.lv_history_msg);
        // Two rows: the single chat with the draft and the group with the mention.
        Await.until(() -> rows.getAdapter().getCount() == 2);
        assertTrue(shows(row(rows, "李娜"), "[草稿]没写完"));
        assertTrue(shows(row(rows, "项目组"), "[有人@我]王强：@张伟\u2005看一下"));
        // Reopening the chat puts the saved draft back in the box.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, frame("u1002", "李娜", ChatMode.CHAT)).setup().get();
        assertEquals("没写完", ((EditText) again.findViewById(R.id.et_chat_message)).getText().toString());
        // The draft takes the row's place for the last message sent.
        assertFalse(shows(row(rows, "李娜"), "先发一句"));
    }
}
