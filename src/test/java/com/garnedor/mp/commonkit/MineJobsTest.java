/*
 * Drives the mine tab, the settings screen and the screens they lead to under Robolectric, opening
 * each screen with the intent that a real click on its row produced. The tests assert titles,
 * toasts, stored preferences, files on disk and chat-database rows. Server requests are expected
 * to end in the REFUSED toast, so the checks rest on local validation, local storage and
 * navigation. signIn prepares the signed-in user, the chat client and the router before each test.
 * A file server is started only by the tests that upload or fetch files, and stopFileServer shuts
 * it down afterwards. The helpers at the end build fixtures: PNG files, saved chat rows,
 * collection and company beans, and laid-out list rows.
 */
package com.garnedor.mp.commonkit;

import static com.garnedor.mp.commonkit.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.activity.BindAccountActivity;
import com.garnedor.mp.commonkit.ui.activity.ChangeInfoActivity;
import com.garnedor.mp.commonkit.ui.activity.ChangePwdActivity;
import com.garnedor.mp.commonkit.ui.activity.ClearCacheActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectImgActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectTypeActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectionListActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectionShowImgActivity;
import com.garnedor.mp.commonkit.ui.activity.CompActivity;
import com.garnedor.mp.commonkit.ui.activity.DeviceActivity;
import com.garnedor.mp.commonkit.ui.activity.DeviceLoginActivity;
import com.garnedor.mp.commonkit.ui.activity.DownloadAppActivity;
import com.garnedor.mp.commonkit.ui.activity.GlobalSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.GroupSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.IconShapeActivity;
import com.garnedor.mp.commonkit.ui.activity.ImageListCollectionActivity;
import com.garnedor.mp.commonkit.ui.activity.LoginActivity;
import com.garnedor.mp.commonkit.ui.activity.MessageSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.MessageSecondListActivity;
import com.garnedor.mp.commonkit.ui.activity.MineInfoActivity;
import com.garnedor.mp.commonkit.ui.activity.MyFileActivity;
import com.garnedor.mp.commonkit.ui.activity.NoDisturbActivity;
import com.garnedor.mp.commonkit.ui.activity.PubPlatSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.RosterSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.SettingsActivity;
import com.garnedor.mp.commonkit.ui.adapter.CompanyAdapter;
import com.garnedor.mp.commonkit.ui.adapter.CollectionListAdapter;
import com.garnedor.mp.commonkit.ui.fragment.MineFragment;
import com.garnedor.mp.contactkit.activity.ContactInfoActivity;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.activity.ChatFileDownloadActivity;
import com.garnedor.mp.imkit.activity.ChatShowLocationActivity;
import com.garnedor.mp.imkit.activity.CollectTextDetailActivity;
import com.garnedor.mp.imkit.activity.CollectVoiceDetailActivity;
import com.garnedor.mp.zonekit.activity.ZoneDetailActivity;
import com.garnedor.mp.imkit.activity.ChatNewsNoticeActivity;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.CompanyBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.TextMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.TestServers;
import jxd.eim.nra.testing.RecordingCallback;
import standin.efs.FileServer;

/**
 * The mine tab and the screens it leads to, opened as the app opens them. Every server
 * step ends in the licence refusal as the screen shows it; files, the chat database, settings and
 * the file stand-in work for real.
 */
public class MineJobsTest extends AppTestBase {
    /**
     * Signed-in user id; it is also the name the uploaded avatar gets in the file server's folder,
     * and the key for the avatar value in the header preferences.
     */
    private static final String ME = "u1001";
    /**
     * Robolectric's application, used below for permission grants, preferences, file paths and
     * building intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until startFileServer runs, which is why stopFileServer checks it before
     * stopping.
     */
    private FileServer efs;
    /**
     * Folder the file server serves from; tests either check that uploads land here or write files
     * into it for screens to fetch.
     */
    private File efsData;

    /**
     * Runs before each test, so every screen opens signed in, with the chat client configured and
     * the router initialised.
     */
    @Before
    public void signIn() {
        // what JqxApplication does for these screens (SDK, chat client, router), then a login's state
        SignedIn.user();
        // The chat client needs its host, domain and port set before any screen asks it for data
        // or history.
        IMClient.getInstance().init(new IMOptions.Builder().seIMHost("127.0.0.1").setIMDomain("eim.local").setIMPort(15222).build());
        // openDebug is called before init, which is the order the router requires for debug mode
        // to apply.
        ARouter.openDebug();
        ARouter.init(app);
        withoutChatServer();
    }

    @After
    public void stopFileServer() {
        // efs is set only by startFileServer, so tests that never start a server skip the stop.
        if (efs != null) {
            efs.stop();
        }
    }

    /**
     * Two downloads, one of them inside the im folder, should make the file count 2. The avatar is
     * then replaced twice, first from the gallery and then from the camera, and each replacement
     * should end in the upload-success toast.
     */
    @Test
    public void mineTabShowsMeAndANewAvatarGoesToTheFileServer() throws Exception {
        write(new File(downloads(), "plan.pdf"), "agenda");
        write(new File(downloads(), "im/beach.png"), "sand");
        // The fragment is hosted before its view is read, so the labels are already filled in from
        // the signed-in state.
        MineFragment mine = new MineFragment();
        host(mine);
        View tab = mine.getView();
        assertEquals("Me", text(tab, R.id.tv_name_mine));
        // The count includes the file inside the im subfolder, so files in subfolders are counted
        // too.
        assertEquals("2", text(tab, R.id.tv_myfile_count));
        // This user has no department, so the department label is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_department_mine).getVisibility());

        click(tab.findViewById(R.id.iv_avatar));                        // → /common/mineinfoactivity
        MineInfoActivity info = openNext(MineInfoActivity.class);
        assertEquals("个人信息", info.getPageTitleView().getText().toString());

        // The server has to be running before the pick, because the upload starts as soon as the
        // picked image comes back.
        startFileServer();
        // The stored avatar value before the upload; after the upload it must differ, which proves
        // the preference was rewritten.
        String before = PublicTool.getSharedPreferences(app, "", UICoreConst.HANDERSPNAME).getStringValue(ME);
        click(info, R.id.icon_forward);                                 // the avatar row
        click(dialog().findViewById(R.id.select_pic));                  // 相册
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Returns an 800×600 PNG as the gallery result, the way a picker app would.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("me.png", 800, 600))));
        awaitToast("上传图片成功");                                      // cropped to 500×500, stored under my id
        // The upload is stored under the user id as its file name.
        assertTrue(new File(efsData, ME).isFile());
        assertNotEquals(before, PublicTool.getSharedPreferences(app, "", UICoreConst.HANDERSPNAME).getStringValue(ME));

        // CAMERA is granted first so that the camera choice goes on to start its capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.icon_forward);
        click(dialog().findViewById(R.id.select_photo));                // 拍照: the camera app writes through the Uri it is granted
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        // The screen passes a content Uri as EXTRA_OUTPUT, and the capture intent must carry the
        // write-grant flag for that Uri.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertTrue((shot.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Acts as the camera app: writes a 640×480 PNG through the granted Uri before reporting
        // success.
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            Files.copy(png("shot.png", 640, 480).toPath(), out);
        }
        // No result data is sent back, so the screen has to read the photo from the Uri it handed
        // out.
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        awaitToast("上传图片成功");
    }

    /**
     * Editing the phone number: a malformed number fails the local check and shows a toast, while
     * a well-formed one is sent, refused, and leaves the editor open with no result.
     */
    @Test
    public void changeInfoChecksTheNumberThenEndsInTheRefusal() {
        MineInfoActivity info = open(MineInfoActivity.class);
        click(info, R.id.phone_ln);
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        // The phone row starts the editor for a result with request code 1, and the editor is then
        // opened from exactly that intent.
        assertEquals(1, edit.requestCode);
        ChangeInfoActivity change = open(ChangeInfoActivity.class, edit.intent);
        assertEquals("修改手机号", change.getPageTitleView().getText().toString());

        // Five digits fail the number format check, so no request is made.
        type(change, R.id.edit_changinfo, "12345");
        click(change.getRightText());
        assertEquals("您输入的手机号码有误,请重新核对后再输入!", toast());
        type(change, R.id.edit_changinfo, "13800138000");
        click(change.getRightText());                                   // J_U_0010: refused, the screen stays
        // Waits until the refused request has finished before checking that the screen stayed
        // open.
        Await.settled();
        assertFalse(change.isFinishing());
        // No result intent was set, so the info screen would receive nothing back.
        assertNull(shadowOf(change).getResultIntent());
    }

    /**
     * Password input is checked locally in a fixed order: an empty old password first, then a
     * mismatch between the two new entries; only a matching pair is sent, and that one is refused.
     */
    @Test
    public void changePasswordRefusesEmptyAndMismatchedEntriesFirst() {
        ChangePwdActivity pwd = openFromMine(R.id.rl_change_pwd, ChangePwdActivity.class);
        assertEquals("修改密码", pwd.getPageTitleView().getText().toString());
        // inputFinish is called directly with a null view; the check does not depend on which view
        // triggered it.
        pwd.inputFinish(null);
        assertEquals("请输入旧密码", toast());
        type(pwd, R.id.edit_oldpw_changePwActicity, "123456");
        type(pwd, R.id.edit_newpw_changePwActicity, "654321");
        // The repeated new password differs from the first one in its last digit, which triggers
        // the mismatch toast.
        type(pwd, R.id.edit_newpw2_changePwActicity, "654320");
        pwd.inputFinish(null);
        assertEquals("两次输入的新密码不一样，请重新输入", toast());

        type(pwd, R.id.edit_newpw2_changePwActicity, "654321");
        pwd.inputFinish(null);                                          // J_U_0011: refused, the screen stays
        Await.settled();
        assertFalse(pwd.isFinishing());
        // After the refusal nothing else was started.
        assertNull(next());
    }

    /**
     * A controller is used so that a second intent can later reach the same screen through
     * newIntent, the path a returning bind answer takes.
     */
    @Test
    public void bindAccountShowsTheRefusalForTheStatusAndForABind() {
        ActivityController<BindAccountActivity> controller = Robolectric.buildActivity(BindAccountActivity.class,
                openedFromMine(R.id.rl_bind_account, BindAccountActivity.class)).setup();
        BindAccountActivity bind = controller.get();
        assertEquals("账号关联", bind.getPageTitleView().getText().toString());
        awaitToast(REFUSED);                                            // J_U_0034
        click(bind, R.id.ll_qq_parent);
        assertEquals("暂不支持", toast());
        click(bind, R.id.ll_wx_parent);
        // Nothing here installs the app needed for binding, so the not-installed toast is
        // expected.
        assertEquals("用户未安装微信", toast());

        // WeChat's answer comes back through WXEntryActivity starting this screen again (singleTask)
        ShadowToast.reset();
        SDKInit.getSDKOptions().isDebug = true;                         // as JqxApplication runs: each request is logged
        // The extras carry the platform's id, type, name and avatar URL; the bind request built
        // from them should carry the user id, the platId and the platType in that order.
        controller.newIntent(new Intent(app, BindAccountActivity.class).putExtra("platId", "wx-openid")
                .putExtra("platType", "0").putExtra("platName", "微信名").putExtra("platHeadUrl", ""));
        awaitToast(REFUSED);                                            // J_U_0032
        // After the refused bind the status stays unbound. The logged request line is then found
        // by its code, URL-decoded, and must start its params with the user id, the platform id
        // and the type.
        assertEquals("未绑定", text(bind, R.id.plat_wx_binding_status));
        // the request as the app logs it before the refusal: platId is WeChat's openid, then platType 0
        assertTrue(ShadowLog.getLogs().stream().filter(log -> log.msg.contains("J_U_0032")).anyMatch(log ->
                URLDecoder.decode(log.msg, StandardCharsets.UTF_8).contains("\"params\":[\"u1001\",\"wx-openid\",\"0\",")));
    }

    /**
     * The version label shows the app version. A silent update check runs on opening and fails
     * quietly, while a manual check shows the error. The notices row opens the notice screen, and
     * logging out lands on a login screen prefilled with the last account.
     */
    @Test
    public void settingsCheckTheVersionLinkTheNoticesAndLogOutToTheLoginScreen() {
        SettingsActivity settings = openFromMine(R.id.rl_settings, SettingsActivity.class);
        assertEquals("设置", settings.getPageTitleView().getText().toString());
        assertEquals("版本信息（2.1.1）", text(settings, R.id.tv_version_info));
        Await.settled();                                                       // the silent check is refused quietly
        // The silent check must not show the error toast; only the manual check below does.
        assertFalse(ShadowToast.showedToast("检查更新出错"));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_new_version).getVisibility());
        // The manual version check reports its refused request as an update-check error toast.
        click(settings, R.id.ll_version_control);
        awaitToast("检查更新出错");

        click(settings, R.id.newNotice_set);                            // → /im/newsnoticeactivity
        assertEquals(ChatNewsNoticeActivity.class.getName(), next().getComponent().getClassName());

        // Logging out first asks for confirmation in a dialog.
        click(settings, R.id.unlogin_set);
        assertTrue(shows(dialog().getWindow().getDecorView(), "退出后无法接收离线通知，要退出吗？"));
        confirm();
        Await.settled();                                                       // the push id is refused, logout goes on
        // Logout ends on the login screen, and settings finishes.
        LoginActivity login = openNext(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertFalse(CommonClient.getInstance().isLoggedInBefore());
        // The account field is prefilled with the id of the user who just logged out.
        assertEquals("u1001", text(login, R.id.et_account));
    }

    /**
     * Each cache row sums its folder's bytes and empties that folder on confirm. For example, the
     * 5 bytes of "12345" show as 5.0B, and the 3 bytes of "<p>" in the hybrid app folder show as
     * 3.0B.
     */
    @Test
    public void clearCacheEmptiesEachFolderItLists() throws Exception {
        write(new File(downloads(), "plan.pdf"), "12345");
        File app1 = write(new File(FileUtil.getHybridAppPath(app), "p1/index.html"), "<p>");
        ClearCacheActivity cache = open(ClearCacheActivity.class, openedFromSettings(R.id.cache_set));
        // plan.pdf holds 5 bytes, so the file cache shows 5.0B.
        assertEquals("5.0B", text(cache, R.id.tv_file_cache_size));
        // index.html holds 3 bytes, so the public-platform cache shows 3.0B.
        assertEquals("3.0B", text(cache, R.id.tv_pubplat_cache_size));

        click(cache, R.id.rl_clear_file_cache);
        assertTrue(shows(dialog().getWindow().getDecorView(), "确定清除缓存吗?"));
        confirm();
        assertEquals("缓存已清除", toast());
        // The download folder itself is removed, not only the files inside it.
        assertFalse(downloads().exists());
        assertEquals("0.0B", text(cache, R.id.tv_file_cache_size));
        click(cache, R.id.rl_pubplat_file_cache);
        confirm();
        assertFalse(app1.exists());
        assertEquals("0.0B", text(cache, R.id.tv_pubplat_cache_size));

        // Two one-to-one chat rows, one with the user's own id and one with a peer, so the clear
        // can be checked against both.
        saved(TextMsgBean.create("备忘", ME, "Me", ChatMode.CHAT), "EIM_CHATLOGS");
        BaseMsgBean toPeer = saved(TextMsgBean.create("你好", "u-m6", "Peer", ChatMode.CHAT), "EIM_CHATLOGS");
        click(cache, R.id.rl_chatdata_file_cache);                      // the chat records with myself
        // Only the conversation with the user's own id is cleared; the peer's message is still
        // there.
        assertTrue(history(ME).isEmpty());
        assertEquals(toPeer.getMsgID(), history("u-m6").get(0).getMsgID());
    }

    /**
     * The checkboxes act as a single choice. Off is checked and unclickable at first, and checking
     * all-day unchecks it. The choice is written as an int when the screen is torn down, and a new
     * screen reads it back.
     */
    @Test
    public void noDisturbKeepsOneChoiceAndSavesItOnLeaving() {
        Intent row = openedFromSettings(R.id.noDisturb_set);
        assertEquals(NoDisturbActivity.class.getName(), row.getComponent().getClassName());
        ActivityController<NoDisturbActivity> first = Robolectric.buildActivity(NoDisturbActivity.class, row).setup();
        CheckBox allDay = first.get().findViewById(R.id.check_total_noDistrubActivity);
        CheckBox off = first.get().findViewById(R.id.check_close_noDistrubActivity);
        assertTrue(off.isChecked());
        // The option that is checked cannot be clicked again, so the user cannot uncheck it into
        // having no choice at all.
        assertFalse(off.isClickable());
        allDay.performClick();
        assertFalse(off.isChecked());
        // The choice is saved on the way out, so the lifecycle is run down before the preference
        // is read.
        first.pause().stop().destroy();
        // 3 is only the fallback for a missing key, so reading 1 proves that all-day was saved.
        assertEquals(1, PublicTool.getDefaultSharedPreferences(app).getIntValue("noDisturb", 3));

        // A fresh screen restores the saved choice from preferences.
        NoDisturbActivity again = open(NoDisturbActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.check_total_noDistrubActivity)).isChecked());
    }

    /**
     * Tapping square stores icon_is_circle as false at once. Choosing blue stores the theme, shows
     * a switching dialog and rebuilds the screen, with blue checked and its row disabled.
     */
    @Test
    public void iconShapeIsStoredAtOnceAndAThemeRebuildsTheScreen() {
        IconShapeActivity shape = open(IconShapeActivity.class, openedFromSettings(R.id.tv_change_icon_shape));
        assertEquals(View.VISIBLE, shape.findViewById(R.id.iv_circle_check).getVisibility());
        click(shape, R.id.ll_square);
        // Written immediately on tap, before the screen is left.
        assertFalse(PublicTool.getDefaultSharedPreferences(app).getBooleanValue("icon_is_circle", true));
        assertEquals(View.VISIBLE, shape.findViewById(R.id.iv_square_check).getVisibility());

        click(shape, R.id.ll_blue);
        assertEquals("blueTheme", PublicTool.getDefaultSharedPreferences(app).getStringValue("theme"));
        Dialog switching = dialog();
        assertTrue(switching.isShowing());                              // 切换中
        // Advances the main looper by five seconds so the dialog's delayed close and the screen
        // rebuild both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(switching.isShowing());
        // The rebuilt screen is a new instance, taken as the last activity the manager tracks.
        IconShapeActivity rebuilt = (IconShapeActivity) MPBaseActivityManager.getLastActivity();
        assertEquals(View.VISIBLE, rebuilt.findViewById(R.id.iv_blue_check).getVisibility());
        // The theme already in use cannot be picked again.
        assertFalse(rebuilt.findViewById(R.id.ll_blue).isEnabled());
    }

    /**
     * The device list and a device's login records both stay empty after their requests are
     * refused; the records screen is opened directly with a device bid.
     */
    @Test
    public void devicesAndLoginRecordsEndInTheRefusalWithEmptyLists() {
        DeviceActivity devices = open(DeviceActivity.class, openedFromSettings(R.id.tv_device_manage));
        assertEquals("设备列表", devices.getPageTitleView().getText().toString());
        Await.settled();                                                       // GET /organization/v1/device
        assertEquals(0, ((ListView) devices.findViewById(R.id.lv_device)).getCount());

        // The bid extra names the device whose login records are asked for.
        DeviceLoginActivity records = open(DeviceLoginActivity.class,
                new Intent(app, DeviceLoginActivity.class).putExtra("bid", "d-1"));
        assertEquals("设备状态", records.getPageTitleView().getText().toString());
        Await.settled();
        assertEquals(0, ((ListView) records.findViewById(R.id.lv_device_status)).getCount());
    }

    /**
     * Reads the QR code back from the view's background bitmap and expects the same download
     * address; tapping the code shows a toast and starts a view intent for that address.
     */
    @Test
    public void downloadPageShowsTheAddressAsAQrCodeAndOpensItInTheBrowser() throws Exception {
        String url = "http://127.0.0.1:18080/download/nra.apk";
        DownloadAppActivity page = open(DownloadAppActivity.class,
                new Intent(app, DownloadAppActivity.class).putExtra(DownloadAppActivity.DOWNLOAD_URL, url));
        assertEquals("扫码下载", page.getPageTitleView().getText().toString());
        View code = page.findViewById(R.id.ima_download);
        // The QR code is drawn as the view's background, so the bitmap is taken from there.
        Bitmap qr = ((BitmapDrawable) code.getBackground()).getBitmap();
        // Copies the ARGB pixels into the int array that RGBLuminanceSource needs, one entry per
        // pixel.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(url, new QRCodeReader().decode(scanned).getText());

        click(code);
        assertEquals("正在跳转下载页面...", toast());
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    /**
     * Downloads are split into tabs by kind. A tap opens a file with a view intent, and a long
     * press deletes it after confirmation.
     */
    @Test
    public void myFilesListsDownloadsByKindOpensAndDeletesThem() throws Exception {
        write(new File(downloads(), "plan.pdf"), "agenda");
        File beach = write(new File(downloads(), "im/beach.png"), "sand");
        write(new File(downloads(), "notes.zip"), "zip");
        // External storage is set to mounted and read permission is granted before the screen
        // lists its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MyFileActivity files = openFromMine(R.id.rl_myfile, MyFileActivity.class);
        assertEquals("我的文件", files.getPageTitleView().getText().toString());
        ListView list = files.findViewById(R.id.list_mydown);
        // The first tab lists only the PDF; the zip and the picture inside im are not in it.
        assertEquals(Arrays.asList("plan.pdf"), names(list));

        // Goes through performItemClick with row 0's view so that the list's item listener runs.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = next();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("plan.pdf"));

        TabLayout tabs = files.findViewById(R.id.tab_Classify);
        tabs.getTabAt(1).select();                                      // 图片
        assertEquals(Arrays.asList("beach.png"), names(list));
        // Calls the long-click listener directly for row 0, the only picture.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(shows(dialog().getWindow().getDecorView(), "确定删除beach.png?"));
        confirm();
        assertFalse(beach.exists());
        // Once its only file is deleted, the list is hidden, so names() would now return an empty
        // list.
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Every collection request is refused, so a page is handed to the adapter by hand, with one
     * item of each kind. Each click is checked against the screen and extra it starts. The
     * picture's file is served so its detail screen and viewer can save it.
     */
    @Test
    public void collectionsAreRefusedWhileTheirDetailScreensWorkOnWhatAPageHandsOver() throws Exception {
        CollectionListActivity collections = openFromMine(R.id.rl_mycollect, CollectionListActivity.class);
        assertEquals("我的收藏", collections.getPageTitleView().getText().toString());
        awaitToast(REFUSED);                                            // GET /organization/v1/collection

        // Reset before each screen so that awaitToast waits for that screen's own refusal.
        ShadowToast.reset();
        click(collections, R.id.tv_text);                               // a type
        CollectTypeActivity texts = open(CollectTypeActivity.class, next());
        assertEquals("文本收藏", texts.getPageTitleView().getText().toString());
        awaitToast(REFUSED);
        ShadowToast.reset();
        click(collections, R.id.tv_picture);                            // the pictures
        ImageListCollectionActivity pictures = open(ImageListCollectionActivity.class, next());
        assertEquals("图片收藏", pictures.getPageTitleView().getText().toString());
        awaitToast(REFUSED);
        click(collections.getRightImage());                             // search
        CollectSearchActivity search = open(CollectSearchActivity.class, next());
        TextView key = search.findViewById(R.id.et_search);
        // An empty key is caught locally with a toast, without any search request.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", toast());
        key.setText("合同");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast(REFUSED);

        // a page as the list would hand it over: one of each kind, each opening its own screen
        startFileServer();
        // Serves the picture's bytes under its file id, so the detail screen and the viewer can
        // fetch it.
        Files.write(new File(efsData, "f-77").toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        // Assist info carries data specific to each kind as JSON, here the picture's width and
        // height.
        CollectionBean picture = collected("c-77", CollectionBean.CollectType.COLLECT_IMAGE, "", "{\"width\":\"800\",\"height\":\"600\"}");
        picture.setFileID("f-77");
        CollectionBean voice = collected("c-3", CollectionBean.CollectType.COLLECT_AUDIO, "", "{\"length\":\"3.7\"}");
        voice.setFileID("f-3");
        // Each row holds the item, the screen its click must start, the extra's name and its
        // expected value; a null name means only the screen is checked. The zone's bid z-c-4 is
        // its content id, and the location extra is latitude,longitude from its JSON.
        Object[][] kinds = {                                            // collection, screen, extra, value
                {collected("c-1", CollectionBean.CollectType.COLLECT_TEXT, "会议纪要", ""), CollectTextDetailActivity.class, "detail", "会议纪要"},
                {collected("c-2", CollectionBean.CollectType.COLLECT_FILE, "plan.pdf", "{\"fileType\":\"0\"}"), ChatFileDownloadActivity.class, null, null},
                {voice, CollectVoiceDetailActivity.class, "bid", "f-3"},
                {collected("c-4", CollectionBean.CollectType.COLLECT_ZONE, "", ""), ZoneDetailActivity.class, "bid", "z-c-4"},
                {collected("c-5", CollectionBean.CollectType.COLLECT_LOCATION, "[位置]东湖", "{\"latitude\":30.5,\"longitude\":114.3}"), ChatShowLocationActivity.class, "location", "30.5,114.3"},
                {collected("c-6", CollectionBean.CollectType.COLLECT_NEWS, "周报", "{\"url\":\"http://127.0.0.1:18080/n/1\"}"), WebActivity.class, "url", "http://127.0.0.1:18080/n/1"},
                {collected("c-7", CollectionBean.CollectType.COLLECT_VCARD, "", "{\"userName\":\"李四\",\"userId\":\"u2\",\"recommendType\":\"0\"}"), ContactInfoActivity.class, "userID", "u2"},
                {picture, CollectImgActivity.class, "bid", "f-77"}};
        RecyclerView rows = collections.findViewById(R.id.rv_list_collection);
        // Items are added straight into the adapter, the way a fetched page would be.
        for (Object[] kind : kinds) {
            ((CollectionListAdapter) rows.getAdapter()).addData((CollectionBean) kind[0]);
        }
        Intent opened = null;
        // Each click starts one intent; the last one belongs to the picture and stays in opened
        // for the detail screen.
        for (int i = 0; i < kinds.length; i++) {
            click(row(rows, i));
            opened = next();
            assertEquals(((Class<?>) kinds[i][1]).getName(), opened.getComponent().getClassName());
            // A null extra name, as for the file item, skips the extra check.
            if (kinds[i][2] != null) {
                assertEquals(kinds[i][3], opened.getStringExtra((String) kinds[i][2]));
            }
        }
        Await.settled();                                                       // the drawn rows asked for a next page: refused
        CollectImgActivity detail = open(CollectImgActivity.class, opened);
        assertEquals("详情", detail.getPageTitleView().getText().toString());

        // The image opens the viewer; write permission is granted before the viewer is opened so
        // its save can write the file.
        click(detail, R.id.tv_chat_image);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CollectionShowImgActivity viewer = open(CollectionShowImgActivity.class, next());
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        View photo = pager.getChildAt(0).findViewById(R.id.ima_photoview);
        photo.performLongClick();
        click(dialog().findViewById(R.id.select_photo));                // 保存
        awaitToast("图片已保存到相册");
        // The saved copy is named IMG_ plus the file id plus .jpg, in the client's image folder.
        assertTrue(new File(MPHttpClient.getInstance().getImagePath("IMG_f-77.jpg")).isFile());
    }

    /**
     * Choosing another company logs out and then tries a login that is refused; the failure toast
     * is shown, compId stays c1, and the screen stays open.
     */
    @Test
    public void companySwitchIsRefusedAndSaysSo() {
        CompActivity companies = open(CompActivity.class, openedFromSettings(R.id.tv_change_comp));
        assertEquals("我的企业", companies.getPageTitleView().getText().toString());
        Await.settled();                                                       // J_U_0035
        type(companies, R.id.search_comp, "");
        ListView list = companies.findViewById(R.id.lv_company_list);
        CompanyBean mine = company("c1", "Comp");
        CompanyBean other = company("c2", "Other");
        ((CompanyAdapter) list.getAdapter()).setCompanyBeen(new ArrayList<>(Arrays.asList(mine, other)));
        list.performItemClick(null, 0, 0);                              // the company in use: nothing
        list.performItemClick(null, 1, 0);
        assertTrue(shows(dialog().getWindow().getDecorView(), "Other"));
        confirm();
        // Waits for the logout and for the refused login of the new company.
        Await.settled();                                                       // logout, then the login is refused
        assertTrue(ShadowToast.showedToast("切换企业失败"));
        // The stored company id is unchanged after the failed switch.
        assertEquals("c1", PublicTool.getDefaultSharedPreferences(app).getStringValue("compId"));
        assertFalse(companies.isFinishing());
    }

    /**
     * Local message search groups matches by conversation. Two matches with one peer and one in a
     * group give two rows; the group row opens its chat at the matched message, and the peer row
     * lists both of its matches. Roster, group and public-account searches ask the server and end
     * in the refusal.
     */
    @Test
    public void searchesFindTheLocalChatsWhileTheServerPartsAreRefused() {
        // Two messages with the same peer, both containing the search key.
        for (String text : new String[] {"周报已发", "周报改天"}) {
            BaseMsgBean earlier = TextMsgBean.create(text, "u-m14", "李四", ChatMode.CHAT);
            earlier.setMsgTime("2024-05-06 10:00:00:000");              // older than the group's, whatever the clock
            saved(earlier, "EIM_CHATLOGS");
        }
        // One group message with the key, saved in the group chat table.
        BaseMsgBean inGroup = saved(TextMsgBean.create("周报模板", "g-m14", "项目群", ChatMode.GROUPCHAT), "EIM_GROUPCHATLOGS");

        ARouter.getInstance().build("/common/globalSearchActivity").navigation();
        GlobalSearchActivity global = open(GlobalSearchActivity.class, next());
        type(global, R.id.et_search, "周报");
        awaitToast(REFUSED);                                            // GET /organization/v1/search
        assertEquals(View.VISIBLE, global.findViewById(R.id.ll_type_search).getVisibility());

        click(global, R.id.tv_message_search);
        MessageSearchActivity messages = open(MessageSearchActivity.class, next());
        RecyclerView rows = messages.findViewById(R.id.rv_search_message_list);
        assertEquals(2, rows.getAdapter().getItemCount());              // one row per conversation
        // The group row comes first; the peer's messages were stamped earlier so this order does
        // not depend on the clock.
        click(row(rows, 0));                                            // the group's one match: its chat, at it
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the matched message's id, so the chat opens at that message.
        assertEquals(inGroup.getMsgID(), chat.getStringExtra("id"));
        // The peer row has two matches, so it opens a second list instead of a chat.
        click(row(rows, 1));                                            // two matches with 李四
        MessageSecondListActivity second = open(MessageSecondListActivity.class, next());
        assertEquals(2, ((RecyclerView) second.findViewById(R.id.rv_search_message_list)).getAdapter().getItemCount());

        // Each server-backed search is opened with the key and waits for its own refusal.
        for (Class<? extends Activity> server : Arrays.asList(RosterSearchActivity.class, GroupSearchActivity.class, PubPlatSearchActivity.class)) {
            ShadowToast.reset();
            open(server, new Intent(app, server).putExtra("searchKey", "周报"));
            awaitToast(REFUSED);
        }
    }

    /**
     * The web screen loads the given URL with the access token and the company id appended, shows
     * the given title, finds no app to share with, and finishes on back.
     */
    @Test
    public void webPageShowsItsTitleSharesAndGoesBack() {
        ARouter.getInstance().build("/uicore/webactivity").withString("url", "http://127.0.0.1:18080/notice?shareType=1")
                .withString("title", "公告").navigation();
        WebActivity web = open(WebActivity.class, next());
        assertEquals("公告", web.getPageTitleView().getText().toString());
        String loaded = ((ShadowWebView) Shadow.extract(web.findViewById(R.id.webview))).getLastLoadedUrl();
        // The token is appended after the page's own query.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:18080/notice?shareType=1&access_token="));
        // The company id comes last.
        assertTrue(loaded, loaded.endsWith("&companyId=c1"));

        click(web.getRightText());                                      // share: no WeChat behind the stand-in
        assertEquals("没有安装应用", toast());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    // --- helpers

    private File downloads() {
        // The SDK's download folder for files; whatever is written here is what the mine tab
        // counts, my files lists and the cache screen clears.
        return new File(SDKInit.getDiskDownloadPath(app, "file"));
    }

    private void startFileServer() throws Exception {
        // Creates a fresh temporary folder on each call, so tests do not share uploads.
        efsData = Files.createTempDirectory("efs-mine").toFile();
        efs = TestServers.fileServer(efsData);
    }

    /**
     * Writes a blank ARGB PNG of the given size into the app's files folder and returns it.
     */
    private File png(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The intent a row of the mine tab starts. */
    private Intent openedFromMine(int rowId, Class<? extends Activity> expected) {
        // A new fragment each call, hosted before its row is clicked.
        MineFragment mine = new MineFragment();
        host(mine);
        click(mine.getView().findViewById(rowId));
        Intent started = next();
        // Fails right away if the row starts a screen other than the one expected.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private <T extends Activity> T openFromMine(int rowId, Class<T> expected) {
        return open(expected, openedFromMine(rowId, expected));
    }

    /** The intent a row of the settings screen starts. */
    private Intent openedFromSettings(int rowId) {
        // Opens a new settings screen on each call and returns the intent the clicked row started.
        SettingsActivity settings = open(SettingsActivity.class);
        click(settings, rowId);
        return next();
    }

    private static BaseMsgBean saved(BaseMsgBean msg, String table) {
        // Given a received status before saving, so it is stored as an incoming message; the
        // message is returned so callers can use its id.
        msg.setStatus(BaseMsgBean.Status.RECEIVEING);
        DBChatLogs.saveMsg(SDKInit.getContext(), msg, table);
        return msg;
    }

    private static List<BaseMsgBean> history(String with) {
        RecordingCallback<List<BaseMsgBean>> rows = new RecordingCallback<>();
        // Reads up to 20 stored messages of the one-to-one chat with the given id; rows.data is
        // read right after the call, so this relies on the callback having already run.
        IMClient.chatManager().getHistoryMessagesDB(ChatMode.CHAT, with, null, 20, rows);
        return rows.data;
    }

    private static CollectionBean collected(String id, CollectionBean.CollectType type, String content, String assist) {
        CollectionBean bean = new CollectionBean();
        bean.setCollectID(id);
        // The content id is z- plus the collect id, which gives the zone item its expected bid
        // z-c-4.
        bean.setContentID("z-" + id);
        // The type is stored as the enum's ordinal.
        bean.setCollectType(type.ordinal());
        bean.setContent(content);
        bean.setAssistInfo(assist);
        bean.setFromName("李四");
        bean.setCreateTime("2024-05-06 10:00:00");
        return bean;
    }

    private static CompanyBean company(String id, String name) {
        CompanyBean bean = new CompanyBean();
        bean.setCompanyId(id);
        bean.setCompanyName(name);
        return bean;
    }

    /** The row view at a position, after a layout pass. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080×1920 so that view holders exist for the visible
        // positions; a position that was not laid out has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the list view is hidden, as after its last file is deleted;
        // otherwise it returns each adapter item as a string.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        }
        return names;
    }
}
