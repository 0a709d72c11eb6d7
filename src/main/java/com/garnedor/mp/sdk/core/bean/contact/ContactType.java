/*
 * Integer item-type codes that tell roster entries (0) apart from organisations (1).
 */
package com.garnedor.mp.sdk.core.bean.contact;

public class ContactType {
    //联系人
    public static final int CONTACT_TYPE_ROSTER = 0;

    //组织
    public static final int CONTACT_TYPE_ORGANISE = 1;
}
