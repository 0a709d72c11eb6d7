/*
 * Checks how ExceptionEngine.handleException maps a Throwable to an ApiException with an MPError
 * code. An existing ApiException is returned as the very same object, whether it comes bare or as
 * the cause of an IOException. Unknown hosts and refused connections map to NET_NO_CONNECT_ERROR,
 * socket timeouts to NETWORK_ERROR, and anything else to UNKNOWN_ERROR.
 */
package com.garnedor.mp.sdk.core.net.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.garnedor.mp.sdk.core.net.http.exception.ApiException;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.TestSdk;

public class ExceptionEngineTest extends AppTestBase {

    /**
     * Reduces handleException's result to its code, so each mapping below is a single comparison.
     */
    private static int code(Throwable e) {
        return ExceptionEngine.handleException(e).getCode();
    }

    @Test
    public void failuresMapToTheCodesTheScreensTestFor() {
        TestSdk.init("");
        ApiException refusal = ExceptionEngine.getApiException(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE);
        assertEquals(MPError.AUTHORIZE_CLIENT_LICENSE_CODE_INVALIDE.getMsg(), refusal.getMessage());
        // the code's own error passes through, also when the HTTP layer wrapped it
        assertSame(refusal, ExceptionEngine.handleException(refusal));
        // assertSame, not assertEquals: the ApiException is found through the IOException's cause
        // and must come out as the identical instance, not as a new one with the same code.
        assertSame(refusal, ExceptionEngine.handleException(new IOException("canceled", refusal)));

        assertEquals(MPError.NET_NO_CONNECT_ERROR.getCode(), code(new UnknownHostException("no.such.host")));
        assertEquals(MPError.NET_NO_CONNECT_ERROR.getCode(), code(new ConnectException("refused")));
        assertEquals(MPError.NETWORK_ERROR.getCode(), code(new SocketTimeoutException("timeout")));
        // An exception with no network meaning, such as a parse failure, falls through to
        // UNKNOWN_ERROR.
        assertEquals(MPError.UNKNOWN_ERROR.getCode(), code(new IllegalStateException("bad json")));
    }
}
