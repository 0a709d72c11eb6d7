/*
 * Builds an RSA public key from Base64 X.509 text. It runs PKCS#1 decryption with that key one
 * modulus-sized block at a time and joins the output blocks into one byte array.
 */
package com.garnedor.mp.sdk.core.encrpty;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 工具（公钥解密，PKCS#1 分段）
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param publicKey Base64 编码的 X.509 公钥
     */
    public static PublicKey getPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * 公钥解密（私钥加密的数据），按密钥长度分段
     */
    public static byte[] publicDecrypt(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // The block size is the modulus length in bytes. A 2048-bit key gives (2048 + 7) / 8 =
        // 256, so 512 input bytes take two doFinal calls. Empty input skips the loop and returns
        // an empty array.
        int blockSize = (((RSAPublicKey) publicKey).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
