package com.velvetra.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.garnedor.mp.uicore.settings.SettingInfoUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jxd.eim.nra.testing.Await;
import standin.signal.SignalServer;

/**
 * The call signalling stand-in for a test, reached as the app reaches it, and a bare client that
 * plays the other device.
 */
public final class CallSignalling {
    private CallSignalling() {
    }

    /**
     * Starts the stand-in on a free port, points the manifest's VIDEO_SERVICE at it and hands the
     * new settings on to the call library, which the Application started; grants camera and
     * microphone.
     */
    public static String start(SignalServer server) throws Exception {
        String url = "ws://127.0.0.1:" + server.start(0) + "/";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("VIDEO_SERVICE", url);
        SettingInfoBean settings = SettingInfoUtil.getMetaDataSettingInfo(app);
        ServerConfig.initServer(settings.getVIDEO_SERVICE(), settings.getStunService(), settings.getTurnService());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return url;
    }

    /** Another device on the signalling server. */
    public static final class Peer extends WebSocketClient {
        private final List<JsonObject> received = new CopyOnWriteArrayList<>();

        public Peer(String url) throws InterruptedException {
            super(URI.create(url));
            connectBlocking();
        }

        public void request(String id, String... keyValues) {
            JsonObject message = new JsonObject();
            message.addProperty("id", id);
            for (int i = 0; i < keyValues.length; i += 2) {
                message.addProperty(keyValues[i], keyValues[i + 1]);
            }
            send(message.toString());
        }

        /** Waits (running the main looper) for the next message with this id and takes it. */
        public JsonObject await(String id) {
            Await.until(() -> find(id) != null);
            JsonObject message = find(id);
            received.remove(message);
            return message;
        }

        private JsonObject find(String id) {
            for (JsonObject message : received) {
                if (id.equals(message.get("id").getAsString())) {
                    return message;
                }
            }
            return null;
        }

        @Override
        public void onMessage(String message) {
            received.add(JsonParser.parseString(message).getAsJsonObject());
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }
}
