/*
 * Carries the configuration strings that SettingInfoUtil copies from the manifest meta-data.
 * SettingInfoUtil writes the package-private fields directly, since the bean has no setters. Each
 * field is null when its key is absent. The two WeChat values are static, so every bean, and code
 * holding no bean, sees whatever the latest getMetaDataSettingInfo call read.
 */
package com.garnedor.mp.uicore.settings;

/**
 * 应用配置，来自AndroidManifest的meta-data（键名与getter同名），由SettingInfoUtil填充。
 * WXKEY / WXSECREAT are also kept static for the WeChat screens, which read them without a bean.
 */
public class SettingInfoBean {
    /**
     * Shared by all instances and overwritten, possibly with null, each time the settings are
     * read.
     */
    public static String WXKEY;
    public static String WXSECREAT;

    /**
     * Package-private so SettingInfoUtil, in the same package, can fill them.
     */
    String WEB_URL;
    String TOKEN_WEB_URL;
    String EFSSERVICE;
    String EFSACCOUNTID;
    String EFSSECRETKEY;
    String CLIENT_LICENSE_CODE;
    String XMPPHOST;
    String XMPPDOMAIN;
    String XMPPPORT;
    String VIDEO_SERVICE;
    /**
     * Lower-case, like the meta-data key it is read from.
     */
    String stunService;
    String turnService;
    String UMENG_APPKEY;
    String MI_APPID;
    String MI_APPKEY;
    String MZ_APPID;
    String MZ_APPKEY;
    String XG_ACCESS_ID;
    String UPDATEURL;
    String APP_PUBLISH_PLATFORM_URL;
    String APP_KEY_PUBLISH_PLATFORM;

    public String getWEB_URL() {
        return WEB_URL;
    }

    public String getTOKEN_WEB_URL() {
        return TOKEN_WEB_URL;
    }

    public String getEFSSERVICE() {
        return EFSSERVICE;
    }

    public String getEFSACCOUNTID() {
        return EFSACCOUNTID;
    }

    public String getEFSSECRETKEY() {
        return EFSSECRETKEY;
    }

    public String getCLIENT_LICENSE_CODE() {
        return CLIENT_LICENSE_CODE;
    }

    public String getXMPPHOST() {
        return XMPPHOST;
    }

    public String getXMPPDOMAIN() {
        return XMPPDOMAIN;
    }

    public String getXMPPPORT() {
        return XMPPPORT;
    }

    public String getVIDEO_SERVICE() {
        return VIDEO_SERVICE;
    }

    public String getStunService() {
        return stunService;
    }

    public String getTurnService() {
        return turnService;
    }

    /**
     * Reads the static field, so the value comes from the latest load, not from this bean.
     */
    public String getWXKEY() {
        return WXKEY;
    }

    public String getWXSECREAT() {
        return WXSECREAT;
    }

    public String getUMENG_APPKEY() {
        return UMENG_APPKEY;
    }

    public String getMI_APPID() {
        return MI_APPID;
    }

    public String getMI_APPKEY() {
        return MI_APPKEY;
    }

    public String getMZ_APPID() {
        return MZ_APPID;
    }

    public String getMZ_APPKEY() {
        return MZ_APPKEY;
    }

    public String getXG_ACCESS_ID() {
        return XG_ACCESS_ID;
    }

    public String getUPDATEURL() {
        return UPDATEURL;
    }

    public String getAPP_PUBLISH_PLATFORM_URL() {
        return APP_PUBLISH_PLATFORM_URL;
    }

    public String getAPP_KEY_PUBLISH_PLATFORM() {
        return APP_KEY_PUBLISH_PLATFORM;
    }
}
