/*
 * String keys for cached entries: the collect list, the collect count and the ad list.
 */
package com.garnedor.mp.sdk.commonlib.constant;

public class CommonCacheConst {
    //缓存的key值
    public static final String COLLECT_LIST = "collectList";
    public static final String COLLECT_COUNT = "collectCount";
    public static final String AD_LIST = "adList";

}
