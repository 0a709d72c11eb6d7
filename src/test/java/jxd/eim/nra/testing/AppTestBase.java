package jxd.eim.nra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.uicore.util.OFLineUtil;
import com.velvetra.demo.CallStatusUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric reuses one class loader (sandbox) for all tests of the same SDK/config, so static
 * state of non-Android libraries survives from test to test. Reset the ones that bite here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void resetLibraryStatics() {
        // ButterKnife's DebouncingOnClickListener disables all clicks until a posted runnable runs.
        shadowOf(Looper.getMainLooper()).idle();
        // ARouter.init() runs once per class loader; destroy() (debug mode only) lets the next
        // test's Application.onCreate() init it again with the new Application.
        try {
            ARouter.openDebug();
            ARouter.getInstance().destroy();
        } catch (InitException notInitialised) {
            // this test never started ARouter
        }
        // The SDK keeps the first context and user provider it is given: each test is a new process.
        clearStatic("com.garnedor.mp.sdk.core.client.ContextHolder", "mContext");
        clearStatic("com.garnedor.mp.sdk.core.userinfo.UserHolder", "mUserInfoProvider");
        // LocalBroadcastManager keeps the last test's receivers in its singleton.
        clearStatic("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance");
        // A call screen left open keeps the call status, and the next call would not start.
        CallStatusUtil.setCallStatus(0);
        // FileProvider keeps each authority's roots, which lie in this test's temporary folders.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** No chat server here: a reconnect still under way ends first, and the screens start none. */
    protected static void withoutChatServer() {
        Await.until(() -> !OFLineUtil.getInstance().isConnecting());
        OFLineUtil.getInstance().setConnectFailed(true);
    }

    private static void clearStatic(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
