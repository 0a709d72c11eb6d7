/*
 * String business IDs for pubplat server calls, the same kind of code that PushClient passes to
 * Request.setBusinessID for its own push requests.
 */
package com.garnedor.mp.sdk.pubplat.net;

public class PubPlatBIDConstant {

    /**
     * 公众号接口
     */
    public final static String GET_UNFOLLOWED_PS = "J_PUB_0001";
    public final static String GET_FOLLOWED_PS = "J_PUB_0002";
    public final static String FOLLOWED_PUBPLAT = "J_PUB_0003";
    public final static String UNFOCUS_PS = "J_PUB_0004";
    public final static String IF_NOTICE_PS="J_PUB_0006";
    /**
     * 公众号信息
     */
    public final static String PUBPLAT_INFO_PS = "J_PUB_0007";
}
