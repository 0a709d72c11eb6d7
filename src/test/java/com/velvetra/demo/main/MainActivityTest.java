package com.velvetra.demo.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvetra.demo.CallSignalling;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.R;
import com.velvetra.demo.groupcall.GroupCallActivity;
import com.velvetra.demo.one2one.One2OneActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.Await;
import standin.signal.SignalServer;

/** The call library's demo screen starts its one-to-one call (A to B) and its group call (room 6666). */
public class MainActivityTest extends AppTestBase {
    /**
     * JUnit makes a new instance per test, so each test gets its own server, stopped in
     * stopServer.
     */
    private final SignalServer server = new SignalServer();

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void demoScreenStartsItsCalls() throws Exception {
        // The base URL ends in "/", so the peers' paths "call" and "groupcall" are appended
        // directly.
        String url = CallSignalling.start(server);
        CallSignalling.Peer b = new CallSignalling.Peer(url + "call");
        b.request("register", "name", "B");
        // Waiting for the response makes sure B is registered before the demo calls it.
        b.await("registerResponse");
        CallSignalling.Peer d = new CallSignalling.Peer(url + "groupcall");
        d.request("joinRoom", "name", "D", "room", "6666");
        // D is in the room before A joins, so D is the one told of A's arrival.
        d.await("existingParticipants");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btCall).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        One2OneActivity one2one = Robolectric.buildActivity(One2OneActivity.class, call).setup().get();
        assertEquals("A", b.await("incomingCall").get("from").getAsString());
        one2one.findViewById(R.id.calling_hangup).performClick();
        // Hanging up while still calling makes the server cancel B's incoming call.
        b.await("incomingCallCancelled");
        Await.until(one2one::isFinishing);

        main.findViewById(R.id.bt_group_call).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        GroupCallActivity room = Robolectric.buildActivity(GroupCallActivity.class, group).setup().get();
        assertEquals("A", d.await("newParticipantArrived").get("name").getAsString());
        room.findViewById(R.id.iv_talking_hangup).performClick();       // no call is left running for the next test
        Await.until(room::isFinishing);
    }

    @Test
    public void declinedGroupCallLeavesNoCallRunning() throws Exception {
        CallSignalling.start(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.bt_group_call_b).performClick();                // B is rung into room 6666
        Intent group = shadowOf(main).getNextStartedActivity();
        GroupCallActivity room = Robolectric.buildActivity(GroupCallActivity.class, group).setup().get();
        // Hangs off only once the screen's signalling socket is connected.
        Await.until(() -> room.getPresenter().socketIsConnected());
        room.findViewById(R.id.iv_ring_hang_off).performClick();
        Await.until(room::isFinishing);
        // AppTestBase resets the call status only after the test, so a status of 0 here comes from
        // the declined call itself.
        assertEquals(0, CallStatusUtil.getCallStatus());
    }
}
