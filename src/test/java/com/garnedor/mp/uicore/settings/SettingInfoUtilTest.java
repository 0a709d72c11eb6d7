/*
 * Reads the settings SettingInfoUtil builds from the app's manifest meta-data and checks the
 * server addresses, the empty licence code and the WeChat key. The second test checks that numeric
 * ids come back as strings.
 */
package com.garnedor.mp.uicore.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jxd.eim.nra.testing.AppTestBase;

/** The settings the Application hands every SDK come from the manifest's meta-data. */
public class SettingInfoUtilTest extends AppTestBase {

    @Test
    public void serversPointAtThisMachineAndTheLicenceStaysEmpty() {
        SettingInfoBean settings = SettingInfoUtil.getMetaDataSettingInfo(RuntimeEnvironment.getApplication());

        assertEquals("http://127.0.0.1:18080/", settings.getWEB_URL());
        assertEquals("http://127.0.0.1:18080/", settings.getTOKEN_WEB_URL());
        assertEquals("http://127.0.0.1:18090/efs/", settings.getEFSSERVICE());
        assertEquals("127.0.0.1", settings.getXMPPHOST());
        assertEquals("eim.local", settings.getXMPPDOMAIN());
        assertEquals("ws://127.0.0.1:18443/", settings.getVIDEO_SERVICE());
        // The licence code is expected to be empty, not null.
        assertEquals("", settings.getCLIENT_LICENSE_CODE());
        // WXKEY is a static field, read here after getMetaDataSettingInfo has run.
        assertEquals("wx-app-id", SettingInfoBean.WXKEY);
    }

    @Test
    public void numbersComeBackAsTheirText() {
        SettingInfoBean settings = SettingInfoUtil.getMetaDataSettingInfo(RuntimeEnvironment.getApplication());

        // IMClient.init parses the port; the Xiaomi id is wider than an int.
        assertEquals(15222, Integer.parseInt(settings.getXMPPPORT()));
        // Compared as text: 2882303761500000000 is larger than Integer.MAX_VALUE (2147483647), so
        // Integer.parseInt would throw on it.
        assertEquals("2882303761500000000", settings.getMI_APPID());
        // 2100000000 still fits in an int, but it comes back as text as well.
        assertEquals("2100000000", settings.getXG_ACCESS_ID());
    }
}
