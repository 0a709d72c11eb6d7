/*
 * Checks two receiver rules without a chat connection: a feedback broadcast replaces the stored
 * push token only when it reports success, and on EMUI a home press straight after recent apps is
 * skipped once. Both tests sign a user in first and use PushJobTest's broadcast, token and
 * home-key helpers.
 */
package com.garnedor.mp.uicore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jxd.eim.nra.testing.AppTestBase;

/** The rules push registration rests on in the XG and home-key receivers. */
public class PushReceiversTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyASuccessfulRegistrationReplacesTheStoredToken() {
        SignedIn.user();
        // Seeds a token so that the failed feedback has a value to leave in place.
        PublicTool.getDefaultSharedPreferences(app).putStringValue("baiduChannelId", "old-token");
        // Each broadcast below copies this intent, so the first one's error code never reaches the
        // second.
        Intent feedback = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName());

        // Error code -1 and no token extra: the stored value must stay "old-token".
        PushJobTest.broadcast(app, new Intent(feedback).putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, -1));
        assertEquals("old-token", PushJobTest.storedToken(app));
        PushJobTest.broadcast(app, new Intent(feedback).putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "new-token"));
        assertEquals("new-token", PushJobTest.storedToken(app));
    }

    @Test
    public void onEmuiTheHomeKeyRightAfterRecentAppsIsIgnoredOnce() {
        SignedIn.user();
        // This system property makes the device report EMUI, the case the skip applies to.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        List<OnLineStatus> statuses = new CopyOnWriteArrayList<>();
        IMClient.getInstance().observeOnLineStatus(statuses::add);
        PushJobTest.registerHomeWatcher(app);

        // Recent apps first, then home: that first home press is expected to post no status.
        PushJobTest.broadcast(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        PushJobTest.pressHome(app);
        assertTrue(statuses.isEmpty());
        // The second home press is the first to post IM_OFFLINE.
        PushJobTest.pressHome(app);
        assertEquals(OnLineStatus.IM_OFFLINE, statuses.get(0));
    }
}
