/*
 * Drives the contact module's screens under Robolectric the way the app reaches them: fragments
 * come from ARouter paths and are hosted in a themed AppCompatActivity, and activities are routed,
 * their recorded intent popped and set up. Every server request ends in the licence refusal, so
 * each test first checks how its screen shows that failure, then feeds local data directly (roster
 * lists, activity results, typed text) to exercise sorting, the letter side bar, pick counting,
 * back handling and the single-pick limit. signIn runs before each test so a signed-in user, the
 * contact client and ARouter exist before any route is built.
 */
package com.garnedor.mp.contactkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jxd.eim.nra.testing.Screens.shows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.contactkit.activity.AddContactActivity;
import com.garnedor.mp.contactkit.activity.ChoosePersonActivity;
import com.garnedor.mp.contactkit.activity.ChoosePersonSearchActivity;
import com.garnedor.mp.contactkit.activity.ContactInfoActivity;
import com.garnedor.mp.contactkit.activity.ContactSearchActivity;
import com.garnedor.mp.contactkit.activity.FragmentContainerActivity;
import com.garnedor.mp.contactkit.fragment.ContactFragment;
import com.garnedor.mp.contactkit.fragment.ContactFrameFragment;
import com.garnedor.mp.contactkit.fragment.ListDataFragment;
import com.garnedor.mp.contactkit.fragment.OrganizationFragment;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.contact.client.ContactClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;

/**
 * Contacts, each screen opened as the app opens it. Every server step ends in the licence
 * refusal ("授权码无效") and the screen shows it its own way; the screens' local parts run for real.
 */
public class ContactJobsTest extends AppTestBase {
    /**
     * Shown by screens whose request was refused outright.
     */
    private static final String REFUSED = "授权码无效";
    /**
     * Shown by list pages in place of rows when their load failed; the text invites a tap to
     * retry.
     */
    private static final String LOAD_FAILED = "加载失败，点击重试";

    @Before
    public void signIn() {
        // As JqxApplication.onCreate does (a no-op repeat once it runs), then a login's state.
        SignedIn.user();
        ContactClient.getInstance().init(null);
        // ARouter's debug mode has to be switched on before init to take effect; it lets the
        // routes be found in a test build.
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void contactTabShowsTheRefusalAndIndexesContactsByPinyin() {
        // For a fragment path, navigation() returns a new fragment instance instead of starting
        // anything.
        ContactFragment fragment = (ContactFragment) ARouter.getInstance().build("/contact/contactfragment").navigation();
        host(fragment);
        // The fragment's view is re-read on each check, and the wait ends once any TextView under
        // it shows the refusal.
        Await.until(() -> shows(fragment.getView(), REFUSED));

        // the rows a successful J_U_0001 hands over: sorted by the pinyin initial, one header per letter
        fragment.initView(Arrays.asList(roster("u3", "赵六"), roster("u1", "张三"), roster("u2", "李四")));
        // The rows are handed in unsorted (u3, u1, u2) after initView, so the order asserted below
        // is the fragment's own sort.
        ListView list = fragment.getView().findViewById(R.id.lv_linkman);
        // Expected order after the fragment's sort; the third row shares the letter Z with the row
        // before it.
        String[] names = {"李四", "赵六", "张三"};
        // Only the first row of each letter shows its header, so the third entry expects no
        // visible letter, written as null.
        String[] letters = {"L", "Z", null};
        for (int i = 0; i < names.length; i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so no
            // recycled view carries over old text.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_linkman_title)).getText().toString());
            TextView letter = row.findViewById(R.id.tv_letter);
            // Maps a hidden header to null so one array checks both the shown letter and its
            // absence.
            assertEquals(letters[i], letter.getVisibility() == View.VISIBLE ? letter.getText().toString() : null);
        }

        View sideBar = fragment.getView().findViewById(R.id.side_bar);
        // The test treats the side bar as 27 equal cells and touches the middle of the cell at
        // index 25, which should be Z; with a height of 540 px, y is 510, inside the cell from 500
        // to 520.
        float zCell = sideBar.getHeight() * 25.5f / 27;
        // The touch is x 5 px from the bar's left edge at the computed y, with down time 0 and
        // meta state 0.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, zCell, 0));
        idle();
        assertEquals("Z", ((TextView) fragment.getView().findViewById(R.id.tv_checkedLetter)).getText().toString());
        // Position 1 is the first row under Z in the sorted order above, so touching Z selects it.
        assertEquals(1, list.getSelectedItemPosition());
    }

    @Test
    public void contactManagerOpensOnTheListTabAndSwitchesToTheOrganisationTree() {
        // For an activity path, navigation() starts the container from the application context
        // with the title as an extra, and the intent is recorded for nextStarted to pop.
        ARouter.getInstance().build("/contact/contactmanagerfragment")
                .withString(FragmentContainerActivity.FRAGMENT_TITLE, "我的联系人").navigation();
        FragmentContainerActivity activity = open(FragmentContainerActivity.class, nextStarted());

        TabLayout tabs = activity.findViewById(R.id.tl_contact);
        // Three tabs; the organisation tree is the last one, at index 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals("组织架构", tabs.getTabAt(2).getText().toString());
        View content = activity.findViewById(R.id.contact_fragment);
        // The first tab loads on open and its request is refused.
        Await.until(() -> shows(content, REFUSED));

        tabs.getTabAt(2).select();
        idle();
        // The tree asks for its root through a different call, which fails as a load error with
        // the root label 全部 still shown.
        Await.until(() -> shows(content, LOAD_FAILED) && shows(content, "全部"));
        // The refusal text of the first tab must be gone from the shared content area once the
        // tree tab is selected.
        assertFalse(shows(content, REFUSED));
    }

    @Test
    public void organisationTreeStartsAtTheRootAndEndsAPullInTheRefusal() {
        OrganizationFragment fragment = (OrganizationFragment) ARouter.getInstance().build("/contact/organizefragment").navigation();
        host(fragment);
        Await.until(() -> shows(fragment.getView(), LOAD_FAILED));
        assertTrue(shows(fragment.getView(), "全部"));
        // After the failed load the tree still sits at its root page.
        assertTrue(fragment.isInFirstPage());

        SwipeRefreshLayout pull = fragment.getView().findViewById(R.id.srl_refresh);
        // Sets the spinner as a pull would, so the wait below can see the fragment turn it off
        // once its reload fails.
        pull.setRefreshing(true);
        fragment.refresh();
        Await.until(() -> !pull.isRefreshing());
        assertTrue(shows(fragment.getView(), LOAD_FAILED));
    }

    @Test
    public void aDepartmentShownAgainInTheFrameAsksForItsListAgain() {
        ContactFrameFragment frame = new ContactFrameFragment();
        host(frame);
        // Wraps one department with its id and title for the frame to show.
        ListDataFragment first = ListDataFragment.newInstance("o1", "一部");
        frame.toggleFragment(first);
        idle();
        // The department's first load fails.
        Await.until(() -> shows(first.getView(), LOAD_FAILED));
        frame.toggleFragment(ListDataFragment.newInstance("o2", "二部"));
        idle();
        // Showing the first department again should rebuild its view and request its list again;
        // first.getView() is read anew on each check, so the wait looks at the new view.
        frame.toggleFragment(first);                                    // its view is built anew
        idle();
        Await.until(() -> shows(first.getView(), LOAD_FAILED));
    }

    @Test
    public void contactCardKeepsItsActionsHiddenWhenTheContactIsRefused() {
        // The card is routed with the contact's id and display title as extras.
        ARouter.getInstance().build("/contact/contactInfoactivity")
                .withString("userID", "u2").withString("title", "李四").navigation();
        ContactInfoActivity activity = open(ContactInfoActivity.class, nextStarted());
        // Waits for the latest dialog, the one opened while the contact request runs, to be
        // dismissed once the request is refused.
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        // J_U_0007 refused: no chat or add/delete action, an empty card, and no number to call
        assertEquals(View.GONE, activity.findViewById(R.id.iv_chat_contact_info).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_add_contact).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_name_info)).getText().toString());
        // Without a loaded contact there is no number, so tapping the work number starts nothing.
        activity.findViewById(R.id.tv_worknum_info).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contactCardTakesNoCallOrSaveBeforeTheContactArrives() {
        ARouter.getInstance().build("/contact/contactInfoactivity")
                .withString("userID", "u2").withString("title", "李四").navigation();
        ContactInfoActivity activity = open(ContactInfoActivity.class, nextStarted());

        // tapped while J_U_0007 is on its way: no number to call and no contact to save yet
        activity.findViewById(R.id.tv_phone_info).performClick();
        // Tapped at once after setup, before the contact request has answered.
        activity.findViewById(R.id.tv_save_contact_info).performClick();
        // Neither tap started another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The save tap did not close the card either.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addContactsSearchesAndAddsBehindTheRefusal() {
        // The action type puts the picker in its add-to-my-contacts mode.
        ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
        bean.setActionType(ChoosePersonParamsBean.ACTION_ADD_LINKMEN);
        // The same extra key carries the parameters into the page and the picks back out of the
        // search page.
        ARouter.getInstance().build("/contact/addcontactfragment").withSerializable("selectedpeopleparambean", bean).navigation();
        AddContactActivity activity = open(AddContactActivity.class, nextStarted());
        TextView confirm = activity.findViewById(R.id.confirm);
        // Add stays disabled while nothing is picked.
        assertFalse(confirm.isEnabled());
        // The page's own contact list load fails and shows the retry text in its content frame.
        Await.until(() -> shows(activity.findViewById(R.id.content_frame), LOAD_FAILED));

        // the search page (J_U_0019) is refused too; backing out hands the (empty) choice back
        activity.findViewById(R.id.searchArea).performClick();
        // The search area starts the search page for result with request code 5, which the result
        // below must match.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(5, search.requestCode);
        ChoosePersonSearchActivity searchPage = open(ChoosePersonSearchActivity.class, search.intent);
        ((TextView) searchPage.findViewById(R.id.searchBarEdit)).setText("李");
        // The button with the id cancleButton is the one that sends the typed query here, since
        // the refusal follows it.
        searchPage.findViewById(R.id.cancleButton).performClick();
        Await.until(() -> shows(searchPage.findViewById(R.id.rl_http_notice), REFUSED));
        searchPage.onBackPressed();
        // Backing out of the search page sets its result intent with the current choice.
        Intent back = shadowOf(searchPage).getResultIntent();
        // The default passed is true, so only an extra set explicitly to false makes this pass.
        assertFalse(back.getBooleanExtra("isConfirm", true));

        // people picked on the search page fill the strip; adding them (J_U_0020) is refused and its dialog closes
        ChoosePersonParamsBean picked = (ChoosePersonParamsBean) back.getSerializableExtra("selectedpeopleparambean");
        // Two people are put into the returned parameters, as if picked on the search page.
        picked.setSelectedUsers(UserInfoBean.parseFromRosterBeanList(Arrays.asList(roster("u2", "李四"), roster("u3", "赵六"))));
        // receiveResult matches the original search intent to its request code, so the page
        // handles this as the search result.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, back.putExtra("selectedpeopleparambean", picked));
        idle();
        // The button label counts the picks: two people give 添加(2).
        assertEquals("添加(2)", confirm.getText().toString());
        confirm.performClick();
        Await.until(() -> "添加联系人失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the looper's clock by 500 ms so a delayed dismissal of the progress dialog can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The progress dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed add keeps the page open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addContactsClosesOnABackPressedTwice() {
        ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
        bean.setActionType(ChoosePersonParamsBean.ACTION_ADD_LINKMEN);
        ARouter.getInstance().build("/contact/addcontactfragment").withSerializable("selectedpeopleparambean", bean).navigation();
        AddContactActivity activity = open(AddContactActivity.class, nextStarted());
        activity.onBackPressed();
        // One back press is not enough; the page finishes only on the second.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void choosePersonHandsTheChoiceToItsCallerAndHoldsASinglePickToOne() {
        // Each case is {maxCount, people picked}: two picks over a limit of one, one pick at the
        // limit, and two picks with no limit.
        int[][] cases = {{1, 2}, {1, 1}, {ChoosePersonParamsBean.MAX_COUNT_INFINITI, 2}}; // {maxCount, people picked}
        for (int[] c : cases) {
            // A fresh caller for each case keeps each start-for-result queue separate.
            AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
            bean.setActionType(ChoosePersonParamsBean.ACTION_GET_SELECTED_USER_INFO);
            bean.setMaxCount(c[0]);
            // navigation with an activity and request code starts the picker for result from that
            // caller with code 5.
            ARouter.getInstance().build("/contact/select_user").withSerializable("selectedpeopleparambean", bean).navigation(caller, 5);
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            assertEquals(5, started.requestCode);
            ChoosePersonActivity picker = open(ChoosePersonActivity.class, started.intent);
            idle();
            // the friends (J_T_0014) are refused: only the header with the organisation tree is left
            assertEquals(1, ((ListView) picker.findViewById(R.id.contact_list)).getCount());

            // The search area of the picker starts the search page for result, which is answered
            // below with a confirmed choice.
            picker.findViewById(R.id.searchArea).performClick();
            ShadowActivity.IntentForResult search = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(ChoosePersonSearchActivity.class.getName(), search.intent.getComponent().getClassName());
            ChoosePersonParamsBean picked = new ChoosePersonParamsBean();
            // subList(0, c[1]) takes the first one or two rosters; the first is always u2, so the
            // name check below holds in both accepted cases.
            picked.setSelectedUsers(UserInfoBean.parseFromRosterBeanList(Arrays.asList(roster("u2", "李四"), roster("u3", "赵六")).subList(0, c[1])));
            shadowOf(picker).receiveResult(search.intent, Activity.RESULT_OK,
                    new Intent().putExtra("isConfirm", true).putExtra("selectedpeopleparambean", picked));

            // The picker finishes in every case, whether the choice was accepted or not.
            assertTrue(picker.isFinishing());
            // Two picks over a limit of one: a toast names the limit and the caller gets
            // RESULT_CANCELED.
            if (c[0] == 1 && c[1] == 2) {
                assertEquals("最多只能选择1人", ShadowToast.getTextOfLatestToast());
                assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
                continue;
            }
            // Within the limit the picks go back unchanged under the same extra key.
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            List<UserInfoBean> chosen = ((ChoosePersonParamsBean) shadowOf(picker).getResultIntent()
                    .getSerializableExtra("selectedpeopleparambean")).getSelectedUsers();
            // Each accepted case returns exactly as many people as were picked.
            assertEquals(c[1], chosen.size());
            assertEquals("李四", chosen.get(0).getName());
        }
    }

    @Test
    public void directorySearchAsksForTextThenShowsTheRefusal() {
        // The keytype extra chooses the contacts search mode, whose title is checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactSearchActivity.class)
                .putExtra("keytype", ContactSearchActivity.SEARCH_TYPE_CONTACTS);
        ContactSearchActivity activity = open(ContactSearchActivity.class, intent);
        assertEquals("联系人搜索", ((TextView) activity.findViewById(R.id.tip_msg1)).getText().toString());

        activity.findViewById(R.id.confirm).performClick();
        // An empty query is rejected locally with a toast before any request.
        assertEquals("没有输入任何内容", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.searchBarEdit)).setText("李四");
        activity.findViewById(R.id.confirm).performClick();
        // A real query reaches the server, and the refusal shows somewhere in the window.
        Await.until(() -> shows(activity.getWindow().getDecorView(), REFUSED));
    }

    private static RosterBean roster(String id, String name) {
        // Builds a roster row with the given id and name; the third argument is fixed for every
        // row.
        return new RosterBean(id, name, "1");
    }

    private static Intent nextStarted() {
        // Pops the intent the last routed start recorded on the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Sets the activity up fully, so its views can be tapped at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The main screen's tab host, reduced to what a routed fragment needs. */
    private static void host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup, since the fragment's AppCompat views are inflated
        // when the host is created.
        controller.get().setTheme(R.style.BaseOrangeAPPTheme);
        // commitNow adds the fragment synchronously, but the looper is not drained here, so
        // callers idle or wait themselves.
        controller.setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    private static void idle() {
        // Runs every task due now on the main looper, leaving delayed ones queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
