/*
 * Tests chat jobs that need a live connection: a logged-in user u1001 with peers and a second
 * device of the same user, all talking over Smack, and server steps that end in a refusal. Each
 * test opens real screens under Robolectric and pushes messages in through a peer, a device or the
 * server connection. It then waits with Await for the effect to show up in the chat adapter, the
 * stored history, a toast or a dialog. The private helpers build message beans and Intents, open
 * activities, bind a single chat row outside the screen, and drive the long-press menu of a
 * bubble.
 */
package com.garnedor.mp.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.GroupChatInfoActivity;
import com.garnedor.mp.imkit.activity.GroupNoticeActivity;
import com.garnedor.mp.imkit.activity.GroupPeopleSearchActivity;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.StringUtil;
import com.garnedor.mp.sdk.im.bean.ArticleBean;
import com.garnedor.mp.sdk.im.bean.ArticleMsgBean;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.bean.WithDrawMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.ui.web.WebActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.ChatConnection;
import jxd.eim.nra.testing.RecordingCallback;

/**
 * Chat jobs that need a connection: u1001 (张伟) connected to the chat stand-in, peers and the user's
 * other device played through Smack. Server (HTTP) steps end in the licence refusal.
 */
public class ChatLiveJobsTest extends AppTestBase {
    /**
     * The server refusal text; server steps show it either alone or after a prefix, and awaitToast
     * matches the whole toast text exactly.
     */
    private static final String REFUSED = "授权码无效";
    /**
     * Logged in as u1001; the RuleChain runs this rule inside the router rule, and tests reach
     * peers and the raw server through it.
     */
    private final ChatConnection chat = new ChatConnection("u1001");
    /** JqxApplication starts the router before anything else. */
    @Rule
    public final RuleChain rules = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() {
            // Debug mode is switched on before init, so it is already set when the router starts.
            ARouter.openDebug();
            ARouter.init(RuntimeEnvironment.getApplication());
        }
    }).around(chat);

    // ---- copy, collect, forward, withdraw ----

    @Test
    public void aReceivedMessageIsCopiedWhileCollectAndForwardEndInTheRefusal() throws Exception {
        // A second account that sends to u1001 over its own connection.
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        lina.send(text("报告在共享盘", "u1001", ChatMode.CHAT));
        // Delivery is asynchronous, so the test waits for the adapter to hold the one received
        // message before using its row.
        Await.until(() -> screen.getChatMsgAdapter().getList().size() == 1);

        assertEquals(List.of("复制", "转发", "收藏"), menu(screen, 0));   // not hers to withdraw
        // Copy is checked at once because it touches only the local clipboard, while collect and
        // forward go to the server.
        pick(screen, 0, "复制");
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("报告在共享盘", clip.getText().toString());
        pick(screen, 0, "收藏");
        awaitToast("收藏失败" + REFUSED);

        // Forward starts a person picker for a result; the test plays that picker by returning the
        // same params with one chosen user, u1003.
        pick(screen, 0, "转发");
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ChoosePersonParamsBean params = (ChoosePersonParamsBean) picker.intent.getSerializableExtra("selectedpeopleparambean");
        assertEquals("ACTION_TRANSMIT_MSG", params.getActionType());
        UserInfoBean wang = new UserInfoBean();
        wang.setUserid("u1003");
        params.setSelectedUsers(Collections.singletonList(wang));
        // The result Intent carries the bean under the same extra key the chat put in, so the chat
        // reads back the selection it asked for.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selectedpeopleparambean", params));
        awaitToast("转发失败");                                          // J_L_0009
    }

    /**
     * Her message is kept so a withdrawal can be built from it later; the row for mine is index 1
     * because hers arrived first.
     */
    @Test
    public void withdrawingMineIsRefusedAndHerWithdrawalReplacesHerMessage() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        BaseMsgBean hers = lina.send(text("发错了", "u1001", ChatMode.CHAT));
        Await.until(() -> screen.getChatMsgAdapter().getList().size() == 1);
        ((EditText) screen.findViewById(R.id.et_chat_message)).setText("收到");
        screen.findViewById(R.id.tv_send_msg).performClick();
        BaseMsgBean mine = screen.getChatMsgAdapter().getList().get(1);
        // Waits until the adapter's own bean reaches RECEIVEING before opening the menu, so the
        // menu is read after the send has moved on.
        Await.until(() -> mine.getStatus() == BaseMsgBean.Status.RECEIVEING);

        assertTrue(menu(screen, 1).contains("撤回"));
        pick(screen, 1, "撤回");                                        // J_L_0008
        // The withdrawal refusal comes as a dialog, not a toast, so the dialog's view tree is
        // searched for the text.
        Await.until(() -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤回失败"));
        // After the refusal, my message is still stored at the same position in the history with
        // u1002.
        assertEquals(mine.getMsgID(), history("u1002").get(1).getMsgID());

        // the server's withdrawal of hers: the bubble turns into the notice, the message is gone
        WithDrawMsgBean withdrawal = (WithDrawMsgBean) WithDrawMsgBean.create(hers);
        // The body set here is the notice text the replaced bubble is expected to show.
        withdrawal.setBody("李娜撤回了一条消息");
        lina.send(withdrawal);
        // The withdrawal replaces her row in place rather than adding one, so row 0 turns into a
        // WithDrawMsgBean while the list keeps its size.
        Await.until(() -> screen.getChatMsgAdapter().getList().get(0) instanceof WithDrawMsgBean);
        assertTrue(shows(bound(screen, 0), "李娜撤回了一条消息"));
        assertEquals(BaseMsgBean.MsgType.WITHDRAW, history("u1002").get(0).getMsgType());
    }

    /**
     * The first chat is built through a controller, not open(), so the test can destroy it later.
     * For the same reason its class is set by hand.
     */
    @Test
    public void aRefusedWithdrawalInALaterChatShowsItsDialogInThatChat() throws Exception {
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class,
                frame("u1002", "李娜", ChatMode.CHAT).setClass(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup();
        withdrawMine(first.get());
        ChatActivity second = open(frame("u1003", "王强", ChatMode.CHAT));
        // The first chat is destroyed before the second withdrawal. The check below then proves
        // the refusal dialog belongs to the chat that asked for it.
        first.pause().stop().destroy();
        Dialog refusal = withdrawMine(second);
        // The dialog's context is a wrapper around the activity, so its base context is compared
        // with the second chat.
        assertSame(second, ((ContextWrapper) refusal.getContext()).getBaseContext());
    }

    // ---- group info, members, management, notice ----

    @Test
    public void groupInfoAndItsStepsEndInTheRefusalWhileTheGroupIsRenamedOverChat() throws Exception {
        ChatActivity group = open(frame("g2001", "项目组", ChatMode.GROUPCHAT));
        // The title bar's right image opens group info for a result; that Intent is then used to
        // open the info screen.
        group.getRightImage().performClick();
        ShadowActivity.IntentForResult infoIntent = shadowOf(group).getNextStartedActivityForResult();
        GroupChatInfoActivity info = open(GroupChatInfoActivity.class, infoIntent.intent);
        awaitToast(REFUSED);                                            // J_T_0006
        info.findViewById(R.id.text_manag_room).performClick();
        // This toast is read at once, with no wait, because the check is made on the device
        // without a server step.
        assertEquals("只有群主才能管理群", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.text_totalgroupmember_chatinfo).performClick();
        // The member list is opened from the Intent that info started, so it gets the extras info
        // passes.
        GroupPeopleSearchActivity members = open(GroupPeopleSearchActivity.class, shadowOf(info).getNextStartedActivity());
        Await.until(() -> REFUSED.equals(((TextView) members.findViewById(R.id.tv_show)).getText().toString()));  // J_T_0008

        info.findViewById(R.id.tv_quit_group).performClick();
        // Confirms the quit dialog; once the refused call settles, the info screen must still be
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();  // J_T_0002
        Await.settled();
        assertFalse(info.isFinishing());

        // the owner's notice screen, as the info screen opens it once the group is known
        GroupNoticeActivity notice = open(GroupNoticeActivity.class, new Intent().putExtra("bid", "u1001")
                .putExtra("notice", "").putExtra("roomId", "g2001").putExtra("roomName", "项目组"));
        notice.findViewById(R.id.tv_detail_notice).performClick();     // 编辑
        ((EditText) notice.findViewById(R.id.et_notice_text)).setText("周五前交周报");
        // The same view toggles between edit and done; the second click asks for confirmation
        // before publishing.
        notice.findViewById(R.id.tv_detail_notice).performClick();     // 完成 → 发布
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        awaitToast(REFUSED);                                            // PATCH im/v1/groups/notice

        // the server tells the members of a rename: the open chat takes the new name
        NoticeMsgBean renamed = new NoticeMsgBean();
        renamed.setEventType(NoticeMsgBean.EventType.MODIFYGROUPNAME);
        renamed.setValue("项目组二期");
        // The rename is pushed as raw JSON built by from(), with u1002 as sender and the group as
        // receiver, as a group NOTICE message.
        chat.server.sendMessage("u1001", "7", GsonUtil.getInstance().toJson(from("u1002", renamed, "g2001", ChatMode.GROUPCHAT, BaseMsgBean.MsgType.NOTICE)));
        Await.until(() -> "项目组二期".equals(group.getPageTitleView().getText().toString()));
    }

    // ---- public-account chat ----

    @Test
    public void aPublicAccountChatShowsItsArticlesWhileItsMenusAreRefused() throws Exception {
        ChatActivity account = open(frame("p3001", "通知公告", ChatMode.PUBPLAT));
        // The account's menu request is refused; after it settles, the title is still set and the
        // video and bottom tab rows are hidden.
        Await.settled();                                                       // the account's menus: refused
        assertEquals("通知公告", account.getPageTitleView().getText().toString());
        assertEquals(View.GONE, account.findViewById(R.id.ll_chat_video).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.ll_bottom_tab).getVisibility());

        ArticleBean article = new ArticleBean();
        article.setTitle("年会安排");
        article.setUrl("http://127.0.0.1:18080/news/7");
        article.setBid("a7");
        article.setLinkType(ArticleBean.LinkType.WEB);
        ArticleMsgBean push = new ArticleMsgBean();
        push.setArticles(Collections.singletonList(article));
        // The article push arrives as one ARTICLES message, so the adapter gains a single row that
        // holds a list of cards.
        chat.server.sendMessage("u1001", "8", GsonUtil.getInstance().toJson(from("p3001", push, "p3001", ChatMode.PUBPLAT, BaseMsgBean.MsgType.ARTICLES)));
        Await.until(() -> account.getChatMsgAdapter().getList().size() == 1);
        ListView articles = bound(account, 0).findViewById(R.id.list_pubplat_article_item);
        // The inner list's adapter builds the first card directly, so its text can be checked and
        // the card clicked.
        View card = articles.getAdapter().getView(0, null, articles);
        assertTrue(shows(card, "年会安排"));
        articles.performItemClick(card, 0, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/news/7?bid=a7", web.getStringExtra("url"));
    }

    // ---- offline and multi-device sync ----

    @Test
    public void missedMessagesWaitForTheRefusedSyncAndMyOtherDeviceSendsAndReads() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        // Same user u1001 on a second resource, pc, standing for my other device.
        ChatConnection.Peer pc = chat.peer("u1001", "pc");
        // Going offline first makes her message wait on the server until the next connect.
        IMClient.getInstance().disconnect(true);
        lina.send(text("你不在时发的", "u1001", ChatMode.CHAT));
        // On reconnect the fetch of missed messages is refused and retried, so the history stays
        // empty after settling.
        chat.connect();                                                 // J_U_0030 refused, retried: nothing fetched
        Await.settled();
        assertTrue(history("u1002").isEmpty());

        // Sent from my other device to u1002, the message lands in my chat with u1002 as mine and
        // already read.
        sendFrom(pc, text("周报发你了", "u1002", ChatMode.CHAT));       // written on my PC
        Await.until(() -> history("u1002").size() == 1);
        assertEquals("u1001", history("u1002").get(0).getSenderCode());
        assertEquals(BaseMsgBean.Read.ISREAD, history("u1002").get(0).getRead());

        lina.send(text("收到", "u1001", ChatMode.CHAT));
        Await.until(() -> history("u1002").size() == 2);
        assertEquals(BaseMsgBean.Read.UNREAD, history("u1002").get(1).getRead());
        // An OPENWINDOW event from my other device for this chat marks her unread message as read
        // here.
        pc.sendEvent(event(EventMsgBean.EventType.OPENWINDOW, "u1002", ChatMode.CHAT));  // read on my PC
        Await.until(() -> history("u1002").get(1).getRead() == BaseMsgBean.Read.ISREAD);
    }

    /** A chat deleted on my other device goes here too, with what its messages carried. */
    @Test
    public void aChatDeletedOnMyOtherDeviceIsDeletedHereInEveryMode() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatConnection.Peer pc = chat.peer("u1001", "pc");
        VCardMsgBean single = lina.send(card("u1001", ChatMode.CHAT));
        VCardMsgBean group = lina.send(card("g2001", ChatMode.GROUPCHAT));
        // The account card is composed like a server push and sent raw, as with the article push
        // above.
        VCardMsgBean account = from("p3001", card("p3001", ChatMode.PUBPLAT), "p3001", ChatMode.PUBPLAT, BaseMsgBean.MsgType.VCARD);
        chat.server.sendMessage("u1001", "11", GsonUtil.getInstance().toJson(account));
        // Waits for all three cards to be stored before sending the deletions, so each delete has
        // something to remove.
        Await.until(() -> IMClient.chatManager().getVCardMsgBean(account.getMsgID()) != null
                && IMClient.chatManager().getVCardMsgBean(group.getMsgID()) != null
                && IMClient.chatManager().getVCardMsgBean(single.getMsgID()) != null);

        pc.sendEvent(event(EventMsgBean.EventType.DELETELOG, "u1002", ChatMode.CHAT));
        pc.sendEvent(event(EventMsgBean.EventType.DELETELOG, "g2001", ChatMode.GROUPCHAT));
        pc.sendEvent(event(EventMsgBean.EventType.DELETELOG, "p3001", ChatMode.PUBPLAT));
        Await.until(() -> history("u1002").isEmpty());
        // Waits on the last deletion's effect, then checks the other two cards without waiting.
        Await.until(() -> IMClient.chatManager().getVCardMsgBean(account.getMsgID()) == null);
        assertNull(IMClient.chatManager().getVCardMsgBean(single.getMsgID()));
        assertNull(IMClient.chatManager().getVCardMsgBean(group.getMsgID()));
    }

    // ---- helpers ----

    private static TextMsgBean text(String body, String to, ChatMode mode) {
        // Only body, receiver, type and mode are set here; the sender's connection or from() fills
        // in anything else.
        TextMsgBean msg = new TextMsgBean();
        msg.setBody(body);
        msg.setReceiverCode(to);
        msg.setMsgType(BaseMsgBean.MsgType.TEXT);
        msg.setMode(mode);
        return msg;
    }

    private static VCardMsgBean card(String to, ChatMode mode) {
        // A contact card with a fixed name and number. The receiver and mode pick the chat that
        // the delete events later target.
        VCardMsgBean card = new VCardMsgBean();
        card.setBody("[名片]");
        card.setUserName("赵敏");
        card.setPhoneNum("13800000004");
        card.setReceiverCode(to);
        card.setMsgType(BaseMsgBean.MsgType.VCARD);
        card.setMode(mode);
        return card;
    }

    /** A message as the server composes it for an account or a group (what its HTTP steps push). */
    private static <T extends BaseMsgBean> T from(String sender, T msg, String to, ChatMode mode, BaseMsgBean.MsgType type) {
        // Mutates and returns the same bean, with a fresh GUID and the current time each call. The
        // generic type lets callers keep the concrete bean type.
        msg.setMsgID(PublicTool.generateGUID());
        msg.setMsgTime(DateUtil.getCurrentTime());
        msg.setSenderCode(sender);
        msg.setReceiverCode(to);
        msg.setCompID("c01");
        msg.setResource("server");
        msg.setMode(mode);
        msg.setMsgType(type);
        return msg;
    }

    /** My other device (not the app's resource) sending to a chat. */
    private static void sendFrom(ChatConnection.Peer device, BaseMsgBean msg) throws Exception {
        // from() sets the sender to the device's uid and the resource to server, and the chained
        // call then overwrites the resource with PC. Receiver, mode and type are passed back
        // unchanged.
        from(device.user.uid, msg, msg.getReceiverCode(), msg.getMode(), msg.getMsgType()).setResource("PC");
        // The stanza goes to the receiver's JID in the test domain, built from the receiver code.
        Message m = new Message(JidCreate.from(StringUtil.paseJid(msg.getReceiverCode(), ChatConnection.DOMAIN)));
        m.setType(Message.Type.chat);
        // The subject carries the message type's ordinal as text; the body is the JSON of the bean
        // as from() just stamped it.
        m.setSubject("" + msg.getMsgType().ordinal());
        m.setBody(GsonUtil.getInstance().toJson(msg));
        device.connection.sendStanza(m);
    }

    /**
     * An event that appears to come from my PC resource, with its time as a millisecond string,
     * about one chat given by ID and mode.
     */
    private static EventMsgBean event(EventMsgBean.EventType type, String objID, ChatMode mode) {
        EventMsgBean event = new EventMsgBean();
        event.setEventType(type);
        event.setObjID(objID);
        event.setChatMode(mode);
        event.setSenderResource("PC");
        event.setCompanyID("c01");
        event.setEventTime(System.currentTimeMillis() + "");
        return event;
    }

    private static List<BaseMsgBean> history(String with) {
        RecordingCallback<List<BaseMsgBean>> rows = new RecordingCallback<>();
        // Always reads CHAT mode, up to 20 rows, from a null starting point, and returns what the
        // callback recorded by the time the call returns.
        IMClient.chatManager().getHistoryMessagesDB(ChatMode.CHAT, with, null, 20, rows);
        return rows.data;
    }

    private static Intent frame(String id, String name, ChatMode mode) {
        // The chat screen reads this bean from the modeFrameBean extra; the sender is always
        // u1001.
        ModeFrameBean frame = new ModeFrameBean();
        frame.setSenderCode("u1001");
        frame.setSenderName("张伟");
        frame.setReceiverCode(id);
        frame.setReceiverName(name);
        frame.setMode(mode);
        return new Intent().putExtra("modeFrameBean", frame);
    }

    private static ChatActivity open(Intent intent) {
        return open(ChatActivity.class, intent);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Sets the Intent's target class, so the same Intent object is changed for the caller too.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted to the main looper during setup, so the screen has finished its first
        // pass before the test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Sends a text, withdraws it and returns the dialog that shows the refusal. */
    private static Dialog withdrawMine(ChatActivity screen) {
        ((EditText) screen.findViewById(R.id.et_chat_message)).setText("收到");
        screen.findViewById(R.id.tv_send_msg).performClick();
        // The message just sent is the last row. Its index is taken right after the click, so it
        // counts any rows already in the chat.
        int at = screen.getChatMsgAdapter().getList().size() - 1;
        BaseMsgBean mine = screen.getChatMsgAdapter().getList().get(at);
        Await.until(() -> mine.getStatus() == BaseMsgBean.Status.RECEIVEING);
        pick(screen, at, "撤回");                                       // J_L_0008
        Await.until(() -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤回失败"));
        return ShadowDialog.getLatestDialog();
    }

    /** The bubble at that row as the list draws it. */
    @SuppressWarnings("unchecked")
    private static View bound(ChatActivity screen, int at) {
        // Binds a new holder for the row instead of using the one on screen. The returned view is
        // detached but shows the row's current data.
        RecyclerView rv = screen.findViewById(R.id.rv_chat_content);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return holder.itemView;
    }

    /** Long-presses the bubble's text and lists the menu it offers. */
    private static List<String> menu(ChatActivity screen, int at) {
        // The long press opens a dialog whose list holds the labels, in the order the menu gives
        // them.
        bound(screen, at).findViewById(R.id.tv_chat_msg_content_text).performLongClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) labels.add((String) items.getAdapter().getItem(i));
        return labels;
    }

    private static void pick(ChatActivity screen, int at, String label) {
        // Opens the menu again with a fresh long press, then clicks the labelled item; the label
        // must be offered, as indexOf gives -1 otherwise.
        int i = menu(screen, at).indexOf(label);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
        // Runs posted main-looper work so the picked action has started before the caller checks
        // its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the string; contentEquals also
        // compares styled text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so a later toast with other text hides an earlier
        // match.
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

}
