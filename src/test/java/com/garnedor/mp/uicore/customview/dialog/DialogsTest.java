/*
 * Drives the UI core's dialogs on a Robolectric activity and checks what each one does on clicks,
 * back presses and timers. Each test creates a dialog against the activity built in openAScreen
 * and takes the window Robolectric saw last from ShadowDialog. It presses buttons by id through
 * click, which drains the main looper so that posted work such as a dismissal has run before
 * anything is asserted. The clicks list records listener calls in order, so one equality check
 * covers both which callbacks fired and their sequence. The last three tests go through
 * AppDialogUtil and move the main looper's clock forward to reach its delayed closes.
 */
package com.garnedor.mp.uicore.customview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.DefaultFragmentContainerActivity;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.TestSdk;

/** The UI core's dialogs over a live screen: buttons reach their listeners, closing follows each dialog's rule. */
public class DialogsTest extends AppTestBase {

    /**
     * Built fresh before each test; every dialog in this class is attached to it.
     */
    private DefaultFragmentContainerActivity activity;
    /**
     * Listener calls in the order they happened; JUnit creates a new instance for each test, so
     * the list starts empty every time.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void openAScreen() {
        // As JqxApplication.onCreate does (a no-op repeat once it runs): SDK, then ARouter.
        TestSdk.init("");
        // Debug mode is switched on before init, matching the order the application uses.
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        // setup runs the activity through create, start, resume and visible, so it has a window
        // for dialogs to attach to.
        activity = Robolectric.buildActivity(DefaultFragmentContainerActivity.class).setup().get();
    }

    /**
     * Finds the view by id in the dialog's window and clicks it; a missing id makes findViewById
     * return null and the click throw a NullPointerException.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Listener work and dismissals posted by the click run here, before the caller asserts on
        // isShowing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleButtonDialogHandsTheUiCoreDialogToItsListener() {
        TitleButtonDialog dialog = new TitleButtonDialog(activity, false);
        dialog.setTitle("系统提示");
        dialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog d) {
                // The listener receives the UI core dialog object itself, not only the android
                // window, so it can dismiss or change that object.
                assertSame(dialog, d);
                clicks.add("left");
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog d) {
                assertSame(dialog, d);
                clicks.add("right");
                d.dismiss();
            }
        });
        dialog.show();
        // getLatestDialog returns the android Dialog shown most recently; the test reads views and
        // isShowing from it, not from the UI core object.
        Dialog shown = ShadowDialog.getLatestDialog();

        click(shown, R.id.left);
        assertTrue("a click alone leaves it open", shown.isShowing());
        click(shown, R.id.right);
        assertEquals(Arrays.asList("left", "right"), clicks);
        // Only the right-button listener calls dismiss, so the dialog closes on the second click
        // and not on the first.
        assertFalse(shown.isShowing());

        // Called after the dialog has closed; the left button is still expected to turn GONE.
        dialog.setShowOne(true);
        assertEquals(View.GONE, shown.findViewById(R.id.left).getVisibility());

        View form = new View(activity);                    // a view in place of the text
        dialog.setView(form);
        // The custom view is placed in this dialog's window, so its root is that window's decor
        // view.
        assertSame(shown.getWindow().getDecorView(), form.getRootView());
        // An id from SelectDialog's layout is expected to be absent from this window.
        assertNull(shown.findViewById(R.id.select_photo));
    }

    @Test
    public void buttonDialogShowsAtOnceAndStaysUntilTheListenerCloses() {
        // Unlike TitleButtonDialog, no show() call follows, yet the next lines find it already
        // showing after construction.
        BaseButtonDialog dialog = new BaseButtonDialog(activity);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        dialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog d) {
                clicks.add("left");
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog d) {
                clicks.add("right");
                d.dismiss();
            }
        });

        // Back is tried before any button, so the only way left to close it is the listener's
        // dismiss.
        shown.onBackPressed();
        assertTrue("not cancelable", shown.isShowing());
        click(shown, R.id.left);
        assertTrue(shown.isShowing());
        click(shown, R.id.right);
        assertEquals(Arrays.asList("left", "right"), clicks);
        assertFalse(shown.isShowing());
    }

    @Test
    public void selectDialogOptionsGoToTheListenerAndCancelCloses() {
        SelectDialog dialog = new SelectDialog(activity, false);
        // Only the first option gets text; the second option's row is checked below.
        dialog.setSelectText1("保存图片");
        dialog.setButtonListener(new SelectDialog.OnButtonListener() {
            @Override
            public void onOneButtonClick(SelectDialog d) {
                clicks.add("one");
            }

            @Override
            public void onSecondButtonClick(SelectDialog d) {
                clicks.add("two");
            }
        });
        // The dismiss listener writes into the same ordered list, so closing shows up after the
        // option click.
        dialog.setOnDissmissListener(d -> clicks.add("dismissed"));
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // With only setSelectText1 called, the second option (select_pic) is expected to be
        // hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.select_pic).getVisibility());

        // Choosing the first option calls onOneButtonClick but leaves the dialog up.
        click(shown, R.id.select_photo);
        assertTrue(shown.isShowing());
        // Cancel closes the dialog without any option callback, so "dismissed" follows "one"
        // directly.
        click(shown, R.id.tv_cancel);
        assertEquals(Arrays.asList("one", "dismissed"), clicks);
        assertFalse(shown.isShowing());
    }

    @Test
    public void listDialogReportsThePickedRow() {
        ListDialog dialog = new ListDialog(activity);
        dialog.setData(Arrays.asList("复制", "撤回", "转发"));
        dialog.setOnItemClickListener((parent, view, position, id) -> clicks.add("row" + position));
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ListView list = shown.findViewById(R.id.list_dialog);

        // No row view is passed; the listener gets position 2, so it records "row2".
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("row2"), clicks);
        // Cancel is its own view in the same dialog, outside the list.
        click(shown, R.id.tv_cancel);
        assertFalse(shown.isShowing());
    }

    @Test
    public void progressDialogClosesHalfASecondLaterUnlessShownAgain() {
        AppDialogUtil util = AppDialogUtil.getInstance(activity);
        util.showProgressDialog("加载中");
        Dialog progress = ShadowDialog.getLatestDialog();

        // The close is delayed: 300 ms later the dialog is shown again, which is expected to drop
        // the pending close, so after another 300 ms (600 ms in all, past the half second) it is
        // still showing.
        util.cancelProgressDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        util.showProgressDialog("加载中");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(progress.isShowing());

        // The immediate variant closes without any looper time passing.
        util.cancelProgressDialogImmediately();
        assertFalse(progress.isShowing());
    }

    @Test
    public void textDialogIsClosedByTheScreenThenByItsTimer() {
        AppDialogUtil util = AppDialogUtil.getInstance(activity);
        util.showTextDialog("已复制");
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(text.isShowing());
        util.cancelTextDialog();
        // Draining the looper is enough; no clock advance is needed for this cancel.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text.isShowing());

        // Shown again, the same dialog goes away by itself after two seconds.
        util.showTextDialog("已保存");
        // The same Dialog object is shown again, which is why the handle taken above is still
        // valid.
        assertTrue(text.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(text.isShowing());
    }

    @Test
    public void theFirstTextDialogOfAScreenClosesByItselfToo() {
        // No cancelTextDialog comes before this show, so only the two-second timer can close it.
        AppDialogUtil.getInstance(activity).showTextDialog("已复制");
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(text.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(text.isShowing());
    }
}
