/*
 * Robolectric tests for the apps tab, opening apps by kind, hybrid-app download and version
 * checks, the app detail screen, the ad banner, the hybrid page's Cordova plug-ins and the file
 * picker. Screens are built directly or as an app click starts them, and started intents are read
 * with next() or awaitNext(). Per-user preferences under c1 and u1001 carry the recently used apps
 * and the cached ads into the tab before it loads. For plug-ins, Page plays the page's side of the
 * bridge: exec sends a call and returns its immediate answer, and poll fetches a later one.
 * DeviceContacts is registered when contacts are needed, and efs is stopped after each test.
 */
package com.garnedor.mp.pubplatkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.library.activity.FileSelectionListActivity;
import com.garnedor.mp.pubplatkit.activity.PubPlatDetailActivity;
import com.garnedor.mp.pubplatkit.constant.PubPlatKitConst;
import com.garnedor.mp.pubplatkit.fragment.PubPlatFragment;
import com.garnedor.mp.pubplatkit.util.PubPlatClickUtil;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.pubplat.client.PubPlatClient;
import com.garnedor.mp.uicore.base.DefaultFragmentContainerActivity;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.crossmodule.IGetPubPlatInfoService;
import com.garnedor.mp.uicore.customview.switchbutton.SwitchButton;
import com.garnedor.mp.uicore.ui.scan.ScanActivity;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.cordova.ExposedJsApi;
import org.calbetor.base.HybridActivity;
import org.json.JSONArray;
import org.json.JSONObject;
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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.TestServers;
import jxd.eim.nra.testing.Await;
import standin.efs.FileServer;

/**
 * Apps and hybrid apps behind the licence check: every server step ends in its refusal
 * as the screen shows it; the apps' kinds, the hybrid app's download from the file server, its
 * local files and the plug-ins answering the page through Cordova's bridge are real.
 */
public class PubPlatJobsTest extends AppTestBase {
    /**
     * Text the screens show when the licence check refuses a call.
     */
    private static final String REFUSED = "授权码无效";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by startFileServer; stays null in tests that serve no files.
     */
    private FileServer efs;

    @Before
    public void signIn() {
        SignedIn.user();
        PubPlatClient.getInstance().init(null);
    }

    @After
    public void stopFileServer() {
        if (efs != null) {
            efs.stop();
        }
    }

    @Test
    public void appsTabShowsTheRefusalAndTheRecentlyUsedApps() {
        // what earlier taps left: the latest last, one never used
        PubPlatBean unused = app("a0", "A0", PubPlatBean.PubType.WEBAPP);
        // lastUseTime 0 marks an app never used; app() gives every other one 1.
        unused.setLastUseTime(0);
        // Saved oldest use first. a0 is dropped as never used, the rest show newest first, and the
        // row holds four, so A1 is left out: A5, A4, A3, A2.
        usedApps(unused, app("a1", "A1", PubPlatBean.PubType.WEBAPP), app("a2", "A2", PubPlatBean.PubType.WEBAPP),
                app("a3", "A3", PubPlatBean.PubType.WEBAPP), app("a4", "A4", PubPlatBean.PubType.WEBAPP),
                app("a5", "A5", PubPlatBean.PubType.WEBAPP));
        MPBaseActivity main = appsTab();
        Await.settled();                                                   // J_PUB_0002 and J_AD_0001 refused
        // Both calls are refused: the notice shows, the app list is hidden and, with no ads
        // cached, so is the banner.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sv_http_notice_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.swipe_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.simpleCarousel_appfragment).getVisibility());
        assertEquals(Arrays.asList("A5", "A4", "A3", "A2"), names(main.findViewById(R.id.rv_commonly_used_pubplat)));
    }

    @Test
    public void anAppOpensByItsKind() throws Exception {
        // a web app from the recently used row
        PubPlatBean web = app("w1", "考勤", PubPlatBean.PubType.WEBAPP);
        web.setPath("http://127.0.0.1:18080/h5/kq");
        usedApps(web);
        MPBaseActivity main = appsTab();
        Await.settled();
        RecyclerView recent = main.findViewById(R.id.rv_commonly_used_pubplat);
        // Lays the screen out so the recycler has a child to click.
        layout(main);
        click(recent.getChildAt(0).findViewById(R.id.ima_publicsignal_item));
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A web app opens WebActivity with its path as the url extra.
        assertEquals("http://127.0.0.1:18080/h5/kq", page.getStringExtra("url"));

        // a native screen named in assistInfo, as search results and chat menus open apps (the routed service)
        IGetPubPlatInfoService apps = ARouter.getInstance().navigation(IGetPubPlatInfoService.class);
        PubPlatBean screen = app("n1", "详情", PubPlatBean.PubType.NATIVEAPP);
        // Only the android entry is read: type "1" with page2 naming an activity class opens that
        // class, and pubplatid becomes the pubId extra.
        screen.setAssistInfo("{\"android\":{\"type\":\"1\",\"page2\":\"" + PubPlatDetailActivity.class.getName() + "\",\"pubplatid\":\"n1\"}}");
        apps.onPubplatClick(screen, main, null, null, PubPlatBean.HOMEPAGE.APPLET);
        Intent opened = next();
        assertEquals(PubPlatDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getStringExtra("pubId"));
        // With no android entry the click fails with a toast and starts nothing.
        screen.setAssistInfo("{\"ios\":{}}");
        apps.onPubplatClick(screen, main, null, null, PubPlatBean.HOMEPAGE.APPLET);
        assertEquals("执行失败，请检查配置", ShadowToast.getTextOfLatestToast());

        // a hybrid app: downloaded from the file server, unpacked, opened
        File efsData = startFileServer();
        // The archive holds a single index.html and is served under fileID f-h5.
        zip(new File(efsData, "f-h5"), "<html><body>报销</body></html>");
        // Download and unpacking need both storage permissions and mounted external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PubPlatBean hybrid = app("h1", "报销", PubPlatBean.PubType.HYBRIDAPP);
        hybrid.setFileID("f-h5");
        hybrid.setUpdateTime("2024-05-06 10:00:00");
        apps.onPubplatClick(hybrid, main, null, null, PubPlatBean.HOMEPAGE.APPLET);
        // Download and unpacking run off the main thread, so the test polls for the started
        // intent.
        Intent started = awaitNext();
        assertEquals(HybridActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("h1", started.getStringExtra("pubId"));
        // The index extra carries the app kind's ordinal.
        assertEquals(PubPlatBean.PubType.HYBRIDAPP.ordinal(), started.getIntExtra("index", -1));
        // After a successful unpack the app's updateTime is stored under its pubID plus
        // "modifyTime", the value that later clicks compare against.
        assertEquals("2024-05-06 10:00:00", PublicTool.getDefaultSharedPreferences(app).getStringValue("h1modifyTime"));
        HybridActivity h5 = Robolectric.buildActivity(HybridActivity.class, started).setup().get();
        // The activity loads the unpacked main page, at the path PubPlatClient reports, as a file
        // URL.
        assertEquals("file://" + PubPlatClient.getInstance().getHybridMainPagePath(app, "h1"), shadowOf(webView(h5)).getLastLoadedUrl());
    }

    @Test
    public void aHybridAppOpensFromItsFilesUntilItsVersionChanges() throws Exception {
        // A plain container activity is the host for the clicks.
        MPBaseActivity main = Robolectric.buildActivity(DefaultFragmentContainerActivity.class).setup().get();
        // version v1 as an earlier download left it: opened from its files, nothing downloaded
        File index = new File(PubPlatClient.getInstance().getHybridUnzipPath(app, "h2"), "index.html");
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
        PublicTool.getDefaultSharedPreferences(app).putStringValue("h2modifyTime", "v1");
        PubPlatBean hybrid = app("h2", "审批", PubPlatBean.PubType.HYBRIDAPP);
        hybrid.setFileID("f-h2");
        hybrid.setUpdateTime("v1");
        PubPlatClickUtil.onAppItemClick(main, hybrid, null, null, PubPlatBean.HOMEPAGE.APPLET);
        assertEquals(HybridActivity.class.getName(), next().getComponent().getClassName());

        // v2 published: downloaded again over the old files, then opened
        zip(new File(startFileServer(), "f-h2"), "v2");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // updateTime no longer matches the stored v1, so the click downloads again.
        hybrid.setUpdateTime("v2");
        PubPlatClickUtil.onAppItemClick(main, hybrid, null, null, PubPlatBean.HOMEPAGE.APPLET);
        assertEquals(HybridActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("v2", PublicTool.getDefaultSharedPreferences(app).getStringValue("h2modifyTime"));
        // The new archive is unpacked over the old files, replacing index.html.
        assertEquals("v2", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aHybridAppWithOnlyAModifyTimeOpensOnceDownloaded() throws Exception {
        MPBaseActivity main = Robolectric.buildActivity(DefaultFragmentContainerActivity.class).setup().get();
        zip(new File(startFileServer(), "f-h3"), "m1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PubPlatBean hybrid = app("h3", "请假", PubPlatBean.PubType.HYBRIDAPP);
        hybrid.setFileID("f-h3");
        // Only modifyTime is set here, and that value is what gets stored after the download.
        hybrid.setModifyTime("m1");
        PubPlatClickUtil.onAppItemClick(main, hybrid, null, null, PubPlatBean.HOMEPAGE.APPLET);
        assertEquals(HybridActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("m1", PublicTool.getDefaultSharedPreferences(app).getStringValue("h3modifyTime"));
    }

    @Test
    public void aHybridAppWhoseArchiveIsCutShortIsNotInstalled() throws Exception {
        MPBaseActivity main = Robolectric.buildActivity(DefaultFragmentContainerActivity.class).setup().get();
        File zip = new File(startFileServer(), "f-h3");
        StringBuilder page = new StringBuilder();
        // Two thousand varied numbers keep the page from compressing to a few bytes, so the
        // archive is large enough that half of it ends inside the entry's data.
        for (int i = 0; i < 2000; i++) {
            page.append("<p>").append(i * 7919 % 10007).append("</p>");
        }
        zip(zip, page.toString());
        byte[] whole = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));   // the upload broke off inside index.html
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PubPlatBean hybrid = app("h3", "请假", PubPlatBean.PubType.HYBRIDAPP);
        hybrid.setFileID("f-h3");
        hybrid.setUpdateTime("v1");
        PubPlatClickUtil.onAppItemClick(main, hybrid, null, null, PubPlatBean.HOMEPAGE.APPLET);
        // The failure toast is polled for since the download runs off the main thread.
        Await.until(() -> "下载失败：解压失败".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing starts, and the stored time stays empty, so it cannot match any updateTime on a
        // later click.
        assertNull(next());
        assertEquals("", PublicTool.getDefaultSharedPreferences(app).getStringValue("h3modifyTime"));
    }

    @Test
    public void detailIsRefusedAndItsSwitchesFallBack() {
        // as the chat's title opens it
        ARouter.getInstance().build("/pubplat/pubplatDetailActivity").withBoolean("isAdd", false).withString("pubId", "p1").navigation();
        // The route's intent is built straight into the detail screen.
        PubPlatDetailActivity detail = Robolectric.buildActivity(PubPlatDetailActivity.class, next()).setup().get();
        Await.settled();                                                   // J_PUB_0007 refused
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());

        SwitchButton top = detail.findViewById(R.id.switchbutton_topchat_GCI);
        // After the refused pin the switch is turned back off.
        click(top);                                                 // pin: J_PUB_0010 refused, switch put back
        Await.settled();
        assertFalse(top.isChecked());

        SwitchButton notice = detail.findViewById(R.id.cusbtn_ss);
        click(notice);                                              // details not loaded: nothing sent
        // The second click, turning notices off, opens a confirmation dialog; its left button
        // cancels, and the switch stays on.
        click(notice);                                              // turning off asks first; "取消" keeps it on
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.left));
        assertTrue(notice.isChecked());
    }

    @Test
    public void adBannerShowsTheLastAdsWhenRefusedAndOpensOne() {
        // the list the last answer left in the user's settings
        PublicTool.getSharedPreferences(app, "c1", "u1001").putStringValue(PubPlatKitConst.APPAD,
                "[{\"adID\":\"ad1\",\"title\":\"春季招聘\",\"adLinkType\":\"ADWEBLINK\",\"adLinkUrl\":\"http://127.0.0.1:18080/ad/1\"},"
                        + "{\"adID\":\"ad2\",\"title\":\"报销上线\",\"adLinkType\":\"ADHYBRIDLINK\",\"adLinkUrl\":\"h1\"}]");
        // The tab reads the ads cached above, from the same per-user preferences as the recent
        // apps: one links to a web page, the other names app h1 as its adLinkUrl.
        MPBaseActivity main = appsTab();
        Await.settled();                                                   // J_AD_0001 refused: the cached ads
        View banner = main.findViewById(R.id.simpleCarousel_appfragment);
        assertEquals(View.VISIBLE, banner.getVisibility());
        layout(main);
        ArrayList<View> title = new ArrayList<>();
        // The first ad's title appears exactly once in the banner.
        banner.findViewsWithText(title, "春季招聘", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // The banner's first child is its ViewPager, with one page per cached ad.
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        click(pages.getChildAt(0));                                 // a web link opens the web screen
        Intent page = next();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/ad/1", page.getStringExtra("url"));
        // The app link first looks the app up with J_PUB_0007; that is refused, so nothing opens.
        click(pages.getChildAt(1));                                 // an app link: J_PUB_0007 refused, nothing opens
        Await.settled();
        assertNull(next());
    }

    @Test
    public void aLocalHybridAppsPluginsAnswerThePage() throws Exception {
        File index = localApp();
        File dir = index.getParentFile();
        // open passes the start page's path through HYBRID_PATH, and the activity loads it as a
        // file URL.
        HybridActivity hybrid = open(index);
        WebView web = webView(hybrid);
        String url = "file://" + index.getPath();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page's start and finish are reported to the
        // activity's WebViewClient by hand; start shows the loading dialog and finish closes it.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);   // the host's WebView loads the page
        assertTrue(ShadowDialog.getLatestDialog().isShowing());           // "加载中"
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The handshake runs after the page has finished, and every call below carries its secret.
        Page page = new Page(web, url);

        // The s prefix marks a string payload, here the app's package name.
        assertEquals("s" + app.getPackageName(), page.exec("AppVersion", "getPackageName", new JSONArray()));
        assertEquals("s没有安装应用", page.exec("Share", "shareToPerform",     // the share stand-in has no client
                new JSONArray().put(new JSONObject().put("url", "http://127.0.0.1:18080/h5").put("tilte", "报销").put("shareType", "WX"))));

        // contacts added to and read from the device's contacts provider
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registered under the contacts authority, so the plug-in's content resolver reaches
        // DeviceContacts.
        DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        JSONObject card = new JSONObject().put("name", "张三").put("phones", new JSONArray().put("13800000000")).put("phone", "")
                .put("jobTitle", "会计").put("orgName", "财务部").put("deptName", "").put("email", "zs@example.com")
                .put("qq", "").put("birthday", "").put("note", "").put("heardImg", "");
        // The same card is reused: put replaces only the name, so two contacts differing only in
        // name are saved; "t" is the payload cordova.js decodes as true.
        assertEquals("t", page.exec("Contact", "addContacts", new JSONArray().put(card.put("name", "李四").toString())));
        assertEquals("t", page.exec("Contact", "addContacts", new JSONArray().put(card.put("name", "张三").toString())));
        // The answer comes back at once, holding the matching contact's fields.
        JSONObject read = new JSONObject(page.exec("Contact", "getContactsByName", new JSONArray().put("张三").put(false)));   // one answer, the match
        assertEquals("13800000000", read.getJSONArray("phone").getJSONObject(0).getString("mobileTypePhone"));
        assertEquals("会计", read.getString("jobTitle"));
        assertEquals("zs@example.com", read.getString("email"));
        // A found contact has no message key; only a miss carries one.
        assertFalse(read.has("message"));
        assertEquals("联系人不存在！", new JSONObject(page.exec("Contact", "getContactsByName", new JSONArray().put("王五").put(false))).getString("message"));
        // Closing the database drops the provider's in-memory data.
        contacts.shutdown();

        // a file through the file picker (what it hands back: pluginkit's picker)
        assertNull(page.exec("SelectFile", "selectFile", new JSONArray().put(new JSONObject().put("path", dir.getPath()).put("maxCount", 1))));
        // selectFile answered nothing at once: it started the picker for a result, and its answer
        // follows by poll.
        ShadowActivity.IntentForResult picker = shadowOf(hybrid).getNextStartedActivityForResult();
        assertEquals(FileSelectionListActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(dir.getPath(), picker.intent.getStringExtra("path"));
        // The result is handed back as the picker builds it: three parallel lists of names, paths
        // and sizes.
        shadowOf(hybrid).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("fileName", list("index.html")).putStringArrayListExtra("filePath", list(index.getPath()))
                .putStringArrayListExtra("fileSize", list("0.0KB")));
        // The later answer is a JSON array with one object per chosen file.
        assertEquals(index.getPath(), new JSONArray(page.poll()).getJSONObject(0).getString("filePath"));

        // a barcode through the scanner: the host's camera hands it a frame with a QR code
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        page.exec("BarcodeScanner", "scan", new JSONArray());
        ShadowActivity.IntentForResult scanning = shadowOf(hybrid).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanning.intent).setup().get();
        // Robolectric's camera supplies the preview size the frame must match.
        Camera camera = Camera.open();
        // One frame holding the code is enough: decoding it finishes the scanner with its result.
        scan.onPreviewFrame(qrFrame("INV-2024-0042", camera.getParameters().getPreviewSize()), camera);
        assertTrue(scan.isFinishing());
        // The scanner's result goes to the hybrid activity, which answers the page.
        shadowOf(hybrid).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        JSONObject scanned = new JSONObject(page.poll());
        assertEquals("INV-2024-0042", scanned.getString("text"));
        assertFalse(scanned.getBoolean("cancelled"));
    }

    @Test
    public void pluginsAnswerADeniedPermissionAndACancelledScan() throws Exception {
        File index = localApp();
        HybridActivity hybrid = open(index);
        Page page = new Page(webView(hybrid), "file://" + index.getPath());

        // Without the contacts permissions the call answers nothing at once and asks for two
        // permissions.
        assertNull(page.exec("Contact", "getContacts", new JSONArray().put(false)));     // asks for the contacts permissions
        ShadowActivity.PermissionsRequest asked = shadowOf(hybrid).getLastRequestedPermission();
        // Both are denied, one result for each permission requested.
        hybrid.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denial comes back later as a string payload.
        assertEquals("sIllegal access", page.poll());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        page.exec("BarcodeScanner", "scan", new JSONArray());
        ShadowActivity.IntentForResult scanning = shadowOf(hybrid).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanning.intent).setup().get();
        // Backing out without a code ends the scan, and the page is told it was cancelled.
        scan.onBackPressed();                                                              // left without a code
        shadowOf(hybrid).receiveResult(scanning.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(new JSONObject(page.poll()).getBoolean("cancelled"));
    }

    @Test
    public void aContactWithSomeKeysKeepsThemAndTheSameNameIsFoundAgain() throws Exception {
        File index = localApp();
        HybridActivity hybrid = open(index);
        Page page = new Page(webView(hybrid), "file://" + index.getPath());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        DeviceContacts contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // The raw contact is inserted with no values, which DeviceContacts accepts; its new id
        // ties the phone row to it.
        ContentValues number = new ContentValues();                       // a device contact saved with a number only
        number.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())));
        number.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        number.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13900000000");
        // This contact has a phone row and no name row at all.
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, number);

        assertEquals("t", page.exec("Contact", "addContacts", new JSONArray().put(new JSONObject().put("name", "张三")
                .put("phones", new JSONArray().put("13800000000")).put("email", "zs@example.com").toString())));
        // Looked up twice, so a first lookup must leave the contact findable by the same name, and
        // the nameless contact must never be returned.
        for (int lookup = 0; lookup < 2; lookup++) {
            JSONObject read = new JSONObject(page.exec("Contact", "getContactsByName", new JSONArray().put("张三").put(false)));
            assertEquals("张三", read.optString("name"));
            assertEquals("13800000000", read.getJSONArray("phone").getJSONObject(0).getString("mobileTypePhone"));
            assertEquals("zs@example.com", read.getString("email"));
        }
        contacts.shutdown();
    }

    @Test
    public void theFilePickerAnswersACancelAndAnUnknownAction() throws Exception {
        File index = localApp();
        HybridActivity hybrid = open(index);
        Page page = new Page(webView(hybrid), "file://" + index.getPath());

        assertNull(page.exec("SelectFile", "selectFile", new JSONArray().put(new JSONObject().put("path", index.getParent()).put("maxCount", 1))));
        ShadowActivity.IntentForResult picker = shadowOf(hybrid).getNextStartedActivityForResult();
        // A cancelled picker with no data is answered with the string cancelled.
        shadowOf(hybrid).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);   // left without a choice
        assertEquals("scancelled", page.poll());

        // An action SelectFile does not know is answered at once with an error string.
        assertEquals("sInvalid action", page.exec("SelectFile", "selectFiles", new JSONArray()));
    }

    @Test
    public void theFilePickerListsWithoutATypeOrFolderAndHandsBackTheFilesKept() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's own files folder, not external storage, is listed here.
        File dir = new File(app.getFilesDir(), "picked");
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "12345".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "b.txt").toPath(), new byte[2048]);
        // Same five bytes as a.txt, so size alone cannot show which file was taken back.
        Files.write(new File(dir, "c.txt").toPath(), "54321".getBytes(StandardCharsets.UTF_8));   // a.txt's size
        // No fileType extra is passed, and maxCount 3 allows all three files.
        FileSelectionListActivity picker = Robolectric.buildActivity(FileSelectionListActivity.class, new Intent(app, FileSelectionListActivity.class)
                .putExtra("path", dir.getPath()).putExtra("maxCount", 3)).setup().get();         // no file type
        ListView rows = picker.findViewById(R.id.lv_file_selection_list);
        // Two navigation rows, then the three files.
        Await.until(() -> rows.getAdapter().getCount() == 5);                    // back to the root, up, a.txt, b.txt, c.txt
        // Rows 2 to 4 are the three files; each row is built through the adapter, so no layout
        // pass is needed.
        for (int row = 2; row < 5; row++) {
            click(rows.getAdapter().getView(row, null, rows).findViewById(R.id.person_checkbox));
        }
        // A second click on c.txt unchecks it.
        click(rows.getAdapter().getView(4, null, rows).findViewById(R.id.person_checkbox));   // c.txt taken back
        click(picker.findViewById(R.id.tv_confirm_selection));
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList("a.txt", "b.txt"), chosen.getStringArrayListExtra("fileName"));
        // Five bytes round to 0.0KB, and 2048 bytes give 2.0KB.
        assertEquals(Arrays.asList("0.0KB", "2.0KB"), chosen.getStringArrayListExtra("fileSize"));

        // started with nothing: the storage root is listed
        Files.write(new File(Environment.getExternalStorageDirectory(), "root.txt").toPath(), "r".getBytes(StandardCharsets.UTF_8));
        // With no path extra the picker lists the external storage root, where root.txt was just
        // written.
        FileSelectionListActivity bare = Robolectric.buildActivity(FileSelectionListActivity.class).setup().get();
        ListView listed = bare.findViewById(R.id.lv_file_selection_list);
        // The adapter's items are names here, and root.txt comes first.
        Await.until(() -> listed.getAdapter().getCount() > 0 && listed.getAdapter().getItem(0).equals("root.txt"));
    }

    // ------------------------------------------------------------------ the page's side of Cordova's bridge

    /** What cordova.js does in the page: the prompt handshake, then {@code _cordovaNative} calls. */
    private static final class Page {
        /**
         * Cordova's native interface as the WebView exposes it under _cordovaNative.
         */
        private final ExposedJsApi nativeApi;
        /**
         * The bridge secret from the handshake; every exec and retrieve call must carry it.
         */
        private final int secret;
        /**
         * Counts calls so that each one gets a new callback id.
         */
        private int calls;
        /**
         * Callback id of the latest exec; exec and poll both keep only messages for it.
         */
        private String lastId;

        Page(WebView web, String origin) throws Exception {
            // The result callback does nothing; only the string result the bridge sets is read.
            JsPromptResult answer = new JsPromptResult(result -> { });
            shadowOf(web).getWebChromeClient().onJsPrompt(web, origin, "", "gap_init:0", answer);   // the page polls (mode 0)
            // The bridge answers the gap_init prompt with its secret as a decimal string.
            secret = Integer.parseInt(answer.getStringResult());
            nativeApi = (ExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative");
        }

        /** The one answer a call got at once (its payload, as cordova.js decodes it), or null. */
        String exec(String service, String action, JSONArray args) throws Exception {
            // Ids are the service name plus the call number, such as Contact3.
            lastId = service + (++calls);
            // exec returns whatever messages are already queued for the page; payload keeps the
            // one for this call, or null when the answer is still to come.
            return payload(nativeApi.exec(secret, service, action, lastId, args.toString()));
        }

        /** The answer to the last call that came later. */
        String poll() throws Exception {
            // Fetches messages queued since then, such as answers to activity results; payload
            // again keeps only the latest call's.
            return payload(nativeApi.retrieveJsMessages(secret, false));
        }

        /** Messages are "<length> <S|F><keep><status> <callbackId> <payload>"; a payload "s..." is a string. */
        private String payload(String encoded) {
            String found = null;
            // Walks length-prefixed messages, and a null batch yields null. Worked: "20 S01
            // AppVersion1 sabc" reads length 20 before the space, takes the 20 characters "S01
            // AppVersion1 sabc", matches the prefix "S01 AppVersion1 " and keeps "sabc".
            for (int at = 0; encoded != null && at < encoded.length(); ) {
                int space = encoded.indexOf(' ', at);
                int length = Integer.parseInt(encoded.substring(at, space));
                String message = encoded.substring(space + 1, space + 1 + length);
                // The prefix takes the message's own first field, so any status header matches,
                // but only with the latest callback id.
                String prefix = message.split(" ")[0] + " " + lastId + " ";
                if (message.startsWith(prefix)) {
                    // One call must not get two answers within a batch.
                    assertNull("a second answer to one call", found);
                    found = message.substring(prefix.length());
                }
                at = space + 1 + length;
            }
            return found;
        }
    }

    // ------------------------------------------------------------------ screens and data

    private static PubPlatBean app(String id, String name, PubPlatBean.PubType type) {
        PubPlatBean bean = new PubPlatBean();
        bean.setPubID(id);
        bean.setName(name);
        bean.setPubType(type);
        // Every app defaults to the APPLET homepage and lastUseTime 1, so it counts as used until
        // a test resets it.
        bean.setHomePage(PubPlatBean.HOMEPAGE.APPLET);
        bean.setLastUseTime(1);
        return bean;
    }

    private void usedApps(PubPlatBean... beans) {
        // Saved as a JSON list, in the given order, to the per-user preferences the apps tab reads
        // its recent row from.
        PublicTool.getSharedPreferences(app, "c1", "u1001").putStringValue(PubPlatKitConst.USED_APPS,
                GsonUtil.getInstance().toJson(Arrays.asList(beans)));
    }

    /** The apps tab as the main screen shows it: PubPlatFragment in an MPBaseActivity. */
    private MPBaseActivity appsTab() {
        MPBaseActivity main = Robolectric.buildActivity(DefaultFragmentContainerActivity.class,
                new Intent(app, DefaultFragmentContainerActivity.class).putExtra(DefaultFragmentContainerActivity.FRAGMENT_TITLE, "应用"))
                .setup().get();
        // The fragment goes into the container's fl_container; idle lets the transaction and its
        // first posts run.
        main.toggleFragment(new PubPlatFragment(), R.id.fl_container);
        idle();
        return main;
    }

    /** A hybrid app unpacked in a local folder: its start page. */
    private static File localApp() throws Exception {
        // A fresh temp folder per call, so no two tests share a page.
        File index = new File(Files.createTempDirectory("h5").toFile(), "index.html");
        Files.write(index.toPath(), "<html><body>报销</body></html>".getBytes(StandardCharsets.UTF_8));
        return index;
    }

    private HybridActivity open(File index) {
        return Robolectric.buildActivity(HybridActivity.class,
                new Intent(app, HybridActivity.class).putExtra(HybridActivity.HYBRID_PATH, index.getPath())).setup().get();
    }

    private static WebView webView(HybridActivity hybrid) {
        return hybrid.findViewById(100);    // CordovaActivity's id for its web view
    }

    /** An NV21 preview frame of this size showing a QR code of the text. */
    private static byte[] qrFrame(String text, Camera.Size size) throws Exception {
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full luma plane of width*height bytes plus interleaved chroma of half that;
        // 128 leaves the chroma neutral. For a 640x480 preview: side 480, 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only luma is written: dark modules become 0 and everything else 255, with the
                // code in the top-left side-by-side square.
                frame[y * size.width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static void zip(File to, String indexHtml) throws Exception {
        // Closing the stream writes the archive's central directory after the single index.html
        // entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(indexHtml.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    private static ArrayList<String> list(String item) {
        // A mutable ArrayList, the type putStringArrayListExtra takes.
        return new ArrayList<>(Collections.singletonList(item));
    }

    private Intent next() {
        // Each recorded intent is handed out once; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent awaitNext() {
        Intent[] next = new Intent[1];
        // Each poll consumes an intent, so the one found is kept in the array the lambda can write
        // to.
        Await.until(() -> (next[0] = next()) != null);
        return next[0];
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Lays the screen out now: the next frame may not have come yet. */
    private static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // A fixed 1080x1920 measure and layout, so child views exist without waiting for a frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static List<String> names(RecyclerView grid) {
        // The grid's context must be the Activity, since the whole window is laid out.
        layout((Activity) grid.getContext());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.text_publicsignal_item));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The file stand-in on the port the app's settings name; waits while another run holds it. */
    private File startFileServer() throws Exception {
        // A fresh temp folder; efs keeps the server for teardown.
        File data = Files.createTempDirectory("efs-pubplat").toFile();
        efs = TestServers.fileServer(data);
        return data;
    }
}
