/*
 * Implements SocketService with one WebSocketClient at a time. connect() builds an anonymous
 * client that passes open, message, close and error on to the given callback, then starts it.
 * sendMessage() and isConnected() act on whichever client was built last. close() only closes that
 * client and keeps it in the field, so isConnected() turns false once it is no longer open.
 */
package com.velvetra.webrtcpeer.rtc_comm.ws;

import android.app.Application;
import android.util.Log;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * SocketService on the Java-WebSocket client, which takes ws:// and wss:// URLs. Each connect opens a
 * new client; a reconnect follows a closed one.
 */
public class DefaultSocketService implements SocketService {
    private static final String TAG = "DefaultSocketService";

    private final Application application;
    /**
     * Null until the first connect(), and replaced by every later connect().
     */
    private WebSocketClient client;

    public DefaultSocketService(Application application) {
        this.application = application;
    }

    @Override
    public void connect(String url, final BaseSocketCallback callback) {
        client = new WebSocketClient(URI.create(url)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                callback.onOpen(handshakedata);
            }

            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                callback.onClose(code, reason, remote);
            }

            @Override
            public void onError(Exception ex) {
                callback.onError(ex);
            }
        };
        // Java-WebSocket's connect() starts the handshake without waiting, so isConnected() can
        // still be false right after this returns, until onOpen arrives.
        client.connect();
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isOpen();
    }

    /** A message sent while the socket is closing is dropped. */
    @Override
    public void sendMessage(String message) {
        try {
            if (isConnected()) {
                client.send(message);
            }
        } catch (WebsocketNotConnectedException e) {
            Log.w(TAG, "socket closed, message dropped: " + message);
        }
    }

    @Override
    public void close() {
        if (client != null) {
            client.close();
        }
    }
}
