/*
 * Opens a file-selection screen through an ARouter route and turns its result into a Cordova
 * callback. execute stores the callback, registers this plugin for activity results and navigates
 * with request code 1, passing path, maxCount and fileType from the first JSON argument.
 * onActivityResult answers only request code 1: on success it builds a JSON array of
 * fileName/filePath/fileSize objects, and on cancel it reports the error "cancelled". Each execute
 * replaces the stored callback.
 */
package org.calbetor.selectfile;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFile extends CordovaPlugin {

    private final String SELECT_FILE = "selectFile";

    private ArrayList<String> paths = new ArrayList<String>();

    private ArrayList<String> names = new ArrayList<String>();;

    private ArrayList<String> sizes = new ArrayList<String>();;

    private JSONArray args;

    private CallbackContext callback;

    public SelectFile() {}
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException{

        this.args = args;
        this.callback = callbackContext;
        if(SELECT_FILE.equals(action)) {
            cordova.setActivityResultCallback(this);
            // A missing or non-object first argument throws JSONException out of execute. A
            // missing key gives "" from optString and 0 from optInt.
            JSONObject jsonObject= args.getJSONObject(0);
            String path=jsonObject.optString("path");
            int maxSelectCount=jsonObject.optInt("maxCount");
            String fileType=jsonObject.optString("fileType");
              // Request code 1 must match the check in onActivityResult, or the result is ignored.
              ARouter.getInstance().build("/plugin/fileselectionlistactivity").withString("path", path).withInt("maxCount", maxSelectCount).withString("fileType", fileType).navigation(cordova.getActivity(), 1);
        }
        return SELECT_FILE.equals(action);
    }


    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // RESULT_OK delivers the selection; a cancelled selection reports an error.
        switch (result) {
            // Any result code other than these two matches neither case and sends nothing to the
            // callback.
            case Activity.RESULT_CANCELED:
                if (request == 1) {
                    this.callback.error("cancelled");
                }
                break;
            case Activity.RESULT_OK:
                //调用文件管理 page
                if (request == 1) {
                    // The three lists are read as parallel arrays, so paths and sizes need at
                    // least as many entries as names.
                    names= data.getStringArrayListExtra("fileName");
                    paths = data.getStringArrayListExtra("filePath");
                    sizes= data.getStringArrayListExtra("fileSize");
                    JSONArray jsonArray=new JSONArray();
                    try {
                        // For example, names ["a.txt","b.pdf"] yields two objects, each pairing a
                        // name with the path and size at the same index.
                        for (int j = 0; j < names.size(); j++) {
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("fileName", names.get(j));
                            jsonObject.put("filePath", paths.get(j));
                            jsonObject.put("fileSize", sizes.get(j));
                            jsonArray.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        // If a put fails, the array built so far is still sent as a success.
                        e.printStackTrace();
                    }
                    this.callback.success(jsonArray);
                }
                break;
        }
    }
}
