package jxd.eim.nra.start;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.efs.FileServer;
import standin.signal.SignalServer;
import standin.xmpp.ChatServer;

/**
 * Starts the program in Robolectric, its host: the stand-in servers on the manifest's ports, the
 * Application from the manifest (done by the runner), then the launcher activity; the main looper
 * runs in real time and every screen shown is printed (activity and visible texts).
 * Not part of the test run. From the project root:
 *   mvn -B -q test -Dtest=Start                          (the app, 60 s)
 *   mvn -B -q test -Dtest=Start -Dstart=demo -Dstart.seconds=0   (the call library's demo, until stopped)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static ChatServer chatServer;
    private static FileServer fileServer;
    private static SignalServer signalServer;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void startServers() throws Exception {
        chatServer = new ChatServer();
        System.out.println("chat server on port " + chatServer.start(ChatServer.DEFAULT_PORT));
        fileServer = new FileServer();
        System.out.println("file server on port " + fileServer.start(FileServer.DEFAULT_PORT));
        signalServer = new SignalServer();
        System.out.println("call signalling server on port " + signalServer.start(SignalServer.DEFAULT_PORT));
    }

    @AfterClass
    public static void stopServers() throws Exception {
        if (chatServer != null) {
            chatServer.stop();
        }
        if (fileServer != null) {
            fileServer.stop();
        }
        if (signalServer != null) {
            signalServer.stop();
        }
    }

    @Test
    public void run() throws Exception {
        Class<? extends Activity> first = "demo".equals(System.getProperty("start"))
                ? Class.forName("com.velvetra.demo.main.MainActivity").asSubclass(Activity.class) : null;
        long seconds = Long.parseLong(System.getProperty("start.seconds", "60"));
        Host host = new Host();
        host.onTop = activity -> print(screen(activity));
        host.log = line -> System.out.println("   " + line);
        host.launch(first);
        long end = System.currentTimeMillis() + seconds * 1000;
        while (seconds == 0 || System.currentTimeMillis() < end) {
            print(screen(host.top()));
            long before = System.currentTimeMillis();
            Thread.sleep(50);
            host.advance(Duration.ofMillis(System.currentTimeMillis() - before));
        }
        host.close();
    }

    private String shown = "";
    private int toasts;

    /** Prints the screen when it changed, and a toast when a new one was shown. */
    private void print(String screen) {
        if (!screen.equals(shown)) {
            System.out.println(screen);
            shown = screen;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** "== Activity: texts" ([hint] for an empty field) and a "   dialog: texts" line per dialog showing. */
    private static String screen(Activity activity) {
        if (activity == null) {
            return "== (no activity)";
        }
        StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + ": ");
        out.append(String.join(" | ", texts(activity.getWindow().getDecorView(), new ArrayList<>())));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("\n   dialog: ").append(String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
            }
        }
        return out.toString();
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
