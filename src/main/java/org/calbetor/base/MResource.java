/*
 * Finds an integer resource id by resource type name and field name, using reflection over the
 * nested classes of a fixed R class. It returns 0 when the type or field is not found or any
 * reflection step throws. packageName is a static cache that is filled from the context on the
 * first call while it is still empty.
 */
package org.calbetor.base;

import android.content.Context;

/**
 * Description : 资源定位
 */
public class MResource {

    public static String packageName = "";

    public static int getIdByName(Context context, String className, String name) {

        int id = 0;
        if ("".equals(packageName)) {
            try {
                packageName = context.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
                packageName = context.getPackageName();
            }
        }

        try {
            Class<?>[] classes = Class
                    .forName("com.garnedor.mp.sdk.pluginlib.R").getClasses();
            Class desireClass = null;

            for (Class cls : classes) {
                // Nested class names look like "com.garnedor.mp.sdk.pluginlib.R$layout", so index 1
                // is the resource type.
                String[] clsArray = cls.getName().split("\\$");
                // For className "layout" this matches the R$layout class; the first match wins.
                if (clsArray[1].equals(className)) {
                    desireClass = cls;
                    break;
                }
            }

            // Field.getInt ignores its argument for a static field, so passing the class works.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }
}
