/*
 * Static helpers used across the SDK: preference file access, IDs and addresses, device location
 * and storage checks, file hashing, placeholder replacement in bid strings, Base64 image decoding
 * and query parsing. Several methods take the application context from SDKInit and return early or
 * fall back when it is null. getLocation and replaceBid both use the default preferences file: the
 * first writes the location keys, the second reads the token.
 */
package com.garnedor.mp.sdk.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Base64;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.utils.encrpty.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 公共工具方法
 */
public class PublicTool {

    /** 可用空间低于该值（字节）视为存储空间不足 */
    private static final long MIN_FREE_SIZE = 10L * 1024 * 1024;

    /**
     * 应用默认的 SharedPreferences（与 PreferenceManager 默认文件相同）
     */
    public static SharedPreferencesHelper getDefaultSharedPreferences(Context context) {
        // Each call wraps a new helper object, but the framework hands back the same
        // SharedPreferences instance for the same file name.
        return new SharedPreferencesHelper(context, context.getPackageName() + "_preferences");
    }

    /**
     * 按公司和名称区分的 SharedPreferences，文件名为 compId + name
     */
    public static SharedPreferencesHelper getSharedPreferences(Context context, String compId, String name) {
        // Null parts count as empty, so compId "c1" with a null name uses the file "c1".
        return new SharedPreferencesHelper(context, (compId == null ? "" : compId) + (name == null ? "" : name));
    }

    /**
     * 新的 GUID（大写，带 "-"）
     */
    public static String generateGUID() {
        // randomUUID gives a 36-character random (version 4) UUID, upper-cased here.
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * 本机 IPv4 地址，取不到时返回 ""
     */
    public static String getIPAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, so when
            // several interfaces are up the result depends on that order. IPv6 addresses are
            // skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null enumeration passed to Collections.list, ends here and
            // yields "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 取设备最近一次定位，保存到默认 SharedPreferences（deviceLocation 及经纬度），登录等请求会带上
     */
    public static void getLocation() {
        Context context = SDKInit.getContext();
        if (context == null) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and no new fix is requested. Of the cached fixes,
            // the one with the newest timestamp wins.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            // With no cached fix the stored location keys keep their previous values.
            if (best == null) {
                return;
            }
            SharedPreferencesHelper sp = getDefaultSharedPreferences(context);
            String longitude = String.valueOf(best.getLongitude());
            String latitude = String.valueOf(best.getLatitude());
            // Example: longitude 116.4 and latitude 39.9 store "116.4,39.9" plus each value on its
            // own. Longitude comes first in the combined string.
            sp.putStringValue(SDKConst.DEVICE_LOCATION, longitude + "," + latitude);
            sp.putStringValue(SDKConst.DEVICE_LOCATION_LONGITUDE, longitude);
            sp.putStringValue(SDKConst.DEVICE_LOCATION_LATITUDE, latitude);
        } catch (SecurityException e) {
            // 没有定位权限
            e.printStackTrace();
        }
    }

    /**
     * 存储空间是否不足：可用空间低于 10MB 时返回 true
     */
    public static boolean getSDFreeSize() {
        Context context = SDKInit.getContext();
        File dir = null;
        if (context != null) {
            // Tries app-specific external storage first, then the internal files dir. With no
            // context the system data directory is used, so dir is never null at the check.
            dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
        }
        if (dir == null) {
            dir = android.os.Environment.getDataDirectory();
        }
        // Compares usable space, not total space. For example, 8 MB free is below the 10 MB
        // threshold and returns true.
        return dir.getUsableSpace() < MIN_FREE_SIZE;
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制），文件不存在时返回 ""
     */
    public static String getFileMD5(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return "";
        }
        // Reads in 8 KB blocks, so large files are hashed without loading them whole into memory.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Uses the same lowercase hex as MD5Util.toMD5, so a file hash can be compared with
            // the hash of a string holding the same bytes.
            return MD5Util.toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            // A read error gives "" just like a missing file, so the two cases look the same to
            // callers.
            return "";
        }
    }

    /**
     * 标题栏（ActionBar）高度
     */
    public static int getTitleHeight(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        // Reads the theme's actionBarSize. A theme without it gives 0, which falls back to 48dp.
        int height = a.getDimensionPixelSize(0, 0);
        // A TypedArray has to be recycled after reading.
        a.recycle();
        return height > 0 ? height : DensityUtil.dip2px(context, 48);
    }

    /**
     * 播放语音时暂停其他音频（true 获取音频焦点，false 释放）
     */
    public static boolean muteAudioFocus(Context context, boolean bMute) {
        if (context == null) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        if (bMute) {
            // GAIN_TRANSIENT asks other players to pause for a short clip rather than stop. With a
            // null listener, no focus-change callbacks are received.
            return am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        // Abandoning with the same null listener releases the request made above. The method
        // returns true when the system grants the release.
        return am.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 替换 bid 中的 [access_token]、[user.xxx] 占位符
     */
    public static String replaceBid(Context context, String bid) {
        if (TextUtils.isEmpty(bid)) {
            return bid;
        }
        MobileUser user = SDKInit.getUser();
        // The token comes from the default preferences and is "" when missing. Each null user
        // field is turned into "" by nz.
        String token = getDefaultSharedPreferences(context).getStringValue(SDKConst.TOKEN);
        // String.replace replaces every occurrence, so a placeholder that appears twice in bid
        // gets the value both times.
        return bid.replace(SDKConst.REPLACE_ACCESSTOKEN, nz(token))
                .replace(SDKConst.REPLACE_COMPANYID, nz(user.getCompId()))
                .replace(SDKConst.REPLACE_COMPANYNAME, nz(user.getCompName()))
                .replace(SDKConst.REPLACE_DEPTID, nz(user.getDeptId()))
                .replace(SDKConst.REPLACE_DEPTNAME, nz(user.getDeptName()))
                .replace(SDKConst.REPLACE_USERCODE, nz(user.getCode()))
                .replace(SDKConst.REPLACE_USERID, nz(user.getUid()))
                .replace(SDKConst.REPLACE_USERNAME, nz(user.getName()));
    }

    /**
     * Base64 图片（可带 "data:image/...;base64," 前缀）转 Bitmap，失败返回 null
     */
    public static Bitmap stringtoBitmap(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            // Searches for "base64," rather than the first comma, and 7 is the length of that
            // marker. For example, "data:image/png;base64,iVBOR..." leaves only "iVBOR...".
            int comma = string.indexOf("base64,");
            String data = comma >= 0 ? string.substring(comma + 7) : string;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Invalid Base64 throws IllegalArgumentException, caught below. decodeByteArray
            // returns null for bytes that are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析 url 的查询参数
     */
    public static Map<String, String> urlRequest(String url) {
        // Always returns a mutable map, never null, even for empty input or a url without '?'.
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        // Splitting on both '&' and '#' means a fragment's key=value is also read as a parameter.
        // For example, "a?x=1&y=2#z=3" gives x, y and z.
        for (String pair : url.substring(start + 1).split("[&#]")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs without '=' and pairs with an empty key such as "=v". A later
            // duplicate key overwrites an earlier one.
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space. A malformed percent escape throws, and the
            // raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
