/*
 * Shares a web link through the Umeng share SDK. execute uses Gson to parse the first JSON
 * argument into a ShareParamBean. It builds a UMWeb from the url, title, thumbnail and optional
 * description. It then opens a ShareAction panel listing WEIXIN, WEIXIN_CIRCLE or both, chosen by
 * shareType. The listener and error report through the static cbCtx, which each execute
 * overwrites. Both success and error keep the callback alive, so one call may receive several
 * results.
 */
package org.calbetor.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.garnedor.mp.sdk.pluginlib.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share extends CordovaPlugin {

    private String action = "";
    /**
     * Static so the listener and error reach the latest context. A second execute before a share
     * finishes redirects the earlier share's results to the new caller.
     */
    public static CallbackContext cbCtx;

    public static final String ACTION_SHARE = "shareToPerform";

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext cbCtx) throws JSONException {

        Share.cbCtx = cbCtx;
        this.action = action;
        boolean result = true;
        if(action.equals(ACTION_SHARE)){
            //分享参数
            ShareParamBean shareParamBean = parseParamFromJasonArray(data);
            // Returning true here tells Cordova the action was handled, even though only an error
            // was sent.
            if (shareParamBean == null) {
                // the error has already been reported to the caller
                return true;
            }
            UMWeb web = new UMWeb(shareParamBean.getUrl());
            web.setTitle(shareParamBean.getTilte());
            if (!TextUtils.isEmpty(shareParamBean.getIcon())) {
                // Any icon starting with "http" (including "https") is loaded as a remote image.
                // Anything else is treated as a local file path and compressed as JPEG.
                if (shareParamBean.getIcon().startsWith("http")) {
                    web.setThumb(new UMImage(this.cordova.getActivity(), shareParamBean.getIcon()));
                } else {
                    UMImage image = new UMImage(this.cordova.getActivity(), new File(shareParamBean.getIcon()));
                    image.compressFormat = Bitmap.CompressFormat.JPEG;
                    web.setThumb(image);
                }
            }else{
                // With no icon, the bundled mipmap resource is used as the thumbnail, compressed
                // as PNG.
                UMImage image = new UMImage(this.cordova.getActivity(), R.mipmap.eim_share_um);
                image.compressFormat = Bitmap.CompressFormat.PNG;
                web.setThumb(image);
            }


            if(!TextUtils.isEmpty(shareParamBean.getDescription())){
                web.setDescription(shareParamBean.getDescription());
            }


            UMShareListener mShareListener = new UMShareListener() {
                /**
                 * 分享开始的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                /**
                 * 分享成功的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onResult(SHARE_MEDIA platform) {

                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, true);
                    // Keeping the callback lets cbCtx accept later results from the same call.
                    pluginResult.setKeepCallback(true);
                    Share.cbCtx.sendPluginResult(pluginResult);
                }

                /**
                 * 分享失败的回调
                 * @param platform 平台类型
                 * @param t 错误原因
                 */
                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    error(t.getMessage());
                }

                /**
                 * 分享取消的回调
                 * @param platform 平台类型
                 */
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    // A cancel only logs, so the JavaScript caller receives no result for it.
                    Log.d("shareee", "取消了");
                }
            };
            // This is a string switch, so a null shareType throws NullPointerException. Any
            // unmatched value, such as "QQ", falls to the default panel.
            switch (shareParamBean.getShareType()) {
                case "WX":
                    new ShareAction(this.cordova.getActivity()).withMedia(web)
                            .setCallback(mShareListener)
                            .setDisplayList(SHARE_MEDIA.WEIXIN)
                            .open();
                    break;
                case "WXCircle":
                    new ShareAction(this.cordova.getActivity()).withMedia(web)
                            .setCallback(mShareListener)
                            .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .open();
                    break;
                default:
                    //默认弹出微信和微信朋友圈
                    new ShareAction(this.cordova.getActivity()).withMedia(web)
                            .setCallback(mShareListener)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .open();
                    break;

            }

        }
        else{
            // A false return makes Cordova report the action as unknown.
            result = false;
        }

        return result;
    }


    void error(String msg){
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, msg);
        pluginResult.setKeepCallback(true);//如果不返回可以输入 false
        cbCtx.sendPluginResult(pluginResult);
    }

    /**
     * Any failure, such as a missing element, a non-object argument or a Gson mismatch, is
     * reported through error, and null is returned.
     */
    public ShareParamBean parseParamFromJasonArray(JSONArray data){
        ShareParamBean shareParamBean = null;
        try {
            JSONObject obj = data.getJSONObject(0);
            // The org.json object is turned into text so Gson can map its keys onto
            // ShareParamBean's fields.
            shareParamBean = new Gson().fromJson(obj.toString(), ShareParamBean.class);
        } catch (Exception e) {
            //出错
            e.printStackTrace();
            error(e.getMessage());
            return null;
        }
        return shareParamBean;

    }
}
