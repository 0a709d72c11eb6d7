package jxd.eim.nra.testing;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.client.options.SDKOptions;

import org.robolectric.RuntimeEnvironment;

/** Starts the SDK as the Application does, with the manifest's servers and the given licence code. */
public final class TestSdk {
    private TestSdk() {
    }

    public static int init(String licence) {
        return SDKInit.initSDK(RuntimeEnvironment.getApplication(), new SDKOptions.Builder()
                .setWebUrl("http://127.0.0.1:18080/").setTokenUrl("http://127.0.0.1:18080/")
                .setNoTokenUrl("http://127.0.0.1:18080/").setFileServerUrl("http://127.0.0.1:18090/efs/")
                .setAccountId4FileServer("efs-account").setSecretKey4FileServer("efs-secret")
                .setClientLicenseCode(licence).build());
    }
}
