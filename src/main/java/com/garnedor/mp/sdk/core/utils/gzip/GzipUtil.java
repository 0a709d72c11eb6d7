/*
 * Compresses a string with GZIP and returns the result as single-line Base64 text.
 */
package com.garnedor.mp.sdk.core.utils.gzip;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 压缩
 */
public class GzipUtil {

    /**
     * 字符串（UTF-8）gzip 压缩后转 Base64（NO_WRAP）；null 或空串原样返回
     */
    public static String gzip(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the stream before toByteArray runs, and closing writes the
        // GZIP trailer. Reading inside the block would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the uncompressed input is returned, so the result alone does not show
            // whether compression happened.
            return str;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
