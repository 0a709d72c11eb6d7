/*
 * Returns a resource ID found by reflection on a generated R class, so code can reference
 * resources by type and name strings. The package whose R is read is decided on the first call and
 * kept in the static packageName, and any failure gives 0.
 */
package com.garnedor.mp.pluginkit.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @功能描述:通过反射按类型和名称获取资源ID<br>
 */
public class MResource {
    public static String packageName = "";

    public static int getIdByName(Context context, String className, String name) {
        if ("".equals(packageName)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String meta = appInfo.metaData.getString("XMPPHOST");
                // A non-empty XMPPHOST meta-data value switches lookups to the fixed package; when
                // the app has no meta-data bundle, the null access is caught below and the app's
                // own package is used.
                if (meta != null && !"".equals(meta)) {
                    packageName = "jxd.eim";
                } else {
                    packageName = context.getPackageName();
                }
            } catch (Exception e) {
                e.printStackTrace();
                packageName = context.getPackageName();
            }
        }
        int id = 0;
        try {
            Class<?> r = Class.forName(packageName + ".R");

            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;

            for (Class<?> cls : classes) {
                // Nested class names look like pkg.R$layout, so the text after the $ is what gets
                // compared with className.
                if (cls.getName().split("\\$")[1].equals(className)) {
                    desireClass = cls;
                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
