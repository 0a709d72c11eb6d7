/*
 * Checks mobile and landline number formats, tests for empty-like and masked strings, and builds
 * XMPP JIDs for single, group and public-account chats. All JID builders share join(), which
 * returns an id that already contains '@' unchanged.
 */
package com.garnedor.mp.sdk.core.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验及 XMPP JID 拼接
 */
public class StringUtil {

    /**
     * 11 digits in total: a leading 1, then a digit from 3 to 9, then nine more. For example,
     * 13812345678 matches and 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Optional area code (0 plus 2 or 3 digits, with an optional '-'), a local number of 7 or 8
     * digits, and an optional '-' with a 1 to 6 digit extension. For example, 010-12345678-123
     * matches.
     */
    private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");

    /** 群聊 JID 的子域 */
    private static final String GROUP_SERVICE = "group.";
    /** 公众号 JID 的子域 */
    private static final String PUBPLAT_SERVICE = "pubplat.";

    /**
     * null、空串、纯空白或 "null" 都算空
     */
    public static boolean isNull(String str) {
        // The "null" check ignores case and surrounding spaces, so " NULL " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 手机号（11 位，1 开头）
     */
    public static boolean isMobileNO(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /**
     * 固定电话（可带区号和分机号）或手机号
     */
    public static boolean isTelNum(String str) {
        // Both patterns are applied to the trimmed input.
        return str != null && (TEL.matcher(str.trim()).matches() || isMobileNO(str));
    }

    /**
     * 是否为受隐私保护的号码：服务端对这类人员（如高层管理者）下发打码的号码（含 '*'），
     * 不允许对其发起会话、呼叫或保存
     */
    public static boolean testTopManager(String phone) {
        return phone != null && phone.contains("*");
    }

    /**
     * 单聊 JID：id@domain
     */
    public static String paseJid(String id, String domain) {
        return join(id, domain);
    }

    /**
     * 群聊 JID：groupId@group.domain
     */
    public static String paseGroupJid(String id, String domain) {
        return join(id, GROUP_SERVICE + domain);
    }

    /**
     * 公众号 JID：pubId@pubplat.domain
     */
    public static String pasePubPlatJid(String id, String domain) {
        return join(id, PUBPLAT_SERVICE + domain);
    }

    private static String join(String id, String domain) {
        // An id that already holds '@' is returned as is, so passing a full JID back in does not
        // add a second domain.
        if (id != null && id.contains("@")) {
            return id;
        }
        return id + "@" + domain;
    }
}
