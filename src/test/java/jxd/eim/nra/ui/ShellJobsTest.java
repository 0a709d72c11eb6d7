/*
 * Drives the app shell through a Host from the launcher activity: each test seeds state (a
 * signed-in user, the isntFirstOpen preference, a cached splash ad), launches, then taps views
 * found by id or by shown text and waits for toasts, dialogs or the activity on top. The click
 * helper settles the host after each tap, so assertions that follow see the activity starts and
 * posted work the tap caused. Several tests first await the licence-code error toast before using
 * the main screen. endProcess drains the AsyncTask pool, settles and closes the host after every
 * test.
 */
package jxd.eim.nra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.commonkit.ui.activity.LoginActivity;
import com.garnedor.mp.commonkit.ui.crossmodule.IMCrossModuleServiceImpl;
import com.garnedor.mp.commonkit.ui.fragment.MineFragment;
import com.garnedor.mp.contactkit.activity.AddContactActivity;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.sdk.commonlib.bean.AdBean;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.observer.OnLineStatusObserver;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.util.Glide.GlideUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import jxd.eim.nra.R;
import jxd.eim.nra.start.Host;
import jxd.eim.nra.testing.AppTestBase;
import standin.xmpp.ChatServer;

/** The jobs of the app shell, each from the launcher activity as the app runs */
public class ShellJobsTest extends AppTestBase {
    /**
     * Message of the licence-code error; tests await it either as a whole toast or as the tail of
     * a longer toast text.
     */
    private static final String REFUSAL = MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getMsg();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Host, which
     * endProcess closes.
     */
    private final Host host = new Host();

    @After
    public void endProcess() {
        // Waits until no AsyncTask pool thread is active, so background work a test started ends
        // before the host closes; the cast needs THREAD_POOL_EXECUTOR to be a ThreadPoolExecutor
        // for getActiveCount.
        host.until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        host.settle();                                  // the chat list's load answers while its screen is still there
        host.close();
    }

    /**
     * Sets the isntFirstOpen flag so a launch skips the guide screen that the first-run test
     * reaches without it.
     */
    private static void notFirstRun() {
        PublicTool.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).putBooleanValue("isntFirstOpen", true);
    }

    private View find(String text) {
        // Searches the top activity's whole window from the decor view down, not only its content
        // layout.
        return find(host.top().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given text, or null;
     * unlike Screens.shows it ignores visibility, so a hidden match can be returned.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest view around it that takes taps (a tab around its title). */
    private void click(View view) {
        // Precondition: some ancestor has a click listener, because each parent is cast to View on
        // the way up.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Settling after the tap lets activity starts and work posted by the click run before the
        // caller checks host.top().
        host.settle();
    }

    private void awaitToast(String text) {
        // Only the latest toast counts, so the text must be what was shown last when the condition
        // is checked.
        host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String awaitDialog() {
        // Waits for a showing dialog, then joins its select_title and select_photo texts as title,
        // colon, space, message, the form the dialog tests compare with an OnLineStatus message.
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.select_title)).getText() + ": "
                + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.select_photo)).getText();
    }

    @Test
    public void firstRunShowsTheGuideThenLoginAndALaterRunGoesStraightToLogin() {
        // No notFirstRun here, so the launcher opens the guide, whose open button leads to login.
        assertTrue(host.launch(null) instanceof GuideActivity);
        click(host.top().findViewById(R.id.tv_open_app));
        assertTrue(host.top() instanceof LoginActivity);

        // Closing login means the next launch starts from the launcher again; reaching login
        // without notFirstRun relies on the first run having recorded that the guide was passed.
        host.back();
        host.launch(null);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void aCachedSplashAdShowsAndSkipsToTheMainScreen() throws Exception {
        // Seeds both the ad list in the ADBEAN_List preferences and a file at the path GlideUtil
        // gives for ad id ad1 and modify time 20240101; the ad screen is expected with that cache
        // in place.
        SignedIn.user();
        notFirstRun();
        AdBean ad = new AdBean();
        ad.setAdID("ad1");
        ad.setModifyTime("20240101");
        ad.setAdLinkType(AdBean.LinkType.ADWEBLINK);
        ad.setAdLinkUrl("http://127.0.0.1:18080/ad");
        app.getSharedPreferences("ADBEAN_List", Context.MODE_PRIVATE).edit()
                .putString("KEY_ADBEAN_LIST_DATA", GsonUtil.getInstance().toJson(Collections.singletonList(ad))).commit();
        try (FileOutputStream out = new FileOutputStream(new File(GlideUtil.getAscertisementUrl(app, "ad1", "20240101")))) {
            // The bytes only make the file exist at that path; they are not a valid image.
            out.write(new byte[]{1, 2, 3});
        }

        Activity shown = host.launch(null);
        assertTrue(shown instanceof AdvertisementActivity);
        // Only the start of the skip label is checked; whatever follows it may change.
        assertTrue(((TextView) shown.findViewById(R.id.tv_skip_advertisement)).getText().toString().startsWith("跳过"));
        // Five seconds pass with no tap; the main screen must be on top afterwards.
        host.advance(Duration.ofSeconds(5));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aSplashAdWhoseLinkFailsToOpenMovesOnToTheMainScreen() throws Exception {
        SignedIn.user();
        notFirstRun();
        AdBean ad = new AdBean();
        ad.setAdID("ad2");
        ad.setModifyTime("20240101");
        ad.setAdLinkType(AdBean.LinkType.ADWEBLINK);                // a web-link ad sent without its link
        app.getSharedPreferences("ADBEAN_List", Context.MODE_PRIVATE).edit()
                .putString("KEY_ADBEAN_LIST_DATA", GsonUtil.getInstance().toJson(Collections.singletonList(ad))).commit();
        try (FileOutputStream out = new FileOutputStream(new File(GlideUtil.getAscertisementUrl(app, "ad2", "20240101")))) {
            out.write(new byte[]{1, 2, 3});
        }

        Activity shown = host.launch(null);
        assertTrue(shown instanceof AdvertisementActivity);
        // Tapping the ad tries to open its link; with the link unset the screen must still move on
        // to MainActivity.
        click(shown.findViewById(R.id.iv_advertisement_page));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void passwordLoginIsOffUntilBothFieldsAreFilledAndEndsInTheLicenceRefusal() {
        notFirstRun();
        host.launch(null);
        View login = host.top().findViewById(R.id.login_button);
        // Stays off while either field is empty; only filling both enables it.
        assertFalse(login.isEnabled());
        ((EditText) host.top().findViewById(R.id.et_account)).setText("zhangwei");
        assertFalse(login.isEnabled());
        ((EditText) host.top().findViewById(R.id.et_pwd)).setText("pass1001");
        assertTrue(login.isEnabled());

        // The login reaches the licence check, so the error toast appears and LoginActivity stays
        // on top.
        click(login);
        awaitToast(REFUSAL);
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void guestLoginEndsInTheRefusalToo() {
        notFirstRun();
        host.launch(null);
        click(host.top().findViewById(R.id.try_button));
        // Guest login fails with its own toast text, not the licence message.
        awaitToast("登录失败");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void weChatLoginReportsWeChatMissing() {
        notFirstRun();
        host.launch(null);
        click(host.top().findViewById(R.id.iv_wxLogin));
        // Checked straight after the tap, without awaitToast, because click has already settled
        // the host.
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMainScreenOpensBehindTheLicenceWithItsTabs() {
        SignedIn.user();
        notFirstRun();
        MainActivity main = (MainActivity) host.launch(null);
        // Awaiting the licence error first lets the start-up request end before the tabs are used.
        awaitToast(REFUSAL);

        // find returns the tab's title text, and click climbs to the tab container that takes the
        // tap.
        click(find("我的"));
        assertEquals("我的", main.moduleTitle.getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.isVisible()));
        // returnActivityB is static, so its value carries between tests in the same process; the
        // kick-out test expects it false after returning to login.
        assertTrue(MainActivity.returnActivityB);
    }

    @Test
    public void theAddActionStartsAGroupOnTheChatTabAndAddsContactsOnTheContactsTab() {
        SignedIn.user();
        notFirstRun();
        MainActivity main = (MainActivity) host.launch(null);
        awaitToast(REFUSAL);

        // chat tab: the person picker, whose choice goes to the chat list's group creation
        click(main.getRightImage());
        assertTrue(host.top() instanceof ChoosePersonActivity);
        // Gives back the intent and request code main used, which the result is delivered against
        // below.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChoosePersonParamsBean.ACTION_CREATE_GROUP, ((ChoosePersonParamsBean) picker.intent
                .getSerializableExtra("selectedpeopleparambean")).getActionType());
        // Closes the picker before its result is handed to main by hand.
        host.back();
        ChoosePersonParamsBean chosen = new ChoosePersonParamsBean();
        chosen.setSelectedUsers(UserInfoBean.parseFromRosterBeanList(Collections.singletonList(new RosterBean("u1002", "李娜", "1"))));
        // receiveResult matches the intent to its request code and calls main's onActivityResult;
        // group creation then fails at the licence check, so the toast is the failure prefix plus
        // REFUSAL.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("selectedpeopleparambean", chosen));
        awaitToast("群聊创建失败" + REFUSAL);

        // contacts tab: 添加联系人; no action on the other tabs
        click(find("通讯录"));
        // On the contacts tab the same image opens AddContactActivity with the add-contacts action
        // instead.
        click(main.getRightImage());
        assertTrue(host.top() instanceof AddContactActivity);
        assertEquals(ChoosePersonParamsBean.ACTION_ADD_LINKMEN, ((ChoosePersonParamsBean) host.top().getIntent()
                .getSerializableExtra("selectedpeopleparambean")).getActionType());
        host.back();
        click(find("我的"));
        // On the remaining tab the action image is hidden.
        assertEquals(View.GONE, main.getRightImage().getVisibility());
    }

    @Test
    public void aGroupChosenWhileTheMainScreenWasRecreatedIsStillStarted() {
        SignedIn.user();
        notFirstRun();
        MainActivity main = (MainActivity) host.launch(null);
        awaitToast(REFUSAL);

        click(main.getRightImage());
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        main.recreate();                                // e.g. the screen turned while the picker was in front
        // Settling lets the recreation finish, so a new MainActivity instance replaces main under
        // the picker.
        host.settle();
        // Popping the picker puts the recreated instance on top; the old main no longer receives
        // results.
        host.back();
        MainActivity recreated = (MainActivity) host.top();
        ChoosePersonParamsBean chosen = new ChoosePersonParamsBean();
        chosen.setSelectedUsers(UserInfoBean.parseFromRosterBeanList(Collections.singletonList(new RosterBean("u1002", "李娜", "1"))));
        // The result arrives on the new instance with the old request code, and group creation
        // must still start from it.
        shadowOf(recreated).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("selectedpeopleparambean", chosen));
        awaitToast("群聊创建失败" + REFUSAL);
    }

    @Test
    public void comingToTheForegroundTriesToReconnectAndIsRefused() {
        SignedIn.user();
        notFirstRun();
        host.launch(null);
        awaitToast(REFUSAL);

        host.background();
        // Coming back to the foreground triggers a reconnect attempt, whose failure shows as a
        // dialog with IM_CONN_FAILED's message.
        host.foreground();
        assertEquals("系统提示: " + OnLineStatus.IM_CONN_FAILED.getMsg(), awaitDialog());
    }

    @Test
    public void aSecondLoginElsewhereShowsTheKickOutAndReturnsToLogin() throws Exception {
        ChatServer chat = new ChatServer();
        // start(0) takes a free port and returns it; both the app's IM options and the second
        // connection use that port.
        int port = chat.start(0);
        XMPPTCPConnection elsewhere = null;
        // Status callbacks may come on another thread than the one reading the list in host.until,
        // hence a thread-safe list.
        List<OnLineStatus> statuses = new CopyOnWriteArrayList<>();
        OnLineStatusObserver seen = statuses::add;
        try {
            SignedIn.user();
            notFirstRun();
            host.launch(null);
            awaitToast(REFUSAL);
            // from behind the licence: what a successful login hands on (the chat password with the user)
            IMClient.getInstance().init(new IMOptions.Builder().seIMHost("127.0.0.1").setIMDomain(ChatServer.DEFAULT_DOMAIN).setIMPort(port).build());
            MobileUser user = SDKInit.getUser();
            // Same password the second connection logs in with below.
            user.setPassword("pass1001");
            IMClient.getInstance().observeOnLineStatus(seen);
            ((IMCrossModuleServiceImpl) ARouter.getInstance().navigation(IIMService.class)).loginSuccessAndConnectIMServer(user);
            // Waits until the app is online, so the second login replaces a live session.
            host.until(() -> statuses.contains(OnLineStatus.IM_ONLINE));

            // Same resource as the app's client (SDKConst.OF_RESOURCE) and plain connection with
            // security disabled; logging in again with that resource is what the app must report
            // as another-device login.
            elsewhere = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setHostAddress(InetAddress.getLoopbackAddress()).setPort(port).setXmppDomain(ChatServer.DEFAULT_DOMAIN)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setResource(SDKConst.OF_RESOURCE).build());
            elsewhere.connect().login("u1001", "pass1001");

            assertEquals("系统提示: " + OnLineStatus.IM_CONN_OTHER_DEVICE.getMsg(), awaitDialog());
            // Confirming the dialog sends the user back to login and clears returnActivityB.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.right));
            assertTrue(host.top() instanceof LoginActivity);
            assertFalse(MainActivity.returnActivityB);
        } finally {
            // The finally block disconnects, removes the observer and stops the server even when
            // an assertion fails, so later tests see neither this observer nor this server.
            if (elsewhere != null) {
                elsewhere.disconnect();
            }
            IMClient.getInstance().removeOnLineStatusObserver(seen);
            chat.stop();
        }
    }
}
