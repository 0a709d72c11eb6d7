/*
 * Meeting client built as a lazily created, process-wide singleton. It holds the options set by
 * init and turns each meeting operation into one REST call on the shared MPHttpClient. Each
 * request method builds a path under /meeting/v1, adds query parameters or a Gson JSON body, and
 * passes an anonymous HttpCallback that forwards onStart, onSuccess and onError unchanged to the
 * caller's ResultCallback. The request methods keep no state between calls. getMeetingRTCOptions
 * returns null until init has run.
 */
package com.garnedor.mp.sdk.meetingrtccore.client;

import android.content.Context;

import com.garnedor.mp.sdk.core.bean.UserInfoBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserBean;
import com.garnedor.mp.sdk.meetingrtccore.bean.MeetingUserNumBean;
import com.garnedor.mp.sdk.meetingrtccore.options.MeetingRTCOptions;
import com.garnedor.mp.sdk.meetingrtccore.util.SoundPoolUtils;

import java.util.HashMap;
import java.util.List;

public class MeetingRTCClient extends BaseClient<MeetingRTCOptions> {
    /**
     * Static, so every instance shares it, and each init call overwrites it with SDKInit's current
     * context.
     */
    private static Context mContext;
    /**
     * Guards only the creation of the singleton, not the calls made on it.
     */
    private static final Object LOCK = new Object();
    /**
     * volatile makes the double-checked locking below work: no thread can see a non-null reference
     * to an object that is not fully built.
     */
    private static volatile MeetingRTCClient instance = null;
    /**
     * Null until init runs. init always stores a non-null value, because it swaps a null argument
     * for defaults.
     */
    protected MeetingRTCOptions meetingRTCOptions;

    public static MeetingRTCClient getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MeetingRTCClient();
                }
            }
        }
        return instance;
    }

    @Override
    public int init(MeetingRTCOptions meetingRTCOptions) {
        // The context comes from SDKInit, not from the caller, so whatever SDKInit holds at this
        // moment is stored and also passed to SoundPoolUtils.
        mContext = SDKInit.getContext();

        SoundPoolUtils.init(SDKInit.getContext());
        // A null argument is replaced by a Builder with no settings, so later reads of the options
        // get defaults rather than null.
        if (meetingRTCOptions == null) {
            meetingRTCOptions = new MeetingRTCOptions.Builder().build();
        }
        this.meetingRTCOptions = meetingRTCOptions;

        // The only return path, so init always reports success.
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    public MeetingRTCOptions getMeetingRTCOptions() {
        return meetingRTCOptions;
    }

    /**
     * 会议-创建
     */
    public void startMeeting(MeetingBean meetingBean, ResultCallback<MeetingBean> callback) {
        // POST to the collection path with the whole bean as JSON; the success value is typed as
        // MeetingBean.
        String url = "/meeting/v1";
        // The callback is used without a null check in every forwarded event, so callers must pass
        // a non-null one; the same holds for each request method below.
        MPHttpClient.getInstance().restfulPost(url, GsonUtil.getInstance().toJson(meetingBean), new HttpCallback<MeetingBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(MeetingBean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }

    /**
     *会议-获取会议参会人列表
     */
    public void getMeetingParticipantsList(String meetingId, String pageSize, String pageNum, String type, ResultCallback<PageDTO<MeetingUserBean>> callback) {
        // meetingId is joined in as given: "42" gives "/meeting/v1/42/user", and a null gives
        // "/meeting/v1/null/user". The same path takes GET here, POST in inviteParticipant and
        // PATCH in joinMeeting and changeMeetingUser, so only the verb and body tell these calls
        // apart.
        String url = "/meeting/v1/" + meetingId + "/user";
        HashMap<String, String> params = new HashMap();
        // The three values are sent as query parameters exactly as given. HashMap accepts null
        // values; how a null is sent is left to MPHttpClient.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);
        MPHttpClient.getInstance().restfulGet(url, params, new HttpCallback<PageDTO<MeetingUserBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<MeetingUserBean> meetingBeanPageDTO) {
                callback.onSuccess(meetingBeanPageDTO);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-移除参会人
     */
    public void removeParticipant(String meetingId,String userId,ResultCallback<Boolean> callback) {
        // meetingId "42" and userId "7" give DELETE "/meeting/v1/42/user/7". The parameter map is
        // always empty, so the user is named only in the path.
        String url = "/meeting/v1/" + meetingId + "/user" + "/" + userId;
        HashMap<String, String> params = new HashMap();
        MPHttpClient.getInstance().restfulDelete(url, params, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-邀请参会人
     */
    public void inviteParticipant(String meetingId, List<MeetingUserBean> data,ResultCallback<Boolean> callback) {
        String url =  "/meeting/v1/" + meetingId + "/user" ;
        // The list is serialized as a JSON array body, so an empty list is posted as "[]".
        MPHttpClient.getInstance().restfulPost(url, GsonUtil.getInstance().toJson(data), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-转移主持人
     */
    public void transferMeetingHost(String  meetingId, String userId,ResultCallback<Boolean> callback) {
        // meetingId "42" and userId "7" give PATCH "/meeting/v1/42/transfer/7" with an empty map,
        // so the new host is named only in the path.
        String url =  "/meeting/v1/" + meetingId + "/transfer" + "/" +userId ;
        MPHttpClient.getInstance().restfulPatch(url, new HashMap(), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-加入会议
     */
    public void joinMeeting(String  meetingId,ResultCallback<Boolean> callback) {
        String url =  "/meeting/v1/" + meetingId + "/user";
        // PATCH with an empty map: the request carries only the meeting id in the path and names
        // no user.
        MPHttpClient.getInstance().restfulPatch(url, new HashMap(), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-解散会议
     */
    public void dismissMeeting(String  meetingId,ResultCallback<Boolean> callback) {
        // DELETE on the single-meeting path. getMeetingDetail reads the same path with GET, and
        // changeMeeting updates it with PATCH.
        String url =  "/meeting/v1" + "/" +meetingId;
        MPHttpClient.getInstance().restfulDelete(url, new HashMap(), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-获取会议详情
     */
    public void getMeetingDetail(String  meetingId,ResultCallback<MeetingBean> callback) {
        String url =  "/meeting/v1" + "/" +meetingId;
        // GET with no query parameters; the success value is typed as MeetingBean.
        MPHttpClient.getInstance().restfulGet(url, new HashMap(), new HttpCallback<MeetingBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(MeetingBean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 获取会议-获取会议列表
     */
    public void getMeetingList(String pageSize, String pageNum, ResultCallback<PageDTO<MeetingBean>> callback) {
        String url = "/meeting/v1";
        // Same paging parameters as the participant list, but with no "type" entry.
        HashMap<String, String> params = new HashMap();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        MPHttpClient.getInstance().restfulGet(url, params, new HttpCallback<PageDTO<MeetingBean>>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<MeetingBean> meetingBeanPageDTO) {
                callback.onSuccess(meetingBeanPageDTO);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议分享人
     */
    public void shareMeeting(String meetingId, List<UserInfoBean> list,ResultCallback<Boolean> callback) {
        String url =  "/meeting/v1/" + meetingId + "/share" ;
        // Posts the UserInfoBean list as a JSON array to "/meeting/v1/{meetingId}/share".
        MPHttpClient.getInstance().restfulPost(url, GsonUtil.getInstance().toJson(list), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 应用-获取会议参会人数
     */

    public void getMeetingUserNum(String meetingId, ResultCallback<MeetingUserNumBean> callback) {
        // meetingId "42" gives GET "/meeting/v1/42/user/num"; the counts come back as a
        // MeetingUserNumBean whose Integer fields may be null.
        String url =  "/meeting/v1/" + meetingId + "/user" + "/num";
        MPHttpClient.getInstance().restfulGet(url, new HashMap(), new HttpCallback<MeetingUserNumBean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(MeetingUserNumBean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }


    /**
     * 会议-更新会议信息
     */
    public void changeMeeting(String meetingId, MeetingBean meetingBean,ResultCallback<Boolean> callback) {
        String url =  "/meeting/v1/" + meetingId;
        // PATCH on the single-meeting path with the whole bean serialized as the JSON body.
        MPHttpClient.getInstance().restfulPatch(url, GsonUtil.getInstance().toJson(meetingBean), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }

    /**
     * 会议-更新参会人信息
     */
    public void changeMeetingUser(String meetingId, MeetingUserBean meetingUser,ResultCallback<Boolean> callback) {
        String url =  "/meeting/v1/" + meetingId + "/user";
        // PATCH on the shared "/user" path. The participant's data travels only in the JSON body,
        // which is what separates this call from joinMeeting's bodiless PATCH.
        MPHttpClient.getInstance().restfulPatch(url, GsonUtil.getInstance().toJson(meetingUser), new HttpCallback<Boolean>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean o) {
                callback.onSuccess(o);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true);
    }

}
