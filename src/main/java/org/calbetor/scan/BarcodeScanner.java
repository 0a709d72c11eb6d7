package org.calbetor.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeScanner extends CordovaPlugin {
    private static final String FORMAT="format";
    private static final String TEXT="text";
    private static final String CANCELLED="cancelled";
    private CallbackContext callbackContext;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private Activity mActivity;
    private static final int MY_PERMISSION_REQUEST_CODE = 10;
    private String[] permissions={Manifest.permission.CAMERA,Manifest.permission.VIBRATE};
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Every call replaces the stored activity and callback, so only the most recent call
        // receives the scan result.
        this.mActivity=this.cordova.getActivity();
        this.callbackContext=callbackContext;
        if ("scan".equals(action)){
            // Both CAMERA and VIBRATE must be granted. Request code 0 tells
            // onRequestPermissionResult to go on and launch the scanner once permission is
            // granted.
            if (!hasPermisssion()){
                requestPermissions(0);
            }else{
                // This registration has to happen before navigation, or the scanner's result will
                // not be routed to this plugin's onActivityResult.
                cordova.setActivityResultCallback(this);
                ARouter.getInstance().build("/uicore/scanactivity").navigation(mActivity, SCANNIN_GREQUEST_CODE);
            }


        }
        // Any other action returns false, which Cordova reports as an unknown action.
        return "scan".equals(action);
    }

    @Override
    public boolean hasPermisssion() {
        for (String p : permissions) {
            if (!PermissionHelper.hasPermission(this, p)) {
                return false;
            }
        }
        return true;
    }

    /*
         * Requests this plugin's permissions.
         *
         * @param requestCode The code to get request action.
         */
    @Override
    public void requestPermissions(int requestCode) {
        PermissionHelper.requestPermissions(this, requestCode, permissions);
    }

    /**
     * Uses mActivity, so it only works after execute has assigned it.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }
    /**
     * Handle the results from the permission request
     *
     * @param requestCode The code to get request action.
     * @param permissions The collection of permissions
     * @param grantResults The result of grant.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // A single denial fails the whole request with ILLEGAL_ACCESS_EXCEPTION and the scanner is
        // not opened. An empty grantResults contains no denial and falls through.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                PluginResult result =
                        new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
                callbackContext.sendPluginResult(result);
                return;
            }
        }
        // Only code 0, the one execute uses, launches the scanner. Any other fully granted request
        // ends here without a reply.
        if (requestCode==0){

            cordova.setActivityResultCallback(this);
            ARouter.getInstance().build("/uicore/scanactivity").navigation(mActivity, SCANNIN_GREQUEST_CODE);
        }
    }

    /**
     * This plugin launches an external Activity when the camera is opened, so we
     * need to implement the save/restore API in case the Activity gets killed
     * by the OS while it's in the background.
     */
    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Rebinds to the callback Cordova hands back after the activity is recreated, so the
        // pending scan result still reaches the page.
        this.callbackContext = callbackContext;
    }

    /**
     * Called when the barcode scanner intent completes.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be
     *                    attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result received from barcode scanner
        if (requestCode == SCANNIN_GREQUEST_CODE) {


            // The scanned text is read from the "result" extra. The format is always reported as
            // an empty string.
            if (resultCode == Activity.RESULT_OK) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(TEXT, intent.getExtras().getString("result"));
                    obj.put(FORMAT, "");
                    obj.put(CANCELLED, false);
                } catch (JSONException e) {
                    Log.d("scan--->", "This should never happen");
                }
                this.callbackContext.success(obj);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put(TEXT, "");
                    obj.put(FORMAT, "");
                    obj.put(CANCELLED, true);
                } catch (JSONException e) {
                    Log.d("scan--->", "This should never happen");
                }
                this.callbackContext.success(obj);
            } else {
                //error
                this.callbackContext.error("Unexpected error");
            }
        }
    }


}
