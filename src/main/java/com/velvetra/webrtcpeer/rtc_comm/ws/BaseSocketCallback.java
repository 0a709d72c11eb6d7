/*
 * Receives the four socket events that DefaultSocketService forwards from its WebSocket client and
 * writes each one to the debug or error log. Unless an event is overridden, logging is all it
 * does.
 */
package com.velvetra.webrtcpeer.rtc_comm.ws;

import android.util.Log;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Socket events, logged here; presenters override what they handle and call super.
 */
public class BaseSocketCallback {
    private static final String TAG = "BaseSocketCallback";

    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "onOpen");
    }

    public void onMessage(String message) {
        Log.d(TAG, "onMessage: " + message);
    }

    public void onClose(int code, String reason, boolean remote) {
        Log.d(TAG, "onClose: " + code + " " + reason + " remote=" + remote);
    }

    public void onError(Exception ex) {
        Log.e(TAG, "onError", ex);
    }
}
