package jxd.eim.nra.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part that Android does and Robolectric leaves to the caller: it starts the activities
 * the app asks for (one task, singleTask brings the running one back with onNewIntent), takes
 * finished ones off the stack and resumes the one below, and lets the main looper's clock run.
 */
public class Host {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Told of each activity that comes to the top (the start prints it). */
    public java.util.function.Consumer<Activity> onTop = activity -> {
    };
    /** Told what the host does outside the app (permission answers, intents for other apps). */
    public java.util.function.Consumer<String> log = line -> {
    };

    /** Starts the manifest's launcher activity, or the given activity class. */
    public Activity launch(Class<? extends Activity> activity) {
        Intent intent = activity != null ? new Intent(app, activity)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main looper, then starts and finishes activities until nothing changes. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
        }
    }

    /** Moves the main looper's clock on by the given time, a step at a time, settling after each. */
    public void advance(Duration time) {
        for (long left = time.toMillis(); left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
            settle();
        }
    }

    /** Settles until the condition holds; callbacks come in from the HTTP and chat threads. */
    public void until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen: " + top());
            }
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user leaves the app (home key): the top activity pauses and stops. */
    public void background() {
        stack.get(stack.size() - 1).pause().stop();
        settle();
    }

    /** The user comes back to the app: the top activity restarts. */
    public void foreground() {
        stack.get(stack.size() - 1).restart().resume();
        settle();
    }

    /** The process ends: every activity left is destroyed, top first. */
    public void close() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).destroy();
        }
    }

    /** Presses back on the top activity, as the system does. */
    public void back() {
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions();
            return;
        }
        if (intent.getComponent() == null) {
            log.accept("(outside the app: " + intent + ")");
            return;
        }
        String name = intent.getComponent().getClassName();
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (info.targetActivity != null) {
                name = info.targetActivity;
            }
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass().getName().equals(name)) {
                        while (stack.size() > i + 1) {
                            stack.get(stack.size() - 1).get().finish();
                            finish(stack.size() - 1);
                        }
                        stack.get(i).newIntent(intent);
                        onTop.accept(top());
                        return;
                    }
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (previous != null) {
                previous.pause();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            onTop.accept(top());
            if (previous != null) {
                previous.stop();
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot start " + intent, e);
        }
    }

    /**
     * The system's permission prompt, answered as an install that grants what the app declares:
     * a permission the manifest lists is granted, any other is denied (as Android does).
     */
    private void answerPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        List<String> declared = new ArrayList<>();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declared = Arrays.asList(requested);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean granted = declared.contains(request.requestedPermissions[i]);
            if (granted) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            log.accept("(permission " + request.requestedPermissions[i] + (granted ? " granted)" : " denied)"));
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Takes a finished activity off the stack. Only the top one is running (the others were stopped
     * when the next one started); when it goes, the one below comes back before it stops.
     */
    private void finish(int index) {
        ActivityController<? extends Activity> done = stack.remove(index);
        if (index == stack.size()) {
            done.pause();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
                onTop.accept(top());
            }
            done.stop();
        }
        done.destroy();
    }
}
