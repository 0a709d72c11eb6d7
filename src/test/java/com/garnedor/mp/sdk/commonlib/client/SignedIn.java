package com.garnedor.mp.sdk.commonlib.client;

import com.garnedor.mp.sdk.core.net.model.MobileUser;

import jxd.eim.nra.testing.TestSdk;

/**
 * Starts the SDK and leaves what a successful login leaves ({@link CommonClient#saveUserInfo}).
 * The SDK keeps its first context and user provider for the whole test run, so the signed-in
 * user and the chat database carry over from test to test: tests use their own peer ids.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static void user() {
        TestSdk.init("");
        CommonClient.getInstance().init(null);
        MobileUser user = new MobileUser();
        user.setUid("u1001");
        user.setCode("u1001");
        user.setName("Me");
        user.setCompId("c1");
        user.setCompName("Comp");
        CommonClient.getInstance().saveUserInfo(user, "e10adc3949ba59abbe56e057f20f883e");
    }
}
