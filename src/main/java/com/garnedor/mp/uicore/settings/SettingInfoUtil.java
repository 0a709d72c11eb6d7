/*
 * Builds a SettingInfoBean from the application's manifest meta-data. It looks up the package's
 * own ApplicationInfo with GET_META_DATA, then copies each key through read into the matching bean
 * field and the two static WeChat fields.
 */
package com.garnedor.mp.uicore.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest中application的meta-data
 */
public class SettingInfoUtil {

    private SettingInfoUtil() {
    }

    /**
     * Reads every setting from the manifest's application meta-data. A key that is absent gives
     * null. Values are read with Bundle.get, so numbers (e.g. XMPPPORT="5222", which aapt stores as
     * an int) come back as their text.
     */
    public static SettingInfoBean getMetaDataSettingInfo(Context context) {
        // Stays null if the lookup fails or the manifest declares no meta-data; read then returns
        // null for every key.
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed; a bean with all-null fields is still returned.
            e.printStackTrace();
        }
        SettingInfoBean bean = new SettingInfoBean();
        bean.WEB_URL = read(metaData, "WEB_URL");
        bean.TOKEN_WEB_URL = read(metaData, "TOKEN_WEB_URL");
        bean.EFSSERVICE = read(metaData, "EFSSERVICE");
        bean.EFSACCOUNTID = read(metaData, "EFSACCOUNTID");
        bean.EFSSECRETKEY = read(metaData, "EFSSECRETKEY");
        bean.CLIENT_LICENSE_CODE = read(metaData, "CLIENT_LICENSE_CODE");
        bean.XMPPHOST = read(metaData, "XMPPHOST");
        bean.XMPPDOMAIN = read(metaData, "XMPPDOMAIN");
        bean.XMPPPORT = read(metaData, "XMPPPORT");
        bean.VIDEO_SERVICE = read(metaData, "VIDEO_SERVICE");
        bean.stunService = read(metaData, "stunService");
        bean.turnService = read(metaData, "turnService");
        bean.UMENG_APPKEY = read(metaData, "UMENG_APPKEY");
        bean.MI_APPID = read(metaData, "MI_APPID");
        bean.MI_APPKEY = read(metaData, "MI_APPKEY");
        bean.MZ_APPID = read(metaData, "MZ_APPID");
        bean.MZ_APPKEY = read(metaData, "MZ_APPKEY");
        bean.XG_ACCESS_ID = read(metaData, "XG_ACCESS_ID");
        bean.UPDATEURL = read(metaData, "UPDATEURL");
        bean.APP_PUBLISH_PLATFORM_URL = read(metaData, "APP_PUBLISH_PLATFORM_URL");
        bean.APP_KEY_PUBLISH_PLATFORM = read(metaData, "APP_KEY_PUBLISH_PLATFORM");
        // Written to the class, not to bean, so each call replaces the values seen everywhere,
        // with null when the key is missing.
        SettingInfoBean.WXKEY = read(metaData, "WXKEY");
        SettingInfoBean.WXSECREAT = read(metaData, "WXSECREAT");
        return bean;
    }

    private static String read(Bundle metaData, String key) {
        if (metaData == null) {
            return null;
        }
        Object value = metaData.get(key);
        // String.valueOf keeps non-string values as text, so a Boolean true becomes "true". A
        // missing key stays null instead of turning into "null".
        return value == null ? null : String.valueOf(value);
    }
}
