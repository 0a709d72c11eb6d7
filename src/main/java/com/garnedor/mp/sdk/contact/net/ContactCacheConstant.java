/*
 * Shared string key naming the linkman list among contact cache constants.
 */
package com.garnedor.mp.sdk.contact.net;

public class ContactCacheConstant {
    public static final String LINKMAN_LIST="linkManList";
}
