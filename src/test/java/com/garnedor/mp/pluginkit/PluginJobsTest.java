/*
 * Robolectric tests that open the library, registered-product, group-picker and file-picker
 * screens from the intents the app itself starts, with a user signed in and ARouter in debug mode.
 * Each test takes the next recorded intent with next(), builds the screen with launch(), acts
 * through click() or check(), and waits with settle(). settle() blocks until the app's OkHttp
 * client has no call left, then drains the main looper so refused answers reach the views. Where a
 * refused call leaves nothing to show, rows are set straight into the list's adapter, as a
 * successful answer would set them. A started file server is kept in efs and stopped after each
 * test.
 */
package com.garnedor.mp.pluginkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jxd.eim.nra.testing.Screens.shows;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.library.activity.LibraryDetailActivity;
import com.garnedor.mp.pluginkit.library.activity.ProductDetailActivity;
import com.garnedor.mp.pluginkit.library.activity.SchoolLibraryActivity;
import com.garnedor.mp.pluginkit.library.adapter.LibraryCommentAdapter;
import com.garnedor.mp.pluginkit.library.adapter.ProductListAdapter;
import com.garnedor.mp.pluginkit.library.adapter.SchoolLibraryListAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryBean;
import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductBean;
import com.garnedor.mp.pluginkit.user.activity.PluginGroupListActivity;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.TestServers;
import jxd.eim.nra.testing.Await;
import okhttp3.Dispatcher;
import standin.efs.FileServer;

/**
 * Document library and registered products, each screen opened as the app opens it,
 * behind the licence check: every server step ends in its refusal as the screen shows it (often
 * nothing but an empty list); files on the file server, local files and the screens' own rules are real.
 */
public class PluginJobsTest extends AppTestBase {
    /**
     * Text the screens put in a toast or notice when the licence check refuses a call; assertions
     * compare against it rather than against any server reply.
     */
    private static final String REFUSED = "授权码无效";

    /**
     * Robolectric's application: every activity a screen starts is recorded on its shadow, and
     * next() reads those intents one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startFileServer, so it stays null in tests that never serve files.
     */
    private FileServer efs;

    @Before
    public void signIn() {
        SignedIn.user();
        ARouter.openDebug();   // as a debug build: ARouter names a route it cannot find (imkit's, while it is out)
        withoutChatServer();
    }

    @After
    public void stopFileServer() {
        // Only tests that called startFileServer leave efs set, and the check keeps the others
        // from failing in teardown.
        if (efs != null) {
            efs.stop();
        }
    }

    @Test
    public void libraryHomeTypeListSearchAndDetailEndInTheRefusal() {
        // the public-account click (PubPlatClickUtil) opens the library home: J_W_0002 refused, no types
        ARouter.getInstance().build("/plugin/librarymainactivity").withString("title", "知识库").withString("pubId", "p100").navigation();
        // The navigation above only records an intent with the application; next() takes it and
        // launch() builds the activity named in its component.
        MPBaseActivity home = launch(next());
        assertEquals("知识库", home.getPageTitleView().getText().toString());
        settle();
        // A dialog must have been shown for the request, since getLatestDialog would otherwise be
        // null and this line would throw; after settle it must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No adapter is ever set because no types came back.
        assertNull(((RecyclerView) home.findViewById(R.id.recycler_library_home)).getAdapter());

        // search across all types (keytype 103): asks for text, then J_W_0008 is refused
        click(home.getRightImage());
        Activity search = launch(next());
        // Pressing the search button with an empty field only toasts and makes no call, so no
        // settle is needed here.
        click(search.findViewById(R.id.cancleButton));
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.searchBarEdit)).setText("考勤");
        click(search.findViewById(R.id.cancleButton));
        settle();
        // After the refused search neither the no-message view nor a result adapter appears, so
        // the screen shows nothing at all.
        assertEquals(View.GONE, search.findViewById(R.id.ll_nomsg).getVisibility());
        assertNull(((ListView) search.findViewById(R.id.workcircle_list)).getAdapter());

        // a type's list (as a type row opens it): J_W_0008 refused, and the sort toggle keeps its order
        SchoolLibraryActivity type = launch(typeIntent());
        assertEquals("规章制度", type.getPageTitleView().getText().toString());
        settle();
        assertEquals(0, ((ListView) type.findViewById(R.id.lv_zone_list)).getCount());
        // The icon is compared by the resource it was inflated from, recorded before the toggle; a
        // refused reload must leave the same resource, so the order did not flip.
        int descIcon = shadowOf(type.getRightImage().getDrawable()).getCreatedFromResId();
        click(type.getRightImage());
        settle();
        assertEquals(descIcon, shadowOf(type.getRightImage().getDrawable()).getCreatedFromResId());

        // a document (as an article message or a row opens it): J_W_0003 refused, the screen says so and closes
        LibraryDetailActivity detail = launch(new Intent(app, LibraryDetailActivity.class).putExtra("bid", "m1"));
        // The refusal finishes the screen asynchronously, so the test polls isFinishing before
        // reading the toast.
        Await.until(detail::isFinishing);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void praiseAndCommentsAreRefusedAndCommentLinesNameBothSides() {
        SchoolLibraryActivity type = launch(typeIntent());
        settle();
        // showRows sets the rows as a successful answer would, since the refused call left the
        // list empty.
        ListView list = showRows(type, doc("m1", "[]"));
        View row = list.getChildAt(0);
        // The row shows only the day part of msgTime from doc(), without the clock time.
        assertEquals("更新时间:2024-05-06", text(row, R.id.tv_time));

        click(row.findViewById(R.id.ima_library_praise));               // J_W_0004 refused: nothing changes
        settle();
        // The row is looked up again after settle because the list may have rebuilt its child
        // views; the count is still praiseNum 3 from doc(), and the bean's praise flag stays
        // false.
        assertEquals("3", text(list.getChildAt(0), R.id.text_library_praise));
        assertFalse(((LibraryBean) list.getAdapter().getItem(0)).isPraise());

        click(list.getChildAt(0).findViewById(R.id.ima_library_comment)); // comments live on the detail
        // The comment icon starts the detail with the document's msgID as "bid".
        Intent opened = next();
        assertEquals("m1", opened.getStringExtra("bid"));
        LibraryDetailActivity detail = launch(opened);                  // J_W_0003 refused
        Await.until(detail::isFinishing);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

        // the detail's comment lines: "sender 回复 receiver: text", both names tappable
        LibraryCommentBean reply = new LibraryCommentBean();
        reply.setSenderId("u2002");
        reply.setSenderName("张三");
        reply.setReceiverId("u1001");
        reply.setReceiverName("Me");
        reply.setComment("收到");
        // The adapter needs only a context and its list, so the still-open type screen serves as
        // the context; the ListView is passed only as the parent of the new row.
        LibraryCommentAdapter comments = new LibraryCommentAdapter(type, new ArrayList<>(Arrays.asList(reply)));
        TextView line = (TextView) comments.getView(0, null, list);
        assertEquals("张三 回复 Me: 收到", line.getText().toString());
        // One clickable span for each name, the sender's and the receiver's.
        assertEquals(2, ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class).length);
    }

    @Test
    public void anAttachmentDownloadsFromTheFileServerCountsAndOpens() throws Exception {
        // startFileServer returns the served folder; a file written there is fetched by its name
        // used as the fileID.
        File efsData = startFileServer();
        Files.write(new File(efsData, "f-rules").toPath(), "the rules".getBytes(StandardCharsets.UTF_8));
        SchoolLibraryActivity type = launch(typeIntent());
        settle();
        // One document whose fileList holds a single PDF attachment; the attachment list sits
        // inside the first row.
        ListView files = showRows(type, doc("m3", "[{\"fileID\":\"f-rules\",\"fileName\":\"rules.pdf\",\"fileType\":\"PDF\",\"fileSize\":1.5}]"))
                .getChildAt(0).findViewById(R.id.lv_file);
        files.performItemClick(files.getChildAt(0), 0, 0);
        Intent intent = next();
        // The download screen receives the attachment's kind as the ordinal of FileBean.FileType.
        assertEquals(FileBean.FileType.PDF.ordinal(), intent.getIntExtra("fileType", -1));

        // The read permission is granted before the screen is built, so its start-up check passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity download = launch(intent);
        // The file-type icon is chosen from the fileType extra.
        assertEquals(R.mipmap.mp_uicore_file_pdf_90x90,
                shadowOf(((ImageView) download.findViewById(R.id.ima_filetype_fileLoad)).getDrawable()).getCreatedFromResId());
        // Whether the screen starts the download by itself or the button is tapped, both paths end
        // in the completion toast awaited below.
        if ("下载".equals(text(download, R.id.text_toDownLoad_fileload))) {  // not on Wi-Fi: the user taps
            click(download.findViewById(R.id.text_toDownLoad_fileload));
        }
        Await.until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("查看", text(download, R.id.text_toDownLoad_fileload));
        // The file is saved under the download folder as fileID/fileName, here f-rules/rules.pdf,
        // and holds exactly the served bytes.
        File saved = new File(SDKInit.getDiskDownloadPath(app, "file"), "f-rules/rules.pdf");
        assertEquals("the rules", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // After completion the screen starts an ACTION_VIEW intent with the PDF MIME type.
        Intent view = next();                                           // opened for viewing
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        settle();                                                       // the download count (J_W_0009) is refused silently
        // The refused count leaves the download screen open.
        assertFalse(download.isFinishing());
    }

    @Test
    public void registeredProductsListSearchAndDetailEndInTheRefusal() {
        ARouter.getInstance().build("/plugin/registedproducts").navigation();
        MPBaseActivity products = launch(next());
        assertEquals("备案产品", products.getPageTitleView().getText().toString());
        settle();                                                       // J_C_0001 refused
        ListView list = products.findViewById(R.id.lv_zone_list);
        // No rows after the refused list call.
        assertEquals(0, list.getCount());

        click(products.getRightText());                                 // product search: keytype 104
        // next() consumes the search intent without launching it; only its keytype is checked.
        assertEquals(104, next().getIntExtra("keytype", 0));

        // rows as a J_C_0001 answer leaves them: praise (J_C_0003) refused, comments open the detail
        List<ProductBean> rows = GsonUtil.getInstance().fromJson("[{\"msgID\":\"p1\",\"msgTitle\":\"智能门锁\",\"msgTime\":\"2024-05-06 10:00:00\","
                + "\"body\":\"备案号 A-01\",\"productType\":\"NORMAL\",\"praiseNum\":2,\"commentNum\":1,\"fileList\":[]}]",
                new TypeToken<List<ProductBean>>() { }.getType());
        // Set straight into the list as a J_C_0001 answer would leave it; idle lets the list lay
        // out its first row.
        list.setAdapter(new ProductListAdapter(products, rows));
        idle();
        assertEquals("智能门锁", text(list.getChildAt(0), R.id.tv_name));
        click(list.getChildAt(0).findViewById(R.id.ima_library_praise));
        settle();
        // The refused praise leaves praiseNum 2 from the JSON unchanged.
        assertEquals("2", text(list.getChildAt(0), R.id.text_library_praise));
        click(list.getChildAt(0).findViewById(R.id.ima_library_comment));
        Intent opened = next();
        // Products open their own detail screen, not the library's.
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        ProductDetailActivity detail = launch(opened);                  // J_C_0002 refused
        Await.until(detail::isFinishing);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupPickerForwardsTheChosenGroupToItsChat() {
        // as the person picker's "群聊" header opens it while forwarding a file, with a group already chosen
        UserInfoBean group = new UserInfoBean();
        // The group arrives preselected through addContainer, as when a group was already chosen.
        group.setUserid("g1");
        group.setName("项目组");
        group.setType(UserInfoBean.TYPE_GROUP);
        Intent intent = new Intent(app, PluginGroupListActivity.class).putExtra("groupType", true).putExtra("title", "群聊")
                .putExtra("isShare", true).putExtra("addContainer", new ArrayList<>(Arrays.asList(group)));
        PluginGroupListActivity picker = launch(intent);
        assertEquals("群聊", picker.getPageTitleView().getText().toString());
        // The notice fills in only after the refused call returns, so the test polls for it.
        Await.until(() -> shows(picker.findViewById(R.id.rl_http_notice), REFUSED));   // J_T_0007 refused
        assertEquals("确定", text(picker, R.id.confirm));

        click(picker.findViewById(R.id.confirm));
        // Confirming finishes the picker at once and hands off through ARouter.
        assertTrue(picker.isFinishing());
        // the hand-off through ARouter to the chat (imkit)
        Intent chat = next();
        // ARouter in debug mode, set in signIn, reports a route it cannot find with a toast naming
        // the path and starts nothing, so next() is null in that case.
        if (chat != null) {
            ModeFrameBean frame = (ModeFrameBean) chat.getSerializableExtra("modeFrameBean");
            // The chat frame is a group chat addressed to the chosen group's id.
            assertEquals(ChatMode.GROUPCHAT, frame.getMode());
            assertEquals("g1", frame.getReceiverCode());
        } else {                                                        // imkit's routes not in this build
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Path = [/im/chatActivity]"));
        }
    }

    @Test
    public void filePickerReturnsTheChosenFilesToItsCaller() throws Exception {
        // Mounting external storage lets the picker list the folder under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        // An empty subfolder, listed among the rows as a folder.
        new File(dir, "old").mkdirs();
        // The sizes give round KB values: 1536 bytes is 1.5KB and 512 bytes is 0.5KB; c.doc only
        // has to exist.
        Files.write(new File(dir, "a.txt").toPath(), new byte[1536]);
        Files.write(new File(dir, "b.pdf").toPath(), new byte[512]);
        Files.write(new File(dir, "c.doc").toPath(), new byte[10]);
        // as the hybrid apps' SelectFile plug-in asks for up to two files
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ARouter.getInstance().build("/plugin/fileselectionlistactivity").withString("path", dir.getPath())
                .withInt("maxCount", 2).withString("fileType", "").navigation(caller, 1);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Activity picker = launch(started.intent);
        ListView rows = picker.findViewById(R.id.lv_file_selection_list);
        // Six rows: the two navigation rows, the folder old and the three files; the extra 100 ms
        // lets posts delayed by up to that much run before the rows are read.
        Await.until(() -> rows.getAdapter().getCount() == 6);   // listed on a background thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("返回根目录", "返回上一层目录", "old", "a.txt", "b.pdf", "c.doc"), names(rows));

        // Positions 3 and 4 are a.txt and b.pdf, so the confirm label then shows picked/max as
        // 2/2.
        check(rows, 3);
        check(rows, 4);
        assertEquals("确定(2/2)", text(picker, R.id.tv_confirm_selection));
        // A third pick is over maxCount 2: it is refused with a toast, and the total stays 1.5KB +
        // 0.5KB = 2.0KB.
        check(rows, 5);
        assertEquals("最多只能选2个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("2.0KB", text(picker, R.id.tv_size_total));

        click(picker.findViewById(R.id.tv_confirm_selection));
        // The result carries three lists in pick order: names, formatted sizes and full paths.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("a.txt", "b.pdf"), result.getStringArrayListExtra("fileName"));
        assertEquals(Arrays.asList("1.5KB", "0.5KB"), result.getStringArrayListExtra("fileSize"));
        // Compared as arrays because the extra comes back as an ArrayList.
        assertArrayEquals(new String[]{new File(dir, "a.txt").getPath(), new File(dir, "b.pdf").getPath()},
                result.getStringArrayListExtra("filePath").toArray());
    }

    // ------------------------------------------------------------------ screens

    private Intent typeIntent() {
        // as a category row of the library home starts it
        return new Intent(app, SchoolLibraryActivity.class).putExtra("bid", "t1").putExtra("title", "规章制度");
    }

    /** The rows a J_W_0008 answer hands the list (what SchoolLibraryListFragment does on success). */
    private static ListView showRows(SchoolLibraryActivity type, String json) {
        // Gson needs the TypeToken to build LibraryBean elements instead of generic maps.
        List<LibraryBean> docs = GsonUtil.getInstance().fromJson(json, new TypeToken<List<LibraryBean>>() { }.getType());
        ListView list = type.findViewById(R.id.lv_zone_list);
        // "t1" matches the bid that typeIntent passes, so the adapter belongs to the same type.
        list.setAdapter(new SchoolLibraryListAdapter(type, docs, "t1"));
        idle();
        return list;
    }

    private static String doc(String id, String files) {
        // The files argument is spliced in raw as the fileList value, so it must be JSON array
        // text such as "[]"; praiseNum 3 is what the praise check expects.
        return "[{\"msgID\":\"" + id + "\",\"msgTitle\":\"考勤制度\",\"msgTime\":\"2024-05-06 10:00:00\",\"body\":\"每日九点前打卡\","
                + "\"senderCode\":\"u2002\",\"libraryType\":\"NORMAL\",\"praiseNum\":3,\"commentNum\":2,\"fileList\":" + files + "}]";
    }

    private Intent next() {
        // Robolectric hands out each recorded intent once, so each call moves on to the next one
        // and returns null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) {
        try {
            // The screen class comes from the intent's component, so the intent must be explicit;
            // an implicit one would throw on getComponent.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity through create, start and resume, and idle then runs what
            // those steps posted.
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Waits until no HTTP call is in flight, then lets the answers reach the screen. */
    private static void settle() {
        // Only calls on the app's shared OkHttp client are seen here; running and queued counts
        // must both be zero, since a queued call has not started yet.
        Dispatcher calls = HttpClient.getOkHttpClient().dispatcher();
        Await.until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // The callbacks that the finished calls posted to the main looper run here.
        idle();
    }

    private static void idle() {
        // Runs every task on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // performClick returns false when no listener handled the click, so a view that does not
        // react fails the test here.
        assertTrue(view.performClick());
        idle();
    }

    private static void check(ListView rows, int position) {
        // Unlike click(), the result is not asserted; position counts laid-out children, which
        // start at row 0 here.
        rows.getChildAt(position).findViewById(R.id.person_checkbox).performClick();
        idle();
    }

    private static List<String> names(ListView rows) {
        // lay the rows out now: under load the next frame may not have come yet
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.realname));
        }
        return names;
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window rather than a single content view.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The file stand-in on the port the app's settings name; waits while another run holds it. */
    private File startFileServer() throws Exception {
        // A fresh temp folder per run; efs keeps the server so the teardown can stop it.
        File data = Files.createTempDirectory("efs-plugin").toFile();
        efs = TestServers.fileServer(data);
        return data;
    }
}
