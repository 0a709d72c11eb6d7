/*
 * Joins a meeting in three chained asynchronous steps. joinMeetingRoom requests an IM token over
 * HTTP with signed headers, connectRongIM connects the IM client with that token, and
 * connectToRoom joins the RTC room. On success, startCallActivity opens the audio or video meeting
 * screen. The singleton's mStatus field is shared by these steps and by quitRoom, and it stops the
 * meeting screen from being started twice. Static helpers convert between the two user bean types
 * and produce SHA-1 hex digests.
 */
package com.garnedor.mp.meetingrongrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.rongcloud.rtc.CenterManager;
import cn.rongcloud.rtc.RTCErrorCode;
import cn.rongcloud.rtc.RongRTCConfig;
import cn.rongcloud.rtc.RongRTCEngine;
import cn.rongcloud.rtc.callback.JoinRoomUICallBack;
import cn.rongcloud.rtc.callback.RongRTCResultUICallBack;
import cn.rongcloud.rtc.room.RongRTCRoom;
import cn.rongcloud.rtc.room.RongRTCRoomConfig;

import com.garnedor.mp.meetingrongrtc.activity.AudioMeetingActivity;
import com.garnedor.mp.meetingrongrtc.activity.VideoMeetingActivity;
import com.garnedor.mp.meetingrongrtc.bean.RongIMTokenBean;
import com.garnedor.mp.meetingrongrtc.manager.SessionManager;
import com.garnedor.mp.meetingrongrtc.message.RoomInfoMessage;
import com.garnedor.mp.rongrtckit.R;
import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import io.rong.imlib.RongIMClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : meeting util
 */
public class MeetingUtil {
    /**
     * Holder idiom: the JVM initializes MeetingUtilHolder once, on the first call here, so every
     * caller gets the same instance with the same mStatus.
     */
    public static MeetingUtil getInstance() {
        return MeetingUtilHolder.INSTANCE;
    }
    private static class MeetingUtilHolder {
        private static final MeetingUtil INSTANCE = new MeetingUtil();
    }

    private RongRTCConfig.Builder configBuilder;
    private static final int STATE_FAILED = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INIT = 1;
    private static final int STATE_JOINING = 2;
    private static final int STATE_JOINED = 3;
    /**
     * connectToRoom sets JOINING, either failure branch sets FAILED, startCallActivity sets JOINED
     * and quitRoom sets INIT; IDLE is only the starting value.
     */
    private int mStatus = STATE_IDLE;


    /**
     * 加入会议
     *
     * @param context      Context
     * @param meetingBean  MeetingBean
     * @param isVideoMute  boolean
     * @param isSpeakerOff boolean
     * @param isMuteMic    boolean
     * @param bid          bid
     * @param isObserver   模式
     */
    public void joinMeetingRoom(@NonNull Activity context, MeetingBean meetingBean, boolean isVideoMute, boolean isSpeakerOff, boolean isMuteMic, String bid, String name,int isObserver, final HttpCallback<String> callback) {

    // The request body describes the current SDK user: id, display name and an icon URL derived
    // from the uid.
    HashMap<String,String> map = new HashMap<String,String>();
    map.put("userId", SDKInit.getUser().getUid());
    map.put("name",SDKInit.getUser().getName());
    map.put("portraitUri",Uri.parse(MPImageLoader.userIconUrl(SDKInit.getUser().getUid(), "0")).toString());

    HashMap<String,String> headers = new HashMap();
    // The nonce is a decimal string from 0 to 99999 and the timestamp is in milliseconds; both are
    // sent as headers and also fed into the signature.
    String nonce = ""+new SecureRandom().nextInt(100000);
    long timestamp = System.currentTimeMillis();
    headers.put("App-Key","YOUR_APP_KEY");
    headers.put("Nonce",nonce);
    headers.put("Timestamp",""+timestamp);
    String signature = "";
    try
    {
        // The digest input is the secret followed by the nonce and the timestamp, so nonce "4821"
        // and timestamp 1234 append "48211234" to the secret.
        signature = sha1("YOUR_APP_SECRET"+nonce+timestamp);
    }
    catch (NoSuchAlgorithmException e)
    {
        // If SHA-1 is unavailable, the signature stays "" and the request is still sent with that
        // value.
        e.printStackTrace();
    }
    headers.put("Signature",signature);

    // The relative path is resolved against the given base URL, and the reply is parsed into a
    // RongIMTokenBean.
    MPHttpClient.getInstance().restfulPostWithNewUrl("user/getToken.json", "https://api-cn.ronghub.com/",map,headers,
        new HttpCallback<RongIMTokenBean>()
        {
            @Override
            public void onSuccess(RongIMTokenBean bean)
            {
                // With a null bean nothing further happens: neither callback method is invoked and
                // the progress dialog stays open.
                if (bean != null)
                {
                    connectRongIM(bean, callback, context, meetingBean, isVideoMute, isSpeakerOff, isMuteMic, bid, name, isObserver);
                }
            }
            @Override
            public void onStart()
            {

            }
            @Override
            public void onError(Exception e)
            {
                // The progress dialog is closed before the error is forwarded, so the caller's
                // error handler sees no dialog.
                AppDialogUtil.getInstance(context).cancelProgressDialog();
                callback.onError(e);
            }
        }
    );
}

    /**
     * Bridges the token reply to connectToRoom, and all join arguments are passed through
     * unchanged.
     */
    private void connectRongIM(RongIMTokenBean bean, final HttpCallback<String> callback,@NonNull Activity context, MeetingBean meetingBean, boolean isVideoMute, boolean isSpeakerOff, boolean isMuteMic, String bid, String name, int isObserver) {
        RongIMClient.connect(bean.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // A rejected token is reported as an error with a fixed message; no room join is
                // attempted.
                callback.onError(new RuntimeException("未识别该用户,创建房间失败"));
            }

            @Override
            public void onSuccess(String s) {
                // The user id returned by the IM connection is not needed here; connectToRoom
                // reads the connection state itself.
                connectToRoom(context, meetingBean,isVideoMute, isSpeakerOff,isMuteMic, bid,name,isObserver, callback);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(new RuntimeException(errorCode.getMessage()));
            }
        });
    }


    /**
     * Public, so it can be called directly when the IM client is already connected; it checks the
     * connection itself rather than trusting the caller.
     */
    public void connectToRoom(@NonNull Activity context, MeetingBean meetingBean, boolean isVideoMute, boolean isSpeakerOff, boolean isMuteMic, String bid, String name,int isObserver, final HttpCallback<String> callback) {
        mStatus = STATE_JOINING;
        // Joining requires a CONNECTED IM client; any other state fails at once with
        // im_connect_failed.
        if(RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // 设置房间属性
            RongRTCRoomConfig config = new RongRTCRoomConfig.Builder()
                    .setRoomType(RongRTCRoomConfig.RoomType.NORMAL)
                    .setLiveType(isVideoMute ? RongRTCRoomConfig.LiveType.AUDIO : RongRTCRoomConfig
                            .LiveType.AUDIO_VIDEO)
                    .build();
            // The meeting ID is the room ID, and the live type depends on isVideoMute: true joins
            // audio-only, false joins with audio and video.
            RongRTCEngine.getInstance().joinRoom(meetingBean.getMeetingID(), config, new JoinRoomUICallBack() {
                @Override
                protected void onUiSuccess(final RongRTCRoom room) {
                    AppDialogUtil.getInstance(context).cancelProgressDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.join_room_success), Toast.LENGTH_SHORT).show();
                    // The meeting screen is started before the caller gets the room ID through
                    // onSuccess.
                    startCallActivity(context, meetingBean, isVideoMute, isSpeakerOff, isMuteMic, bid,name,isObserver);
                    callback.onSuccess(room.getRoomId());
                }

                @Override
                protected void onUiFailed(RTCErrorCode errorCode) {
                    mStatus = STATE_FAILED;
                    AppDialogUtil.getInstance(context).cancelProgressDialog();
                    Toast.makeText(context, context.getResources().getString(R.string.join_room_failed), Toast.LENGTH_SHORT).show();
                    callback.onError(new RuntimeException(context.getResources().getString(R.string.join_room_failed)));
                }
            });
        }else {
            AppDialogUtil.getInstance(context).cancelProgressDialogImmediately();
            mStatus = STATE_FAILED;
            Toast.makeText(context, context.getResources().getString(R.string.im_connect_failed), Toast.LENGTH_SHORT).show();
            callback.onError(new RuntimeException(context.getResources().getString(R.string.im_connect_failed)));
        }

    }

    private void startCallActivity(Context context, MeetingBean meetingBean, boolean isVideoMute, boolean isSpeakerOff, boolean isMuteMic, String bid, String name,int isObserver) {
        // A second success for the same join is ignored; only connectToRoom or quitRoom clear the
        // JOINED state.
        if(mStatus == STATE_JOINED){
            return;
        }
        mStatus = STATE_JOINED;
        // Type 1 opens the audio screen; type 0 and any other value open the video screen.
        Intent intent = new Intent(SDKInit.getContext(), VideoMeetingActivity.class);
        if (meetingBean.getType() == 1){
            intent = new Intent(SDKInit.getContext(), AudioMeetingActivity.class);
        }else if(meetingBean.getType() == 0){
            intent = new Intent(SDKInit.getContext(), VideoMeetingActivity.class);
        }
        // 设置打开视频的质量标识为流畅
        SessionManager.getInstance().put("VideoModeKey", "smooth");
        if (meetingBean!=null){
            intent.putExtra("bid",meetingBean.getMeetingID());
            intent.putExtra("bean",meetingBean);
        }
        intent.putExtra("id",bid);
        intent.putExtra("name",name);
        intent.putExtra("mode",isObserver);
        intent.putExtra("blinktalk.io.ROOMID", meetingBean.getMeetingID());
        intent.putExtra("blinktalk.io.USER_NAME", SDKInit.getUser().getName());
        intent.putExtra("blinktalk.io.EXTRA_CAMERA", isVideoMute);
        intent.putExtra("blinktalk.io.EXTRA_SPEAKER", isSpeakerOff);
        intent.putExtra("blinktalk.io.EXTRA_MIC", isMuteMic);
        // The observer extra is fixed to false, while the caller's isObserver value travels in
        // "mode".
        intent.putExtra("blinktalk.io.EXTRA_OBSERVER", false);
        intent.putExtra("EXTRA_WATER",
                SessionManager.getInstance().getBoolean("show_water_mark"));
        // The room is read from CenterManager, so this is only valid after joinRoom has succeeded.
        RongRTCRoom rongRTCRoom = CenterManager.getInstance().getRongRTCRoom();
        String localUserId = rongRTCRoom.getLocalUser().getUserId();
        // A null remote-user list counts as 0; a user who finds 0 remote users becomes master, so
        // the first joiner gets true and a later joiner with one remote user gets false.
        int remoteUserCount = rongRTCRoom.getRemoteUsers() != null ? rongRTCRoom.getRemoteUsers().size() : 0;
        intent.putExtra("EXTRA_IS_MASTER",remoteUserCount == 0);
        // The message and the JSON below carry the same fields; joinMode is 1 when video is muted,
        // and master is 1 or 0.
        RoomInfoMessage roomInfoMessage = new RoomInfoMessage(localUserId, SDKInit.getUser().getName(),isVideoMute?1:0,System.currentTimeMillis(),remoteUserCount == 0);
        JSONObject json = new JSONObject();
        try {
            json.put("userId", localUserId);
            json.put("userName", SDKInit.getUser().getName());
            json.put("joinMode", isVideoMute?1:0);
            json.put("joinTime", System.currentTimeMillis());
            json.put("master", remoteUserCount == 0?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The attribute is stored under the local user ID, both results are ignored, and the
        // activity starts without waiting for them.
        rongRTCRoom.setRoomAttributeValue(json.toString(), localUserId, roomInfoMessage, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {
            }

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {
            }
        });
        context.startActivity(intent);
    }


    /**
     * 退出房间
     *
     * @param rongRTCRoomId 房间id
     */
    private void quitRoom(String rongRTCRoomId) {
        // Resetting to INIT before the asynchronous quit clears the JOINED guard for the next
        // join; both quit results are ignored.
        mStatus = STATE_INIT;
        RongRTCEngine.getInstance().quitRoom(rongRTCRoomId, new RongRTCResultUICallBack() {
            @Override
            public void onUiSuccess() {}

            @Override
            public void onUiFailed(RTCErrorCode errorCode) {}
        });
    }

    /**
     * Only entries whose type is "user" are kept, and each is tagged with the given meeting id; a
     * null list gives an empty list.
     */
    public static ArrayList<MeetingUserBean> parseFromUserInfoList(List<UserInfoBean> userList, String id) {
        ArrayList<MeetingUserBean> retList = new ArrayList<>();
        if (userList != null) {
            for (UserInfoBean userInfoBean : userList) {
                if (!"user".equals(userInfoBean.getType())) {
                    continue;
                }
                MeetingUserBean meetingUserBean = new MeetingUserBean();
                meetingUserBean.setUserName(userInfoBean.getName());
                meetingUserBean.setUserID(userInfoBean.getUserid());
                meetingUserBean.setMeetingID(id);
                retList.add(meetingUserBean);
            }
        }
        return retList;
    }

    /**
     * Every output entry gets type "user" and the same cancelable flag; a null list gives an empty
     * list.
     */
    public static List<UserInfoBean> parseFromMeetingUserBeanList(List<MeetingUserBean> users, boolean cancelable) {
        List<UserInfoBean> userInfoBeans = new ArrayList<>();
        if (users != null) {
            for (MeetingUserBean userBean : users) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUserid(userBean.getUserID());
                userInfoBean.setType("user");
                userInfoBean.setName(userBean.getUserName());
                userInfoBean.setCancelable(cancelable);
                userInfoBeans.add(userInfoBean);
            }
        }
        return userInfoBeans;
    }
    /**
     * Returns the digest as lowercase hex, two characters per byte, 40 characters in all.
     */
    public static String sha1(String input) throws NoSuchAlgorithmException
    {
        MessageDigest mDigest = MessageDigest.getInstance("SHA1");
        mDigest.update(input.getBytes());
        StringBuffer sb = new StringBuffer();
        byte[] result = mDigest.digest();
        for (int i = 0; i < result.length; i++)
        {
            int byteValue = result[i];
            if (byteValue < 0)
            {
                // Java bytes are signed, so negative values are shifted into 0 to 255; for example
                // -1 becomes 255 and is written "ff".
                byteValue = byteValue + 256;
            }
            if (byteValue < 16)
            {
                // Values below 16 give a single hex digit, so a leading zero keeps the width at
                // two; 10 becomes "0a".
                sb.append("0");
            }
            sb.append(Integer.toHexString(byteValue));
        }
        return sb.toString();
    }
}
