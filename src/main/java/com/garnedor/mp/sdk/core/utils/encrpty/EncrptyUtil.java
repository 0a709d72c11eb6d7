/*
 * Reads an OkHttp request body into a string and manages an AES key stored on the device.
 * getNewAesUtil creates a random key and stores it Base64-encoded under AES_KEY in the default
 * preferences. getOldAesUtil later rebuilds an AESUtil from that stored value. Each call to
 * getNewAesUtil replaces the stored key, so data encrypted under the previous key can no longer be
 * decrypted through getOldAesUtil.
 */
package com.garnedor.mp.sdk.core.utils.encrpty;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import okhttp3.RequestBody;
import okio.Buffer;

/**
 * 请求体读取及本地加密工具
 */
public class EncrptyUtil {

    /** 本机 AES 密钥在默认 SharedPreferences 中的键 */
    private static final String AES_KEY = "localAesKey";

    /**
     * 请求体转字符串（UTF-8），无请求体时返回 ""
     */
    public static String transformBodyToStr(RequestBody body) {
        if (body == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Reads the body as UTF-8 regardless of any charset in its content type.
            return buffer.readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 之前已生成并保存的 AES 工具，没有时返回 null
     */
    public static AESUtil getOldAesUtil() {
        Context context = SDKInit.getContext();
        if (context == null) {
            return null;
        }
        String key = PublicTool.getDefaultSharedPreferences(context).getStringValue(AES_KEY);
        // An empty stored value means no key was ever saved. Decoding uses NO_WRAP, the same flag
        // used when the key was saved.
        return TextUtils.isEmpty(key) ? null : new AESUtil(Base64.decode(key, Base64.NO_WRAP));
    }

    /**
     * 生成新的随机密钥，保存后返回对应的 AES 工具
     */
    public static AESUtil getNewAesUtil() {
        // 16 random bytes give an AES-128 key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        Context context = SDKInit.getContext();
        // Without a context the key is not saved. The returned util still works, but getOldAesUtil
        // cannot recover the key later.
        if (context != null) {
            SharedPreferencesHelper sp = PublicTool.getDefaultSharedPreferences(context);
            sp.putStringValue(AES_KEY, Base64.encodeToString(key, Base64.NO_WRAP));
        }
        return new AESUtil(key);
    }
}
