/*
 * Answers Cordova plugin calls from JavaScript with facts about the host app, read from the
 * Android package manager for the activity's own package. execute matches the action string, sends
 * one success result and returns true. An unknown action returns false, so Cordova treats it as
 * not handled. A NameNotFoundException from any lookup is still reported as a success, with the
 * text "N/A".
 */
package org.calbetor.appversion;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AppVersion extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if ("getAppName".equals(action)) {
                PackageManager packageManager = this.cordova.getActivity().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.cordova.getActivity().getPackageName(), 0);
                callbackContext.success((String) packageManager.getApplicationLabel(applicationInfo));
                return true;
            }
            if ("getPackageName".equals(action)) {
                callbackContext.success(this.cordova.getActivity().getPackageName());
                return true;
            }
            if ("getVersionNumber".equals(action)) {
                String versionName = this.cordova.getActivity().getPackageManager().getPackageInfo(this.cordova.getActivity().getPackageName(), 0).versionName;
                callbackContext.success(versionName);
                return true;
            }
            if ("getVersionCode".equals(action)) {
                // Sent as an int result, while every other action sends a string.
                int versionCode = this.cordova.getActivity().getPackageManager().getPackageInfo(this.cordova.getActivity().getPackageName(), 0).versionCode;
                callbackContext.success(versionCode);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            callbackContext.success("N/A");
            return true;
        }

        // Reached only when no action string matched.
        return false;
    }
}
