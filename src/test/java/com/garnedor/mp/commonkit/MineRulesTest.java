/*
 * Robolectric tests that drive the mine-tab screens, routed services and shared helpers of the
 * common kit for a signed-in user whose server calls fail, and check the toasts, started intents,
 * results and view states each branch leaves. Before every test, signIn sets up the session, the
 * IM client and ARouter. Each test then opens activities through the base class, acts on their
 * views, and uses Await.settled or awaitToast to let asynchronous replies land. It reads the
 * outcome through next(), toast() and dialog(). The private helpers at the end build the intents,
 * collection and device beans and the people-picker reply that several tests share.
 */
package com.garnedor.mp.commonkit;

import static com.garnedor.mp.commonkit.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.activity.ChangeInfoActivity;
import com.garnedor.mp.commonkit.ui.activity.ChangePwdActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectImgActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectionListActivity;
import com.garnedor.mp.commonkit.ui.activity.CollectionShowImgActivity;
import com.garnedor.mp.commonkit.ui.activity.DeviceActivity;
import com.garnedor.mp.commonkit.ui.activity.DeviceLoginActivity;
import com.garnedor.mp.commonkit.ui.activity.DownloadAppActivity;
import com.garnedor.mp.commonkit.ui.activity.GlobalSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.IconShapeActivity;
import com.garnedor.mp.commonkit.ui.activity.MessageSearchActivity;
import com.garnedor.mp.commonkit.ui.activity.MineInfoActivity;
import com.garnedor.mp.commonkit.ui.activity.MyFileActivity;
import com.garnedor.mp.commonkit.ui.activity.NoDisturbActivity;
import com.garnedor.mp.commonkit.ui.activity.SettingsActivity;
import com.garnedor.mp.commonkit.ui.adapter.CollectionListAdapter;
import com.garnedor.mp.commonkit.ui.adapter.DeviceAdapter;
import com.garnedor.mp.commonkit.ui.crossmodule.IMCrossModuleServiceImpl;
import com.garnedor.mp.commonkit.ui.service.CommonCrossModuleServiceImpl;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.sdk.commonlib.bean.DeviceInfo;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.uicore.base.DefaultFragmentContainerActivity;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.crossmodule.IJqxService;
import com.garnedor.mp.uicore.ui.web.WebActivity;
import com.garnedor.mp.uicore.util.JavaScriptinterface;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.RecordingCallback;

/** The rules, branches and error paths the mine-tab jobs rest on. */
public class MineRulesTest extends AppTestBase {
    /**
     * The one application object used to build intents, grant runtime permissions, register
     * resolvable activities and write shared preferences for the screens under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts signed in with IM and routing configured; the
     * calls below depend on this order.
     */
    @Before
    public void signIn() {
        SignedIn.user();
        // Points the IM client at a loopback host, domain and port, so no outside server can be
        // reached; seIMHost is the builder's own spelling.
        IMClient.getInstance().init(new IMOptions.Builder().seIMHost("127.0.0.1").setIMDomain("eim.local").setIMPort(15222).build());
        // ARouter needs openDebug to be called before init for debug mode to take effect, so these
        // two lines must stay in this order.
        ARouter.openDebug();
        ARouter.init(app);
        withoutChatServer();
    }

    /**
     * Checks that a service reached by its route path and the same service reached by its
     * interface are one object, and that calls through it come back as ApiException errors
     * carrying the license error code.
     */
    @Test
    public void theKitsReachTheCommonServicesByPathAndByInterface() {
        Object byPath = ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        assertTrue(byPath instanceof CommonCrossModuleServiceImpl);
        // assertSame proves that ARouter hands back the cached provider instance rather than
        // building a second one.
        assertSame(byPath, ARouter.getInstance().navigation(ICommonService.class));
        RecordingCallback<PageDTO<CollectionBean>> page = new RecordingCallback<>();
        ((ICommonService) byPath).collectionList("", "", "10", "1", page);
        // The cast assumes the recorded error is an ApiException; any other failure type would end
        // the test with a ClassCastException instead of an assertion message.
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) page.await().error).getCode());
        RecordingCallback<Boolean> collect = new RecordingCallback<>();
        ((ICommonService) byPath).collect(new CollectionBean(), collect);
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) collect.await().error).getCode());

        // The IM and JQX services are reached only by path here; loginBefore is expected to be
        // true under the signed-in setup from signIn.
        assertTrue(ARouter.getInstance().build("/im_service/recconect_im_service").navigation() instanceof IMCrossModuleServiceImpl);
        assertTrue(ARouter.getInstance().navigation(IIMService.class).loginBefore());
        IJqxService jqx = (IJqxService) ARouter.getInstance().build("/jqx_service/common_service").navigation();
        assertEquals("http://127.0.0.1:18080/", jqx.getAppPublishPlatformUrl());
        assertEquals("app-key", jqx.getAppKeyPublishPlatform());
    }

    /**
     * ChangeInfoActivity receives the field label as "title", the current value as "include" and a
     * field code as "state" (1 for mobile, 2 for office phone, 3 for email). It validates each
     * field differently before anything is sent.
     */
    @Test
    public void changeInfoChecksEachFieldItsOwnWayAndHandsTheNewTextBack() {
        ChangeInfoActivity mobile = edit("手机号", "", 1);
        // Pressing save on an unchanged field closes the screen without a result, so the caller
        // keeps its old text.
        click(mobile.getRightText());                                   // untouched: closes, nothing handed back
        assertTrue(mobile.isFinishing());
        assertNull(shadowOf(mobile).getResultIntent());
        ChangeInfoActivity mobile2 = edit("手机号", "13800138000", 1);
        // Clearing a mobile number that had a value is caught locally, and the toast is there at
        // once, so toast() is enough here.
        type(mobile2, R.id.edit_changinfo, "");
        click(mobile2.getRightText());
        assertEquals("请输入要修改的手机号", toast());
        ChangeInfoActivity mail = edit("邮箱", "", 3);
        // This address is rejected by the local email check before any request is made.
        type(mail, R.id.edit_changinfo, "me@host");
        click(mail.getRightText());
        assertEquals("您输入的邮箱有误,请重新核对后再输入!", toast());
        ChangeInfoActivity office = edit("工作电话", "027-1234567", 2);
        // Clearing the office phone passes validation and reaches the server. The failure toast
        // therefore arrives later, which is why awaitToast is used. The reset on the next line
        // keeps an older toast from matching.
        type(office, R.id.edit_changinfo, "");                          // only the office number may be cleared
        ShadowToast.reset();
        click(office.getRightText());
        awaitToast("修改工作电话失败");                                   // sent, then refused

        // the screen that asked shows what comes back on the row it asked for
        MineInfoActivity info = open(MineInfoActivity.class);
        // The email row starts the edit screen for a result with request code 3, the same code as
        // the email state. An OK result carrying "title" writes that text into the email field.
        click(info, R.id.email_ln);
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(3, asked.requestCode);
        shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("title", "me@host.cn"));
        assertEquals("me@host.cn", text(info, R.id.email_info));
    }

    /**
     * inputFinish is called directly with a null view. A missing confirmation is reported before
     * the new password is compared with the old one, and only after that does equality with the
     * old password produce its own toast.
     */
    @Test
    public void changePasswordWantsTheConfirmationAndANewPassword() {
        ChangePwdActivity pwd = open(ChangePwdActivity.class);
        type(pwd, R.id.edit_oldpw_changePwActicity, "123456");
        type(pwd, R.id.edit_newpw_changePwActicity, "123456");
        pwd.inputFinish(null);
        assertEquals("请再次输入新密码", toast());
        type(pwd, R.id.edit_newpw2_changePwActicity, "123456");
        pwd.inputFinish(null);
        assertEquals("新密码不能与旧密码一样，请重新输入", toast());
    }

    /**
     * Clicking a collection row picks its action from the collect type and from the JSON in the
     * assist info. Long-press menus offer forward and delete, and both reach the server and fail
     * there.
     */
    @Test
    public void collectionsOpenByTypeAndRefuseBadDataForwardsAndDeletes() {
        CollectionListActivity list = open(CollectionListActivity.class);
        // The first page request fails, so the list stays empty until rows are added by hand
        // below.
        Await.settled();                                                       // the first page is refused
        RecyclerView rows = list.findViewById(R.id.rv_list_collection);
        // A linkType "1" link opens the web page. The bid is appended to the url with "&" because
        // the url already has a query, so "…/p?a=1" becomes "…/p?a=1&bid=7", and the content
        // becomes the page title.
        CollectionBean link = collected("c-1", CollectionBean.CollectType.COLLECT_LINK, "公告",
                "{\"linkType\":\"1\",\"url\":\"http://127.0.0.1:18080/p?a=1\",\"bid\":\"7\"}");
        // A linkType "2" link names an activity class. The "#x" after the class name is not part
        // of the started component, and the bid travels as an extra.
        CollectionBean screen = collected("c-2", CollectionBean.CollectType.COLLECT_LINK, "",
                "{\"linkType\":\"2\",\"url\":\"" + MyFileActivity.class.getName() + "#x\",\"bid\":\"8\"}");
        // A news item whose assist JSON has no url shows the data-error toast instead of opening
        // anything.
        CollectionBean noUrl = collected("c-3", CollectionBean.CollectType.COLLECT_NEWS, "资讯", "{}");
        CollectionBean noFile = collected("c-4", CollectionBean.CollectType.COLLECT_IMAGE, "", "");
        ((CollectionListAdapter) rows.getAdapter()).addData(Arrays.asList(link, screen, noUrl, noFile)); // as a first page

        // Drawing the rows triggers a load-more request. Settling lets that request fail before
        // the started intent is read.
        click(MineJobsTest.row(rows, 0));
        Await.settled();                                                       // the drawn rows asked for a next page: refused
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/p?a=1&bid=7", web.getStringExtra("url"));
        assertEquals("公告", web.getStringExtra("title"));
        click(MineJobsTest.row(rows, 1));                               // an app screen named by class
        Intent started = next();
        assertEquals(MyFileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("bid"));
        click(MineJobsTest.row(rows, 2));
        assertEquals("数据错误", toast());

        // In this list's menu, select_photo forwards and select_pic deletes. A picture with no
        // file cannot be forwarded and never reaches the picker.
        MineJobsTest.row(rows, 3).performLongClick();
        click(dialog().findViewById(R.id.select_photo));                // 转发 a picture with no file
        assertEquals("该图片类型暂不支持转发", toast());
        MineJobsTest.row(rows, 2).performLongClick();
        click(dialog().findViewById(R.id.select_pic));                  // 删除: DELETE refused
        awaitToast("删除失败" + REFUSED);
        // After the failed DELETE all four rows remain, so a row is removed only when the server
        // accepts the delete.
        assertEquals(4, ((CollectionListAdapter) rows.getAdapter()).getData().size());

        // Forwarding a link goes through the people picker. The returned user is sent to the
        // server, which refuses the forward.
        MineJobsTest.row(rows, 0).performLongClick();
        click(dialog().findViewById(R.id.select_photo));                // 转发 → the people picker, up to 9
        pickPeople(list);
        awaitToast("转发失败" + REFUSED);
    }

    /**
     * Storage permission is granted so that saving gets past the permission step and reaches the
     * picture-type check.
     */
    @Test
    public void aSavedPictureIsForwardedFromTheViewerAndOneWithoutAFileIsNotSaved() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CollectionBean noFile = collected("c-9", CollectionBean.CollectType.COLLECT_IMAGE, "", "");
        noFile.setImageURL("http://127.0.0.1:18090/efs/x.jpg");
        // The viewer receives the whole list as a serializable ArrayList and the id of the item to
        // show.
        Intent intent = new Intent(app, CollectionShowImgActivity.class).putExtra("collectId", "c-9")
                .putExtra("collectBean", new ArrayList<>(Arrays.asList(noFile)));
        CollectionShowImgActivity viewer = open(CollectionShowImgActivity.class, intent);
        // The ViewPager has built its first page by the time the activity opens, so child 0 holds
        // the photo view of the only item.
        View photo = ((ViewPager) viewer.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.ima_photoview);

        photo.performLongClick();
        // In the viewer's menu the same ids mean the reverse of the list's: select_photo saves and
        // select_pic forwards.
        click(dialog().findViewById(R.id.select_photo));                // 保存
        assertEquals("此类型图片暂不支持保存", toast());
        photo.performLongClick();
        click(dialog().findViewById(R.id.select_pic));                  // 转发 → the people picker, up to 9
        pickPeople(viewer);
        awaitToast("转发失败" + REFUSED);
        // A failed forward leaves the viewer open.
        assertFalse(viewer.isFinishing());
    }

    /**
     * Device rows act by dataStatus. Status "1" opens its login records, "2" asks to confirm an
     * audit, and "0" does nothing on click. A long press asks to confirm deletion whatever the
     * status.
     */
    @Test
    public void devicesActByTheirStatus() {
        DeviceActivity devices = open(DeviceActivity.class);
        Await.settled();
        ListView list = devices.findViewById(R.id.lv_device);
        DeviceAdapter adapter = (DeviceAdapter) list.getAdapter();
        // The rows are swapped in after the initial request has failed; the list must be mutable
        // because the adapter keeps it.
        adapter.setDeviceInfos(new ArrayList<>(Arrays.asList(device("d-1", "1"), device("d-2", "2"), device("d-3", "0"))));

        list.performItemClick(null, 0, 0);                              // audited: its login records
        Intent records = next();
        assertEquals(DeviceLoginActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("d-1", records.getStringExtra("bid"));
        // A status "0" row starts nothing, so next() comes back null.
        list.performItemClick(null, 2, 0);                              // status 0: nothing
        assertNull(next());
        list.performItemClick(null, 1, 0);
        assertTrue(shows(dialog().getWindow().getDecorView(), "确定审核此设备?"));
        confirm();
        Await.settled();                                                       // PATCH refused: still not audited
        // The audit PATCH fails, so the row keeps status "2"; the status changes only after the
        // server accepts the audit.
        assertEquals("2", adapter.getDeviceInfos().get(1).getDataStatus());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(shows(dialog().getWindow().getDecorView(), "确定删除此设备?"));
        confirm();
        Await.settled();                                                       // DELETE refused: the row stays
        assertEquals(3, adapter.getCount());
    }

    /**
     * The detail screen opens with only a bid and a height, and shows its fixed title.
     */
    @Test
    public void aCollectedPictureKnownOnlyByItsHeightOpens() {
        CollectImgActivity detail = open(CollectImgActivity.class,
                new Intent(app, CollectImgActivity.class).putExtra("bid", "f-1").putExtra("height", 600));
        assertEquals("详情", detail.getPageTitleView().getText().toString());
    }

    /**
     * The download folder is used only when external storage reads as mounted. The files are
     * sorted into tabs by suffix, ignoring case: tab 0 holds documents, tab 2 the .tar.gz, tab 3
     * the video, and tab 4 anything without a known suffix.
     */
    @Test
    public void myFilesSortsBySuffixAndToldOfAFileGoneMeanwhile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(SDKInit.getDiskDownloadPath(app, "file"));
        File plan = write(new File(dir, "plan.docx"), "d");
        write(new File(dir, "a.tar.gz"), "g");
        write(new File(dir, "SCAN.PDF"), "p");
        write(new File(dir, "README"), "r");
        write(new File(dir, "clip.mp4"), "v");
        MyFileActivity files = open(MyFileActivity.class);
        ListView list = files.findViewById(R.id.list_mydown);
        TabLayout tabs = files.findViewById(R.id.tab_Classify);
        assertEquals(Arrays.asList("plan.docx", "SCAN.PDF"), names(list)); // upper-case suffixes too
        tabs.getTabAt(2).select();
        assertEquals(Arrays.asList("a.tar.gz"), names(list));
        tabs.getTabAt(3).select();
        assertEquals(Arrays.asList("clip.mp4"), names(list));
        tabs.getTabAt(4).select();
        assertEquals(Arrays.asList("README"), names(list));

        tabs.getTabAt(0).select();
        // The file is deleted after the list was built, so the row still shows. Clicking it checks
        // that the file exists and shows the missing-file toast instead of opening it.
        assertTrue(plan.delete());
        list.performItemClick(null, 0, 0);
        assertEquals("文件不存在", toast());
    }

    /**
     * When two files share a name, one row shows the bare name and the other its absolute path.
     * Deleting the row that shows the path must remove only that file.
     */
    @Test
    public void myFilesDeletesThePressedOneOfTwoFilesWithOneName() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(SDKInit.getDiskDownloadPath(app, "file"));
        File a = write(new File(dir, "a/plan.pdf"), "1").getAbsoluteFile();
        File b = write(new File(dir, "b/plan.pdf"), "2").getAbsoluteFile();
        ListView list = open(MyFileActivity.class).findViewById(R.id.list_mydown);
        // If the bare name is at index 0 the path row is 1 - 0 = 1, and if it is at index 1 the
        // path row is 1 - 1 = 0.
        int byPath = 1 - names(list).indexOf("plan.pdf");              // the one found second shows its path
        File pressed = new File(names(list).get(byPath));
        assertTrue(pressed.equals(a) || pressed.equals(b));
        list.getOnItemLongClickListener().onItemLongClick(list, null, byPath, 0);
        confirm();
        assertFalse(pressed.exists());
        assertTrue((pressed.equals(a) ? b : a).exists());
    }

    /**
     * Settings rows show or hide according to manifest flags. The icon-shape and no-disturb
     * screens read the stored theme and mode and fall back when the stored value is not one they
     * know.
     */
    @Test
    public void settingsRowsFollowTheManifestAndTheStoredChoices() {
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.download_app).getVisibility());   // no DOWNLOAD_SUGGEST
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_change_comp).getVisibility()); // a probation build
        click(settings, R.id.tv_change_theme);
        assertEquals("正在开发中", toast());
        click(settings, R.id.tv_news);
        Intent news = next();
        assertEquals(DefaultFragmentContainerActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("/news/newsfragment", news.getStringExtra("FRAGMENT_ROUTER_PATH"));
        // With no app version known, the download screen has no address to draw. No QR bitmap is
        // set, and clicking the image starts nothing.
        click(settings, R.id.download_app);                             // no version known: no address
        DownloadAppActivity qr = open(DownloadAppActivity.class, next());
        assertFalse(qr.findViewById(R.id.ima_download).getBackground() instanceof BitmapDrawable);
        click(qr, R.id.ima_download);
        assertNull(next());

        // Both stored values are outside the ones the two screens recognise.
        PublicTool.getDefaultSharedPreferences(app).putStringValue("theme", "greenTheme");
        PublicTool.getDefaultSharedPreferences(app).putIntValue("noDisturb", 7);
        // An unknown theme shows orange as the current choice, and the orange row is disabled so
        // it cannot be chosen again.
        IconShapeActivity shape = open(IconShapeActivity.class);        // an unknown theme reads as orange
        assertEquals(View.VISIBLE, shape.findViewById(R.id.iv_orange_check).getVisibility());
        assertFalse(shape.findViewById(R.id.ll_orange).isEnabled());
        NoDisturbActivity quiet = open(NoDisturbActivity.class);        // an unknown choice checks nothing
        for (int id : new int[]{R.id.check_total_noDistrubActivity, R.id.check_night_noDistrubActivity, R.id.check_close_noDistrubActivity}) {
            assertFalse(((CheckBox) quiet.findViewById(id)).isChecked());
        }
    }

    /**
     * A key made only of spaces counts as blank: no query runs, no toast appears, and the type
     * panel stays visible. A message search that matches nothing hides the result list.
     */
    @Test
    public void searchesWithABlankKeyQueryNothingAndAnUnknownOneHidesTheList() {
        GlobalSearchActivity global = open(GlobalSearchActivity.class);
        ShadowToast.reset();
        type(global, R.id.et_search, "   ");
        Await.settled();
        assertNull(toast());
        assertEquals(View.VISIBLE, global.findViewById(R.id.ll_type_search).getVisibility());

        MessageSearchActivity messages = open(MessageSearchActivity.class);
        assertEquals(View.VISIBLE, messages.findViewById(R.id.ll_search_tips).getVisibility());
        type(messages, R.id.et_search, "没有这句话");
        assertEquals(View.GONE, messages.findViewById(R.id.rv_search_message_list).getVisibility());
    }

    @Test
    public void webPageOpensFromANoticeLinkAsAnAppPageAndClosesFromItsScript() {
        Intent notice = new Intent(app, WebActivity.class)
                .setData(Uri.parse("jqx://web?title=%E5%85%AC%E5%91%8A&url=http://127.0.0.1:18080/a?b=1"));
        WebActivity page = open(WebActivity.class, notice);
        assertEquals("公告", page.getPageTitleView().getText().toString());
        ShadowWebView web = Shadow.extract(page.findViewById(R.id.webview));
        // The page loads the given url with the access token added as one more query parameter.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://127.0.0.1:18080/a?b=1&access_token="));
        // Without shareType=1 neither the share text nor the share image is shown.
        assertEquals(View.GONE, page.getRightText().getVisibility());   // no shareType=1: no share
        assertEquals(View.GONE, page.getRightImage().getVisibility());

        // A page opened as an app, with a pubId, shows the right image. Its script bridge,
        // registered as "jqxWebActivity", can close the activity.
        WebActivity app1 = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("app", true)
                .putExtra("pubId", "p-1").putExtra("url", "http://127.0.0.1:18080/app"));
        assertEquals(View.VISIBLE, app1.getRightImage().getVisibility());
        Object bridge = ((ShadowWebView) Shadow.extract(app1.findViewById(R.id.webview))).getJavascriptInterface("jqxWebActivity");
        ((JavaScriptinterface) bridge).closeActivity();
        assertTrue(app1.isFinishing());
    }

    /**
     * The page's file chooser offers the camera. A cancelled capture must still answer the page's
     * callback exactly once, with null, so the page is not left waiting.
     */
    @Test
    public void webPageUploadGetsNothingWhenThePhotoIsCancelled() {
        WebActivity page = open(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "http://127.0.0.1:18080/form"));
        // The camera permission is granted and a capture activity is registered, so the capture
        // intent resolves and the camera option goes ahead instead of stopping early.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebView web = page.findViewById(R.id.webview);
        List<Uri[]> uploaded = new ArrayList<>();
        ((ShadowWebView) Shadow.extract(web)).getWebChromeClient().onShowFileChooser(web, uploaded::add, null);
        click(dialog().findViewById(R.id.select_photo));                 // camera
        ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The photo output is a content Uri, a form another app's camera can be given to write to.
        assertEquals("content", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());   // a Uri the camera may write
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, uploaded.size());
        assertNull(uploaded.get(0));                                    // no photo taken: no file for the page
    }

    // --- helpers

    private ChangeInfoActivity edit(String title, String include, int state) {
        // Opens the edit screen with the three extras it reads: label, current value and field
        // code.
        return open(ChangeInfoActivity.class, new Intent(app, ChangeInfoActivity.class)
                .putExtra("title", title).putExtra("include", include).putExtra("state", state));
    }

    /** The picker (/contact/select_user) asked for up to 9 people; two come back. */
    private static void pickPeople(Activity from) {
        // Forwarding must start ChoosePersonActivity with request code 8, a limit of 9 people and
        // the transmit action. The test then answers with one chosen user.
        ShadowActivity.IntentForResult picker = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ChoosePersonActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(8, picker.requestCode);
        ChoosePersonParamsBean asked = (ChoosePersonParamsBean) picker.intent.getSerializableExtra("selectedpeopleparambean");
        assertEquals(9, asked.getMaxCount());
        assertEquals(ChoosePersonParamsBean.ACTION_TRANSMIT_MSG, asked.getActionType());
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, chosenPeople());
    }

    /**
     * Builds the picker's reply under the same extra key the request used, holding a single user
     * "u2".
     */
    private static Intent chosenPeople() {
        ChoosePersonParamsBean chosen = new ChoosePersonParamsBean();
        UserInfoBean user = new UserInfoBean();
        user.setUserid("u2");
        chosen.setSelectedUsers(new ArrayList<>(Arrays.asList(user)));
        return new Intent().putExtra("selectedpeopleparambean", chosen);
    }

    /**
     * The collect type is stored as its enum ordinal, because the bean holds an int. The sender
     * and creation time are fixed, so every row draws the same way.
     */
    private static CollectionBean collected(String id, CollectionBean.CollectType type, String content, String assist) {
        CollectionBean bean = new CollectionBean();
        bean.setCollectID(id);
        bean.setCollectType(type.ordinal());
        bean.setContent(content);
        bean.setAssistInfo(assist);
        bean.setFromName("李四");
        bean.setCreateTime("2024-05-06 10:00:00");
        return bean;
    }

    /**
     * Builds the device from JSON through GsonUtil so that its fields are filled without setters.
     * The id doubles as the device name.
     */
    private static DeviceInfo device(String id, String status) {
        return GsonUtil.getInstance().fromJson("{\"objID\":\"" + id + "\",\"deviceName\":\"" + id
                + "\",\"deviceType\":\"0\",\"dataStatus\":\"" + status + "\"}", DeviceInfo.class);
    }

    /**
     * A hidden list yields no names, so a tab whose list is hidden reads as empty. Otherwise each
     * row's string form is collected, which is what the file tests compare against names and
     * paths.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        }
        return names;
    }
}
