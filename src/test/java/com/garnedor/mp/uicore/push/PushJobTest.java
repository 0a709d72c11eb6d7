/*
 * Checks, with a live chat connection for u1001, that push registration completes after connecting
 * and that a push message and the home key reach their receivers. The test finds the XG feedback
 * intent and its token among the broadcasts Robolectric's shadow application records, then waits
 * on shared preferences and on the log for the server step. The static helpers are used by
 * PushReceiversTest as well, so changing them changes both classes.
 */
package com.garnedor.mp.uicore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.uicore.receiver.HomeWatcherReceiver;
import com.garnedor.mp.uicore.receiver.MessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.ChatConnection;

/** Push registration once the chat connects, and what reaches the receivers. */
public class PushJobTest extends AppTestBase {
    /**
     * Brings up the chat connection for u1001 around each test; the registration waited for below
     * follows from that connection.
     */
    @Rule
    public final ChatConnection chat = new ChatConnection("u1001");

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast and drains the main looper, because the receivers run there and their
     * effects are only visible afterwards.
     */
    static void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the token where the receivers store it, under the preference key "baiduChannelId".
     */
    static String storedToken(Application app) {
        return PublicTool.getDefaultSharedPreferences(app).getStringValue("baiduChannelId");
    }

    /** The home-key receiver as MainActivity registers it. */
    static void registerHomeWatcher(Application app) {
        // Registered on the application context with the close-system-dialogs action only.
        app.registerReceiver(new HomeWatcherReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    static void pressHome(Application app) {
        // A "reason" of "homekey" marks the broadcast as a home press, as opposed to "recentapps"
        // in PushReceiversTest.
        broadcast(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
    }

    @Test
    public void afterTheChatConnectsPushRegistersAndAPushAndTheHomeKeyReachTheReceivers() {
        // XingeInitTask registers with the manifest's XG access id; the service's feedback hands the token to MessageReceiver
        Await.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> XGPushBaseReceiver.ACTION_FEEDBACK.equals(i.getAction())));
        // Takes the first feedback broadcast; later ones, if any, are ignored.
        String token = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> XGPushBaseReceiver.ACTION_FEEDBACK.equals(i.getAction())).findFirst().get()
                .getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
        // A token must be present and not empty before the test waits for it to be stored.
        assertFalse(token.isEmpty());
        // The receiver stores the token asynchronously, hence the wait instead of a direct
        // assertion.
        Await.until(() -> token.equals(storedToken(app)));
        // binding the token on the app's server (PushClient.setPushId) ends in the licence refusal
        String refused = "注册push推送失败" + MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getMsg();
        Await.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> refused.equals(l.msg)));

        // setPackage limits the broadcast to this app's own receivers.
        broadcast(app, new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "会议改到三点").putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"key\":\"m1\"}"));
        // The receiver is expected to log the custom content's "key" value, m1, not the message
        // text.
        assertTrue(ShadowLog.getLogsForTag(MessageReceiver.LOG_TAG).stream().anyMatch(l -> "get custom value:m1".equals(l.msg)));

        // A copy-on-write list, because the observer may add to it from another thread while the
        // test reads it.
        List<OnLineStatus> statuses = new CopyOnWriteArrayList<>();
        IMClient.getInstance().observeOnLineStatus(statuses::add);
        registerHomeWatcher(app);
        pressHome(app);
        // The offline status has to be there as soon as the looper has drained after the home
        // press, while the disconnect itself is waited for below.
        assertEquals(OnLineStatus.IM_OFFLINE, statuses.get(0));
        Await.until(() -> !IMClient.getInstance().isConnect());
    }
}
