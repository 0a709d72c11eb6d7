package com.velvetra.webrtcpeer.rtc_comm.ws;

/**
 * One signaling socket. Callbacks reach the BaseSocketCallback on the socket's own thread.
 */
public interface SocketService {
    void connect(String url, BaseSocketCallback callback);

    boolean isConnected();

    void sendMessage(String message);

    void close();
}
