/*
 * Resolves the SDK's per-company download folder and per-user media folder, finds unpacked hybrid
 * app entry pages, sorts files by extension, formats byte sizes, and opens a file in an external
 * viewer. Paths start from the app's external files folder and fall back to internal storage when
 * external storage is missing. The hybrid helpers go through getSDKDownloadPath with the current
 * user's company id read from SDKInit. getExtension feeds both the type switch and the MIME lookup
 * in openFile.
 */
package com.garnedor.mp.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.MobileUser;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件路径、类型及大小工具
 */
public class FileUtil {

    /** 混合微应用首页文件名 */
    private static final String HYBRID_INDEX = "index.html";

    /**
     * SDK 下载根目录：{应用外部文件目录}/download/{compId}
     */
    public static String getSDKDownloadPath(Context context, String compId) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the internal files folder.
        if (base == null) {
            base = context.getFilesDir();
        }
        String path = base.getAbsolutePath() + File.separator + "download";
        // Example: compId c1 gives {base}/download/c1, while a null or empty id gives
        // {base}/download.
        return TextUtils.isEmpty(compId) ? path : path + File.separator + compId;
    }

    /**
     * 混合微应用下载目录名
     */
    public static String getHybridAppDirName() {
        return SDKConst.FileSavePath.PUBPLAT_PACKAGE;
    }

    /**
     * 混合微应用下载目录（zip 包和解压目录都在这里）
     */
    public static String getHybridAppPath(Context context) {
        return getSDKDownloadPath(context, SDKInit.getUser().getCompId()) + File.separator + getHybridAppDirName();
    }

    /**
     * 已解压混合微应用的首页路径（{pubId}/index.html，或其下一级目录中的 index.html），没有时返回 ""
     */
    public static String getHybridCodeDir(Context context, String pubId) {
        if (TextUtils.isEmpty(pubId)) {
            return "";
        }
        File dir = new File(getHybridAppPath(context), pubId);
        File index = new File(dir, HYBRID_INDEX);
        // Checks {pubId}/index.html first, then each direct subfolder, which covers a zip that
        // unpacks into a single top folder. Deeper nesting is not searched, and when several
        // subfolders match, the first one listed wins.
        if (index.isFile()) {
            return index.getAbsolutePath();
        }
        // listFiles returns null when the folder is missing or is not a directory, which leads to
        // "".
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                File sub = new File(child, HYBRID_INDEX);
                if (child.isDirectory() && sub.isFile()) {
                    return sub.getAbsolutePath();
                }
            }
        }
        return "";
    }

    /**
     * 当前用户的图片/录音/编辑图片等本地目录，不存在时创建
     */
    public static String getSDCardDCIM(Context context, MobileUser user) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (base == null) {
            base = new File(context.getFilesDir(), Environment.DIRECTORY_DCIM);
        }
        String userDir = "";
        if (user != null) {
            // compId and uid are joined with no separator and a null part counts as empty; a null
            // user, or both parts null, leaves files in the base folder.
            userDir = (user.getCompId() == null ? "" : user.getCompId()) + (user.getUid() == null ? "" : user.getUid());
        }
        File dir = TextUtils.isEmpty(userDir) ? base : new File(base, userDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 按后缀判断文件类型，返回 FileBean.FileType（及 FileMsgBean.FileType）的下标：
     * 0 WORD, 1 ZIP, 2 VIDEO, 3 TEXTFILE, 4 PPT, 5 PDF, 6 IMAGEFILE, 7 EXCEL, 8 AUDIOFILE, 9 OTHERFILE
     */
    public static int getFileType(String path) {
        // The extension is lower-cased, so Photo.JPG matches jpg; a name with no dot gives "" and
        // then 9.
        String ext = getExtension(path);
        switch (ext) {
            case "doc": case "docx": case "wps": case "rtf":
                return 0;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return 1;
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "wmv": case "flv":
            case "rm": case "rmvb": case "mpg": case "mpeg": case "m4v":
                return 2;
            case "txt": case "log": case "xml": case "json": case "md":
                return 3;
            case "ppt": case "pptx": case "pps": case "ppsx":
                return 4;
            case "pdf":
                return 5;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "tiff": case "pcx":
                return 6;
            case "xls": case "xlsx": case "csv": case "et":
                return 7;
            case "mp3": case "wav": case "amr": case "aac": case "m4a": case "ogg": case "flac": case "wma":
                return 8;
            default:
                return 9;
        }
    }

    /**
     * 文件大小显示，如 "512B"、"1.5KB"、"2.3MB"
     */
    public static String convertFileSize(long size) {
        // Thresholds are binary units: 1536 gives 1.5KB and 1023 gives 1023B. The decimal
        // separator follows the default locale.
        long kb = 1024, mb = kb * 1024, gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.getDefault(), "%.1fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.getDefault(), "%.1fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.getDefault(), "%.1fKB", (float) size / kb);
        }
        return size + "B";
    }

    /**
     * 文件大小显示，去掉多余的小数位，如 31457280 -> "30M"
     */
    public static String getFileSize(long size) {
        // #.## keeps up to two decimals and drops trailing zeros: 31457280 is 30.0 MB, giving
        // "30M", and 1536 gives "1.5K".
        DecimalFormat df = new DecimalFormat("#.##");
        if (size >= 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024 * 1024)) + "G";
        } else if (size >= 1024L * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        } else if (size >= 1024) {
            return df.format(size / 1024.0) + "K";
        }
        return size + "B";
    }

    /**
     * 用系统中的应用打开文件；文件不存在时抛出 FILE_NOT_EXISTS_ERROR
     */
    public static void openFile(String path, Context context) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.exists()) {
            // An empty path or a missing file throws the SDK exception before any intent is built.
            throw ExceptionEngine.getApiException(MPError.FILE_NOT_EXISTS_ERROR);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        Uri uri;
        try {
            // The authority is {package}.fileprovider; getUriForFile throws if no provider matches
            // it or the file lies outside the provider's configured paths.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            // 未配置 FileProvider
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, TextUtils.isEmpty(mime) ? "*/*" : mime);
        context.startActivity(intent);
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the file name is searched and the last dot wins, so a.tar.gz gives gz; Locale.ROOT
        // keeps lower-casing independent of the device language.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
