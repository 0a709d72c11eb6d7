/*
 * Stand-in for the call signalling server the call library reaches at VIDEO_SERVICE ("call" and
 * "groupcall"): Kurento-style messages on Java-WebSocket's server classes, for tests and the start,
 * not a product. There is no media server behind it: every SDP offer gets a text answer with the
 * directions mirrored and one host candidate, so the peers "connect" without audio or video.
 *
 * /call (one-to-one): register{name} -> registerResponse; call{from,to,sdpOffer} -> callResponse
 * waiting (the callee, if registered, gets incomingCall{from}; one already in a call makes it busy);
 * the callee's incomingCallResponse{from,callResponse,sdpOffer} -> accept: startCommunication to the
 * callee and callResponse accepted to the caller (each with its sdpAnswer and an iceCandidate),
 * reject: callResponse rejected; cancelCall{to} -> incomingCallCancelled to the callee; stop or a
 * closed socket -> stopCommunication to the other side; audioOn/audioOff/videoOn/videoOff are
 * relayed to the other side.
 * /groupcall: joinRoom{name,room} -> existingParticipants{data: the others} to the joiner,
 * newParticipantArrived{name} to the others, numberOfParticipantsChanged{currentNumber} to all;
 * receiveVideoFrom{sender,sdpOffer} -> receiveVideoAnswer{name,sdpAnswer} and iceCandidate{name};
 * audio/video on/off are relayed to the others as {id,name}; leaveRoom or a closed socket ->
 * numberOfParticipantsChanged and participantLeft{name} to the others; reconnect{name,room} -> reconnectResponse accepted with the others.
 * A join or reconnect without name or room is refused (joinResponse / reconnectResponse rejected).
 */
package standin.signal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SignalServer {
    public static final int DEFAULT_PORT = 18443;

    /** A /call connection. */
    private static class Caller {
        String name;
        Caller peer;
        /** The call this side placed and the callee has not answered yet. */
        PendingCall outgoing;
    }

    private static class PendingCall {
        final Caller caller;
        final String callee;
        final String sdpOffer;

        PendingCall(Caller caller, String callee, String sdpOffer) {
            this.caller = caller;
            this.callee = callee;
            this.sdpOffer = sdpOffer;
        }
    }

    /** A /groupcall connection. */
    private static class Member {
        String name;
        String room;
        boolean videoEnabled = true;
        boolean audioEnabled = true;
    }

    private final Gson gson = new Gson();
    private final Map<WebSocket, Caller> callers = new HashMap<>();
    private final Map<String, WebSocket> registered = new HashMap<>();
    private final Map<WebSocket, Member> members = new HashMap<>();
    private final Map<String, Map<String, WebSocket>> rooms = new HashMap<>();
    private WebSocketServer server;

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                opened(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received(conn, message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                closed(conn);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                if (conn == null) {
                    started.countDown();
                }
            }
        };
        server.setReuseAddr(true);
        server.start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("signal server did not start");
        }
        return server.getPort();
    }

    /** Not synchronized while the server stops: its selector thread closes connections through closed(). */
    public void stop() throws InterruptedException {
        WebSocketServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(1000);
        }
        synchronized (this) {
            callers.clear();
            registered.clear();
            members.clear();
            rooms.clear();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int bound = new SignalServer().start(port);
        System.out.println("Call signalling stand-in on ws://127.0.0.1:" + bound + "/ (call, groupcall)");
        Thread.currentThread().join();
    }

    // ---- connections ----

    private synchronized void opened(WebSocket conn) {
        String path = conn.getResourceDescriptor();
        if (path.startsWith("/call")) {
            callers.put(conn, new Caller());
        } else if (path.startsWith("/groupcall")) {
            members.put(conn, new Member());
        } else {
            conn.close(1008, "unknown path " + path);
        }
    }

    private synchronized void received(WebSocket conn, String text) {
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String id = str(message, "id");
        if (callers.containsKey(conn)) {
            oneToOne(conn, callers.get(conn), id, message);
        } else if (members.containsKey(conn)) {
            groupCall(conn, members.get(conn), id, message);
        }
    }

    private synchronized void closed(WebSocket conn) {
        Caller caller = callers.remove(conn);
        if (caller != null) {
            hangUp(caller);
            if (caller.name != null && registered.get(caller.name) == conn) {
                registered.remove(caller.name);
            }
        }
        Member member = members.remove(conn);
        if (member != null) {
            leave(conn, member);
        }
    }

    // ---- one-to-one ----

    private void oneToOne(WebSocket conn, Caller me, String id, JsonObject message) {
        switch (id) {
            case "register": {
                String name = str(message, "name");
                if (name.isEmpty()) {
                    send(conn, obj("registerResponse", "response", "rejected", "message", "empty name"));
                    return;
                }
                me.name = name;
                registered.put(name, conn);
                send(conn, obj("registerResponse", "response", "accepted"));
                break;
            }
            case "call": {
                String to = str(message, "to");
                if (me.name == null || !me.name.equals(str(message, "from")) || to.equals(me.name)) {
                    send(conn, obj("callResponse", "response", "rejected", "message", "not registered as the caller"));
                } else if (isBusy(to)) {
                    send(conn, obj("callResponse", "response", "busy"));
                } else {
                    me.outgoing = new PendingCall(me, to, str(message, "sdpOffer"));
                    send(conn, obj("callResponse", "response", "waiting"));
                    WebSocket callee = registered.get(to);
                    if (callee != null) {
                        send(callee, obj("incomingCall", "from", me.name));
                    }
                }
                break;
            }
            case "incomingCallResponse": {
                PendingCall call = pendingCall(str(message, "from"), me.name);
                if (call == null) {
                    send(conn, obj("incomingCallCancelled"));
                    return;
                }
                WebSocket callerConn = registered.get(call.caller.name);
                call.caller.outgoing = null;
                if ("accept".equals(str(message, "callResponse"))) {
                    me.peer = call.caller;
                    call.caller.peer = me;
                    send(conn, obj("startCommunication", "sdpAnswer", answer(str(message, "sdpOffer"))));
                    send(conn, candidate(obj("iceCandidate")));
                    send(callerConn, obj("callResponse", "response", "accepted", "sdpAnswer", answer(call.sdpOffer)));
                    send(callerConn, candidate(obj("iceCandidate")));
                } else {
                    send(callerConn, obj("callResponse", "response", "rejected", "message", "user declined"));
                }
                break;
            }
            case "cancelCall":
            case "stop":
                hangUp(me);
                break;
            case "audioOn":
            case "audioOff":
            case "videoOn":
            case "videoOff":
                if (me.peer != null) {
                    send(registered.get(me.peer.name), obj(id));
                }
                break;
            default:
                // onIceCandidate and the rest: nothing to do without media
        }
    }

    /** Ends what this side has: its unanswered call or its running one. */
    private void hangUp(Caller me) {
        if (me.outgoing != null) {
            WebSocket callee = registered.get(me.outgoing.callee);
            me.outgoing = null;
            if (callee != null) {
                send(callee, obj("incomingCallCancelled"));
            }
        }
        if (me.peer != null) {
            Caller other = me.peer;
            me.peer = null;
            other.peer = null;
            send(registered.get(other.name), obj("stopCommunication"));
        }
    }

    private boolean isBusy(String name) {
        for (Caller c : callers.values()) {
            boolean isThem = name.equals(c.name);
            if (isThem && (c.peer != null || c.outgoing != null)) {
                return true;
            }
            if (c.outgoing != null && c.outgoing.callee.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private PendingCall pendingCall(String from, String to) {
        for (Caller c : callers.values()) {
            if (c.outgoing != null && from.equals(c.name) && c.outgoing.callee.equals(to)) {
                return c.outgoing;
            }
        }
        return null;
    }

    // ---- group call ----

    private void groupCall(WebSocket conn, Member me, String id, JsonObject message) {
        switch (id) {
            case "joinRoom":
            case "reconnect": {
                boolean join = id.equals("joinRoom");
                String name = str(message, "name");
                String room = str(message, "room");
                if (name.isEmpty() || room.isEmpty()) {
                    send(conn, obj(join ? "joinResponse" : "reconnectResponse", "type", "rejected", "message", "name and room are required"));
                    return;
                }
                leave(conn, me);
                Map<String, WebSocket> others = rooms.computeIfAbsent(room, r -> new LinkedHashMap<>());
                WebSocket stale = others.remove(name);
                if (stale != null) {
                    members.remove(stale);
                }
                List<Map<String, Object>> data = new ArrayList<>();
                for (WebSocket other : others.values()) {
                    Member m = members.get(other);
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("name", m.name);
                    info.put("videoEnabled", m.videoEnabled);
                    info.put("audioEnabled", m.audioEnabled);
                    data.add(info);
                }
                me.name = name;
                me.room = room;
                JsonObject reply = join ? obj("existingParticipants") : obj("reconnectResponse", "type", "accepted");
                reply.add("data", gson.toJsonTree(data));
                send(conn, reply);
                for (WebSocket other : others.values()) {
                    send(other, obj("newParticipantArrived", "name", name));
                }
                others.put(name, conn);
                announceCount(room);
                break;
            }
            case "receiveVideoFrom": {
                String sender = str(message, "sender");
                if (message.has("sdpOffer")) {
                    send(conn, obj("receiveVideoAnswer", "name", sender, "sdpAnswer", answer(str(message, "sdpOffer"))));
                    send(conn, candidate(obj("iceCandidate", "name", sender)));
                }
                break;
            }
            case "leaveRoom":
                leave(conn, me);
                break;
            case "audioOn":
            case "audioOff":
            case "videoOn":
            case "videoOff":
                if (me.room == null) {
                    return;
                }
                if (id.startsWith("audio")) {
                    me.audioEnabled = id.equals("audioOn");
                } else {
                    me.videoEnabled = id.equals("videoOn");
                }
                for (WebSocket other : rooms.get(me.room).values()) {
                    if (other != conn) {
                        send(other, obj(id, "name", me.name));
                    }
                }
                break;
            default:
                // onIceCandidate and the rest: nothing to do without media
        }
    }

    private void leave(WebSocket conn, Member me) {
        if (me.room == null) {
            return;
        }
        Map<String, WebSocket> room = rooms.get(me.room);
        String roomId = me.room;
        me.room = null;
        if (room == null || room.get(me.name) != conn) {
            return;
        }
        room.remove(me.name);
        if (room.isEmpty()) {
            rooms.remove(roomId);
            return;
        }
        // the count first: a client that sees the member go already knows who is left
        announceCount(roomId);
        for (WebSocket other : room.values()) {
            send(other, obj("participantLeft", "name", me.name));
        }
    }

    private void announceCount(String roomId) {
        Map<String, WebSocket> room = rooms.get(roomId);
        JsonObject count = obj("numberOfParticipantsChanged");
        count.addProperty("currentNumber", room.size());
        for (WebSocket conn : room.values()) {
            send(conn, count);
        }
    }

    // ---- messages ----

    /** The answer of a media server: the offer's m-lines with the directions mirrored. */
    private static String answer(String offer) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=standin-signal\r\nt=0 0\r\n");
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("m=") || line.startsWith("a=mid:") || line.startsWith("a=rtpmap:")) {
                sdp.append(line).append("\r\n");
            } else if (line.equals("a=sendonly")) {
                sdp.append("a=recvonly\r\n");
            } else if (line.equals("a=recvonly")) {
                sdp.append("a=sendonly\r\n");
            } else if (line.equals("a=sendrecv") || line.equals("a=inactive")) {
                sdp.append(line).append("\r\n");
            }
        }
        return sdp.toString();
    }

    /** Adds the server's one host candidate to an iceCandidate message. */
    private static JsonObject candidate(JsonObject message) {
        JsonObject candidate = new JsonObject();
        candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host");
        candidate.addProperty("sdpMid", "audio");
        candidate.addProperty("sdpMLineIndex", 0);
        message.add("candidate", candidate);
        return message;
    }

    private static JsonObject obj(String id, String... keyValues) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            message.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return message;
    }

    private static String str(JsonObject message, String key) {
        return message.has(key) && !message.get(key).isJsonNull() ? message.get(key).getAsString() : "";
    }

    private static void send(WebSocket conn, JsonObject message) {
        if (conn != null && conn.isOpen()) {
            conn.send(message.toString());
        }
    }
}
