/*
 * Stores signaling, STUN and TURN settings in static fields set by initServer, and builds call and
 * group-call URLs by appending a path directly to the signaling base.
 */
package com.velvetra.demo;

public class ServerConfig {

    private static String SINGLE_SERVER = "";
    public static String STUN_SERVER = "";
    public static String TURN_SERVER = "";
    public static String TURN_USERNAME = "";
    public static String TURN_PASSWORD = "";

    public static void initServer(String signalingUrl, String stunUrl, String turnConfig) {
        SINGLE_SERVER = signalingUrl;
        STUN_SERVER = stunUrl;
        // turnConfig must be "server,user,password"; any other count of comma parts leaves the
        // three TURN fields unchanged.
        String[] split = turnConfig.split(",");
        if (split.length == 3) {
            TURN_SERVER = split[0];
            TURN_USERNAME = split[1];
            TURN_PASSWORD = split[2];
        }
    }

    public static String getCallUrl() {
        return SINGLE_SERVER + "call";
    }

    public static String getGroupCallUrl() {
        return SINGLE_SERVER + "groupcall";
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
