/*
 * Drives video calls for the SDK. Static entry points check the shared status in CallStatusUtil,
 * claim it as PROCESSING_CALL where they start a call, and open call screens through ARouter;
 * teardown calls reach the 1v1 and group presenters on the main thread. The singleton owns a
 * local-broadcast receiver that turns call events into chat messages or server status posts.
 * initVideoCall must run first, so that this receiver and the secret-key stanza parser are
 * registered. A group invitation looks up the room's members over HTTP before the group screen
 * opens.
 */
package com.garnedor.mp.sdk.videocalllib.client;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.BroadcastUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;
import com.garnedor.mp.sdk.im.bean.NoticeMsgBean;
import com.garnedor.mp.sdk.im.bean.VideoCallMsgBean;
import com.garnedor.mp.sdk.im.client.IMClient;
import com.garnedor.mp.sdk.videocalllib.util.RingAudioManager;
import com.garnedor.mp.sdk.videocalllib.util.SoundPoolUtils;
import com.velvetra.demo.CallStatusUtil;
import com.velvetra.demo.Constant;
import com.velvetra.demo.ServerConfig;
import com.velvetra.demo.application.BaseApplication;
import com.velvetra.demo.groupcall.GroupCallPresenter;
import com.velvetra.demo.one2one.One2OnePresenter;
import com.velvetra.demo.util.ToastUtil;

import io.reactivex.android.MainThreadDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.provider.ProviderManager;

public class VideoCallClient {

    /**
     * Guards the first creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();
    private static VideoCallClient instance;
    /**
     * Session keys of the active 1v1 and group call; they are read and written only through the
     * accessors at the end, which VideoCallServiceImpl exposes.
     */
    private String one2OneCallSessionKey;
    private String groupCallSessionKey;

    /**
     * Registered in registerVideoBroadCastReceiver for four local actions. Each case takes its
     * payload from a fixed extra, drops it if it is missing or of the wrong type, and passes it
     * on, so a malformed broadcast is ignored without notice.
     */
    public BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null){
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "VIDEO_MESSAGE_BROADCAST":

                    final Parcelable dataBean = intent.getParcelableExtra("VIDEO_MESSAGE_BEAN");
                    if (dataBean == null || !(dataBean instanceof VideoCallMsgBean)) {
                        return;
                    }
                    // Chat messages go out through setMsg, which picks the send method by the
                    // bean's type.
                    setMsg((VideoCallMsgBean) dataBean);
                    break;

                case "VIDEO_NOTICE_BROADCAST":

                    final Parcelable dataNoticeBean = intent.getParcelableExtra("VIDEO_NOTICE_BEAN");
                    if(dataNoticeBean == null || !(dataNoticeBean instanceof NoticeMsgBean)){
                        return;
                    }
                    setMsg((NoticeMsgBean) dataNoticeBean);
                    break;
                case "VIDEO_START_END_BROADCAST":

                    Serializable videoStartEndInfo = intent.getSerializableExtra("VIDEO_GROUP_PARAMS");
                    if(videoStartEndInfo == null || !(videoStartEndInfo instanceof ArrayList)){
                        return;
                    }
                    // Both status actions carry a string list in VIDEO_GROUP_PARAMS and differ
                    // only in the business ID they post: J_L_0010 here, J_L_0011 below.
                    netVideoStatus("J_L_0010", (ArrayList<String>) videoStartEndInfo);
                    break;
                case "VIDEO_NOTIFY_BROADCAST":

                    Serializable videoNotifyInfo = intent.getSerializableExtra("VIDEO_GROUP_PARAMS");
                    if(videoNotifyInfo == null || !(videoNotifyInfo instanceof ArrayList)){
                        return;
                    }
                    // groupCallBeInitiated sends its refusal list through this action, so a
                    // refusal ends up posted under J_L_0011.
                    netVideoStatus("J_L_0011", (ArrayList<String>) videoNotifyInfo);
                    break;
            }
        }

    };
    private VideoCallClient() {

    }

    /**
     * Creates the one shared instance lazily: the outer check skips locking once it exists, and
     * the inner check under LOCK keeps two racing threads from both creating one.
     */
    public static VideoCallClient getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new VideoCallClient();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param operation IM APP 类型
     */
    public void init(int operation) {
        // Only loads the ringing sounds with the SDK context; initVideoCall makes the same call.
        SoundPoolUtils.init(SDKInit.getContext());
    }

    /**
     * 视频 1v1 发起会话
     *
     * @param peerId    被呼叫方id
     * @param peerName  被呼叫方名称
     */
    public static void one2OneVideoCall(String peerId, String peerName, boolean videoCallEnabled) {
        // One call at a time: any status other than NO_CALL shows a busy toast and starts nothing.
        // The status is claimed before the screen opens, so a second tap cannot open another call.
        if (CallStatusUtil.getCallStatus() != Constant.NO_CALL) {
            ToastUtil.showShortToast(SDKInit.getContext(), "请稍后拨打");
            return;
        }
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);

        Context context = SDKInit.getContext();

        // The caller side uses OPERATION 0 and a new GUID as the session key; the ringing side
        // opens the same screen with OPERATION 1 and the key it was given.
        ARouter.getInstance().build("/videocall/one2OneActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("peerId", peerId)
                .withString("peerName", peerName)
                .withBoolean("videoCallEnabled", videoCallEnabled) // 控制视频通话的开关
                .withString("sessionKey",PublicTool.generateGUID()) // 会话标识
                .withInt("OPERATION", 0)
                .navigation();
    }

    /**
     * 结束 1v1 视频通话
     */
    public static void one2OneVideoDisconnect(String One2OneActivitysessionKey, String sessionKey) {
        if (CallStatusUtil.getCallStatus() == Constant.NO_CALL) {
            return;
        }
        // MainThreadDisposable.dispose runs onDispose on the main thread, directly if already
        // there and posted otherwise, so the ring and the presenter are touched only from the UI
        // thread.
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                // Ends the call only when the given key matches the active screen's key. With
                // "abc" active, a disconnect for "abc" stops the ring and disconnects, one for
                // "xyz" does nothing, and a null active key never matches.
                if (One2OneActivitysessionKey != null && One2OneActivitysessionKey.equals(sessionKey)) {
                    RingAudioManager.stopRing(); // 暂停响铃
                    One2OnePresenter.getInstance(SDKInit.getApplication()).disconnect(false); // 结束视频通话
                }
            }
        }.dispose();

    }

    /**
     * 1v1视频
     *
     * @param PeerId      联系人uid
     * @param PeerName    联系人名称
     * @param sessionKey  会话标识
     * @param isVideoCall 视频通话开关 控制是否获取本地视频流
     */
    public static void one2OneVideoRing(String PeerId, String PeerName, String sessionKey, boolean isVideoCall) {
        // The same single call slot as an outgoing call: while busy, no second call screen opens.
        if (CallStatusUtil.getCallStatus() != Constant.NO_CALL) {
            return;
        }
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);
        // The presenter learns of the ringing, with the caller's id and the local user's uid,
        // before the callee's screen opens.
        One2OnePresenter.getInstance(SDKInit.getApplication()).ringing(PeerId, SDKInit.getUser().getUid());

        // The callee's screen, with the caller's session key.
        ARouter.getInstance().build("/videocall/one2OneActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("peerId", PeerId)
                .withString("peerName", PeerName)
                .withBoolean("videoCallEnabled", isVideoCall)
                .withString("sessionKey", sessionKey)
                .withInt("OPERATION", 1)
                .navigation();
    }

    /**
     * 全局获取 群视频邀请用户，持有sessionKey
     *
     * @param roomId          群id
     * @param roomName        群名称
     * @param operation       IM 系统
     */
    public static void groupCallInitiate(String roomId, String roomName, int operation) {
        // Same busy check as one2OneVideoCall, but the status is not changed here; groupCallStart
        // is what sets PROCESSING_CALL.
        if (CallStatusUtil.getCallStatus() != Constant.NO_CALL) {
            ToastUtil.showShortToast(SDKInit.getContext(), "请稍后拨打");
            return;
        }

        Context context = SDKInit.getContext();

        // 邀请列表先加入当前用户
        ArrayList<String> invitedPeople = new ArrayList<>();
        invitedPeople.add(SDKInit.getUser().getUid());

        // TODO operation 用来区分 群聊会话来源
        ARouter.getInstance().build("/videocall/groupCallInvitePeopleActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withStringArrayList("invitedPeople", invitedPeople)
                .withInt("operation", 0)
                .withString("roomId", roomId)
                .withString("roomName", roomName)
                .withString("title", "发起群通话")
                .withInt("maxCount", 8)
                .navigation();
    }

    /**
     * 全局获取 接收群视频
     *
     * @param activeSessionKey 当前群视频sessionKey activity无持有key的情况下，为null
     * @param sessionKey       接收到的sessionKey
     * @param roomId           群id
     * @param roomName         群名称
     * @param initiatorId      发起者id
     * @param initiatorName    发起者名称
     * @param operation        IM 系统
     */
    public static void groupCallBeInitiated(String activeSessionKey, String sessionKey, String roomId, String roomName, String initiatorId, String initiatorName, int operation) {
        // When busy, an invitation for another session, or any invitation while no key is held, is
        // refused by a broadcast to this class's own receiver. A repeated invitation for the
        // session already held is ignored. In both cases nothing else happens.
        if (CallStatusUtil.getCallStatus() != Constant.NO_CALL) {
            if (activeSessionKey == null || !activeSessionKey.equals(sessionKey)) {
                //发送拒绝通知
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance());
                // The refusal payload has a fixed order: [sessionKey, "VIDEOS_REFUSE", "1", own
                // uid, SDKConst.ORIGIN]. The receiver posts it unchanged as the J_L_0011
                // parameters, so this order must be kept.
                ArrayList<String> data = new ArrayList<>();

                data.add(sessionKey); //sessionkey
                data.add("VIDEOS_REFUSE"); //mpid，1v1通话中拒绝邀请之前的邀请人id字段填写拒绝
                data.add("1"); //room
                data.add(SDKInit.getUser().getUid());
                data.add(SDKConst.ORIGIN);

                Intent refuseIntent = new Intent("VIDEO_NOTIFY_BROADCAST");
                refuseIntent.putExtra("VIDEO_GROUP_PARAMS", data);

                localBroadcastManager.sendBroadcast(refuseIntent);
            }
            return;
        }
        // Claims the call slot before the async member lookup, so another invitation that arrives
        // meanwhile is refused; both paths that don't open the screen set it back to NO_CALL.
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);

        getRoomMember(sessionKey, new ResultCallback<HashMap<String, String>>() {
            @Override
            public void onStart() {

            }

            // Example: with members {u1=A, u2=B} and local uid u2, the group screen opens with
            // that map as invitedPeople; with uid u3 no key matches and the slot is freed.
            @Override
            public void onSuccess(HashMap<String, String> data) {
                // 判断当前用户是否包含在群成员中
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    // 被邀请人中包含当前用户，进入邀请界面
                    if (SDKInit.getUser().getUid().equals(entry.getKey())) {
                        // TODO operation 用来区分 群聊会话来源
                        groupCallStart(sessionKey, data, roomId, roomName, initiatorId, initiatorName, 1);
                        return;
                    }
                }
                CallStatusUtil.setCallStatus(Constant.NO_CALL);
            }

            @Override
            public void onError(Exception e) {
                CallStatusUtil.setCallStatus(Constant.NO_CALL);
            }
        });
    }
    /**
     * 开始群视频
     *
     * @param sessionKey    当前群视频sessionKey
     * @param invitedPeople 被邀请人 可选操作
     * @param roomId        群id
     * @param roomName      群名称
     * @param operation     IM 系统
     */
    public static void groupCallStart(String sessionKey, HashMap<String, String> invitedPeople, String roomId, String roomName, String initiatorId, String initiatorName, int operation){
        // Sets the status again, so direct callers also hold the slot. The screen gets the member
        // map as a Serializable HashMap and the local uid as mId.
        CallStatusUtil.setCallStatus(Constant.PROCESSING_CALL);

        // TODO operation 用来区分 群聊会话来源
        ARouter.getInstance().build("/videocall/groupCallActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("sessionKey", sessionKey)
                .withSerializable("invitedPeople", invitedPeople)
                .withInt("operation", operation)
                .withString("roomId", roomId)
                .withString("roomName", roomName)
                .withString("mId", SDKInit.getUser().getUid())
                .withString("initiatorId", initiatorId)
                .withString("initiatorName", initiatorName)
                .navigation();
    }

    /**
     * 通话中成员发生变化，调用该方法进行刷新
     */
    public static void groupCallRefreshParticipant(){
        // Refreshes the group views only while a call is in progress, on the main thread as in the
        // disconnect methods.
        if (CallStatusUtil.getCallStatus() == Constant.NO_CALL) {
            return;
        }
        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                GroupCallPresenter.getInstance(SDKInit.getApplication()).refreshViews();
            }
        }.dispose();
    }

    public interface HttpRequestResponse {
        void run(HashMap<String, String> data);
        void onFalse();
    }


    /**
     * 获取群成员
     *
     * @param sessionKey   sessionkey
     * @param callback 请求成员
     */
    public static void getRoomMember(String sessionKey, final ResultCallback<HashMap<String, String>> callback) {
        // Posts business J_L_0012 with the session key as the only parameter and turns the reply
        // rows into a userId to userName map. Rows [{userId=u1,userName=A},{userId=u2,userName=B}]
        // give {u1=A, u2=B}; a repeated userId keeps the last name, and an empty reply gives an
        // empty map.
        Request request = new Request(SDKInit.getContext());
        request.setBusinessID("J_L_0012");
        List<String> list = new ArrayList<>();
        list.add(sessionKey);
        request.setParams(list);
        MPHttpClient.getInstance().post(request, new HttpCallback<List<Map<String, String>>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(List<Map<String, String>> data) {
                HashMap<String, String> member = new HashMap<>();
                // An exception while reading the rows, or one thrown by the callback's onSuccess,
                // is passed to onError.
                try {
                    for (Map<String, String> map : data) {
                        member.put(map.get("userId"), map.get("userName"));
                    }

                    callback.onSuccess(member);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * 结束群视频（全局调用）
     *
     * @param sessionKey sessionkey
     */
    public static void groupCallDisconnect(String sessionKey) {
        // Asks the group presenter, on the main thread, to end only the call with this key.
        if (CallStatusUtil.getCallStatus() == Constant.NO_CALL) {
            return;
        }

        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                GroupCallPresenter.getInstance(SDKInit.getApplication()).disconnectBySessionKey(sessionKey);
            }
        }.dispose();
    }

    /**
     * 结束全部视频通话（包括 1v1 和 群视频）
     */
    public static void videoCallDisconnect() {
        // Tears everything down whichever call type is active: it stops the ring, then ends the
        // 1v1 call, then the group call.
        if (CallStatusUtil.getCallStatus() == Constant.NO_CALL) {
            return;
        }

        new MainThreadDisposable() {
            @Override
            protected void onDispose() {
                RingAudioManager.stopRing(); // 暂停响铃
                One2OnePresenter.getInstance(SDKInit.getApplication()).disconnect(false); // 结束视频通话
                GroupCallPresenter.getInstance(SDKInit.getApplication()).disconnect(); // 结束群视频通话
            }
        }.dispose();
    }

    public void videoCallLoginOnAndroid(String userId, ChatMode mode) {

    }

    /**
     * 初始化视频通话服务
     * @param application application
     */
    public void initVideoCall(Application application, String serverHost,String serverPort, String ws) {

        // 注册广播事件
        registerVideoBroadCastReceiver(application);

        // 初始化参数
        SoundPoolUtils.init(application.getApplicationContext());

        // 配置会话服务信息
        ServerConfig.initServer(serverHost, serverPort, ws);
    }

    /**
     * 初始化视频广播消息
     *
     * @param application application
     */
    public void registerVideoBroadCastReceiver(Application application) {

        // The receiver is registered only if BroadcastUtil does not already know the notice
        // action, which avoids a duplicate registration. The extension provider is added on every
        // call; after that, incoming stanzas with an mpSecretKey element in urn:xmpp:secretKey are
        // parsed into MpExtension.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(application);
        //通知消息广播
        if (!BroadcastUtil.isRegister(broadcastManager, "VIDEO_NOTICE_BROADCAST")) {
            //注册
            IntentFilter filter = new IntentFilter();

            //注册 视频 通知消息广播
            filter.addAction("VIDEO_NOTICE_BROADCAST");

            //注册 视频 其他消息广播
            filter.addAction("VIDEO_MESSAGE_BROADCAST");

            //注册 通知服务器修改状态
            filter.addAction("VIDEO_START_END_BROADCAST");

            //实时进入群通知消息广播
            filter.addAction("VIDEO_NOTIFY_BROADCAST");

            broadcastManager.registerReceiver(videoReceiver, filter);
        }
        //动态注册 extension provider
        ProviderManager.addExtensionProvider("mpSecretKey", "urn:xmpp:secretKey", new MpExtensionProvider());
    }

    /**
     * Sends the call's notice or record into the chat with the peer, as any sent message: over
     * XMPP and into the chat log.
     */
    private void setMsg(BaseMsgBean dataBean) {
        // All three callbacks are empty, so the send outcome does not reach whoever sent the
        // broadcast.
        HttpCallback<IMsgBean> callback = new HttpCallback<IMsgBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(IMsgBean data) {

            }

            @Override
            public void onError(Exception e) {

            }
        };
        // BaseMsgBean types other than these two are not sent.
        if (dataBean instanceof NoticeMsgBean) {
            IMClient.chatManager().sendNoticeMessage((NoticeMsgBean) dataBean, callback);
        } else if (dataBean instanceof VideoCallMsgBean) {
            IMClient.chatManager().sendVideoCallMessage((VideoCallMsgBean) dataBean, callback);
        }
    }

    /**
     * Posts the broadcast list as request parameters under the given business ID; neither the
     * Boolean reply nor an error is acted on.
     */
    private void netVideoStatus(String businessId, ArrayList<String> data) {
        Request request = new Request(SDKInit.getContext());
        request.setBusinessID(businessId);
        request.setParams(data);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    public String getOne2OneCallSessionKey() {
        return one2OneCallSessionKey;
    }

    public void setOne2OneCallSessionKey(String one2OneCallSessionKey) {
        this.one2OneCallSessionKey = one2OneCallSessionKey;
    }

    public String getGroupCallSessionKey() {
        return groupCallSessionKey;
    }

    public void setGroupCallSessionKey(String groupCallSessionKey) {
        this.groupCallSessionKey = groupCallSessionKey;
    }
}
