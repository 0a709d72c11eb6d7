/*
 * Opens Baidu, Gaode or Tencent Maps for driving directions. Each method builds that app's URI and
 * starts it with an ACTION_VIEW intent limited to the app's package. start calls startActivity
 * directly, so callers check with the is...Installed methods first; an absent app makes
 * startActivity throw ActivityNotFoundException. Baidu gets the BD09 coordinates as they are,
 * while the other two get them through bd09ToGcj02. Place names are URI-encoded by nonNull.
 */
package com.garnedor.mp.uicore.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 调用第三方地图App导航。Coordinates are Baidu's (BD09LL), as the app's maps use; they are turned
 * into GCJ-02 for Gaode and Tencent. A start of (0, 0) means "from where I am".
 */
public class MapUtil {

    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PN_GAODE_MAP = "com.autonavi.minimap";
    private static final String PN_TENCENT_MAP = "com.tencent.map";

    private MapUtil() {
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(context, PN_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled(Context context) {
        return isInstalled(context, PN_GAODE_MAP);
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isInstalled(context, PN_TENCENT_MAP);
    }

    /**
     * 百度地图驾车导航
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // Only slat is tested, so a start at latitude 0 counts as no start, and Baidu routes from
        // the current location.
        if (slat != 0) {
            uri.append("origin=latlng:").append(slat).append(",").append(slon)
                    .append("|name:").append(nonNull(sname)).append("&");
        }
        uri.append("destination=latlng:").append(dlat).append(",").append(dlon)
                .append("|name:").append(nonNull(dname))
                .append("&coord_type=bd09ll&mode=driving");
        start(context, uri.toString(), PN_BAIDU_MAP);
    }

    /**
     * 高德地图驾车导航
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName());
        // As with Baidu, only slat decides; without a start the URI carries no slat or slon at
        // all.
        if (slat != 0) {
            double[] start = bd09ToGcj02(slat, slon);
            uri.append("&slat=").append(start[0]).append("&slon=").append(start[1])
                    .append("&sname=").append(nonNull(sname));
        }
        double[] dest = bd09ToGcj02(dlat, dlon);
        uri.append("&dlat=").append(dest[0]).append("&dlon=").append(dest[1])
                .append("&dname=").append(nonNull(dname))
                .append("&dev=0&t=0");
        start(context, uri.toString(), PN_GAODE_MAP);
    }

    /**
     * 腾讯地图驾车导航
     */
    public static void openTencentMap(Context context, double slat, double slon, String sname, double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive");
        if (slat != 0) {
            double[] start = bd09ToGcj02(slat, slon);
            uri.append("&from=").append(nonNull(sname))
                    .append("&fromcoord=").append(start[0]).append(",").append(start[1]);
        } else {
            // Tencent takes CurrentLocation in place of coordinates when no start is given.
            uri.append("&fromcoord=CurrentLocation");
        }
        double[] dest = bd09ToGcj02(dlat, dlon);
        uri.append("&to=").append(nonNull(dname))
                .append("&tocoord=").append(dest[0]).append(",").append(dest[1])
                .append("&referer=").append(context.getPackageName());
        start(context, uri.toString(), PN_TENCENT_MAP);
    }

    private static void start(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // NEW_TASK lets a context that is not an activity, such as the application, start the map
        // app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Any installed version counts; flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String nonNull(String s) {
        // Empty or null names become "" so that no "null" text reaches the URI; other names are
        // percent-encoded (a space becomes %20), so "|" or "&" in a name cannot break the query.
        return TextUtils.isEmpty(s) ? "" : Uri.encode(s);
    }

    /**
     * BD09 -> GCJ-02
     *
     * @return {lat, lng}
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        // Undoes Baidu's offset: subtract the fixed shift (0.0065 from lng, 0.006 from lat), turn
        // the point into polar form, adjust the radius and angle by small sine and cosine terms,
        // then rebuild lat as z·sin and lng as z·cos.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // Index 0 is latitude and index 1 is longitude, matching how callers read start[0] and
        // start[1].
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
