/*
 * Holds one decoded message from the group-call server. Gson fills the private fields by name, and
 * callers read the raw "id" and "type" strings only through getIdRes() and getTypeRes(), which map
 * them onto the two enums. Which other fields carry values depends on the message, so a getter may
 * return null or 0 for a field that message lacks.
 */
package com.velvetra.demo.rtc_peer.kurento.models.response;

import com.velvetra.demo.groupcall.client.UserInfo;
import com.velvetra.demo.rtc_peer.kurento.models.CandidateModel;

import java.util.List;

/**
 * One message of the group-call server, read with Gson. "id" says what it is; the other fields are
 * set as that message needs. Ids and types this client does not know read as UNKNOWN.
 */
public class ServerResponse {

    /**
     * Each constant holds the exact wire string of "id", and a server message with no constant
     * here reads as UNKNOWN.
     */
    public enum IdResponse {
        EXISTING_PARTICIPANTS("existingParticipants"),
        NEW_PARTICIPANT_ARRIVED("newParticipantArrived"),
        PARTICIPANT_LEFT("participantLeft"),
        RECEIVE_VIDEO_ANSWER("receiveVideoAnswer"),
        ICE_CANDIDATE("iceCandidate"),
        AUDIO_ON("audioOn"),
        AUDIO_OFF("audioOff"),
        VIDEO_ON("videoOn"),
        VIDEO_OFF("videoOff"),
        NUMBER_OF_PARTICIPANTS_CHANGED("numberOfParticipantsChanged"),
        RECONNECT_RESPONSE("reconnectResponse"),
        JOIN_RESPONSE("joinResponse"),
        CHECK_FAILED("checkFailed"),
        /**
         * With the empty string, an id of "" also maps to UNKNOWN, as does a null or unlisted id.
         */
        UNKNOWN("");

        private final String id;

        IdResponse(String id) {
            this.id = id;
        }
    }

    public enum TypeResponse {
        ACCEPTED("accepted"),
        REJECTED("rejected"),
        UNKNOWN("");

        private final String type;

        TypeResponse(String type) {
            this.type = type;
        }
    }

    private String id;
    private String type;
    private List<UserInfo> data;
    private String name;
    private String sdpAnswer;
    private CandidateModel candidate;
    /**
     * Stays 0 when the message has no currentNumber.
     */
    private int currentNumber;
    private String message;

    /**
     * Scans the constants in order, comparing each one's wire string with the field. Because
     * equals() is called on the constant, a null id fails every comparison and falls through to
     * UNKNOWN.
     */
    public IdResponse getIdRes() {
        for (IdResponse value : IdResponse.values()) {
            if (value.id.equals(id)) {
                return value;
            }
        }
        return IdResponse.UNKNOWN;
    }

    public TypeResponse getTypeRes() {
        for (TypeResponse value : TypeResponse.values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return TypeResponse.UNKNOWN;
    }

    public List<UserInfo> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getSdpAnswer() {
        return sdpAnswer;
    }

    public CandidateModel getCandidate() {
        return candidate;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public String getMessage() {
        return message;
    }
}
