/*
 * Shared string keys: field names inside a user-info record (password, department ID, code, phone
 * number, name), plus the key for a collect type.
 */
package com.garnedor.mp.sdk.commonlib.constant;

public class CommonConst {
    /**
     * userInfo对应E簿中的字段名
     */
    public static final String PASSWORD = "password";
    public static final String USER_INFO = "userInfo";
    public static final String DEPTID = "deptId";
    public static final String EIM_CODE = "code";
    public static final String EIM_PHONENUM = "phoneNum";
    public static final String NAME = "name";
    /**
     * 收藏的类型
     */
    public static final String COLLECT_TYPE = "collectType";

}
