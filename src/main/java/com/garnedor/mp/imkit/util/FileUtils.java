/*
 * Gives the temporary-file directory path and a timestamp file name for chat captures.
 * getTempFileDir only builds the path and does not create the directory.
 */
package com.garnedor.mp.imkit.util;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天拍照等临时文件的目录和文件名
 */
public class FileUtils {

    /**
     * 临时文件目录（以分隔符结尾）：{应用外部缓存目录}/temp/，没有外部存储时用内部缓存目录
     */
    public static String getTempFileDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return base.getAbsolutePath() + File.separator + "temp" + File.separator;
    }

    /**
     * 按当前时间生成的文件名（不带后缀），如 IMG_20240101_120000_123
     */
    public static String getFileName() {
        // Resolution is one millisecond, so two calls within the same millisecond return the same
        // name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
    }
}
