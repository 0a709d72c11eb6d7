/*
 * Tests the meeting screens signed in, with every REST call to the meeting server ending in the
 * REFUSED error while the RTC room, chat events and local screen logic run in full. signIn
 * prepares the SDK, the meeting client and ARouter and clears call status and sticky EventBus
 * events, and closeTheScreens finishes open activities after each test. enterRoom drives a join
 * through MeetingUtil.connectToRoom from a JoinMeetingActivity and opens the screen the join
 * started; hostEvent feeds a host's meeting event to MessageStanzaListener as if pushed by the
 * chat server. Several tests hold the OkHttp dispatcher's lock so that refused calls can be
 * inspected or counted before they end.
 */
package com.garnedor.mp.meetingrongrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.meetingrongrtc.activity.AudioMeetingActivity;
import com.garnedor.mp.meetingrongrtc.activity.ChatAudioInvitationActivity;
import com.garnedor.mp.meetingrongrtc.activity.JoinMeetingActivity;
import com.garnedor.mp.meetingrongrtc.activity.MeetingDetailActivity;
import com.garnedor.mp.meetingrongrtc.activity.MeetingListActivity;
import com.garnedor.mp.meetingrongrtc.activity.MeetingUserActivity;
import com.garnedor.mp.meetingrongrtc.activity.VideoMeetingActivity;
import com.garnedor.mp.meetingrongrtc.activity.VideoMeetingInvitationActivity;
import com.garnedor.mp.meetingrongrtc.floatingwindow.FloatingMeetingService;
import com.garnedor.mp.meetingrongrtc.floatingwindow.FloatingWindowUtil;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.im.bean.MeetingMsgBean;
import com.garnedor.mp.sdk.im.chat.MessageStanzaListener;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.sdk.meetingrtccore.client.MeetingRTCClient;
import com.garnedor.mp.sdk.meetingrtccore.util.MeetingStatusUtil;
import com.garnedor.mp.uicore.base.MPBaseActivityManager;

import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import okhttp3.Dispatcher;
import okio.Buffer;

/**
 * Meetings as the app opens them, signed in and behind the licence check: the meeting
 * server's REST steps end in its refusal ("授权码无效") shown by the screen; the RongCloud room
 * (its stand-in), the chat events and what the screens do locally run for real.
 */
public class MeetingJobsTest extends AppTestBase {
    /**
     * The error text every refused meeting request shows as a toast; tests await it as the sign
     * that the server step has ended.
     */
    private static final String REFUSED = "授权码无效";

    /**
     * The Robolectric application, used to grant permissions and read the activities and services
     * it started.
     */
    private Application app;

    /**
     * Runs before each test; the steps mirror an app start and a login so screens find a signed-in
     * user.
     */
    @Before
    public void signIn() {
        // what JqxApplication does for the meeting: SDK, meeting client, router; then a login's state
        SignedIn.user();
        MeetingRTCClient.getInstance().init(null);
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        app = RuntimeEnvironment.getApplication();
        // each test is a fresh process: no call going on, no chat event left over
        MeetingStatusUtil.setCallStatus(0);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Finishes all tracked activities so a meeting screen cannot be recreated after its own test
     * has ended.
     */
    @After
    public void closeTheScreens() {
        // a meeting left open would be rebuilt by a later test's theme change, outside its process
        MPBaseActivityManager.finishOtherActivity(null);
    }

    /**
     * Blocks until the most recent toast carries exactly this text; an older toast with other text
     * does not count.
     */
    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds and runs the activity through setup; with a null intent it uses a bare explicit
     * intent for the class.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
    }

    /**
     * Pops the next activity intent the application started, so each call consumes one start;
     * returns null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A meeting parsed from JSON, so fields without setters get values too; type 1 is joined as
     * audio by enterRoom, other types with the camera on.
     */
    private static MeetingBean meeting(int type) {
        return GsonUtil.getInstance().fromJson("{\"meetingID\":\"100200300\",\"meetingName\":\"周会\","
                + "\"originatorID\":\"u1001\",\"type\":" + type + ",\"mute\":0,\"dataStatus\":1}", MeetingBean.class);
    }

    /**
     * The join after the RongCloud token (MeetingUtil asks RongCloud's own server for it, out of
     * reach here): the IM stand-in connects the user the token names, the RTC stand-in's room takes them.
     */
    private <T extends Activity> T enterRoom(MeetingBean bean, Class<T> screen) {
        // The camera starts off for type 1 meetings and on for all other types.
        return enterRoom(bean, bean.getType() == 1, screen);
    }

    private <T extends Activity> T enterRoom(MeetingBean bean, boolean cameraOff, Class<T> screen) {
        // Granting the mandatory permissions keeps the join from stopping to ask for them.
        shadowOf(app).grantPermissions(AudioMeetingActivity.MANDATORY_PERMISSIONS);
        // The callbacks are ignored; the test only needs u1001 connected before the room is
        // joined.
        RongIMClient.connect("u1001", new RongIMClient.ConnectCallback() {
            @Override public void onTokenIncorrect() { }
            @Override public void onSuccess(String userId) { }
            @Override public void onError(RongIMClient.ErrorCode errorCode) { }
        });
        // The join runs from this screen, and the floating-window test later expects to return to
        // it.
        Activity from = open(JoinMeetingActivity.class, null);
        // A one-element array lets the anonymous callback hand the room id back to the waiting
        // test.
        String[] joined = new String[1];
        MeetingUtil.getInstance().connectToRoom(from, bean, cameraOff, false, false, null, null, -1,
                new HttpCallback<String>() {
                    @Override public void onStart() { }
                    @Override public void onSuccess(String roomId) { joined[0] = roomId; }
                    @Override public void onError(Exception e) { }
                });
        Await.until(() -> joined[0] != null);
        // The joined room id is the meeting's own ID.
        assertEquals("100200300", joined[0]);
        // The join starts the meeting screen itself; the screen is then built from that very
        // intent so its extras reach it.
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return open(screen, started);
    }

    /** A meeting event from the host, as the chat server pushes it (an IQ with a msg element). */
    private static void hostEvent(String eventType) {
        // Only eventType varies; the meeting ID matches the one every room in these tests joins,
        // and the sender is a different user from u1001.
        String json = "{\"eventType\":\"" + eventType + "\",\"objID\":\"100200300\",\"senderCode\":\"u2002\","
                + "\"senderResource\":\"web\",\"eventTime\":\"1700000000000\",\"companyID\":\"c1\"}";
        // The JSON is wrapped in a msg element of an UnparsedIQ and handed straight to the
        // listener, as the connection would hand it on.
        new MessageStanzaListener().processStanza(new UnparsedIQ("msg", "jabber:client", "<msg xmlns='jabber:client'>" + json + "</msg>"));
    }

    @Test
    public void meetingListShowsTheRefusalAndItsShortcutsOpenTheirScreens() {
        // The list screen asks for meetings on opening; the refusal shows the load-error view
        // inside the notice area.
        MeetingListActivity list = open(MeetingListActivity.class, null);
        awaitToast(REFUSED);
        assertEquals(View.VISIBLE, list.findViewById(R.id.hnv_notice).findViewById(R.id.ll_loadError).getVisibility());

        // The shortcuts work without the refused list: join opens the code entry screen, video the
        // invitation screen.
        list.findViewById(R.id.ll_meeting_join).performClick();
        assertEquals(JoinMeetingActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.ll_meeting_video).performClick();
        assertEquals(VideoMeetingInvitationActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startingAVideoMeetingPreviewsTheCameraAndShowsTheServersRefusal() throws Exception {
        // Camera permission and a front camera registered under id 1 let the invitation screen
        // start its preview.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        VideoMeetingInvitationActivity start = open(VideoMeetingInvitationActivity.class, null);
        // The title hint is the signed-in user's name "Me" followed by the default suffix.
        assertEquals("Me发起的视频会议", ((EditText) start.findViewById(R.id.et_meeting_title)).getHint().toString());
        View mask = start.findViewById(R.id.v_maskview);
        assertEquals(View.GONE, mask.getVisibility());

        // Turning the video off covers the preview with the mask and disables switching the
        // camera.
        start.findViewById(R.id.iv_invitation_video).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(start.findViewById(R.id.iv_video_camera).isEnabled());

        Dispatcher calls = HttpClient.getOkHttpClient().dispatcher();
        Buffer sent = new Buffer();
        synchronized (calls) {                                          // the refused call can't end while its dispatcher is held
            start.findViewById(R.id.tv_start_video_meeting).performClick();
            // Picks the running call to /meeting/v1 and copies its request body before the refusal
            // can complete it.
            calls.runningCalls().stream().filter(call -> "/meeting/v1".equals(call.request().url().encodedPath()))
                    .findFirst().get().request().body().writeTo(sent);
        }
        // The body is URL-decoded and then parsed as a MeetingBean, showing the signed-in user as
        // originator.
        MeetingBean started = GsonUtil.getInstance().fromJson(URLDecoder.decode(sent.readUtf8(), "UTF-8"), MeetingBean.class);
        assertEquals("u1001", started.getOriginatorID());
        assertEquals("Me", started.getOriginatorName());
        awaitToast(REFUSED);
        // After the refusal the screen stays open so the user can try again.
        assertFalse(start.isFinishing());
    }

    @Test
    public void joiningByCodeTakesNineDigitsAndTheLookupIsRefused() {
        JoinMeetingActivity join = open(JoinMeetingActivity.class, null);
        EditText code = join.findViewById(R.id.et_meeting_code);
        View button = join.findViewById(R.id.tv_meeting_join);
        View notice = join.findViewById(R.id.tv_meeting_code_notice);

        // Ten digits disable the button and show the notice; five disable it with the notice
        // hidden; only nine enable it.
        code.setText("1234567890");
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, notice.getVisibility());
        code.setText("12345");
        assertFalse(button.isEnabled());
        assertEquals(View.INVISIBLE, notice.getVisibility());
        code.setText("123456789");
        assertTrue(button.isEnabled());

        // The lookup by code is refused, so no meeting screen is started.
        button.performClick();
        awaitToast(REFUSED);
        assertNull(nextStarted());
    }

    @Test
    public void meetingDetailOpensByItsRouteAndShowsTheRefusal() {
        // Navigation by route with the meeting id in "bid" goes through the application, so the
        // intent is read from its started activities.
        ARouter.getInstance().build("/meeting/meetingDetailActivity").withString("bid", "100200300").navigation();
        Intent started = nextStarted();
        assertEquals(MeetingDetailActivity.class.getName(), started.getComponent().getClassName());

        MeetingDetailActivity detail = open(MeetingDetailActivity.class, started);
        awaitToast(REFUSED);
        // With the detail refused, the join button stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_join_meeting).getVisibility());
    }

    @Test
    public void videoMeetingShowsTheOwnPictureFollowsTheHostsMuteAndLeavesWhenRemoved() {
        VideoMeetingActivity video = enterRoom(meeting(0), VideoMeetingActivity.class);
        ViewGroup tiles = video.findViewById(R.id.ll_video_tiles);
        // A single tile: only the user's own picture before anyone else joins.
        assertEquals(1, tiles.getChildCount());
        View buttons = video.findViewById(R.id.rl_function_btn_list);
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(View.GONE, buttons.getVisibility());

        // The host's MUTE event checks the speak box.
        hostEvent("MUTE");
        Await.until(() -> ((CheckBox) video.findViewById(R.id.iv_video_meeting_speak)).isChecked());
        Await.settled();                                                // the refused member lists toast before the leaving does

        // The KICKOUT event toasts and finishes the screen.
        hostEvent("KICKOUT");
        awaitToast("您已被移出群聊！");
        assertTrue(video.isFinishing());
    }

    @Test
    public void aVideoMeetingJoinedWithTheCameraOffKeepsItOff() {
        // Camera forced off on a type 0 meeting.
        VideoMeetingActivity video = enterRoom(meeting(0), true, VideoMeetingActivity.class);
        CheckBox camera = video.findViewById(R.id.iv_video);
        // Checked means the camera is off, and the box is disabled so it cannot be turned on.
        assertTrue(camera.isChecked());
        assertFalse(camera.isEnabled());
        Await.settled();
    }

    @Test
    public void theHostClosingTheMeetingEndsIt() {
        VideoMeetingActivity video = enterRoom(meeting(0), VideoMeetingActivity.class);
        Await.settled();                                                // the refused member lists toast before the leaving does

        // The host's MEETING_CLOSE event toasts and ends the meeting screen.
        hostEvent("MEETING_CLOSE");
        awaitToast("您已退出会议");
        assertTrue(video.isFinishing());
    }

    @Test
    public void theAudioMeetingAsksForItsMemberListsOnceWhenTheyAreRefused() {
        Dispatcher calls = HttpClient.getOkHttpClient().dispatcher();
        synchronized (calls) {                                          // held, no call ends: asking again without end stops at its limits, not in a loop
            enterRoom(meeting(1), AudioMeetingActivity.class);
            // The number of member-list requests the audio screen has made so far, counted while
            // none can finish.
            int asked = calls.runningCallsCount() + calls.queuedCallsCount();
            Await.until(() -> ShadowToast.showedToast("获取人员信息出错：" + REFUSED));
            assertEquals(asked, calls.runningCallsCount() + calls.queuedCallsCount());   // the refusal asks for nothing again
        }
        Await.settled();
    }

    @Test
    public void aMeetingMessageFromTheChatOpensTheInvitation() {
        // A meeting invitation as a chat message: an audio meeting from u2002 to u1001 with the
        // meeting ID the rooms use.
        MeetingMsgBean invite = new MeetingMsgBean();
        invite.setMsgID("m-meet-1");
        invite.setSenderCode("u2002");
        invite.setSenderName("Boss");
        invite.setReceiverCode("u1001");
        invite.setCompID("c1");
        invite.setMode(ChatMode.CHAT);
        invite.setKey("100200300");
        invite.setMeetingName("周会");
        invite.setOriginatorID("u2002");
        invite.setOriginatorName("Boss");
        invite.setMeetingType(MeetingMsgBean.MeetingType.MEETING_AUDIO);
        invite.setMeetingStatus(1);
        // The bean travels as JSON in the body of a plain Smack Message with subject "13".
        Message message = new Message();
        message.setSubject("13");
        message.setBody(GsonUtil.getInstance().toJson(invite));

        new MessageStanzaListener().processStanza(message);

        // The listener starts the ringing screen asynchronously, so the test waits for the start
        // before taking it.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ChatAudioInvitationActivity ringing = open(ChatAudioInvitationActivity.class, nextStarted());
        assertEquals("Boss", ((TextView) ringing.findViewById(R.id.tv_name)).getText().toString());
        // The caller's name and the meeting name come from the invitation bean.
        assertEquals("邀请你加入会议\"周会\"", ((TextView) ringing.findViewById(R.id.tv_details)).getText().toString());

        // Answering asks the server, is refused and closes the ringing screen.
        ringing.findViewById(R.id.iv_answer).performClick();
        awaitToast(REFUSED);
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void theFloatingWindowNeedsTheOverlayPermissionShowsTheTimeAndLeadsBack() {
        AudioMeetingActivity meeting = enterRoom(meeting(1), AudioMeetingActivity.class);
        Await.settled();
        View shrink = meeting.findViewById(R.id.iv_shrink_video_meeting);
        // Without the overlay permission shrinking first asks, in a dialog whose right button
        // agrees.
        ShadowSettings.setCanDrawOverlays(false);
        shrink.performClick();                                          // asks for the permission first
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        nextStarted();                                                  // the request for SYSTEM_ALERT_WINDOW, made after it
        // The second started intent opens the system's overlay permission settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shrink.performClick();                                          // the window, and back to the screen before
        // With the permission, shrinking returns to the JoinMeetingActivity that enterRoom opened
        // and starts the floating service.
        assertEquals(JoinMeetingActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        // The service is created by hand from the intent it was started with.
        FloatingMeetingService window = Robolectric.buildService(FloatingMeetingService.class, service).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(window.getSystemService(Context.WINDOW_SERVICE));
        // The last view added to the window manager is the floating text, showing the meeting
        // state and an elapsed time of zero.
        TextView floating = (TextView) windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("会议中\n00:00", floating.getText().toString());

        // Tapping the floating window reopens the audio meeting screen.
        floating.performClick();
        assertEquals(AudioMeetingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Stopping the floating display goes through the application, recorded as a stopped
        // FloatingMeetingService.
        FloatingWindowUtil.stopFloatingVideoDisplayService(meeting);
        assertEquals(FloatingMeetingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void meetingUsersListsTheMembersGivenAndShowsEmptyWithoutThem() {
        MeetingUserBean member = new MeetingUserBean();
        member.setUserID("u2002");
        member.setUserName("Boss");
        // Members are handed over as an ArrayList under the "bean" extra.
        Intent intent = new Intent(app, MeetingUserActivity.class).putExtra("bean", new ArrayList<>(Arrays.asList(member)));
        MeetingUserActivity users = open(MeetingUserActivity.class, intent);
        ListView list = users.findViewById(R.id.list_searchbyNameActivity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Boss", ((MeetingUserBean) list.getAdapter().getItem(0)).getUserName());

        // With no extra the screen opens without a crash and lists nothing.
        MeetingUserActivity none = open(MeetingUserActivity.class, null);
        assertEquals(0, ((ListView) none.findViewById(R.id.list_searchbyNameActivity)).getAdapter().getCount());
    }
}
