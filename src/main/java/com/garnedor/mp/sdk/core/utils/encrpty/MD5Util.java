/*
 * Computes MD5 digests of strings and formats byte arrays as lowercase hex. toHex is also used by
 * PublicTool.getFileMD5 for file hashes.
 */
package com.garnedor.mp.sdk.core.utils.encrpty;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制；null 按 "" 计算
     */
    public static String toMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected. The checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 字节数组转小写十六进制
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF undoes the sign extension of negative bytes. For example, (byte)
            // 0xAB gives the digits a and b.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
