package com.garnedor.mp.sdk.zone.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnedor.mp.sdk.commonlib.client.SignedIn;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.PublicTool;

import org.junit.Before;
import org.junit.Test;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.RecordingCallback;

/** The zone list (J_Z_0001) as ZoneListFragment asks for it: refused, or answered from its cache when offline. */
public class ZoneClientTest extends AppTestBase {

    @Before
    public void signIn() {
        SignedIn.user();
        ZoneClient.getInstance().init(null);
    }

    private static RecordingCallback<PageDTO<ZoneBean>> zoneList(String typeId, String pageNum) {
        RecordingCallback<PageDTO<ZoneBean>> callback = new RecordingCallback<>();
        ZoneClient.getInstance().getZoneList(typeId, "", "2", pageNum, callback);
        return callback.await();
    }

    private static void assertRefused(RecordingCallback<?> callback) {
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) callback.error).getCode());
    }

    @Test
    public void zoneListEndsInTheLicenceRefusal() {
        RecordingCallback<PageDTO<ZoneBean>> callback = zoneList("t-on", "1");

        assertEquals(1, callback.starts);
        assertRefused(callback);
    }

    @Test
    public void offlineTheCachedListAnswersUntilItRunsShort() {
        // what earlier pages left: 3 of the server's 4 posts
        PublicTool.getSharedPreferences(SDKInit.getContext(), "c1", SDKInit.getUser().getUid() + "zoneCache").putStringValue("t-offzoneList",
                "{'pageNum':2,'pageSize':2,'pageCount':4,'list':[{'msgID':'z1'},{'msgID':'z2'},{'msgID':'z3'}]}");
        ConnectivityManager cm = (ConnectivityManager) SDKInit.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        RecordingCallback<PageDTO<ZoneBean>> page2 = zoneList("t-off", "2");
        RecordingCallback<PageDTO<ZoneBean>> page3 = zoneList("t-off", "3");
        shadowOf(cm).setActiveNetworkInfo(network);

        assertEquals(1, page2.data.getList().size());
        assertEquals("z3", page2.data.getList().get(0).getMsgID());
        assertRefused(page3);
    }
}
