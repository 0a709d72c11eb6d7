/*
 * Runs a group call from a group chat against a SignalServer started for each test, with the
 * server-side requests meeting the licence refusal. The first test opens the member picker, which
 * shows the refusal, then starts the call directly through VideoCallClient, watches a second
 * member join and leave through a CallSignalling.Peer, and hangs up; start and end notices are
 * captured as local broadcasts. The second test denies the camera and microphone and checks that
 * an interrupted permission request ends the screen without a call. liveTiles and shows read the
 * view tree to judge what the screen is displaying.
 */
package com.garnedor.mp.videotalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.im.client.IVideoCallService;
import com.garnedor.mp.sdk.videocalllib.client.VideoCallClient;
import com.garnedor.mp.videotalk.R;
import com.velvetra.demo.CallSignalling;
import com.velvetra.demo.CallStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.RecordingCallback;
import standin.signal.SignalServer;

/** A group call from a group chat, against the signalling stand-in; its server steps meet the licence refusal. */
public class GroupCallTest extends AppTestBase {
    /**
     * A new server for each test instance; stopServer stops it after every test.
     */
    private final SignalServer server = new SignalServer();
    /**
     * Base URL returned by CallSignalling.start; endpoint names such as "groupcall" are appended
     * to it.
     */
    private String url;

    @Before
    public void signIn() throws Exception {
        SignedIn.user();
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        // start returns the URL only once the server is running, so peers can connect straight
        // away.
        url = CallSignalling.start(server);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void memberArrivesAndLeavesWhileTheNoticesAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // picking people: the group's member list is a server step, so the picker shows the refusal
        ((IVideoCallService) ARouter.getInstance().build("/videocalllib/videocallCrossModuleService").navigation())
                .groupCallInitiate("g2001", "项目组", 1);
        // Robolectric only records the started intent, so the picker is built by hand from
        // getNextStartedActivity.
        Activity picker = Robolectric.buildActivity(GroupCallInvitePeopleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Await.until(() -> shows(picker.getWindow().getDecorView(), "授权码无效"));

        // so the call starts as the picker's confirm starts it, with the one person picked
        List<ArrayList<String>> notices = new ArrayList<>();
        // Registered before the call starts, so the start notice cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is a serialized list of strings; its element at index 1 is "0" on the
                // start notice and "1" on the end notice.
                notices.add((ArrayList<String>) intent.getSerializableExtra("VIDEO_GROUP_PARAMS"));
            }
        }, new IntentFilter("VIDEO_START_END_BROADCAST"));
        HashMap<String, String> picked = new HashMap<>();
        picked.put("u1002", "李娜");
        // Starts room "call-1" in group g2001 with u1002 as the only person picked and u1001 as
        // the caller.
        VideoCallClient.groupCallStart("call-1", picked, "g2001", "项目组", "u1001", "Me", 0);
        // The call screen is again built from the recorded start intent.
        Activity call = Robolectric.buildActivity(GroupCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup tiles = call.findViewById(R.id.wr_video_view);
        // One visible video before anyone else joins; the notice arrives separately, so both
        // conditions are waited for together.
        Await.until(() -> liveTiles(tiles) == 1 && !notices.isEmpty());
        assertEquals("0", notices.get(0).get(1)); // the start notice (J_L_0010) went out

        RecordingCallback<HashMap<String, String>> members = new RecordingCallback<>();
        VideoCallClient.getRoomMember("call-1", members);
        // await blocks until the callback fires, and its error is read as an ApiException carrying
        // code 10006.
        assertEquals(10006, ((ApiException) members.await().error).getCode());

        // A second participant connects to the server's groupcall endpoint.
        CallSignalling.Peer other = new CallSignalling.Peer(url + "groupcall");
        other.request("joinRoom", "name", "u1002", "room", "call-1");
        // existingParticipants is the server's reply to joinRoom; waiting for it confirms the join
        // before the tiles are counted.
        other.await("existingParticipants");
        Await.until(() -> liveTiles(tiles) == 2);
        other.request("leaveRoom");
        // After leaveRoom the whole tile goes, not only its video, so the check counts children
        // instead of live tiles.
        Await.until(() -> tiles.getChildCount() == 1);

        call.findViewById(R.id.iv_talking_hangup).performClick();
        // The end notice is the second broadcast; finishing and the notice are waited for
        // together.
        Await.until(() -> call.isFinishing() && notices.size() == 2);
        assertEquals("1", notices.get(1).get(1)); // ended alone: the end notice
        // Status back to 0, the value every test here reads after a call has ended.
        assertEquals(0, CallStatusUtil.getCallStatus());
    }

    @Test
    public void interruptedPermissionRequestStartsNoCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions denied, so the screen has to request them when it starts.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HashMap<String, String> picked = new HashMap<>();
        picked.put("u1002", "李娜");
        VideoCallClient.groupCallStart("call-2", picked, "g2001", "项目组", "u1001", "Me", 0);
        GroupCallActivity call = Robolectric.buildActivity(GroupCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The request code comes from the request the activity actually made, so the simulated
        // answer below matches it.
        int requestCode = shadowOf(call).getLastRequestedPermission().requestCode;

        call.onRequestPermissionsResult(requestCode, new String[0], new int[0]); // the request was interrupted
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked != null && asked.isShowing());                          // asks for the permissions instead
        // Declining in that dialog is expected to finish the screen.
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Await.until(call::isFinishing);
        // The presenter's socket is expected never to have connected.
        assertFalse(call.getPresenter().socketIsConnected());
        assertEquals(0, CallStatusUtil.getCallStatus());
    }

    /** Tiles whose video is showing: the member has joined the room. */
    private static int liveTiles(ViewGroup tiles) {
        int live = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Every child of the container is cast to ViewGroup; a child that is not a group would
            // throw ClassCastException.
            ViewGroup tile = (ViewGroup) tiles.getChildAt(i);
            for (int j = 0; j < tile.getChildCount(); j++) {
                // Only a VISIBLE SurfaceViewRenderer counts, so a tile whose renderer is hidden
                // adds 0 and a tile with two visible renderers adds 2.
                if (tile.getChildAt(j) instanceof org.webrtc.SurfaceViewRenderer
                        && tile.getChildAt(j).getVisibility() == View.VISIBLE) {
                    live++;
                }
            }
        }
        return live;
    }

    private static boolean shows(View root, String text) {
        // An invisible or gone view hides its whole subtree, because this check returns before the
        // children are visited; a null root throws here.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches on containment, so "授权码无效" also matches inside a longer message.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
