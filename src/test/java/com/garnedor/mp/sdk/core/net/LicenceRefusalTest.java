/*
 * Checks that requests made through MPHttpClient and TokenUtil end with an ApiException carrying
 * the licence-refusal code from MPError. Each test sets up the SDK with TestSdk.init and a licence
 * string, then sends one request with a RecordingCallback. It waits on the callback with await and
 * passes it to assertRefused, which reads only the callback's error field.
 */
package com.garnedor.mp.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.RecordingCallback;
import jxd.eim.nra.testing.TestSdk;

/** Every call to the app's HTTP server passes the licence check first; no valid code exists. */
public class LicenceRefusalTest extends AppTestBase {

    /**
     * Shared by all three tests. If the error is not an ApiException, the first assertion fails,
     * so the cast below never throws ClassCastException.
     */
    private static void assertRefused(RecordingCallback<?> callback) {
        assertTrue(callback.error instanceof ApiException);
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), ((ApiException) callback.error).getCode());
    }

    @Test
    public void bidRequestEndsInTheLicenceRefusal() {
        // With an empty licence string, init already returns the refusal code, so the request
        // below runs on an SDK that has refused the licence.
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getCode(), TestSdk.init(""));
        Request<Object> request = new Request<>(RuntimeEnvironment.getApplication());
        request.setBusinessID("J_U_0012");
        request.setParams(Arrays.asList("u1001"));
        RecordingCallback<Object> callback = new RecordingCallback<>();

        MPHttpClient.getInstance().post(request, callback);

        // A starts count of exactly one shows that the callback's start was signalled once, even
        // though the request ends in refusal.
        assertEquals(1, callback.await().starts);
        assertRefused(callback);
    }

    @Test
    public void aCodeThatDoesNotDecryptIsRefusedOnRestCalls() {
        // A non-empty licence string that is not a valid code; it is refused in the same way as
        // the empty one.
        TestSdk.init("bm90IGEgbGljZW5jZQ==");
        RecordingCallback<Object> callback = new RecordingCallback<>();

        MPHttpClient.getInstance().restfulGet("/news/v1/types", new HashMap<>(), callback, true);

        assertRefused(callback.await());
    }

    @Test
    public void tokenRequestIsRefusedAndEmptyCredentialsNeverLeave() {
        TestSdk.init("");
        RecordingCallback<Object> empty = new RecordingCallback<>();
        // An empty first credential is rejected before anything is sent: starts stays 0. The error
        // is read without await, so the callback was completed during getToken itself.
        TokenUtil.getToken(RuntimeEnvironment.getApplication(), "", "u1001", null, empty);
        assertEquals(0, empty.starts);
        assertEquals("用户名或密码不能为空", empty.error.getMessage());

        RecordingCallback<Object> callback = new RecordingCallback<>();
        // With both credentials non-empty, the call goes out, so this case needs await before its
        // refusal can be checked.
        TokenUtil.getToken(RuntimeEnvironment.getApplication(), "e10adc3949ba59abbe56e057f20f883e", "u1001", null, callback);

        assertRefused(callback.await());
    }
}
