/*
 * Shared constants for the demo. Broadcast action names carry the app's package prefix, and plain
 * strings serve as intent extra or bundle keys paired with small int codes. A call moves between
 * NO_CALL, PROCESSING_CALL and IN_CALL, and two Chinese strings give the text shown while a call
 * rings or waits.
 */
package com.velvetra.demo;

public class Constant {
    /**
     * Plain key strings; unlike the action names below, they carry no package prefix.
     */
    public static final String CALLING_DURATION = "CALLING_DURATION";
    public static final String INTENT = "intent";

    /**
     * Action strings for socket and call events. Sender and receiver must use the same constant
     * for an Intent to match a filter.
     */
    public static final String BROADCAST_SOCKET_INCOMING_CALL = "com.velvetra.demo.SOCKET_INCOMING_CALL";
    public static final String BROADCAST_SOCKET_INCOMING_CALL_CANCELLED = "com.velvetra.demo.SOCKET_INCOMING_CALL_CANCELLED";
    public static final String BROADCAST_SOCKET_STOP_CALL = "com.velvetra.demo.SOCKET_STOP_CALL";

    public final static String BROADCAST_SOCKET_CONNECTED = "com.velvetra.demo.SOCKET_CONNECTED";
    public final static String BROADCAST_SOCKET_CLOSED = "com.velvetra.demo.SOCKET_CLOSED";
    public final static String BROADCAST_SOCKET_ERROR = "com.velvetra.demo.SOCKET_ERROR";
    public final static String BROADCAST_SOCKET_RECONNECT = "com.velvetra.demo.SOCKET_RECONNECT";

    public final static String BROADCAST_SOCKET_NET_FLUCTUATION = "com.velvetra.demo.SOCKET_NET_FLUCTUATION";


    /**
     * Key whose int value is one of the two codes below, 0 for connected and 1 for not connected.
     */
    public final static String SOCKET_CONNECT_STATUS = "SOCKET_CONNECT_STATUS";

    public final static int SOCKET_CONNECTED = 0;
    public final static int SOCKET_NOT_CONNECTED = 1;

    public static final String BROADCAST_SOCKET_BUSY_CALL = "com.velvetra.demo.SOCKET_BUSY_CALL";
    public static final String BROADCAST_SOCKET_CANCEL_CALL = "com.velvetra.demo.SOCKET_CANCEL_CALL";
    /**
     * OPERATION holds ONE2ONE_OPERATION_CALL (0) or ONE2ONE_OPERATION_RING (1), and PEER names the
     * other party.
     */
    public final static String ONE2ONE_OPERATION = "OPERATION";
    public final static String ONE2ONE_PEER = "PEER";
    public final static int ONE2ONE_OPERATION_CALL = 0;
    public final static int ONE2ONE_OPERATION_RING = 1;

    /**
     * These two actions lack the SOCKET_ infix but share the same package prefix.
     */
    public static final String ONE2ONE_PERMISSION_NOT_GRANTED = "com.velvetra.demo.ONE2ONE_PERMISSION_NOT_GRANTED";
    public static final String SERVER_AUTH_FAILED = "com.velvetra.demo.SERVER_AUTH_FAILED";
    public static final String BROADCAST_SOCKET_CALL_RESPONSE_BUSY = "com.velvetra.demo.SOCKET_RESPONSE_BUSY";
    public static final String BROADCAST_SOCKET_CALL_RESPONSE_SUCCESS = "com.velvetra.demo.SOCKET_RESPONSE_SUCCESS";
    public static final String BROADCAST_SOCKET_CALL_RESPONSE_REJECTED = "com.velvetra.demo.SOCKET_RESPONSE_REJECTED";
    public static final String BROADCAST_SOCKET_CALL_RESPONSE_WAITING = "com.velvetra.demo.SOCKET_RESPONSE_WAITING";
    public static final String BROADCAST_SOCKET_START_COMMUNICATION = "com.velvetra.demo.SOCKET_START_COMMUNICATION";
    public static final String BROADCAST_SOCKET_JOIN_ROOM_REJECTED = "com.velvetra.demo.SOCKET_JOIN_ROOM_REJECTED";
    public static final String BROADCAST_SOCKET_STOP_COMMUNICATION = "com.velvetra.demo.SOCKET_STOP_COMMUNICATION";
    public static final String BROADCAST_SOCKET_VIDEO_OFF = "com.velvetra.demo.SOCKET_VIDEO_OFF";
    public static final String BROADCAST_SOCKET_VIDEO_ON = "com.velvetra.demo.SOCKET_VIDEO_ON";
    public static final String BROADCAST_SOCKET_AUDIO_OFF = "com.velvetra.demo.SOCKET_AUDIO_OFF";
    public static final String BROADCAST_SOCKET_AUDIO_ON = "com.velvetra.demo.SOCKET_AUDIO_ON";
    /**
     * Key names for user credentials; the values are mixed-case field names, not actions.
     */
    public static final String USERNAME = "userName";
    public static final String USERCODE = "userCode";
    public static final String PASSWORD = "passWord";

    /**
     * Ordered call states 0, 1 and 2; 0 is also the default of CallStatusUtil's field before
     * anything is set.
     */
    public static final int NO_CALL = 0;
    public static final int PROCESSING_CALL = 1;
    public static final int IN_CALL = 2;
    /**
     * Status text: "invites you to a call..." for the ringing side, and "waiting for the other
     * party to accept the video call..." for the caller.
     */
    public static final String CALLING_STATUS_RINGING = "邀请您进行通话...";
    public static final String CALLING_STATUS_WAITING = "正在等待对方接受视频通话...";

}
