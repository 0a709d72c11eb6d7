/*
 * Exercises the work-circle screens with a signed-in user u1001 under company key c1 and
 * department d1, where every server request is refused by the licence check while local work,
 * files, locations and the FileServer are real. Screens are started through ARouter or intents;
 * Robolectric only records those starts, so next takes the recorded intent and launch builds the
 * activity it names and drains the looper. Results between screens are handed back by hand with
 * receiveResult. Feeds are filled offline from a cached page that feed writes into preferences.
 * Toasts are awaited by exact text and then cleared, so each awaitToast only sees toasts shown
 * after the previous one.
 */
package com.garnedor.mp.zonekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.imageselector.Image;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.crossmodule.IZoneService;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.activity.SendZoneNewsActivity;
import com.garnedor.mp.zonekit.activity.ZoneDetailActivity;
import com.garnedor.mp.zonekit.activity.ZoneOuterChainActivity;
import com.garnedor.mp.zonekit.adapter.ZoneListAdapter;
import com.garnedor.mp.zonekit.fragment.ZoneCommentSurfaceFragment;
import com.garnedor.mp.zonekit.fragment.ZoneListFragment;
import com.garnedor.mp.zonekit.fragment.ZoneCommentSurfaceListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.TestServers;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.RecordingCallback;
import okhttp3.Dispatcher;
import standin.efs.FileServer;

/**
 * Work circle, opened as the app opens it, behind the licence check: every server step
 * ends in its refusal as the screen shows it; files, places and what the screens do locally are real.
 */
public class ZoneJobsTest extends AppTestBase {
    /**
     * Text a screen shows when the licence check refuses a request; several screens show it as a
     * toast.
     */
    private static final String REFUSED = "授权码无效";
    /**
     * The signed-in user's code; posts sent by it count as the user's own and get the owner's
     * menu.
     */
    private static final String ME = "u1001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startFileServer; stopFileServer stops it after each test in which it was set.
     */
    private FileServer efs;
    /**
     * Directory the FileServer keeps its files in; uploads land here and downloads are served from
     * here.
     */
    private File efsData;

    @Before
    public void signIn() {
        // what JqxApplication does for these screens (SDK with the router, zone client), then a login's state
        SignedIn.user();
        ZoneClient.getInstance().init(null);
        withoutChatServer();
    }

    @After
    public void stopFileServer() {
        // Null in tests that never started the file server.
        if (efs != null) {
            efs.stop();
        }
    }

    @Test
    public void feedIsRefusedAndTheUnreadBadgeCountsLocallyUntilAPageWasRead() {
        // Mine → 工作圈, and the main screen's tab: the departments (J_Z_0011) are refused
        ARouter.getInstance().build("/zone/zoneactivity").navigation();
        // The activity ARouter asked for, built from the recorded start.
        MPBaseActivity zone = launch(next());
        Await.until(() -> shows(zone, "加载失败，点击重试"));
        // The page title is expected to read "所有" while no category has been picked.
        assertEquals("所有", zone.getPageTitleView().getText().toString());

        Fragment tab = (Fragment) ARouter.getInstance().build("/zone/zonefragment").navigation();
        assertTrue(tab instanceof ZoneCommentSurfaceFragment);
        // A bare AppCompatActivity hosts the fragment; the zone theme is set before commitNow
        // inflates the fragment's views.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.setTheme(R.style.ZoneOrangeTheme);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // tab.getView() can be null until the fragment has a view; shows returns false for null,
        // so the wait simply keeps polling.
        Await.until(() -> shows(tab.getView(), "加载失败，点击重试"));

        // the badge (MineFragment): nothing read yet counts 1 without asking; after a page, the server is asked
        IZoneService badge = (IZoneService) ARouter.getInstance().build("/zone_service/recconect_zone_service").navigation();
        RecordingCallback<Integer> before = new RecordingCallback<>();
        // With no lastZoneTime stored, the count comes back as 1 without any server request.
        badge.getZoneUnreadCount(before);
        assertEquals(Integer.valueOf(1), before.await().data);
        // A stored last-read time for this user under c1 is what makes the next call go to the
        // server, where it is refused.
        PublicTool.getSharedPreferences(app, "c1", ME).putStringValue("lastZoneTime", "2024-05-06 10:00:00");
        RecordingCallback<Integer> after = new RecordingCallback<>();
        badge.getZoneUnreadCount(after);
        // The error carries the licence refusal's code from MPError.
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) after.await().error).getCode());
    }

    @Test
    public void postUploadsItsPicturesAndFilesToTheFileServerThenIsRefused() throws Exception {
        startFileServer();
        // A real 4×3 PNG in the app's files directory, so its bytes can be found on the file
        // server after the upload.
        File picture = png("beach.png");
        // A small text file whose content, "agenda", is searched for on the server after sending.
        File plan = file("plan.pdf", "agenda");
        // a new post cannot get a category (J_Z_0002 is refused), so this is the editor as a post's "编辑" opens it
        SendZoneNewsActivity editor = launch(editIntent(post("z-2", ME)));

        click(editor.findViewById(R.id.re_select));                       // who can see: J_Z_0010
        awaitToast(REFUSED);
        tapGridCell(editor, 0);                                            // add pictures: the album, up to 9
        ShadowActivity.IntentForResult album = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(9, album.intent.getIntExtra("max_select_count", 0));
        // The album's answer: one Image for the PNG under "select_result".
        Intent picked = new Intent().putParcelableArrayListExtra("select_result", new ArrayList<>(Arrays.asList(
                new Image(picture.getPath(), picture.getName(), 0, 1, picture.length(), 0, picture.getParent()))));
        // receiveResult delivers the answer to the editor's onActivityResult as if the album had
        // returned it.
        shadowOf(editor).receiveResult(album.intent, Activity.RESULT_OK, picked);
        click(editor.findViewById(R.id.re_file));                          // add files
        ShadowActivity.IntentForResult files = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(files.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(plan.getPath()))));
        click(editor.findViewById(R.id.location_select));                  // where
        ShadowActivity.IntentForResult where = shadowOf(editor).getNextStartedActivityForResult();
        // The place picker's answer: a description, an id and a "lat,lng" location, the same
        // extras the real picker is checked for later.
        shadowOf(editor).receiveResult(where.intent, Activity.RESULT_OK, new Intent()
                .putExtra("locationDescribe", "武汉市 · 东湖宾馆").putExtra("ADDRESS_ID", "p07").putExtra("location", "30.5594,114.3609"));
        // Toggles whether comments are allowed on the post.
        click(editor.findViewById(R.id.sb_allow_comment));
        ((EditText) editor.findViewById(R.id.set_content)).setText("周会改到周五下午，附议程");
        // The location text view's id is spelt tv_locatoin in the layout.
        assertEquals("武汉市 · 东湖宾馆", text(editor, R.id.tv_locatoin));
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.gv_pic)).getAdapter().getItemCount());
        // One file was picked, so the file list holds exactly one row.
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.lv_send_file)).getAdapter().getItemCount());

        click(editor.findViewById(R.id.re_send));
        awaitToast(REFUSED);                                               // J_Z_0004, after the uploads
        // The uploads happen before the post request is refused, so both files' bytes are found
        // among the stored files.
        assertTrue(stored(Files.readAllBytes(picture.toPath())));
        assertTrue(stored("agenda".getBytes(StandardCharsets.UTF_8)));
        // A refused post leaves the editor open.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void detailShowsThePostAndItsCountsWhileCommentAndPraiseAreRefused() {
        // The post is from u2002, not the user, so the more menu is expected to be INVISIBLE
        // below.
        ZoneDetailActivity detail = launch(detailIntent(post("z-3", "u2002")));
        assertTrue(shows(detail, "周会改到周五下午"));
        TabLayout tabs = detail.findViewById(R.id.tl_zone_detail);
        // The counts come from post(): two comments and one praising user give "回复 2" and "赞 1".
        assertEquals("回复 2", tabs.getTabAt(0).getText().toString());
        assertEquals("赞 1", tabs.getTabAt(1).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.rl_more).getVisibility());

        // Sending an empty comment is stopped locally with a toast, before any request.
        click(detail.findViewById(R.id.btn_send_comment));
        awaitToast("评论内容不能为空...");
        ((EditText) detail.findViewById(R.id.et_comment)).setText("收到");
        click(detail.findViewById(R.id.btn_send_comment));                // J_Z_0013
        awaitToast("评论失败请重试");
        click(detail.findViewById(R.id.rl_praise));                       // J_Z_0012
        awaitToast("点赞失败，请重试");
        assertEquals("回复 2", tabs.getTabAt(0).getText().toString());    // J_Z_0018 refused: counts stay

        // a collected post opens by its id (REST /zone/v1/{id})
        launch(new Intent(app, ZoneDetailActivity.class).putExtra("bid", "z-3"));
        // Only the id is passed under "bid", so the post has to be fetched, and that fetch is
        // refused.
        awaitToast(REFUSED);
    }

    @Test
    public void ownPostCanBePinnedDeletedAndEditedFromItsMenu() {
        ZoneBean own = post("z-4", ME);
        // Gives the own post one picture already on the file server, which matters for the edit at
        // the end.
        own.getFileList().add(fileBean("img-4", "p4.png", FileBean.FileType.IMAGEFILE));
        ZoneDetailActivity detail = launch(detailIntent(own));
        // The sender is ME, so the owner's more menu is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_more).getVisibility());

        ListView menu = openMenu(detail);
        assertEquals(Arrays.asList("编辑", "置顶", "删除"), items(menu));
        pick(menu, 1);                                                     // J_Z_0008
        awaitToast("置顶失败");
        // The menu is opened again for every pick.
        pick(openMenu(detail), 2);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.right));    // "删除后不可恢复，确定删除？" → J_Z_0007
        awaitToast("删除失败");
        // A refused delete keeps the detail open.
        assertFalse(detail.isFinishing());

        // Item 0 starts the editor for this post, which next() picks up.
        pick(openMenu(detail), 0);
        SendZoneNewsActivity editor = launch(next());
        assertEquals("周会改到周五下午", text(editor, R.id.set_content));
        // The category shown is the post's type name from post().
        assertEquals("通知", text(editor, R.id.tv_category));
        // only the text changes: the picture is on the file server already, so the post goes at once
        ((EditText) editor.findViewById(R.id.set_content)).setText("周会改到周四下午");
        // With only the text changed there is nothing to upload before the request.
        click(editor.findViewById(R.id.re_send));
        awaitToast(REFUSED);                                               // J_Z_0004
    }

    @Test
    public void collectIsRefusedAndAnArticleOpensItsSharableLinkWithTheToken() {
        ZoneBean article = post("z-5", "u2002");
        // An ARTICLE post whose URL points at the app's own web server.
        article.setZoneType(ZoneBean.ZONETYPE.ARTICLE);
        article.setUrl("http://127.0.0.1:18080/zone/article?id=a5&shareType=1");
        ZoneDetailActivity detail = launch(detailIntent(article));

        click(detail.findViewById(R.id.rl_like));                          // ICommonService.collect
        // The toast joins "收藏失败" and the refusal text into one string.
        awaitToast("收藏失败" + REFUSED);

        click(detail.findViewById(R.id.ll_zone_title));
        MPBaseActivity page = launch(next());
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The article URL is loaded with the user's access token and the company id appended, so
        // only its start and end are fixed.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18080/zone/article?id=a5&shareType=1&access_token="));
        assertTrue(loaded, loaded.endsWith("&companyId=c1"));
        assertEquals(View.VISIBLE, page.getRightImage().getVisibility());
        click(page.getRightImage());                                       // share to WeChat: not installed
        awaitToast("没有安装应用");

        // an article on another site opens without the user's token
        Activity outside = launch(new Intent(app, ZoneOuterChainActivity.class).putExtra("url", "https://news.example/a?id=6"));
        // A URL on another site is loaded exactly as given, with nothing appended.
        assertEquals("https://news.example/a?id=6", shadowOf((WebView) outside.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aPageFileInputIsAnsweredWhenTheCameraIsRefusedOrLeftWithoutAPhoto() {
        // the article page as the detail's title opens it; its <input type=file> asks for a file
        Activity page = launch(new Intent(app, ZoneOuterChainActivity.class)
                .putExtra("url", "http://127.0.0.1:18080/zone/article?id=a5").putExtra("tvPageTitle", "周会"));
        WebView web = page.findViewById(R.id.webview);
        // Each call to the file callback adds one answer; a null answer means no file was chosen.
        java.util.List<Uri[]> answers = new ArrayList<>();
        // Calls the page's chrome client directly, as the WebView would for a file input; the
        // params argument is null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.select_photo));      // 照相机: asks for the camera
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The camera request is answered as denied.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Denied, the page's callback is answered exactly once, with null.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // allowed now, the camera opens and is left without a photo
        grant(Manifest.permission.CAMERA);
        // A camera activity registered for ACTION_IMAGE_CAPTURE, so the capture intent resolves to
        // something that can be started.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The page asks for a file a second time, now with the camera permission granted.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.select_photo));
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals("content", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());   // a Uri the camera may write
        // A cancelled capture is still answered with null, which makes two answers in total.
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void filesArePickedFromDownloadsAndAnAttachmentDownloadsFromTheFileServer() throws Exception {
        startFileServer();
        // a file an earlier download left (storage mounted), picked for a new post
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A file in a per-id folder, "f-old", under the download path, as an earlier download
        // would leave it.
        File earlier = new File(SDKInit.getDiskDownloadPath(app, "file"), "f-old/minutes.txt");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), "minutes".getBytes(StandardCharsets.UTF_8));
        SendZoneNewsActivity editor = launch(new Intent(app, SendZoneNewsActivity.class));
        click(editor.findViewById(R.id.re_file));
        ShadowActivity.IntentForResult manage = shadowOf(editor).getNextStartedActivityForResult();
        // The file manager was started for a result; launching its intent builds it directly.
        Activity manager = launch(manage.intent);
        ListView downloads = manager.findViewById(R.id.list_mydown);
        // rowOf searches the laid-out rows for the file name and fails the test when none shows
        // it.
        int row = rowOf(downloads, "minutes.txt");
        downloads.performItemClick(downloads.getChildAt(row), row, row);
        // The confirm button counts picks against a limit of 5: one pick gives "确定(1/5)".
        assertEquals("确定(1/5)", text(manager, R.id.confirm));
        click(manager.findViewById(R.id.confirm));
        // The manager's result code and intent are handed back to the editor by hand.
        shadowOf(editor).receiveResult(manage.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.lv_send_file)).getAdapter().getItemCount());

        // an attachment of a post: opened from the detail's file list, downloaded from the file stand-in
        Files.write(new File(efsData, "f-plan").toPath(), "the plan".getBytes(StandardCharsets.UTF_8));
        // The attachment's file id, f-plan, is also the name of the file written into the
        // FileServer's directory above.
        ZoneBean withFile = post("z-6", "u2002");
        withFile.getFileList().add(fileBean("f-plan", "plan.pdf", FileBean.FileType.PDF));
        ZoneDetailActivity detail = launch(detailIntent(withFile));
        ListView attachments = detail.findViewById(R.id.lv_file);
        // Taps the first attachment row; read permission is granted before the download screen is
        // built.
        attachments.performItemClick(attachments.getChildAt(0), 0, 0);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity download = launch(next());
        click(download.findViewById(R.id.text_toDownLoad_fileload));       // not on Wi-Fi: the user starts it
        awaitToast("下载完成");
        // Once downloaded, the button's text turns to "查看".
        assertEquals("查看", text(download, R.id.text_toDownLoad_fileload));
        // Saved under the download path in a folder named after the file id: f-plan/plan.pdf.
        File saved = new File(SDKInit.getDiskDownloadPath(app, "file"), "f-plan/plan.pdf");
        assertEquals("the plan", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void twoDownloadsWithOneNameArePickedAsTwoFiles() throws Exception {
        // the same-named attachments of two posts, each downloaded into its own folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two files share a name but sit in different per-id folders.
        File monday = new File(SDKInit.getDiskDownloadPath(app, "file"), "f-mon/minutes.txt");
        File friday = new File(SDKInit.getDiskDownloadPath(app, "file"), "f-fri/minutes.txt");
        for (File minutes : Arrays.asList(monday, friday)) {
            minutes.getParentFile().mkdirs();
            // Each file's content is its own folder path, so the contents differ although the
            // names match.
            Files.write(minutes.toPath(), minutes.getParent().getBytes(StandardCharsets.UTF_8));
        }
        SendZoneNewsActivity editor = launch(new Intent(app, SendZoneNewsActivity.class));
        click(editor.findViewById(R.id.re_file));
        Activity manager = launch(shadowOf(editor).getNextStartedActivityForResult().intent);
        ListView downloads = manager.findViewById(R.id.list_mydown);
        // One row per folder.
        assertEquals(2, downloads.getChildCount());
        for (int row = 0; row < 2; row++) {
            assertTrue(shows(downloads.getChildAt(row), "minutes.txt"));
            downloads.performItemClick(downloads.getChildAt(row), row, row);
            // The looper is drained between taps so each selection is applied before the next.
            idle();
        }
        // Two picks against the limit of 5.
        assertEquals("确定(2/5)", text(manager, R.id.confirm));
        click(manager.findViewById(R.id.confirm));
        // Compared as sets: both absolute paths must come back, in any order.
        assertEquals(new java.util.HashSet<>(Arrays.asList(monday.getAbsolutePath(), friday.getAbsolutePath())),
                new java.util.HashSet<>(shadowOf(manager).getResultIntent().getStringArrayListExtra("list")));
    }

    @Test
    public void photosOpenFullScreenAndSaveFromTheFileServerAndAPickedPictureCanBeDropped() throws Exception {
        startFileServer();
        // img-1 on the file server holds a real PNG, so the viewer can save it.
        Files.write(new File(efsData, "img-1").toPath(), Files.readAllBytes(png("p.png").toPath()));
        ZoneBean withPhotos = post("z-7", "u2002");
        withPhotos.getFileList().add(fileBean("img-1", "p1.png", FileBean.FileType.IMAGEFILE));
        withPhotos.getFileList().add(fileBean("vid-2", "v2.mp4", FileBean.FileType.VIDEOFILE));
        ZoneDetailActivity detail = launch(detailIntent(withPhotos));
        // Taps the first image inside the post's picture grid.
        click(firstImage(detail.findViewById(R.id.miv_content)));
        // Write permission is granted before the viewer is built.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity viewer = launch(next());

        ViewGroup dots = viewer.findViewById(R.id.guideGroup);
        // One dot per file: the picture and the video.
        assertEquals(2, dots.getChildCount());
        click(viewer.findViewById(R.id.iv_download));
        awaitToast("图片已保存到相册");
        ((ViewPager) viewer.findViewById(R.id.vp_zone_img)).setCurrentItem(1);
        idle();
        // Moving to page 1 selects the second dot.
        assertTrue(dots.getChildAt(1).isSelected());
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_download).getVisibility());   // videos are not saved

        // the editor's preview of picked pictures: deleting one drops it from the post
        ZoneBean own = post("z-7b", ME);
        own.getFileList().add(fileBean("img-1", "p1.png", FileBean.FileType.IMAGEFILE));
        // Kept as a controller so the editor can be paused and resumed around the preview, as
        // leaving and coming back would.
        ActivityController<SendZoneNewsActivity> editing = Robolectric.buildActivity(SendZoneNewsActivity.class, editIntent(own)).setup();
        SendZoneNewsActivity editor = editing.get();
        idle();
        tapGridCell(editor, 0);
        // Paused while the preview covers it.
        editing.pause();
        Activity preview = launch(next());
        click(preview.findViewById(R.id.photo_bt_del));
        assertTrue(preview.isFinishing());
        // Resumed after the preview has finished.
        editing.resume();
        // One item is left after dropping the post's only picture; a single picked picture gave
        // two items in the earlier test.
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.gv_pic)).getAdapter().getItemCount());
    }

    @Test
    public void categoriesAreRefusedAndANewNameIsHeldToTwelveUnits() {
        SendZoneNewsActivity editor = launch(editIntent(post("z-8", ME)));
        click(editor.findViewById(R.id.tv_category));
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        // The category picker is scoped to the post's department, d1.
        assertEquals("d1", choose.intent.getStringExtra("SENDTO_DEPTID"));
        Activity all = launch(choose.intent);                             // J_Z_0002
        // Here the refusal shows as "出错了", not as the licence text.
        awaitToast("出错了");

        click(all.findViewById(R.id.tv_new_addca));
        Activity add = launch(shadowOf(all).getNextStartedActivityForResult().intent);
        click(add.findViewById(R.id.tv_sure));
        // Confirming an empty name is stopped locally.
        awaitToast("分类名不能为空");
        EditText name = add.findViewById(R.id.et_name);
        // Nine Chinese characters count as 18 units at 2 each, over the limit of 12, so the field
        // keeps the first 6 characters.
        name.setText("项目管理与协作平台");
        awaitToast("最大长度为12个字符或6个汉字！");
        assertEquals("项目管理与协", name.getText().toString());
        click(add.findViewById(R.id.tv_sure));                             // J_Z_0005
        awaitToast(REFUSED);
        // The refused add leaves the screen open.
        assertFalse(add.isFinishing());
    }

    @Test
    public void searchIsRefusedAndAnEmptyKeyBringsBackTheTip() {
        ARouter.getInstance().build("/zone/zoneSearchActivity").withString("searchKey", "周会").navigation();
        Activity search = launch(next());
        // The key passed as "searchKey" fills the search bar.
        assertEquals("周会", text(search, R.id.searchBarEdit));
        Await.until(() -> search.findViewById(R.id.srl_zone_list).getVisibility() == View.GONE);   // J_Z_0006

        ((EditText) search.findViewById(R.id.searchBarEdit)).setText("");
        // An emptied search box brings the tip view back.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_tips).getVisibility());
    }

    @Test
    public void aPlaceIsPickedNearTheDeviceAndShownOnTheMap() {
        // Fine location is granted and a GPS fix is simulated at 30.5610, 114.3640 before the
        // editor opens the place picker.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5610);
        here.setLongitude(114.3640);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        SendZoneNewsActivity editor = launch(editIntent(post("z-10", ME)));
        click(editor.findViewById(R.id.location_select));
        ShadowActivity.IntentForResult where = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = launch(where.intent);

        RecyclerView places = picker.findViewById(R.id.list_searchbyNameActivity);
        // Four rows: the entry for not showing a place, the city and two nearby places.
        Await.until(() -> rows(places) == 4);
        // names reads the row views, so the looper is drained until the rows are bound.
        idle();
        assertEquals(Arrays.asList("不显示位置", "武汉市", "湖北省博物馆", "东湖宾馆"), names(places));
        ((EditText) picker.findViewById(R.id.edit_searchByNameActivity)).setText("宾馆");
        // Typing narrows the list to the single place containing "宾馆".
        Await.until(() -> rows(places) == 1);
        idle();
        click(places.getChildAt(0));
        // The picked place's location comes back as "lat,lng" text.
        assertEquals("30.5594,114.3609", shadowOf(picker).getResultIntent().getStringExtra("location"));
        shadowOf(editor).receiveResult(where.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The editor shows the city and the place joined by " · ".
        assertEquals("武汉市 · 东湖宾馆", text(editor, R.id.tv_locatoin));

        // shown from a post's place
        ZoneBean placed = post("z-10b", "u2002");
        placed.setLocation("30.5594,114.3609");
        placed.setLocationDescribe("武汉市 · 东湖宾馆");
        // A post that already carries this place, opened in its detail.
        ZoneDetailActivity detail = launch(detailIntent(placed));
        click(detail.findViewById(R.id.tv_location));
        Activity map = launch(next());
        idle();
        MapView mapView = map.findViewById(R.id.mv_baidu);
        // The map is centred on the post's location to within 1e-6 degrees.
        assertEquals(30.5594, mapView.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(114.3609, mapView.getMap().getMapStatus().target.longitude, 1e-6);
    }

    @Test
    public void reusedFeedRowsShowTheirOwnPost() {
        // every post has a picture; the older ones forbid praise and comments
        java.util.List<ZoneBean> posts = new ArrayList<>();
        // PAGE_SIZE posts; with i > 12, posts 1 to 12 forbid praise and comments and the rest
        // allow them.
        for (int i = 1; i <= ZoneListFragment.PAGE_SIZE; i++) {
            ZoneBean post = post("z" + i, "u" + i);
            post.setSenderName("同事" + i);
            post.setAllowPraise(i > 12);
            post.setAllowComment(i > 12);
            post.getFileList().add(fileBean("img-" + i, "p" + i + ".png", FileBean.FileType.IMAGEFILE));
            posts.add(post);
        }
        RecyclerView list = feed(new ZoneListFragment(), posts);
        // Lets the feed finish binding its rows.
        Await.settled();

        // a picture opens with the sender of its own post, not of the row bound last
        click(firstImage(list.getChildAt(0).findViewById(R.id.miv_content)));
        Intent viewer = next();
        // The viewer gets the name and id of post 1's own sender, u1.
        assertEquals("同事1", viewer.getStringExtra("name"));
        assertEquals("u1", viewer.getStringExtra("id"));

        // scrolled to the end: rows that showed a forbidding post show the praise and comment icons again
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            // Scrolls in 100-pixel steps until the list cannot move down any more, at most 200
            // steps.
            list.scrollBy(0, 100);
            idle();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getChildAdapterPosition(row);
            // Positions 12 and up hold posts 13 onward, which allow praise and comments; positions
            // past the data, such as a footer, are skipped.
            if (position >= 12 && position < posts.size()) {
                // Allowed icons are expected to have a StateListDrawable background, even in a
                // reused row.
                assertTrue(row.findViewById(R.id.tv_praise).getBackground() instanceof StateListDrawable);
                assertTrue(row.findViewById(R.id.tv_comment).getBackground() instanceof StateListDrawable);
            }
        }
    }

    @Test
    public void aReloadWhileTheNextPageLoadsShowsTheFeedOnceInOrder() throws Exception {
        java.util.List<ZoneBean> posts = new ArrayList<>();
        // Two full pages of posts.
        for (int i = 1; i <= 2 * ZoneListFragment.PAGE_SIZE; i++) {
            posts.add(post("z" + i, "u2002"));
        }
        ZoneListAdapter rows = (ZoneListAdapter) feed(new ZoneListFragment(), posts).getAdapter();

        // page 1 shows and its rows ask for page 2; before page 2 is shown, a post deleted in its
        // detail reloads the feed from page 1
        step(() -> rows.getData().size() == ZoneListFragment.PAGE_SIZE && ZoneListAdapter.isPraising);
        Dispatcher http = HttpClient.getOkHttpClient().dispatcher();     // page 2's answer waits on the main thread
        // Waits at most about 5 seconds (500 × 10 ms) for OkHttp to have no running or queued
        // calls, so page 2's answer is back but its handling is still waiting on the looper.
        for (int i = 0; i < 500 && http.runningCallsCount() + http.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        EventBusUtil.sendEvent(MessageEvent.getInstance(10015, null));
        Await.settled();
        // Only page 1, once and in order: the late page-2 answer must not be added to the reloaded
        // list.
        assertEquals(ids(posts.subList(0, ZoneListFragment.PAGE_SIZE)), ids(rows.getData()));
    }

    @Test
    public void aPictureInTheFeedOpensWithItsOwnPostsSender() {
        ZoneBean first = post("z-11", "u2002");
        first.getFileList().add(fileBean("img-1", "p1.png", FileBean.FileType.IMAGEFILE));
        ZoneBean second = post("z-11b", "u3003");
        second.setSenderName("李四");
        second.getFileList().add(fileBean("img-2", "p2.png", FileBean.FileType.IMAGEFILE));
        RecyclerView feed = feed(new ZoneCommentSurfaceListFragment(), Arrays.asList(first, second));
        // Both posts are bound before scrolling.
        Await.until(() -> rows(feed) == 2);
        // down to the second post and back up to the first
        feed.scrollBy(0, feed.getHeight());
        // Scrolling a full height down and back lets row views be reused between the two posts.
        idle();
        feed.scrollBy(0, -feed.getHeight());
        idle();

        click(firstImage(feed.getChildAt(0).findViewById(R.id.miv_content)));
        Intent viewer = next();
        // The first post's sender name from post(), not the name set on the second post.
        assertEquals("张三", viewer.getStringExtra("name"));
        assertEquals("u2002", viewer.getStringExtra("id"));
    }

    @Test
    public void theFeedReloadedWhileItsNextPageLoadsShowsEachPostOnceInOrder() throws InterruptedException {
        List<ZoneBean> posts = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Twenty posts: a first page of 15 and 5 more.
        for (int i = 1; i <= 20; i++) {
            posts.add(post("z-" + i, "u2002"));
            ids.add("z-" + i);
        }
        RecyclerView feed = feed(new ZoneCommentSurfaceListFragment(), posts);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        // the first page (15 posts) is shown and its rows ask for the next page (the load-more row goes while it
        // loads); that answer is back but not handled yet
        step(() -> rows(feed) == 15 && adapter.getItemCount() == 15);
        // OkHttp's dispatcher, polled until no call is running or queued.
        Dispatcher calls = HttpClient.getOkHttpClient().dispatcher();
        // Unlike the previous test, this wait has no bound.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            Thread.sleep(5);
        }

        // then the feed is told to reload from the first page (a post deleted on its detail screen)
        EventBusUtil.sendEvent(MessageEvent.getInstance(10015, posts.get(0)));
        // This time the reload event carries the deleted post.
        Await.settled();
        // The first 15 ids, once each and in order.
        assertEquals(ids.subList(0, 15), posts(feed));
        // and the next page follows at the end of the list
        feed.scrollToPosition(rows(feed) - 1);
        // Scrolling to the last row asks for the next page; after it the full 20 ids follow in
        // order.
        Await.settled();
        assertEquals(ids, posts(feed));
    }

    // ------------------------------------------------------------------ screens

    private Intent detailIntent(ZoneBean bean) {
        // as a feed row's tap starts it
        return new Intent(app, ZoneDetailActivity.class).putExtra("ZONE_DETAIL_BEAN", bean);
    }

    /**
     * The post goes into a Bundle under "zoneBean", which itself is put under "zoneNews".
     */
    private Intent editIntent(ZoneBean bean) {
        // as the "编辑" of a post's menu starts it
        Bundle extra = new Bundle();
        extra.putSerializable("zoneBean", bean);
        return new Intent(app, SendZoneNewsActivity.class).putExtra("zoneNews", extra);
    }

    /** The screen the app asked to start last. */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds whichever activity the intent's component names; an intent without a component throws
     * a NullPointerException and an unknown class fails as an AssertionError.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Work posted during setup has run before the caller asserts.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A category's feed, as the type tabs open it, offline: answered from the page an earlier visit cached. */
    private RecyclerView feed(Fragment list, List<ZoneBean> posts) {
        PageDTO<ZoneBean> cached = new PageDTO<>();
        // The whole list is cached as page 1, with its size as both page size and page count.
        cached.setPageNum(1);
        cached.setPageSize(posts.size());
        cached.setPageCount(posts.size());
        cached.setList(posts);
        // Stored in the user's zoneCache preferences under c1, keyed by type t1, the typeID set
        // below.
        PublicTool.getSharedPreferences(app, "c1", ME + "zoneCache").putStringValue("t1zoneList", GsonUtil.getInstance().toJson(cached));
        // A null network info leaves the device offline, so the feed is answered from the cache.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bundle args = new Bundle();
        args.putString("deptID", "d1");
        args.putString("typeID", "t1");
        list.setArguments(args);
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.setTheme(R.style.ZoneOrangeTheme);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Both fragment classes used in this test show their list under lv_zone_list.
        return list.getView().findViewById(R.id.lv_zone_list);
    }

    private void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper one task at a time until the condition holds. */
    private static void step(BooleanSupplier condition) {
        // Ten-second limit; the loop fails the test once it has passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // When the looper is idle the loop only re-checks the condition, so work posted later
            // by other threads such as HTTP answers can still be picked up.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so a view with no
        // listener fails the test here.
        assertTrue(view.performClick());
        idle();
    }

    private static void tapGridCell(SendZoneNewsActivity editor, int position) {
        RecyclerView grid = editor.findViewById(R.id.gv_pic);
        // Clicks the image inside the grid cell at that position; the cell must already be laid
        // out as a child.
        click(grid.getChildAt(position).findViewById(R.id.item_grida_image));
    }

    private static ListView openMenu(Activity detail) {
        click(detail.findViewById(R.id.rl_more));
        // The menu is the ListView inside the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog);
    }

    private static void pick(ListView menu, int position) {
        // No row view is passed; the listener gets the position as both position and id.
        menu.performItemClick(null, position, position);
        idle();
    }

    private static java.util.List<String> items(ListView list) {
        java.util.List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry is turned into text with String.valueOf, so a null item reads "null".
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    private static int rowOf(ListView list, String name) {
        // Searches only the laid-out child rows, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Rows of a list adapter (BRVAH: without its header and footer). */
    private static int rows(RecyclerView list) {
        // Counts the adapter's data list, so header and footer rows are left out.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static List<String> posts(RecyclerView feed) {
        List<String> ids = new ArrayList<>();
        for (Object post : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
            // Every data item is cast to ZoneBean; a list holding other types would throw.
            ids.add(((ZoneBean) post).getMsgID());
        }
        return ids;
    }

    private static java.util.List<String> names(RecyclerView list) {
        java.util.List<String> names = new ArrayList<>();
        // Reads the child views for each data row, so every row must be laid out as a child.
        for (int i = 0; i < rows(list); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_searchbyname_item)).getText().toString());
        }
        return names;
    }

    /**
     * Depth-first: returns the first ImageView in child order, or null when there is none.
     */
    private static View firstImage(View root) {
        if (root instanceof ImageView) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstImage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) {
        // A null root gives false, so a wait can begin before the view exists.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset after a match so the same toast cannot satisfy the next awaitToast.
        ShadowToast.reset();
    }

    // ------------------------------------------------------------------ data

    private static ZoneBean post(String id, String sender) {
        ZoneBean bean = new ZoneBean();
        bean.setMsgID(id);
        bean.setMsgTime("2024-05-06 10:00:00:000");
        bean.setBody("周会改到周五下午");
        bean.setSenderCode(sender);
        // The sender name is "Me" for ME and "张三" for everyone else; the feed tests read it back
        // from the image viewer.
        bean.setSenderName(ME.equals(sender) ? "Me" : "张三");
        bean.setSenderDeptName("研发部");
        bean.setDeptID("d1");
        bean.setDeptName("研发部");
        bean.setTypeID("t1");
        bean.setTypeName("通知");
        bean.setZoneType(ZoneBean.ZONETYPE.NORMAL);
        bean.setAllowComment(true);
        bean.setAllowPraise(true);
        // Mutable lists, since tests add files and rely on these counts.
        bean.setComments(new ArrayList<>(Arrays.asList(comment("c1", "u2002", "好"), comment("c2", "u3003", "收到"))));
        RosterBean praiser = new RosterBean();
        praiser.setUserID("u3003");
        praiser.setUserName("李四");
        bean.setPraiseUser(new ArrayList<>(Arrays.asList(praiser)));
        // A new mutable list, so tests can add files to it.
        bean.setFileList(new ArrayList<>());
        return bean;
    }

    private static java.util.List<String> ids(java.util.List<ZoneBean> posts) {
        java.util.List<String> ids = new ArrayList<>();
        for (ZoneBean post : posts) {
            ids.add(post.getMsgID());
        }
        return ids;
    }

    private static CommentBean comment(String id, String sender, String text) {
        CommentBean comment = new CommentBean();
        comment.setCommentId(id);
        comment.setSenderId(sender);
        comment.setSenderName(sender);
        comment.setComment(text);
        comment.setCreateTime("2024-05-06 11:00:00");
        return comment;
    }

    private static FileBean fileBean(String id, String name, FileBean.FileType type) {
        FileBean file = new FileBean();
        file.setFileID(id);
        // The file type decides how detail and viewer treat it, as image, video or PDF.
        file.setFileName(name);
        file.setFileType(type);
        file.setFileSize(1);
        // A 4×3 size, matching the PNGs that png() writes.
        file.setWidth(4);
        file.setHeight(3);
        return file;
    }

    private File file(String name, String content) throws IOException {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private File png(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument of 100 does not matter for PNG, which is lossless.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The file stand-in on the port the app's settings name; waits while another run holds it. */
    private void startFileServer() throws Exception {
        // A new temporary directory every time the server starts.
        efsData = Files.createTempDirectory("efs-zone").toFile();
        efs = TestServers.fileServer(efsData);
    }

    private boolean stored(byte[] content) throws IOException {
        // Compares the whole content against every stored file and returns true on the first
        // match; listFiles returns null if the directory is gone, which would throw here.
        for (File f : efsData.listFiles()) {
            if (Arrays.equals(content, Files.readAllBytes(f.toPath()))) {
                return true;
            }
        }
        return false;
    }
}
