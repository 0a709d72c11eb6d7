/*
 * Starts the SDK and ARouter before each test, then builds screens with Robolectric's
 * buildActivity(...).setup(). It checks toolbars, titles, avatar download progress and permission
 * callbacks. DefaultFragmentContainerActivity, opened by openContainer with a title extra, is the
 * main subject. PhotoActivity serves both as a screen without a toolbar and as the avatar download
 * screen. The permission tests pass an Answer, which counts grants and keeps the last denied list,
 * and then call onRequestPermissionsResult directly.
 */
package com.garnedor.mp.uicore.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.callback.AfterPermissiom;
import com.garnedor.mp.uicore.customview.LoadingCircleView;
import com.garnedor.mp.uicore.ui.showphoto.PhotoActivity;
import com.garnedor.mp.uicore.util.OFLineUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.TestSdk;
import jxd.eim.nra.testing.TestServers;
import standin.efs.FileServer;

/** The base activity as its screens use it: toolbar per ToolbarStyle, connecting title, runtime permissions. */
public class MPBaseActivityTest extends AppTestBase {

    /** The main screens' style (TITLE_LEFT); no uicore screen uses it. */
    public static class TitleLeftActivity extends DefaultFragmentContainerActivity {
        @Override
        public void setToolbarStyle(ToolbarStyle toolbarStyle) {
            // Whatever style the base class asks for is replaced with TITLE_LEFT, so this subclass
            // differs from its parent only in toolbar style.
            super.setToolbarStyle(ToolbarStyle.TITLE_LEFT);
        }
    }

    @Before
    public void startLikeTheApp() {
        // As JqxApplication.onCreate does (a no-op repeat once it runs): SDK, then ARouter.
        TestSdk.init("");
        // openDebug is called before init, the order ARouter needs for debug mode to apply.
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    private static DefaultFragmentContainerActivity openContainer(Class<? extends DefaultFragmentContainerActivity> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra(DefaultFragmentContainerActivity.FRAGMENT_TITLE, "我的文件");
        // setup() runs create, start, post-create, resume and visible, so the toolbar and title
        // are in place when the activity is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void titleMiddleScreenShowsItsTitleAndBacksOutWithTheArrow() {
        DefaultFragmentContainerActivity activity = openContainer(DefaultFragmentContainerActivity.class);

        // The screen just built must be the one MPBaseActivityManager reports as last.
        assertSame(activity, MPBaseActivityManager.getLastActivity());
        Toolbar toolbar = activity.getToolbar();
        assertEquals("我的文件", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(activity.findViewById(R.id.fl_container));

        // The back arrow is an ImageButton child of the Toolbar; clicking every ImageButton child
        // reaches it without needing a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // idle runs whatever the click posted before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleLeftHasNoBackArrowAndNoneHasNoToolbar() {
        DefaultFragmentContainerActivity left = openContainer(TitleLeftActivity.class);
        assertNull(left.getToolbar().getNavigationIcon());
        assertEquals("我的文件", left.getPageTitleView().getText().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("name", "张三");
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        // A screen with no toolbar has neither the view nor the reference, and the setTitle call
        // below must still not throw.
        assertNull(photo.getToolbar());
        assertNull(photo.findViewById(R.id.toolbar));
        photo.setTitle("ignored");
    }

    @Test
    public void theAvatarScreenShowsTheDownloadProgress() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getCacheDir(), "efs");
        data.mkdirs();
        byte[] png = new byte[64 * 1024];
        System.arraycopy(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, 0, png, 0, 4);
        // The file is named after the user id the screen is opened with, so the avatar request for
        // u1002 finds these 64 KB.
        Files.write(new File(data, "u1002").toPath(), png);
        FileServer efs = TestServers.fileServer(data);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("USERID", "u1002");
            PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
            // Await.until polls until the circle reaches 100, which happens only once the whole
            // download has been read.
            LoadingCircleView circle = photo.findViewById(R.id.progress_circle);
            Await.until(() -> circle.getProgress() == 100);             // through ProgressInterceptor
        } finally {
            efs.stop();
        }
    }

    @Test
    public void whileConnectingTheTitleWaitsUntilTheConnectionEnds() {
        DefaultFragmentContainerActivity activity = openContainer(DefaultFragmentContainerActivity.class);
        try {
            // startConnect switches the title into its connecting text; idling runs what it posted
            // before setTitle is called.
            activity.startConnect();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // While the connection is running, the new title is held back and the connecting text
            // stays.
            activity.setTitle("通讯录");
            assertEquals("收取中...", activity.getPageTitleView().getText().toString());

            // stopConnect shows the title last asked for, not the one shown before connecting.
            activity.stopConnect();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("通讯录", activity.getPageTitleView().getText().toString());
        } finally {
            // The connecting flag lives in the OFLineUtil singleton and outlives the activity, so
            // it is reset here even when an assertion fails.
            OFLineUtil.getInstance().setConnecting(false);
        }
    }

    /**
     * Counts afterPermission calls and copies the denied list, so a test can tell apart a grant, a
     * refusal and no answer at all.
     */
    private static class Answer implements AfterPermissiom {
        int granted;
        List<String> denied;

        @Override
        public void afterPermission() {
            granted++;
        }

        @Override
        public void denied(List<String> permissions) {
            denied = new ArrayList<>(permissions);
        }
    }

    @Test
    public void heldPermissionsAnswerAtOnceOthersAfterTheUsersChoice() {
        DefaultFragmentContainerActivity activity = openContainer(DefaultFragmentContainerActivity.class);
        // Granted to the application before asking, so CAMERA is already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Answer held = new Answer();
        // Nothing is requested: afterPermission runs at once, before any result arrives.
        activity.requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, held);
        assertEquals(1, held.granted);

        // Only the missing ones are asked for; the user allows them.
        Answer asked = new Answer();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        activity.requestRuntimePermissions(wanted, asked);
        // Only RECORD_AUDIO reaches the system request. afterPermission waits for the result and
        // runs once the result reports a grant.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, asked.granted);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, asked.granted);
    }

    @Test
    public void refusedPermissionsAreReportedOnceAndOnlyThose() {
        DefaultFragmentContainerActivity activity = openContainer(DefaultFragmentContainerActivity.class);
        Answer answer = new Answer();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        activity.requestRuntimePermissions(wanted, answer);

        // One grant and one denial: denied receives just RECORD_AUDIO, and afterPermission is not
        // called.
        activity.onRequestPermissionsResult(1, wanted,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), answer.denied);
        assertEquals(0, answer.granted);

        // The callback is used up: a late result reaches no one.
        answer.denied = null;
        // A second result after the callback has already answered must reach no one, so denied
        // stays null.
        activity.onRequestPermissionsResult(1, wanted,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(answer.denied);
    }
}
