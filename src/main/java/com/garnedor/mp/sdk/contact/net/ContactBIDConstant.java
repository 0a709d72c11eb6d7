/*
 * Shared string constants naming a version tag and the fixed request code for each contact
 * operation, so callers refer to a code by name.
 */
package com.garnedor.mp.sdk.contact.net;

public class ContactBIDConstant {
    public static final String VERSION_NEWS="v1";
    public static final String GET_LINKMAN_LIST ="J_U_0001";
    public static final String ADD_LINKMAN="J_U_0002";
    public static final String DEL_LINKMAN="J_U_0003";
    public static final String GET_LINKMAN_INFO="J_U_0007";
    public static final String GET_ORGS="J_U_0008";
    public static final String SEARCH_CONTACT="J_U_0009";
    public static final String SEARCH_CONTACT_IN_LINKMAN = "J_U_0019";
    public static final String ADD_LINKMEN_MAN = "J_U_0020";
    public static final String GET_ORGS_IF_LINKMAN = "J_U_0018";
    /**
     * These two codes use the J_T prefix, unlike the J_U codes above.
     */
    public static final String GET_ORGS_IF_GROUP_MEMBER = "J_T_0012";
    public static final String GET_FRIENDS_IF_IN_GROUP = "J_T_0014";
}
