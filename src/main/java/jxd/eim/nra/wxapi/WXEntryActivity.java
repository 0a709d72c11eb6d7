/*
 * Receives results from the WeChat open SDK and, after an approved login, turns the returned code
 * into WeChat profile data for the screen that asked. The intent is handed to IWXAPI in both
 * onCreate and onNewIntent, which calls back onReq or onResp. A successful auth response starts a
 * chain: the code is exchanged for an access token and openid, then the user's nickname and head
 * image URL are fetched. Last, LoginActivity or BindAccountActivity opens, whichever class name
 * came back as the auth state. Other responses just finish the activity.
 */
package jxd.eim.nra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.garnedor.mp.commonkit.ui.activity.BindAccountActivity;
import com.garnedor.mp.commonkit.ui.activity.LoginActivity;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.http.request.GetRequest;
import com.garnedor.mp.uicore.settings.SettingInfoBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个entryactivity用于接收微信发送的请求和结果
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //得到IWXAPI的实例
        mWeixinAPI = WXAPIFactory.createWXAPI(this, SettingInfoBean.WXKEY, true);
        mWeixinAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the existing instance is reused, and the new
        // intent is dispatched the same way as in onCreate.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("wxentry", "wxResponse");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only an auth response with ERR_OK starts the network chain; cancelled, denied and other
        // results, share results and other response types all end with finish and nothing more.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    break;
                case BaseResp.ErrCode.ERR_OK:

                    //用户同意
                    SendAuth.Resp res = (SendAuth.Resp) baseResp;

                    if (res != null) {
                        // The auth state goes on as platId and is later used as the class name of
                        // the screen to open, so the login request must set its state to that
                        // class name.
                        getAccess_token(res.code, res.state);
                    }

                    break;
                default:
                    //other
                    break;
            }
            // finish runs right after the token request is started, so the HTTP callbacks go on
            // while the activity is finishing and start the next screen from it.
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    break;
                default:
                    break;
            }
            finish();
        } else {

            finish();
        }


    }


    private void getAccess_token(String code, String platId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appid", SettingInfoBean.WXKEY);
        map.put("secret", SettingInfoBean.WXSECREAT);
        map.put("code", code);
        // The code is exchanged at the oauth2 access_token endpoint, with appid, secret and
        // grant_type authorization_code as the parameters.
        map.put("grant_type", "authorization_code");
        HttpClient.GET("access_token")
                .baseUrl("https://api.weixin.qq.com/sns/oauth2/").addParams(map)
                .request(new HttpCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        if (data != null) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // A missing openid or access_token becomes an empty string, and
                                // the user-info request is still sent with it; a JSON parse
                                // failure is only logged, and no screen opens.
                                String openId = object.optString("openid", "").toString().trim();

                                String access_token = object.optString("access_token", "").toString().trim();

                                getWxUserInfo(access_token, openId, platId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 以flag_id作为类名打开页面，并传入微信用户信息; only the two screens that ask WeChat for a
     * login (LoginActivity, BindAccountActivity) are opened.
     */
    private void getWechat(String openId, String flag_id, String nickName, String imageUrl) {
        // Only the class names of LoginActivity and BindAccountActivity pass; any other state
        // value returns without opening a screen.
        if (!LoginActivity.class.getName().equals(flag_id) && !BindAccountActivity.class.getName().equals(flag_id)) {
            return;
        }
        try {
            Class clazz = Class.forName(flag_id);
            Intent intent = new Intent(WXEntryActivity.this, clazz);
            intent.putExtra("platId", openId);
            // The extras carry the openid as platId, the fixed type "0", the nickname and the head
            // image URL; a failure to load the class is logged and no screen opens.
            intent.putExtra("platType", "0");
            intent.putExtra("platName", nickName);
            intent.putExtra("platHeadUrl", imageUrl);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取微信的个人信息
     */

    private void getWxUserInfo(String access_token, String openid, String flag_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("openid", openid);
        HttpClient.GET("userinfo")
                .baseUrl("https://api.weixin.qq.com/sns/").addParams(map)
                .request(new HttpCallback<String>() {
                    @Override
                    public void onError(Exception e) {
                        finish();
                    }


                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            String nickname = object.optString("nickname", "");

                            // sex is parsed with Integer.parseInt, so a non-numeric value throws
                            // into the catch below and skips getWechat.
                            Object sexValue = object.opt("sex");
                            int sex = 0;
                            if (sexValue != null) {
                                sex = Integer.parseInt(sexValue.toString());
                            }
                            String headImgUrl = object.optString("headimgurl", "");

                            getWechat(openid, flag_id, nickname, headImgUrl);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        // finish runs whether parsing worked or not, so the activity closes after
                        // each user-info reply, as it does in onError.
                        finish();
                    }
                });
    }
}
