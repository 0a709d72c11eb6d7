/*
 * Runs one-to-one video calls between the app's user u1001 and a second device u1002, using a
 * SignalServer for call signalling and ChatConnection for the call notices that travel as chat
 * messages. Outgoing calls go through callAndAccept, which places the call via the
 * IVideoCallService found with ARouter and has the peer accept it. Incoming ones go through
 * ringFromLina, which has the peer call and then sends the notice that opens the ring screen. The
 * tests then hang up from either side, answer, refuse, or receive a second call while busy,
 * checking the screens, the peer's signalling messages and CallStatusUtil's status.
 */
package com.garnedor.mp.videotalk.activity;

import static jxd.eim.nra.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.imkit.ChatJobsTest;
import com.garnedor.mp.imkit.activity.ChatActivity;
import com.garnedor.mp.imkit.msgview.VideoCallMsgView;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.VideoCallMsgBean;
import com.garnedor.mp.sdk.im.client.IVideoCallService;
import com.garnedor.mp.videotalk.R;
import com.velvetra.demo.CallSignalling;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.one2one.One2OnePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import jxd.eim.nra.testing.ChatConnection;
import standin.signal.SignalServer;

/** One-to-one calls through IVideoCallService, against the signalling and chat stand-ins. */
public class One2OneCallTest extends AppTestBase {
    /**
     * A minimal SDP offer with one audio line, sent whenever the peer has to supply an offer.
     */
    private static final String OFFER = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\n";
    @Rule
    public final ChatConnection chat = new ChatConnection("u1001");
    /**
     * A new server for each test instance; stopServer stops it afterwards.
     */
    private final SignalServer server = new SignalServer();
    /** 李娜's device on the signalling server. */
    private CallSignalling.Peer peer;

    @Before
    public void registerThePeer() throws Exception {
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        // The peer connects to the "call" endpoint of the freshly started server.
        peer = new CallSignalling.Peer(CallSignalling.start(server) + "call");
        peer.request("register", "name", "u1002");
        // Waiting for registerResponse makes sure the server knows u1002 before any test places a
        // call.
        peer.await("registerResponse");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Places the call as ChatActivity's video button does and lets the callee accept it. */
    private Activity callAndAccept() throws Exception {
        ChatConnection.Peer lina = chat.peer("u1002");
        // The same cross-module service GroupCallTest reaches, found by its ARouter path.
        IVideoCallService service = (IVideoCallService) ARouter.getInstance()
                .build("/videocalllib/videocallCrossModuleService").navigation();
        service.one2OneVideoCall("u1002", "李娜", true);
        // Robolectric only records the start, so One2OneActivity is built from the recorded
        // intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(One2OneActivity.class, started).setup().get();

        // The server forwards the call to the registered peer as incomingCall, with "from" set to
        // the caller.
        assertEquals("u1001", peer.await("incomingCall").get("from").getAsString());
        assertEquals("张伟发起了视频通话", lina.await(BaseMsgBean.MsgType.NOTICE).getBody()); // the call notice, over chat
        // Accepts with the SDP offer; the server replies with startCommunication.
        peer.request("incomingCallResponse", "from", "u1001", "callResponse", "accept", "sdpOffer", OFFER);
        peer.await("startCommunication");
        // Status 2 is the value these tests wait for once the call is up, when the talking view is
        // shown.
        Await.until(() -> CallStatusUtil.getCallStatus() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.talking_view).getVisibility());
        return screen;
    }

    @Test
    public void callerHangsUpAndBothSidesReturn() throws Exception {
        Activity screen = callAndAccept();

        // Hanging up on the caller's screen is expected to reach the peer as stopCommunication.
        screen.findViewById(R.id.talking_hangup).performClick();

        peer.await("stopCommunication");
        assertTrue(screen.isFinishing());
        assertEquals(0, CallStatusUtil.getCallStatus());
    }

    @Test
    public void calleeHangsUpAndTheCallScreenCloses() throws Exception {
        Activity screen = callAndAccept();

        // A stop sent from the peer's side; the app's screen has to close by itself.
        peer.request("stop");

        Await.until(screen::isFinishing);
        assertEquals(0, CallStatusUtil.getCallStatus());
    }

    /**
     * 李娜 calls: her call notice over chat rings the app, which picks up; a second caller's notice
     * meanwhile opens no second screen; her hang-up closes the call and leaves its record in both chats.
     */
    @Test
    public void anIncomingCallRingsIsAnsweredAndLeavesItsRecordInTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatConnection.Peer lina = chat.peer("u1002");
        // Session key "call-1" travels in the notice's value.
        Activity screen = ringFromLina(lina, "call-1");
        assertTrue(shows(screen.getWindow().getDecorView(), "李娜"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ring_in_view).getVisibility());
        // Picking up sends the answer, which the peer sees as a callResponse of "accepted".
        screen.findViewById(R.id.ring_pickup).performClick();
        assertEquals("accepted", peer.await("callResponse").get("response").getAsString());
        Await.until(() -> CallStatusUtil.getCallStatus() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.talking_view).getVisibility());

        // busy: 王强's call notice reaches the chat, no second call screen
        List<BaseMsgBean> arrived = new CopyOnWriteArrayList<>();
        // Chat messages reach the app as local broadcasts on "chatmessage"; recording them proves
        // the second notice arrived even though no screen opens.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                arrived.add(intent.getParcelableExtra("chatmessage"));
            }
        }, new IntentFilter("chatmessage"));
        chat.peer("u1003").send(callNotice("王强发起了视频通话", "call-2"));
        Await.until(() -> arrived.stream().anyMatch(m -> "u1003".equals(m.getSenderCode())));
        // Null because the busy app started no activity for the second notice.
        assertNull(shadowOf(app).getNextStartedActivity());

        peer.request("stop");
        Await.until(screen::isFinishing);
        // After the call ends, the app sends the peer a VIDEOCALL message as the call's record,
        // with status END.
        VideoCallMsgBean record = (VideoCallMsgBean) lina.await(BaseMsgBean.MsgType.VIDEOCALL);
        assertEquals(VideoCallMsgBean.VideoStatus.VIDEOSTATUS_END, record.getVideoStatus());

        // Opens the chat with u1002 through ChatJobsTest's helpers; the adapter fills
        // asynchronously, hence the wait below.
        ChatActivity chatScreen = ChatJobsTest.open(ChatJobsTest.frame("u1002", "李娜", ChatMode.CHAT));
        List<BaseMsgBean> shown = chatScreen.getChatMsgAdapter().getList();
        Await.until(() -> shown.stream().anyMatch(m -> m instanceof VideoCallMsgBean));
        // The last message in the list is taken as the call record and bound to a row view.
        View row = ChatJobsTest.bound(chatScreen, shown.get(shown.size() - 1));
        assertTrue(row instanceof VideoCallMsgView);
        // The row shows the call length taken from the record sent to the peer.
        assertTrue(shows(row, "聊天时长" + record.getLength()));
    }

    /** 李娜 calls and the app's user refuses on the ring screen: her phone is told at once. */
    @Test
    public void refusingAnIncomingCallTellsTheCaller() throws Exception {
        Activity screen = ringFromLina(chat.peer("u1002"), "call-3");
        // Waits for the presenter's socket first, so the refusal is sent over a connected socket.
        Await.until(() -> One2OnePresenter.getInstance(RuntimeEnvironment.getApplication()).socketIsConnected());
        screen.findViewById(R.id.ring_hangoff).performClick();

        // Refusing on the ring screen reaches the calling peer as a callResponse of "rejected".
        assertEquals("rejected", peer.await("callResponse").get("response").getAsString());
        assertTrue(screen.isFinishing());
    }

    /** 李娜's device calls the app's user and her call notice arrives over chat: the ring screen opens. */
    private Activity ringFromLina(ChatConnection.Peer lina, String sessionKey) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The peer places the call over signalling before any notice is sent.
        peer.request("call", "from", "u1002", "to", "u1001", "sdpOffer", OFFER);
        // The server answers the caller with "waiting" while the app has not yet answered.
        assertEquals("waiting", peer.await("callResponse").get("response").getAsString());
        lina.send(callNotice("李娜发起了视频通话", sessionKey));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(One2OneActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * A single-chat NOTICE addressed to u1001, with the text as body and the session key as value.
     */
    private static NoticeMsgBean callNotice(String body, String sessionKey) {
        NoticeMsgBean notice = new NoticeMsgBean();
        notice.setBody(body);
        notice.setValue(sessionKey);
        notice.setReceiverCode("u1001");
        notice.setReceiverName("张伟");
        notice.setMsgType(BaseMsgBean.MsgType.NOTICE);
        notice.setMode(ChatMode.CHAT);
        return notice;
    }
}
