package com.garnedor.mp.videotalk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.im.client.IVideoCallService;
import com.garnedor.mp.videotalk.R;
import com.velvetra.demo.CallSignalling;
import com.velvetra.demo.CallStatusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import standin.signal.SignalServer;

/** V1: a one-to-one call placed from a chat through IVideoCallService, against the signalling stand-in. */
public class One2OneCallTest extends AppTestBase {
    private final SignalServer server = new SignalServer();
    private CallSignalling.Peer callee;

    @Before
    public void signInAndRegisterTheCallee() throws Exception {
        SignedIn.user();
        ARouter.openDebug();
        ARouter.init(RuntimeEnvironment.getApplication());
        callee = new CallSignalling.Peer(CallSignalling.start(server) + "call");
        callee.request("register", "name", "u1002");
        callee.await("registerResponse");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Places the call as ChatActivity's video button does and lets the callee accept it. */
    private Activity callAndAccept() {
        IVideoCallService service = (IVideoCallService) ARouter.getInstance()
                .build("/videocalllib/videocallCrossModuleService").navigation();
        service.one2OneVideoCall("u1002", "李娜", true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(One2OneActivity.class, started).setup().get();

        assertEquals("u1001", callee.await("incomingCall").get("from").getAsString());
        callee.request("incomingCallResponse", "from", "u1001", "callResponse", "accept",
                "sdpOffer", "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\n");
        callee.await("startCommunication");
        Await.until(() -> CallStatusUtil.getCallStatus() == 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id_2.talking_view).getVisibility());
        return screen;
    }

    @Test
    public void callerHangsUpAndBothSidesReturn() {
        Activity screen = callAndAccept();

        screen.findViewById(R.id_2.talking_hangup).performClick();

        callee.await("stopCommunication");
        assertTrue(screen.isFinishing());
        assertEquals(0, CallStatusUtil.getCallStatus());
    }

    @Test
    public void calleeHangsUpAndTheCallScreenCloses() {
        Activity screen = callAndAccept();

        callee.request("stop");

        Await.until(screen::isFinishing);
        assertEquals(0, CallStatusUtil.getCallStatus());
    }
}
