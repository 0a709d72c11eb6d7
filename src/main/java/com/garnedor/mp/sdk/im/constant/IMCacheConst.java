package com.garnedor.mp.sdk.im.constant;

/**
 * 缓存常量
 */
public class IMCacheConst {
    //群组列表的缓存key值
    public static final String GROUP_LIST = "groupList";

}
