/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode under one key fixed at construction.
 * encrypt puts a fresh random 16-byte IV in front of the ciphertext and Base64-encodes both.
 * decrypt splits off the first 16 decoded bytes as the IV, so only output of encrypt under the
 * same key round-trips.
 */
package com.garnedor.mp.sdk.core.utils.encrpty;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加解密，密文为 Base64(IV + 密文)
 */
public class AESUtil {

    private final SecretKeySpec key;

    /**
     * @param keyBytes 16/24/32 字节密钥
     */
    public AESUtil(byte[] keyBytes) {
        // Key length is only checked when a cipher is initialised, not here.
        this.key = new SecretKeySpec(keyBytes, "AES");
    }

    public String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        // A new IV on every call makes equal plaintexts encrypt to different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // PKCS5 padding rounds up to the next 16-byte block. For example, 20 bytes of text become
        // 32, which gives 48 bytes with the IV before Base64.
        byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decrypt(String encrypted) throws Exception {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        // Input shorter than 16 decoded bytes, or a wrong key, makes init or doFinal throw, and
        // the exception reaches the caller.
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}
