/*
 * Runs the chat module end to end under Robolectric, with the signed-in user u1001 connected
 * through the ChatConnection rule and peers from chat.peer sending messages and events and
 * awaiting what the app sends. Chat screens are opened the way the app opens them: frame routes a
 * ModeFrameBean through ARouter, next pops the recorded intent and open sets up ChatActivity.
 * Tests drive the UI (typing, the emoji grid, the record button, pickers answered with
 * receiveResult) and then check the far side: what a peer receives, the bytes fetched from the
 * file server under the message's file id, the local history database and the notification.
 * Time-bound steps advance the main looper's clock with pass, such as the five seconds after which
 * an unanswered send is marked failed.
 */
package com.garnedor.mp.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.ChatFileDownloadActivity;
import com.garnedor.mp.imkit.activity.ChatFileSortActivity;
import com.garnedor.mp.imkit.activity.ChatLocationChooseActivity;
import com.garnedor.mp.imkit.activity.ChatPhoneContactActivity;
import com.garnedor.mp.imkit.activity.ChatPhoneContactInfoActivity;
import com.garnedor.mp.imkit.activity.ChatShowImgActivity;
import com.garnedor.mp.imkit.activity.ChatShowLocationActivity;
import com.garnedor.mp.imkit.customview.Recorder.AudioRecorder;
import com.garnedor.mp.imkit.customview.Recorder.RecordButton;
import com.garnedor.mp.imkit.fragment.ChatFragment;
import com.garnedor.mp.imkit.fragment.FileSortFragment;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.EventMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.sdk.im.bean.ImgMsgBean;
import com.garnedor.mp.sdk.im.bean.LocationMsgBean;
import com.garnedor.mp.sdk.im.bean.MentionMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.bean.VCardMsgBean;
import com.garnedor.mp.sdk.im.bean.VoiceMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.ChatConnection;
import jxd.eim.nra.testing.RecordingCallback;

/**
 * Chat jobs: u1001 signed in and connected to the chat stand-in, peers played through Smack.
 * Server (HTTP) steps end in the licence refusal.
 */
public class ChatJobsTest extends AppTestBase {
    /**
     * Built with the signed-in user's id; tests create peers with chat.peer and reconnect with
     * chat.connect through it.
     */
    @Rule
    public final ChatConnection chat = new ChatConnection("u1001");

    @Before
    public void allowed() {
        // Granted up front so storage, recording and location features run without stopping at a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void conversationListCountsUnreadAndDeletingEndsInTheRefusal() throws Exception {
        ChatFragment list = conversations();
        // Two peers: u1002 writes one to one, u1003 writes in the group g2001.
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatConnection.Peer wang = chat.peer("u1003");
        lina.send(text("早上好", "u1001", ChatMode.CHAT));
        lina.send(text("开会吗", "u1001", ChatMode.CHAT));
        // Three incoming messages: two from u1002 to u1001 and one from u1003 to the group.
        wang.send(text("大家好", "g2001", ChatMode.GROUPCHAT));

        ListView rows = list.getView().findViewById(R.id.lv_history_msg);
        // One row per conversation, so two rows, with u1002's row counting her two messages.
        Await.until(() -> rows.getAdapter().getCount() == 2 && unread(rows, "李娜").equals("2"));
        assertEquals("1", unread(rows, "项目组"));
        // A group row's preview starts with the sender's name before the text.
        assertTrue(shows(row(rows, "项目组"), "王强：大家好"));
        // The total unread count adds both conversations: 2 + 1 = 3.
        assertEquals(3, IMClient.chatManager().getTotalNotiCount());

        // delete: J_U_0025 is refused, the conversation stays
        int at = position(rows, "李娜");
        // The long-click listener is called directly, with the row's position passed as both
        // position and id.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, "李娜"), at, at);
        // The delete option is one of the dialog's entries, so clickText may fall back to the
        // dialog's list.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该聊天");
        Await.until(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete leaves both conversations listed.
        assertEquals(2, rows.getAdapter().getCount());

        // open it: the chat shows both messages and the list has none unread
        rows.performItemClick(row(rows, "李娜"), at, at);
        // The row tap started the chat screen through the application, so next pops its intent.
        ChatActivity chatScreen = open(next());
        // The opened chat loads both stored messages from u1002.
        assertEquals(2, messages(chatScreen).getAdapter().getItemCount());
        // The hosting activity is not resumed again, so onResume is called by hand to make the
        // list reload its counts; an empty result from unread means the badge is hidden.
        list.onResume();
        Await.until(() -> unread(rows, "李娜").isEmpty());
    }

    @Test
    public void textAndEmojiGoBothWaysInAChatAndAGroupWithAMention() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity chatScreen = open(frame("u1002", "李娜", ChatMode.CHAT));
        EditText input = chatScreen.findViewById(R.id.et_chat_message);
        input.setText("你好");
        chatScreen.findViewById(R.id.iv_mCloseImportant).performClick(); // emoji panel
        GridView faces = chatScreen.findViewById(R.id.gv_face);
        // The first face in the grid appends its bracketed token at the cursor, after the typed
        // text.
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        String typed = input.getText().toString();
        // Only the token's shape is checked, so the test does not depend on which face comes
        // first.
        assertTrue(typed.startsWith("你好[") && typed.endsWith("]"));
        chatScreen.findViewById(R.id.tv_send_msg).performClick();
        // The peer receives the token as plain text exactly as typed.
        assertEquals(typed, lina.await(BaseMsgBean.MsgType.TEXT).getBody());
        lina.send(text("收到[微笑]", "u1001", ChatMode.CHAT));
        Await.until(() -> chatScreen.getChatMsgAdapter().getItemCount() == 2);
        // The reply is the second item; bound builds its bubble fresh so the spans come from
        // binding it.
        TextView hers = bound(chatScreen, chatScreen.getChatMsgAdapter().getList().get(1)).findViewById(R.id.tv_chat_msg_content_text);
        // The token in the reply is drawn as exactly one ImageSpan instead of text.
        assertEquals(1, ((Spanned) hers.getText()).getSpans(0, hers.length(), ImageSpan.class).length); // [微笑] drawn

        // group: another member's text shows; typing @ and picking a member sends a mention
        ChatConnection.Peer wang = chat.peer("u1003");
        ChatActivity group = open(frame("g2001", "项目组", ChatMode.GROUPCHAT));
        wang.send(text("周会改到三点", "g2001", ChatMode.GROUPCHAT));
        // The group screen shows the member's message once it arrives.
        Await.until(() -> messages(group).getAdapter().getItemCount() == 1);
        EditText groupInput = group.findViewById(R.id.et_chat_message);
        // Typing @ starts the member picker for result, which is answered below with u1003.
        groupInput.append("@"); // typed: the cursor stays after it
        Intent picker = shadowOf(group).getNextStartedActivityForResult().intent;
        // The picker is told it is choosing someone to mention.
        assertTrue(picker.getBooleanExtra("mention", false));
        shadowOf(group).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("user", new RosterBean("u1003", "王强", "1")));
        groupInput.append("好的");
        group.findViewById(R.id.tv_send_msg).performClick();
        MentionMsgBean mention = (MentionMsgBean) wang.await(BaseMsgBean.MsgType.MENTION);
        assertEquals("u1003", mention.getMentionId());
        // The body is @ plus the name, a U+2005 space, then the text; the mentioned member's id
        // travels separately.
        assertEquals("@王强\u2005好的", mention.getBody());
    }

    /** The emoji panel's delete after a "]" that closes no token takes that one character. */
    @Test
    public void emojiDeleteAfterALoneBracketTakesOneCharacter() throws Exception {
        ChatActivity chatScreen = open(frame("u1002", "李娜", ChatMode.CHAT));
        EditText input = chatScreen.findViewById(R.id.et_chat_message);
        input.setText("见附件]");
        // The cursor is put at the end so the delete works on the last character.
        input.setSelection(input.length());
        chatScreen.findViewById(R.id.iv_mCloseImportant).performClick(); // emoji panel
        GridView faces = chatScreen.findViewById(R.id.gv_face);
        // The delete key is the grid's last item, at index count − 1.
        int delete = faces.getAdapter().getCount() - 1;
        faces.performItemClick(faces.getAdapter().getView(delete, null, faces), delete, delete);
        // Without a matching [ before it, the ] is treated as one character and only it is
        // removed.
        assertEquals("见附件", input.getText().toString());
    }

    @Test
    public void anImageGoesUpToTheFileServerAndTheViewerSavesItBack() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64×48 PNG is written so the upload has bytes to send.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image entry starts the album for result; it is answered with the photo's path, name
        // and size.
        screen.findViewById(R.id.ll_chat_image).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(photo.getPath(), photo.getName(), 0, 1, photo.length(), 0, ""));
        // select_result is the extra the chat screen reads the picked images from.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));

        ImgMsgBean got = (ImgMsgBean) lina.await(BaseMsgBean.MsgType.IMAGE);
        assertEquals("[图片]", got.getBody());
        // The peer's message names the file id under which the file server now holds the upload.
        byte[] stored = stored(got.getFileID());
        assertTrue(stored.length > 0);

        // The chat started empty, so the first item is the sender's own image.
        ImgMsgBean mine = (ImgMsgBean) screen.getChatMsgAdapter().getList().get(0);
        bound(screen, mine).findViewById(R.id.tv_chat_image).performClick();
        // Tapping the image started the viewer through the application, so next pops its intent.
        ChatShowImgActivity viewer = Robolectric.buildActivity(ChatShowImgActivity.class, next()).setup().get();
        viewer.findViewById(R.id.img_download).performClick();
        // The viewer saves under the image path as IMG_ followed by the file id and .jpg.
        File saved = new File(MPHttpClient.getInstance().getImagePath("IMG_" + got.getFileID() + ".jpg"));
        // The save is done once the saved file has as many bytes as the server holds.
        Await.until(() -> saved.length() == stored.length);
    }

    @Test
    public void aFileGoesUpAndAReceivedOneIsDownloadedAndOpened() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "周报.txt");
        // Known text, so the upload can be compared byte for byte once it is fetched back.
        Files.write(doc.toPath(), "本周完成三项".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.ll_chat_important).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The file entry opens the file sorter for result, answered with the chosen path under the
        // extra list.
        assertEquals(ChatFileSortActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(doc.getPath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list", chosen));

        FileMsgBean got = (FileMsgBean) lina.await(BaseMsgBean.MsgType.FILETYPE);
        // The body is [文件] followed by the file name.
        assertEquals("[文件]周报.txt", got.getBody());
        assertEquals("本周完成三项", new String(stored(got.getFileID()), StandardCharsets.UTF_8));

        // she sends it back: tapping her file downloads it from the file server and opens it
        FileMsgBean back = (FileMsgBean) incoming(new FileMsgBean(), BaseMsgBean.MsgType.FILETYPE);
        // Reusing her copy of the uploaded id makes the download below fetch the bytes stored
        // earlier.
        back.setFileID(got.getFileID());
        back.setFileName("回复.txt");
        back.setFileSize(got.getFileSize());
        back.setFileType(got.getFileType());
        lina.send(back);
        Await.until(() -> screen.getChatMsgAdapter().getItemCount() == 2);
        bound(screen, screen.getChatMsgAdapter().getList().get(1)).findViewById(R.id.ll_chat_file_layout).performClick();
        ChatFileDownloadActivity download = Robolectric.buildActivity(ChatFileDownloadActivity.class, next()).setup().get();
        download.toDownLoad(download.findViewById(R.id.text_toDownLoad_fileload));
        Await.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // After the download the page starts a VIEW intent for the file.
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The .txt file is opened with the type text/plain.
        assertEquals("text/plain", view.getType());
    }

    @Test
    public void theFileSorterBrowsesTheStorageAfterAnEmptyCategoryAndStopsWithItsScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with one text file at its root, so only browsing the whole storage finds
        // a file.
        Files.write(new File(Environment.getExternalStorageDirectory(), "周报.txt").toPath(), "本周".getBytes(StandardCharsets.UTF_8));
        ChatFileSortActivity sorter = Robolectric.buildActivity(ChatFileSortActivity.class).setup().get();
        FileSortFragment sort = (FileSortFragment) sorter.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Each round sleeps on the test thread, letting background work progress, then advances
        // the main looper by 600 ms so posted results are delivered.
        for (int load = 0; load < 3; load++) {                 // no documents on the device: the list is hidden
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        // The category shown first finds no documents, so the list is hidden.
        assertEquals(View.GONE, sort.getFileList().getVisibility());
        // The tab at index 4 browses the whole storage.
        sort.getTableLayout().getTabAt(4).select();                                        // 全部
        assertEquals(View.VISIBLE, sort.getFileList().getVisibility());
        // The list's items are the file names.
        assertEquals("周报.txt", sort.getFileList().getAdapter().getItem(0));

        // left while the first load's result waits to be shown
        ActivityController<ChatFileSortActivity> left = Robolectric.buildActivity(ChatFileSortActivity.class).setup();
        Thread.sleep(300);
        left.pause().stop().destroy();
        // Delivers the load's late result after the destroy; the test passes when nothing throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aRecordedVoiceIsSentAndAReceivedOnePlays() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        // Switches the input to voice, showing the hold-to-record button.
        screen.findViewById(R.id.iv_sendVoice).performClick();
        RecordButton hold = screen.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // A press on the button starts recording.
        hold.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // no microphone here: the recorder's output file gets what it would have written
        AudioRecorder recorder = (AudioRecorder) field(hold, "mAudioRecorder");
        // The private recorder is read by reflection; writing its output file gives the upload
        // real bytes.
        Files.write(new File(recorder.getFilePath()).toPath(), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
        // Real time passes between press and release, so the recorded length comes out as 1
        // second, as asserted below.
        Thread.sleep(1300);
        // Releasing ends the recording and sends it.
        hold.onTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 10, 10, 0));

        VoiceMsgBean got = (VoiceMsgBean) lina.await(BaseMsgBean.MsgType.AUDIO);
        assertEquals("[语音]", got.getBody());
        // Length in whole seconds from the 1.3 s hold.
        assertEquals(1, got.getLength());
        assertEquals("#!AMR\n voice", new String(stored(got.getFileID()), StandardCharsets.UTF_8));

        // her voice: tapping downloads it and plays it, and it counts as played
        VoiceMsgBean hers = (VoiceMsgBean) incoming(new VoiceMsgBean(), BaseMsgBean.MsgType.AUDIO);
        hers.setFileID(got.getFileID());
        hers.setLength(1);
        lina.send(hers);
        Await.until(() -> screen.getChatMsgAdapter().getItemCount() == 2);
        // Voice files download to the SDK's download path for the company c01, under voice, named
        // by the file id with .amr.
        String played = FileUtil.getSDKDownloadPath(RuntimeEnvironment.getApplication(), "c01") + "/voice/" + got.getFileID() + ".amr";
        // Registers a 1000 ms clip at that path so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View bubble = bound(screen, screen.getChatMsgAdapter().getList().get(1));
        // The dot marking an unplayed voice shows before the tap.
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.iv_chat_record_read).getVisibility());
        bubble.findViewById(R.id.ll_chat_record_layout).performClick();
        // Index 1 is her voice; index 0 is the sent one. Stored as played once playback starts.
        Await.until(() -> history("u1002").get(1).getMsgType() == BaseMsgBean.MsgType.AUDIO
                && ((VoiceMsgBean) history("u1002").get(1)).isPlay());
        // The downloaded file holds the bytes uploaded earlier.
        assertEquals("#!AMR\n voice", new String(Files.readAllBytes(new File(played).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aVoiceThatFailedToDownloadIsFetchedAgainOnTheNextTap() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        VoiceMsgBean hers = (VoiceMsgBean) incoming(new VoiceMsgBean(), BaseMsgBean.MsgType.AUDIO);
        // An id the file server has no file for, so the download fails.
        hers.setFileID("v-not-stored");
        hers.setLength(1);
        lina.send(hers);
        // Her voice is the only message in this chat.
        Await.until(() -> screen.getChatMsgAdapter().getItemCount() == 1);
        View bubble = bound(screen, screen.getChatMsgAdapter().getList().get(0));
        bubble.findViewById(R.id.ll_chat_record_layout).performClick();
        Await.until(() -> "下载失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the second wait can only pass on a new toast from the second
        // tap.
        ShadowToast.reset();
        bubble.findViewById(R.id.ll_chat_record_layout).performClick();
        Await.until(() -> "下载失败请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVoiceUploadedButNotSentGoesOutWhenItsFailureIconIsTapped() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        // The upload still succeeds while offline, but the message itself cannot be sent.
        IMClient.getInstance().disconnect(true);
        screen.findViewById(R.id.iv_sendVoice).performClick();
        RecordButton hold = screen.findViewById(R.id.btn_record);
        hold.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        AudioRecorder recorder = (AudioRecorder) field(hold, "mAudioRecorder");
        Files.write(new File(recorder.getFilePath()).toPath(), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(1300);
        hold.onTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        VoiceMsgBean voice = (VoiceMsgBean) screen.getChatMsgAdapter().getList().get(0);
        // Waits for the upload to finish before the send timer runs out.
        Await.until(() -> voice.getFileStatus() == FileStatus.UPLOADSUCCESS);
        pass(Duration.ofSeconds(5));
        // Five seconds with no receipt mark the message failed.
        assertEquals(BaseMsgBean.Status.FAILED, voice.getStatus());

        // Back online, tapping the failure icon sends the same message again.
        chat.connect();
        bound(screen, voice).findViewById(R.id.iv_chat_loading).performClick();
        // The peer receives it under the original message id.
        assertEquals(voice.getMsgID(), lina.await(BaseMsgBean.MsgType.AUDIO).getMsgID());
    }

    @Test
    public void aPickedPlaceIsSentWithItsMapAndOpensOnAMap() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        Location here = new Location(LocationManager.GPS_PROVIDER); // by 江汉路步行街 in the place data
        here.setLatitude(30.5822);
        here.setLongitude(114.2890);
        // The simulated fix is what the location picker receives as the current position.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        screen.findViewById(R.id.ll_chat_location).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ChatLocationChooseActivity choose = Robolectric.buildActivity(ChatLocationChooseActivity.class, picker).setup().get();
        ListView places = choose.findViewById(R.id.list_searchbyNameActivity);
        // Waits until the place list has more than one row and then picks the one at index 1.
        Await.until(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        // The title bar's right-hand text confirms the choice.
        choose.getRightText().performClick();
        // Advances the looper by 600 ms so the picker's delayed work runs before it finishes.
        pass(Duration.ofMillis(600));
        Await.until(choose::isFinishing);
        // The picker's result is handed back to the chat screen by hand, since the two activities
        // were set up separately.
        shadowOf(screen).receiveResult(picker, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        LocationMsgBean got = (LocationMsgBean) lina.await(BaseMsgBean.MsgType.LOCATION);
        // The body starts with [位置].
        assertTrue(got.getBody().startsWith("[位置]"));
        // A map thumbnail was uploaded under its own id.
        assertTrue(stored(got.getThumbnailId()).length > 0);
        LocationMsgBean mine = (LocationMsgBean) screen.getChatMsgAdapter().getList().get(0);
        // The chat started empty, so the sender's location is its first item.
        bound(screen, mine).findViewById(R.id.ll_chat_location_layout).performClick();
        ChatShowLocationActivity map = Robolectric.buildActivity(ChatShowLocationActivity.class, next()).setup().get();
        // The map page shows the picked place's name.
        assertEquals(mine.getLocationName(), ((TextView) map.findViewById(R.id.name_searchbyname_item)).getText().toString());
    }

    @Test
    public void anInternalAndAPhoneCardAreSentAndOpenTheirPages() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        screen.findViewById(R.id.ll_chat_vcard).performClick();
        // The card entry opens a dialog; its internal option starts the person picker for result.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内部联系人");
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        UserInfoBean wang = new UserInfoBean();
        wang.setUserid("u1003");
        wang.setName("王强");
        ChoosePersonParamsBean picked = new ChoosePersonParamsBean();
        picked.setSelectedUsers(Collections.singletonList(wang));
        // One picked person comes back under the same parameter extra the picker uses.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectedpeopleparambean", picked));
        VCardMsgBean internal = (VCardMsgBean) lina.await(BaseMsgBean.MsgType.VCARD);
        assertEquals("[名片]王强的名片", internal.getBody());
        assertEquals("u1003", internal.getUserId());
        // An internal card has recommend type 0; the phone card below has type 1.
        assertEquals(0, internal.getRecommendType());

        screen.findViewById(R.id.ll_chat_vcard).performClick();
        // The phone book option starts the phone contact page for result.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机通讯录");
        Intent phoneBook = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ChatPhoneContactActivity.class.getName(), phoneBook.getComponent().getClassName());
        VCardMsgBean contact = new VCardMsgBean();
        contact.setUserName("刘医生");
        contact.setPhoneNum("13800000000");
        contact.setRecommendType(1);
        contact.setFromName("手机通讯录名片");
        // The cast picks the Serializable overload of putExtra, under the extra choosePeople.
        shadowOf(screen).receiveResult(phoneBook, Activity.RESULT_OK, new Intent().putExtra("choosePeople", (Serializable) contact));
        VCardMsgBean phone = (VCardMsgBean) lina.await(BaseMsgBean.MsgType.VCARD);
        assertEquals("13800000000", phone.getPhoneNum());

        // viewing: the internal card opens the contact page, the phone card its own page
        List<BaseMsgBean> cards = screen.getChatMsgAdapter().getList();
        // The internal card starts the contact page through the application, so next pops it with
        // the user id.
        bound(screen, cards.get(0)).findViewById(R.id.ll_chat_vcard_layout).performClick();
        Intent contactPage = next();
        assertEquals("u1003", contactPage.getStringExtra("userID"));
        bound(screen, cards.get(1)).findViewById(R.id.ll_chat_vcard_layout).performClick();
        // The phone card starts its page for result from the chat screen, so its intent comes from
        // the screen's shadow.
        ChatPhoneContactInfoActivity page = Robolectric.buildActivity(ChatPhoneContactInfoActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("刘医生", ((TextView) page.findViewById(R.id.tv_name_info)).getText().toString());
        assertEquals("13800000000", ((TextView) page.findViewById(R.id.tv_phone_info)).getText().toString());
    }

    @Test
    public void eachReceivedTypeIsStoredAndNotifiedAndSendingTurnsSentOrFailedThenResends() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        // One incoming message of each of six types, all from the same peer.
        BaseMsgBean[] kinds = {text("在吗", "u1001", ChatMode.CHAT), incoming(new ImgMsgBean(), BaseMsgBean.MsgType.IMAGE),
                incoming(new VoiceMsgBean(), BaseMsgBean.MsgType.AUDIO), incoming(new FileMsgBean(), BaseMsgBean.MsgType.FILETYPE),
                incoming(new LocationMsgBean(), BaseMsgBean.MsgType.LOCATION), incoming(new VCardMsgBean(), BaseMsgBean.MsgType.VCARD)};
        for (BaseMsgBean kind : kinds) lina.send(kind);
        // All six are stored before their rows are checked.
        Await.until(() -> history("u1002").size() == kinds.length);
        Set<BaseMsgBean.MsgType> types = new HashSet<>();
        for (BaseMsgBean row : history("u1002")) {
            types.add(row.getMsgType());
            // Received messages are stored unread.
            assertEquals(BaseMsgBean.Read.UNREAD, row.getRead());
        }
        // Six distinct types mean none overwrote another.
        assertEquals(kinds.length, types.size()); // stored as their own types, in the same ms or not
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification 1000 is the peer's summary; the wait lasts until its title counts all six
        // messages.
        Await.until(() -> shadowOf(notices).getNotification(1000) != null   // the last one's notice comes after its row
                && shadowOf(notices).getNotification(1000).extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains(kinds.length + "条"));
        // The title names the sender and the count.
        assertEquals("来自李娜的" + kinds.length + "条新消息", shadowOf(notices).getNotification(1000)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // sent: the server's receipt stops the spinner; offline: no receipt, failed after 5 s; resent once online
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        // say returns the bubble's own message object, whose status the app updates in place.
        BaseMsgBean sent = say(screen, "好的");
        // The server's receipt moves the message to RECEIVEING.
        Await.until(() -> sent.getStatus() == BaseMsgBean.Status.RECEIVEING);
        pass(Duration.ofSeconds(5));
        // After five seconds a received message shows no spinner and no failure icon.
        assertEquals(View.GONE, bound(screen, sent).findViewById(R.id.iv_chat_loading).getVisibility());
        lina.await(BaseMsgBean.MsgType.TEXT);

        // Offline, the next send gets no receipt.
        IMClient.getInstance().disconnect(true);
        BaseMsgBean lost = say(screen, "还在吗");
        pass(Duration.ofSeconds(5));
        // Five seconds without a receipt mark it failed.
        assertEquals(BaseMsgBean.Status.FAILED, lost.getStatus());
        // The history holds the six received messages, then the first send, then this one: 6 + 1 =
        // 7.
        assertEquals(BaseMsgBean.Status.FAILED, history("u1002").get(kinds.length + 1).getStatus());
        View failed = bound(screen, lost).findViewById(R.id.iv_chat_loading);
        assertEquals(View.VISIBLE, failed.getVisibility());
        chat.connect();
        // Back online, tapping the failure icon resends the message.
        failed.performClick();
        assertEquals("还在吗", lina.await(BaseMsgBean.MsgType.TEXT).getBody());
        Await.until(() -> lost.getStatus() == BaseMsgBean.Status.RECEIVEING);
        pass(Duration.ofSeconds(5));
        // The stored row stays RECEIVEING after another five seconds, so the resend's receipt
        // stuck.
        assertEquals(BaseMsgBean.Status.RECEIVEING, history("u1002").get(kinds.length + 1).getStatus());
    }

    @Test
    public void readReceiptsGoBothWaysAndTheLabelsWaitForTheReceiptsPage() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        // send returns the message as it was sent, so its sender code can be checked below.
        BaseMsgBean hers = lina.send(text("看到请回复", "u1001", ChatMode.CHAT));
        Await.until(() -> history("u1002").size() == 1);

        // opening the chat tells her it is read, up to her message's time; her bubble has no read label
        ChatActivity screen = open(frame("u1002", "李娜", ChatMode.CHAT));
        // Opening the chat sends the peer a read event for her conversation.
        EventMsgBean read = lina.awaitEvent(EventMsgBean.EventType.OPENWINDOW);
        assertEquals("u1002", read.getObjID());
        // The event time is the epoch milliseconds of her message's stored time, parsed with its
        // millisecond pattern.
        assertEquals(DateUtil.str2Date(history("u1002").get(0).getMsgTime(), "yyyy-MM-dd HH:mm:ss:SSS").getTime() + "",
                read.getEventTime());
        // The event names her as the sender whose messages were read.
        assertEquals(hers.getSenderCode(), read.getUserIDs());
        // An incoming bubble has no read label view at all.
        assertNull(bound(screen, screen.getChatMsgAdapter().getList().get(0)).findViewById(R.id.tv_read_status));

        // my group message: the labels need the receipts page, which is refused, so none shows before
        // or after a member reads it
        ChatConnection.Peer wang = chat.peer("u1003");
        ChatActivity group = open(frame("g2001", "项目组", ChatMode.GROUPCHAT));
        BaseMsgBean mine = say(group, "收到");
        Await.until(() -> mine.getStatus() == BaseMsgBean.Status.RECEIVEING);
        Await.settled();
        // With the receipts page refused, no label shows on the sent group message.
        assertEquals("", readLabel(group, mine));
        BaseMsgBean got = wang.await(BaseMsgBean.MsgType.TEXT);
        // Builds the event a group member sends when reading up to the time of the message he
        // received.
        EventMsgBean opened = new EventMsgBean();
        opened.setChatMode(ChatMode.GROUPCHAT);
        opened.setEventType(EventMsgBean.EventType.OPENWINDOW);
        opened.setObjID("g2001");
        opened.setSenderResource("Android");
        opened.setCompanyID("c01");
        opened.setUserIDs("u1001");
        // The read time is taken from the received copy's time, so it covers the sent message.
        opened.setEventTime(DateUtil.str2Date(got.getMsgTime(), "yyyy-MM-dd HH:mm:ss:SSS").getTime() + "");
        wang.sendEvent(opened);
        // The local database counts one reader for the message.
        Await.until(() -> DBGroupChatLogs.getMsgReadCount(group, "g2001", mine.getMsgTime()) == 1);
        Await.settled();
        // Still no label, even with a reader recorded.
        assertEquals("", readLabel(group, mine));
    }

    // ---- helpers ----

    static BaseMsgBean incoming(BaseMsgBean msg, BaseMsgBean.MsgType type) {
        // The body is the type's string form in brackets, enough to tell the kinds apart.
        msg.setBody("[" + type + "]");
        // Addressed to the signed-in user as a one-to-one message.
        msg.setReceiverCode("u1001");
        msg.setReceiverName("张伟");
        msg.setMsgType(type);
        msg.setMode(ChatMode.CHAT);
        return msg;
    }

    static List<BaseMsgBean> history(String with) {
        // One-to-one history with that peer.
        return history(ChatMode.CHAT, with);
    }

    /** The stored messages of a conversation, as the chat screen loads them. */
    static List<BaseMsgBean> history(ChatMode mode, String with) {
        // The history is read through the same call the chat screen uses, with a limit of 20 rows;
        // the tests here store at most eight.
        RecordingCallback<List<BaseMsgBean>> rows = new RecordingCallback<>();
        IMClient.chatManager().getHistoryMessagesDB(mode, with, null, 20, rows);
        // Read straight after the call, so the callback has to have run within it.
        return rows.data;
    }

    /** Types and sends a text as the user does; returns the bubble's message. */
    static BaseMsgBean say(ChatActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_chat_message)).setText(text);
        // Sending adds the bubble at the end of the adapter's list.
        screen.findViewById(R.id.tv_send_msg).performClick();
        List<BaseMsgBean> list = screen.getChatMsgAdapter().getList();
        // The newest item is the one just sent.
        return list.get(list.size() - 1);
    }

    /** The bubble of that message as the list draws it. */
    public static View bound(ChatActivity screen, BaseMsgBean msg) {
        RecyclerView rv = messages(screen);
        // The cast lets the generic create and bind calls be made with a plain ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // indexOf finds the message by equals in the adapter's list.
        int at = screen.getChatMsgAdapter().getList().indexOf(msg);
        // A holder created and bound by hand is not attached to the list, so it shows what binding
        // alone sets.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return holder.itemView;
    }

    static String readLabel(ChatActivity screen, BaseMsgBean msg) {
        TextView label = bound(screen, msg).findViewById(R.id.tv_read_status);
        // A hidden label reads as an empty string.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    /** What the file stand-in holds under that id. */
    static byte[] stored(String fileId) throws Exception {
        // The file's URL is the configured file server URL with the file id appended.
        try (InputStream in = new URL(SDKInit.getSDKOptions().fileServerUrl + fileId).openStream()) {
            return in.readAllBytes();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        // Needed because the field is private.
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The chat tab, hosted as the main screen hosts it. */
    static ChatFragment conversations() {
        ChatFragment list = new ChatFragment();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup, since the list's AppCompat views are inflated when
        // the host is created.
        host.get().setTheme(R.style.ImOrangeTheme);
        // commitNow adds the fragment synchronously; the looper is not drained, so callers wait
        // for the list themselves.
        host.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    static TextMsgBean text(String body, String to, ChatMode mode) {
        TextMsgBean msg = new TextMsgBean();
        msg.setBody(body);
        msg.setReceiverCode(to);
        // A group message carries the group's display name, a one-to-one message the user's.
        msg.setReceiverName(mode == ChatMode.GROUPCHAT ? "项目组" : "张伟");
        msg.setMsgType(BaseMsgBean.MsgType.TEXT);
        msg.setMode(mode);
        return msg;
    }

    public static Intent frame(String id, String name, ChatMode mode) {
        ModeFrameBean frame = new ModeFrameBean();
        frame.setSenderCode("u1001");
        frame.setSenderName("张伟");
        frame.setReceiverCode(id);
        frame.setReceiverName(name);
        frame.setMode(mode);
        // The chat screen is routed with the frame as an extra and started from the application.
        ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", frame).navigation();
        // Pops the intent that routing recorded.
        return next();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static ChatActivity open(Intent intent) {
        // Sets up the chat screen with the routed intent, fully started and visible.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static RecyclerView messages(Activity chat) {
        RecyclerView rv = chat.findViewById(R.id.rv_chat_content);
        // Drains the looper before returning, so pending adapter updates are applied when the
        // caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    static void pass(Duration time) {
        // Advances the main looper's clock by that time, running every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    static View row(ListView rows, String name) {
        int at = position(rows, name);
        // Builds a fresh row for the match, or returns null when no row has that name.
        return at < 0 ? null : rows.getAdapter().getView(at, null, rows);
    }

    static int position(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // contentEquals compares characters only, so spans in the name do not matter.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_recent_name)).getText())) return i;
        }
        // -1 means no row carries that name.
        return -1;
    }

    static String unread(ListView rows, String name) {
        View row = row(rows, name);
        TextView count = row == null ? null : row.findViewById(R.id.tv_unreadcount);
        // A missing row, a missing badge or a hidden one all read as the empty string.
        return count == null || count.getVisibility() != View.VISIBLE ? "" : count.getText().toString();
    }

    /** Taps the view showing that text, or the row of the dialog's list showing it. */
    static void clickText(View root, String text) {
        // A view showing exactly the text is tapped first.
        View v = find(root, text);
        if (v != null) {
            v.performClick();
            return;
        }
        // Otherwise the first ListView under root is searched, as dialogs show their options as
        // list rows.
        ListView list = list(root);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), text) != null) {
                // The item is clicked by position with a null view, which is enough for the list's
                // item listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Neither a view nor a list row shows the text.
        throw new AssertionError("no " + text);
    }

    static ListView list(View root) {
        // Depth-first, returning the first ListView found.
        if (root instanceof ListView) return (ListView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ListView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    static View find(View root, String text) {
        // An exact text match; the view's visibility is not checked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                // Depth-first, so the first match in child order wins.
                if (found != null) return found;
            }
        }
        return null;
    }
}
