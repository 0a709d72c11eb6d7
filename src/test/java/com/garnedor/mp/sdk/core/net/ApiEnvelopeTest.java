/*
 * Tests the HTTP layer against a local MockWebServer by queuing a canned response, sending one BID
 * post through HttpClient.BASE and reading what the callback recorded. Each test starts a fresh
 * server, so a queued response never leaks into another test. The post helper blocks until the
 * callback holds data or an error, so assertions run only after the layer has finished. The cache
 * test depends on entries persisting between posts within one test.
 */
package com.garnedor.mp.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.CacheMode;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.net.request.ApiPostRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Arrays;

import jxd.eim.nra.testing.AppTestBase;
import jxd.eim.nra.testing.RecordingCallback;
import jxd.eim.nra.testing.TestSdk;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The HTTP layer below the licence check: what a BID post puts on the wire and how the response
 * envelope reaches the callback. The app's own server calls never get here (the check refuses
 * them), so a local server answers the layer directly.
 */
public class ApiEnvelopeTest extends AppTestBase {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        TestSdk.init("");
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Puts the request's JSON in the form field "json" and the access token in the query string,
     * turns the local cache on only when cacheKey is non-null, and returns the same callback after
     * await.
     */
    private <T> RecordingCallback<T> post(String cacheKey, RecordingCallback<T> callback) {
        Request<Object> request = new Request<>(RuntimeEnvironment.getApplication());
        request.setBusinessID("J_U_0013");
        request.setParams(Arrays.asList("c01", "1"));
        ApiPostRequest post = new ApiPostRequest("services/params").baseUrl(server.url("/").toString())
                .tag("post" + request.getBusinessID()).addForm("json", request.toString())
                .addUrlParam("access_token", "t0k").setLocalCache(cacheKey != null).cacheKey(cacheKey)
                .cacheMode(CacheMode.FIRST_REMOTE);
        HttpClient.BASE(post).request(callback);
        return callback.await();
    }

    @Test
    public void bidPostCarriesTheRequestAndUnwrapsData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"code\":0,\"message\":\"ok\",\"data\":"
                + "{\"pageNum\":1,\"pageSize\":20,\"pageCount\":41,\"list\":[{\"userID\":\"u1002\",\"userName\":\"Li\"}]}}"));

        // The empty braces make an anonymous subclass, so PageDTO<RosterBean> stays in its generic
        // signature; the assertions below call typed getters on data.
        RecordingCallback<PageDTO<RosterBean>> callback = post(null, new RecordingCallback<PageDTO<RosterBean>>() {
        });

        RecordedRequest sent = server.takeRequest();
        assertEquals("/services/params?access_token=t0k", sent.getPath());
        String form = sent.getBody().readUtf8();
        assertTrue(form.startsWith("json="));
        // substring(5) skips the five characters of "json=" before URL-decoding the JSON.
        JsonObject json = JsonParser.parseString(URLDecoder.decode(form.substring(5), "UTF-8")).getAsJsonObject();
        assertEquals("J_U_0013", json.get("businessID").getAsString());
        assertEquals("[\"c01\",\"1\"]", json.get("params").toString());
        assertTrue(json.get("client").isJsonObject());

        assertEquals(41, callback.data.getPageCount());
        assertEquals("Li", callback.data.getList().get(0).getUserName());
    }

    @Test
    public void refusalsAndHttpErrorsReachOnError() {
        // An envelope with success false must arrive as an ApiException carrying the server's code
        // and message unchanged.
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"code\":22001,\"message\":\"用户不存在\"}"));
        RecordingCallback<Object> refused = post(null, new RecordingCallback<>());
        assertEquals(22001, ((ApiException) refused.error).getCode());
        assertEquals("用户不存在", refused.error.getMessage());

        // TokenUtil reads a wrong password from the status in the message
        server.enqueue(new MockResponse().setResponseCode(400));
        // A bare 400 has no envelope, so only the status in the message tells the caller what went
        // wrong.
        assertTrue(post(null, new RecordingCallback<>()).error.getMessage().contains("400"));
    }

    @Test
    public void firstRemoteFallsBackToTheCachedDataWhenTheServerFails() {
        // This success stores the unwrapped data under "groupList" for the next post to fall back
        // on.
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":[\"g2001\"]}"));
        assertEquals("[g2001]", post("groupList", new RecordingCallback<Object>()).data.toString());

        // Under FIRST_REMOTE a 503 yields the stored copy instead of an error.
        server.enqueue(new MockResponse().setResponseCode(503));
        assertEquals("[g2001]", post("groupList", new RecordingCallback<Object>()).data.toString());

        // A key that was never stored has nothing to fall back on, so the failure reaches onError.
        server.enqueue(new MockResponse().setResponseCode(503));
        assertTrue(post("otherKey", new RecordingCallback<>()).error instanceof ApiException);
    }
}
