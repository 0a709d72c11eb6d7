/*
 * Drives the app's chat screens under Robolectric and checks what each one shows when only the
 * local message store, preferences, notifications and a local file server actually work. Before
 * every test, signIn resets the chat manager's conversation map and notice count, then sets up the
 * chat client and the router. Screens are opened through open, which idles the main looper so that
 * work posted during creation has run. Server calls are waited out with settle, and received
 * messages enter through the same stanza listener the connection uses, by way of receive. The file
 * server that one test starts is stopped after that test.
 */
package com.garnedor.mp.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.ChatAvasterInfoActivity;
import com.garnedor.mp.imkit.activity.ChatFileActivity;
import com.garnedor.mp.imkit.activity.ChatHistoryActivity;
import com.garnedor.mp.imkit.activity.ChatImageFileActivity;
import com.garnedor.mp.imkit.activity.ChatNewsNoticeActivity;
import com.garnedor.mp.imkit.activity.ChatSearchActivity;
import com.garnedor.mp.imkit.activity.ChatVCardListActivity;
import com.garnedor.mp.imkit.activity.ShareFilesActivity;
import com.garnedor.mp.imkit.fragment.GroupListFragment;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.utils.BroadcastUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.chat.MessageStanzaListener;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.TestServers;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.RecordingCallback;
import okhttp3.Dispatcher;
import standin.efs.FileServer;

/**
 * Chat jobs as the app joins them, without a chat connection (those that need one are in
 * ChatLiveJobsTest). Every server step ends in the licence refusal; the local store,
 * settings and the file stand-in work.
 */
public class ChatOfflineJobsTest extends AppTestBase {
    /**
     * The signed-in user's code. It is the sender in chatWith, the receiver in incoming, part of
     * the key in prefs(), and the group member whose removal makes the group list reload.
     */
    private static final String ME = "u1001";
    /**
     * The text every server call here fails with. Labels and toasts are compared against it,
     * either alone or appended to another message.
     */
    private static final String REFUSED = "授权码无效";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless a test calls startFileServer, which is why stopFileServer checks it before
     * stopping.
     */
    private FileServer efs;
    /**
     * Directory where the file server keeps each upload under its file ID; the share test reads
     * the uploaded bytes back from it.
     */
    private File efsDir;

    @Before
    public void signIn() {
        // what JqxApplication does for these screens (SDK, chat client, router), then a login's state
        SignedIn.user();
        // Clearing the conversation map and the notice count keeps state left in the chat manager
        // by an earlier test from changing counts and notifications here.
        IMClient.chatManager().setChatMap(new HashMap<>());
        IMClient.chatManager().setChatNotiCount(0);
        IMClient.getInstance().init(new IMOptions.Builder().seIMHost("127.0.0.1").setIMDomain("eim.local").setIMPort(15222).build());
        // ARouter only enters debug mode if openDebug is called before init.
        ARouter.openDebug();
        ARouter.init(app);
    }

    @After
    public void stopFileServer() {
        // Only the share test starts a server, so in every other test this is skipped.
        if (efs != null) {
            efs.stop();
        }
    }

    // ---- new-message notice settings ----

    @Test
    public void noticeSettingsShowTheStoredChoiceAndUndoARefusedChange() {
        // Stored before the screen opens, so the refused load leaves the shake switch showing this
        // stored value. Remind and voice were never stored and show as checked.
        prefs().putBooleanValue("shake", false);
        ChatNewsNoticeActivity screen = open(ChatNewsNoticeActivity.class, null);
        settle();                                                       // J_U_0017 refused: stored values
        SwitchButton remind = screen.findViewById(R.id.switchbutton_receiveNew_NewNoticeActivity);
        SwitchButton voice = screen.findViewById(R.id.switchbutton_voice_NewNoticeActivity);
        SwitchButton shake = screen.findViewById(R.id.switchbutton_shake_NewNoticeActivity);
        assertTrue(remind.isChecked() && voice.isChecked());
        assertFalse(shake.isChecked());

        shake.performClick();                                           // J_U_0016 refused: back off
        // The switch flips as soon as it is clicked. Only after settle runs the refused call's
        // callback does it flip back, and the stored value stays false.
        assertTrue(shake.isChecked());
        settle();
        assertFalse(shake.isChecked());
        assertFalse(prefs().getBooleanValue("shake", true));
    }

    @Test
    public void withRemindersOffTheSubSwitchesAreHidden() {
        prefs().putBooleanValue("remind", false);
        ChatNewsNoticeActivity screen = open(ChatNewsNoticeActivity.class, null);
        settle();
        assertFalse(((SwitchButton) screen.findViewById(R.id.switchbutton_receiveNew_NewNoticeActivity)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.linea_ifshow_newsNoticeActivity).getVisibility());
    }

    /** The stored choice decides how a received message alerts: with vibration off, it only shows. */
    @Test
    public void receivedMessagesAlertAsTheSettingsSay() throws Exception {
        prefs().putBooleanValue("shake", false);
        receive(incoming("u-shake", "2030-01-01 10:00:00:000", "ring"));
        // The channel's vibration follows the stored shake choice read when the message arrives;
        // exactly one notification is posted either way.
        assertFalse(notifications().getNotificationChannel("news_channel").shouldVibrate());
        assertEquals(1, shadowOf(notifications()).size());
    }

    /** With no-disturb all day a message is stored and counted without sound or vibration; off, it alerts. */
    @Test
    public void noDisturbAllDayKeepsAReceivedMessageSilent() throws Exception {
        // The no-disturb choice lives in the default preferences, not in the per-user file that
        // prefs() returns.
        PublicTool.getDefaultSharedPreferences(app).putIntValue("noDisturb", 1);       // NoDisturbActivity's 全天免打扰
        receive(incoming("u-quiet", "2030-01-01 10:00:00:000", "quiet"));
        RecordingCallback<List<BaseMsgBean>> rows = new RecordingCallback<>();
        IMClient.chatManager().getHistoryMessagesDB(ChatMode.CHAT, "u-quiet", null, 20, rows);
        assertEquals("quiet", rows.data.get(0).getBody());
        // The title counts one message from the sender name "Peer" that incoming sets.
        assertEquals("来自Peer的1条新消息", shadowOf(notifications()).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(notifications().getNotificationChannel("news_channel").shouldVibrate());

        // the channel keeps the alerts of its first message, so the next one starts from a new install's
        ShadowNotificationManager.reset();
        PublicTool.getDefaultSharedPreferences(app).putIntValue("noDisturb", 3);       // 关闭
        receive(incoming("u-loud", "2030-01-01 10:01:00:000", "loud"));
        // After the reset this message creates the channel again. With shake never stored,
        // vibration is on.
        assertTrue(notifications().getNotificationChannel("news_channel").shouldVibrate());
    }

    // ---- a file shared in from another app goes to the chosen chat ----

    @Test
    public void aSharedFileGoesToTheChosenChatThroughTheFileServer() throws Exception {
        // Saving a log gives the share picker a conversation with u-share to list.
        DBChatLogs.saveChatLog(app, incoming("u-share", "2030-01-01 10:00:00:000", "send me the plan"));
        File plan = new File(app.getFilesDir(), "plan.pdf");
        Files.write(plan.toPath(), "agenda".getBytes());
        // The provider answers every query with this path in its _data column, so the shared
        // content URI resolves to the file.
        MediaStoreStandIn.path = plan.getAbsolutePath();
        // Registered under authority "media", which matches the host of the URI put in the share
        // intent.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        startFileServer();

        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/7"));
        ShareFilesActivity pick = Robolectric.buildActivity(ShareFilesActivity.class, share).setup().get();
        ListView chats = pick.findViewById(R.id.lv_history_msg);
        // The picker fills its list asynchronously, so the test polls for the row before clicking
        // it.
        Await.until(() -> rowOf(chats, "u-share") >= 0);
        click(chats, rowOf(chats, "u-share"));

        Intent next = shadowOf(app).getNextStartedActivity();
        // The picker starts the chat with the resolved file path as "filepath", not with the
        // content URI.
        assertEquals(plan.getAbsolutePath(), next.getStringExtra("filepath"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        // The title is the sender name "Peer" carried by the stored log, not the peer code.
        assertEquals("Peer", chat.getPageTitleView().getText().toString());
        // The file message is read from the store again on each poll. The wait ends only once its
        // status reaches upload success.
        Await.until(() -> fileIn("u-share") != null && fileIn("u-share").getFileStatus() == FileStatus.UPLOADSUCCESS);
        FileMsgBean sent = fileIn("u-share");
        assertEquals("plan.pdf", sent.getFileName());
        // Reading the file back from efsDir under its ID shows the shared bytes reached the
        // server.
        assertEquals("agenda", new String(Files.readAllBytes(new File(efsDir, sent.getFileID()).toPath())));
    }

    /** Shared text carries no file: the chat picker still opens. */
    @Test
    public void sharedTextOpensTheChatPicker() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        ShareFilesActivity pick = Robolectric.buildActivity(ShareFilesActivity.class, share).setup().get();
        assertEquals("选择", pick.getPageTitleView().getText().toString());
    }

    /** A shared picture goes as an image in its original size, anything else as a file. */
    @Test
    public void aSharedPictureGoesAsAnOriginalImage() throws Exception {
        File photo = new File(app.getFilesDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap is written as PNG despite the .jpg name; the width check below
            // shows the 40 was read from the file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatActivity chat = open(ChatActivity.class, chatWith("u-photo", "Cy").putExtra("filepath", photo.getAbsolutePath()));
        // The chat has no history, so the shared picture is the first entry of the adapter.
        ImgMsgBean sent = (ImgMsgBean) chat.getChatMsgAdapter().getList().get(0);
        assertTrue(sent.isOriginal());
        assertEquals(40, sent.getWidth());
    }

    // ---- local message search jumps to the message ----

    @Test
    public void searchFindsTheMessageAndTheChatOpensAtIt() {
        // Messages an hour before and an hour after the hit let the test check where the chat
        // opens.
        DBChatLogs.saveChatLog(app, incoming("u-find", "2030-01-01 09:00:00:000", "before"));
        BaseMsgBean hit = incoming("u-find", "2030-01-01 10:00:00:000", "the budget is ready");
        DBChatLogs.saveChatLog(app, hit);
        DBChatLogs.saveChatLog(app, incoming("u-find", "2030-01-01 11:00:00:000", "after"));

        ChatSearchActivity search = open(ChatSearchActivity.class, new Intent().putExtra(ChatSearchActivity.KRYTYPE, 100));
        ((TextView) search.findViewById(R.id.searchBarEdit)).setText("budget");
        // The button with id cancleButton runs the search on this screen.
        search.findViewById(R.id.cancleButton).performClick();
        ListView results = search.findViewById(R.id.searchChatList);
        assertEquals(1, results.getAdapter().getCount());
        click(results, 0);

        Intent next = shadowOf(search).getNextStartedActivity();
        ChatActivity chat = open(ChatActivity.class, next);
        List<BaseMsgBean> shown = chat.getChatMsgAdapter().getList();
        // Of the three saved messages, the one before the hit is left out. The hit and the later
        // one remain, with the hit first.
        assertEquals(2, shown.size());                                  // from the hit on
        assertEquals(hit.getMsgID(), shown.get(0).getMsgID());
    }

    @Test
    public void anEmptyOrUnmatchedSearchListsNothing() {
        ChatSearchActivity search = open(ChatSearchActivity.class, new Intent().putExtra(ChatSearchActivity.KRYTYPE, 100));
        // With nothing typed, the search shows a toast instead of running.
        search.findViewById(R.id.cancleButton).performClick();
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.searchBarEdit)).setText("nowhere-to-be-found");
        search.findViewById(R.id.cancleButton).performClick();
        // An unmatched query hides the result list and shows the no-data view inside the notice
        // layout.
        assertEquals(View.GONE, search.findViewById(R.id.searchChatList).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_http_notice).findViewById(R.id.ll_no_data).getVisibility());
    }

    // ---- 1:1 chat info, server history and per-chat files ----

    @Test
    public void chatInfoOpensFromTheChatAndAGroupFromItIsRefused() {
        ChatActivity chat = open(ChatActivity.class, chatWith("u-info", "Ann"));
        // The right image of the title bar leads to the chat's info screen.
        chat.getRightImage().performClick();
        ChatAvasterInfoActivity info = open(ChatAvasterInfoActivity.class, shadowOf(app).getNextStartedActivity());
        settle();                                                       // J_U_0007 refused
        assertEquals("Ann", ((TextView) info.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.lin_include_top).getVisibility());

        info.findViewById(R.id.add_people).performClick();              // → picker, Ann already chosen
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        ChoosePersonParamsBean chosen = (ChoosePersonParamsBean) pick.intent.getSerializableExtra("selectedpeopleparambean");
        assertEquals("u-info", chosen.getSelectedUsers().get(0).getUserid());
        // The picker's own intent is returned as its result, so the preselected user comes back
        // unchanged for the group creation.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, pick.intent);
        awaitToast("群聊创建失败" + REFUSED);                           // J_T_0001
        // A refused group creation leaves the info screen open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void historyAndFilesOfAChatEndInTheRefusal() {
        // Opened directly with a roster entry and no chat; the entry's user code becomes the
        // receiver of the history request.
        ChatAvasterInfoActivity info = open(ChatAvasterInfoActivity.class,
                new Intent().putExtra("friendInfo", new RosterBean("u-hist", "Bo", "")));
        info.findViewById(R.id.tv_chat_application_others).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("u-hist", ((ModeFrameBean) next.getSerializableExtra("modeFrameBean")).getReceiverCode());
        open(ChatHistoryActivity.class, next);
        // History comes from the server, so the refusal ends in this toast.
        awaitToast("获取历史消息失败，请稍候重试");

        info.findViewById(R.id.tv_chat_application_file).performClick();
        ChatFileActivity files = open(ChatFileActivity.class, shadowOf(info).getNextStartedActivity());
        settle();
        assertEquals("单聊文件", files.getPageTitleView().getText().toString());
        assertEquals(View.VISIBLE, files.findViewById(R.id.ll_loadError).getVisibility());
    }

    /** The images and cards lists take the same extras; without them a screen only says so. */
    @Test
    public void perChatListsNeedTheirChat() {
        // Only the chat style is given, with no room ID, and the images screen answers with a
        // toast.
        open(ChatImageFileActivity.class, new Intent().putExtra("chatStytle", "groupchatmessage"));
        assertEquals("加载失败，请退出页面重新载入", ShadowToast.getTextOfLatestToast());
        ChatVCardListActivity cards = open(ChatVCardListActivity.class,
                new Intent().putExtra("roomID", "g-cards").putExtra("chatStytle", "groupchatmessage"));
        settle();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_loadError).getVisibility());
    }

    // ---- group list ----

    @Test
    public void groupListShowsTheRefusalAndReloadsWhenIAmRemoved() {
        GroupListFragment groups = new GroupListFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set on the plain host before the fragment is added, so the fragment's views
        // inflate under the app's theme.
        host.setTheme(R.style.ImOrangeTheme);
        // commitNow attaches the fragment synchronously, so its view exists when settle returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, groups).commitNow();
        settle();                                                       // J_T_0007
        assertEquals(REFUSED, ((TextView) groups.getView().findViewById(R.id.tv_show)).getText().toString());

        // Each group-list reload shows a dialog, so the number of dialogs shown so far measures
        // reloads.
        int loads = ShadowDialog.getShownDialogs().size();
        groupNotice(NoticeMsgBean.EventType.DELETEUSER, "u-other");
        // Removing another member does not reload the list.
        assertEquals(loads, ShadowDialog.getShownDialogs().size());
        groupNotice(NoticeMsgBean.EventType.DELETEUSER, ME);
        // Removing ME reloads the list once.
        assertEquals(loads + 1, ShadowDialog.getShownDialogs().size());
        settle();                                       // the refusal closes the reload's dialog
        groupNotice(NoticeMsgBean.EventType.MODIFYGROUPNAME, "New name");
        // A group rename also reloads the list.
        assertEquals(loads + 2, ShadowDialog.getShownDialogs().size());
        settle();
    }

    // ---- helpers ----

    private static Intent chatWith(String peer, String name) {
        // Builds the one-to-one chat intent that ChatActivity reads from "modeFrameBean", with ME
        // as sender and the given peer as receiver.
        ModeFrameBean bean = new ModeFrameBean();
        bean.setSenderCode(ME);
        bean.setSenderName("Me");
        bean.setReceiverCode(peer);
        bean.setReceiverName(name);
        bean.setMode(ChatMode.CHAT);
        return new Intent().putExtra("modeFrameBean", bean);
    }

    /** A group notice as the receive path broadcasts it. */
    private void groupNotice(NoticeMsgBean.EventType type, String value) {
        NoticeMsgBean notice = new NoticeMsgBean();
        notice.setMsgType(BaseMsgBean.MsgType.NOTICE);
        notice.setMode(ChatMode.GROUPCHAT);
        notice.setEventType(type);
        notice.setValue(value);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupchatmessage", notice);
        // The action name is the same as the bundle key. Idling the looper delivers the broadcast
        // to registered receivers before this method returns.
        BroadcastUtil.sendBroadCast(app, "groupchatmessage", bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitToast(String text) {
        // Polls because the toast appears only after an HTTP callback has run.
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row of the conversation with this peer, -1 while it is not listed. */
    private static int rowOf(ListView list, String peer) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each adapter item is a map, and a row matches if any of its values equals the peer
            // code.
            if (((Map<?, ?>) list.getAdapter().getItem(i)).containsValue(peer)) {
                return i;
            }
        }
        return -1;
    }

    private static void click(ListView list, int row) {
        // Builds the row's view from the adapter and passes the row number as both position and
        // id, then idles so that work posted by the click handler runs.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent becomes an empty one. setClass replaces any component already set, so an
        // intent taken from getNextStartedActivity can be reused.
        Intent i = intent == null ? new Intent() : intent;
        i.setClass(app, cls);
        T activity = Robolectric.buildActivity(cls, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private SharedPreferencesHelper prefs() {
        // The per-user preferences, keyed by the signed-in company ID and ME; the notice settings
        // screen reads this same store.
        return PublicTool.getSharedPreferences(app, SDKInit.getUser().getCompId(), ME);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A message from a peer as the receive path stores it. */
    private static BaseMsgBean incoming(String from, String time, String body) {
        // Created as sent to ME, then the sender is switched to the peer, so ME ends up as the
        // receiver.
        BaseMsgBean msg = TextMsgBean.create(body, ME, "Me", ChatMode.CHAT);
        msg.setSenderCode(from);
        msg.setSenderName("Peer");
        msg.setMsgTime(time);
        msg.setResource("PC");
        // Marked unread and in the receiving status, as a received message is stored, so it counts
        // as new.
        msg.setRead(BaseMsgBean.Read.UNREAD);
        msg.setStatus(BaseMsgBean.Status.RECEIVEING);
        return msg;
    }

    /** The message as the chat connection hands it on. */
    private static void receive(BaseMsgBean msg) throws Exception {
        Message stanza = new Message();
        // The subject carries the message type's ordinal and the body carries the whole bean as
        // JSON, which is what processStanza reads.
        stanza.setSubject(String.valueOf(msg.getMsgType().ordinal()));
        stanza.setBody(GsonUtil.getInstance().toJson(msg));
        new MessageStanzaListener().processStanza(stanza);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FileMsgBean fileIn(String peer) {
        RecordingCallback<List<BaseMsgBean>> rows = new RecordingCallback<>();
        // Reads up to 20 rows of the peer's chat from the local store. rows.data is read straight
        // after, so the callback must have run by the time the call returns.
        IMClient.chatManager().getHistoryMessagesDB(ChatMode.CHAT, peer, null, 20, rows);
        for (BaseMsgBean row : rows.data) {
            if (row instanceof FileMsgBean) {
                return (FileMsgBean) row;
            }
        }
        // Null until a file message is stored, which keeps the share test's wait polling.
        return null;
    }

    /** Lets every HTTP call of the app end (in the licence refusal) and its callback run. */
    private static void settle() {
        Dispatcher calls = HttpClient.getOkHttpClient().dispatcher();
        // Waits until the shared OkHttp dispatcher has no running or queued call, then idles so
        // callbacks posted to the main thread run.
        Await.until(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startFileServer() throws Exception {
        efsDir = new File(app.getCacheDir(), "efs");
        efs = TestServers.fileServer(efsDir);
    }

    /** The sharing app's media store: one row whose _data is the shared file. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Set by the share test before registration and static, because Robolectric creates the
         * provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row with the single _data column, whatever projection or
            // selection it asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
