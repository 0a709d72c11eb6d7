package com.velvetra.demo.groupcall.client;

/**
 * A room member as the group-call server lists it: name (user id) and whether its camera and
 * microphone are on.
 */
public class UserInfo {
    private String name;
    private boolean videoEnabled;
    private boolean audioEnabled;

    public UserInfo(String name, boolean videoEnabled, boolean audioEnabled) {
        this.name = name;
        this.videoEnabled = videoEnabled;
        this.audioEnabled = audioEnabled;
    }

    public String getName() {
        return name;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }
}
