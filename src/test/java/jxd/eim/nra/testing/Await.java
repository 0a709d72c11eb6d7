package jxd.eim.nra.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnedor.mp.sdk.core.net.http.HttpClient;

import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/** Runs the main looper until a condition holds: callbacks reach it from the HTTP and chat threads. */
public final class Await {
    private Await() {
    }

    /**
     * Runs the main looper until the app's HTTP calls are answered, and the calls those answers start.
     * Queued is read first: a call moves from queued to running, never back.
     */
    public static void settled() {
        Dispatcher calls = HttpClient.getOkHttpClient().dispatcher();
        do {
            until(() -> calls.queuedCallsCount() + calls.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.queuedCallsCount() + calls.runningCallsCount() > 0);
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
