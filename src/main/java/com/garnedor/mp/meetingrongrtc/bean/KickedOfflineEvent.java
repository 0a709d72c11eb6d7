/*
 * Carries no data; the event's type alone identifies it.
 */
package com.garnedor.mp.meetingrongrtc.bean;

public class KickedOfflineEvent {
}
