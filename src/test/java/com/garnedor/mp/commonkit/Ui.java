/*
 * Wraps the Robolectric steps the mine-tab tests repeat: opening activities fully set up, hosting
 * a fragment in a themed AppCompatActivity, draining the main looper, tapping, reading and typing
 * into TextViews, and checking the latest toast and dialog. Taps and hosting drain the main looper
 * afterwards, so work the screen posted has run before the test reads it. Navigation checks read
 * the application's queue of started intents, and each read removes one entry, so openNext has to
 * follow the tap that started the activity.
 */
package com.garnedor.mp.commonkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garnedor.commonkit.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.Screens;

/** What the mine-tab tests do on screen: open, tap, read; and the file stand-in on the app's port. */
final class Ui {
    /**
     * The refusal text a screen shows when its server call is answered with the licence refusal.
     */
    static final String REFUSED = "授权码无效";

    private Ui() {
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the returned activity has its views laid out and can be tapped at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        // Builds an explicit intent for cls from the application context, for screens that need no
        // extras.
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The activity the last navigation started, opened with its intent. */
    static <T extends Activity> T openNext(Class<T> cls) {
        // Pops the next intent the application recorded; null when nothing was started since the
        // last read.
        Intent next = next();
        // Compares fully qualified class names, so a start of any other screen fails here rather
        // than later when its views are looked up.
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return open(cls, next);
    }

    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so two calls give two successive
        // starts and a call with nothing queued gives null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent next(Activity from) {
        // Reads the queue recorded on that activity's own shadow instead of the application's.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The main screen's tab host, reduced to what a tab fragment needs. */
    static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be set before setup, because the hosted AppCompat views are inflated in
        // onCreate and need an AppCompat theme at that point.
        controller.get().setTheme(R.style.OrganeTheme);           // the main screen's theme
        AppCompatActivity host = controller.setup().get();
        // commitNow adds the fragment synchronously, so its view exists when this returns; the
        // idle that follows runs whatever the fragment posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    static void idle() {
        // Runs every task due now on the main looper; delayed tasks stay queued until the clock is
        // advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the frame in which ButterKnife lets the next tap through. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        // Throws a NullPointerException when the id is not in the activity's layout.
        click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        // Fails with a ClassCastException when the view under that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) {
        try {
            // The AssertionError raised when Await.until gives up is replaced by one naming both
            // the wanted text and the last toast, so a failure shows what appeared instead.
            Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }


    static String toast() {
        // Null when no toast has been shown since the shadows were last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the latest button dialog ("确定" on the right). */
    static void confirm() {
        // The dialog's right-hand button carries the id right.
        click(dialog().findViewById(R.id.right));
    }

    /** True if a visible TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        return Screens.shows(root, text);
    }

    static boolean shows(Activity activity, String text) {
        // Starts from the decor view, so toolbar text counts as well as the content area.
        return shows(activity.getWindow().getDecorView(), text);
    }

    static File write(File file, String content) throws IOException {
        // Creates any missing parent directories first; Files.write with no options creates the
        // file or truncates an existing one, so earlier content is replaced.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        // Returns the same file so a call can be used inline where a path is needed.
        return file;
    }
}
