/*
 * Singleton contact client. Each request method builds a Request with the stored context, a
 * business ID and an ordered parameter list, posts it through MPHttpClient, and forwards onStart,
 * onSuccess and onError to the caller's callback. init must run first, because it saves the SDK
 * context into the static field every Request is built with. The methods also read the current
 * user's uid from SDKInit.getUser(), so a user must be set. Two reads use the cache instance with
 * a key, and two methods add a side effect on success: storing each roster entry by user ID, or
 * recording each member's modify time.
 */
package com.garnedor.mp.sdk.contact.client;

import android.content.Context;

import com.garnedor.mp.sdk.contact.client.options.ContactOptions;
import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactClient extends BaseClient<ContactOptions> {

    /**
     * Set only by init; null until init runs.
     */
    protected ContactOptions contactOptions;

    private static ContactClient instance;
    /**
     * Static because the getInstance path has no context; filled from SDKInit in init.
     */
    private static Context mContext;

    private static final Object LOCK = new Object();

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static ContactClient getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new ContactClient();
                }
            }
        }
        return instance;
    }

    private ContactClient() {
    }

    @Override
    public int init(ContactOptions options) {
        mContext = SDKInit.getContext();
        if (options != null) {
            this.contactOptions = options;
        } else {
            // A null argument gets default options, so getOptions is non-null after any init call.
            this.contactOptions = new ContactOptions.Builder().build();
        }
        // Always reports success; init has no failing path.
        return MPError.SDK_INIT_SUCCESS.getCode();
    }

    public ContactOptions getOptions() {
        return this.contactOptions;
    }



    /**
     * 获取联系人列表
     */
    public void getLinkManList(final ResultCallback<List<RosterBean>> resultCallback) {
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0001");
        List<String> params = new ArrayList<>();
        // The parameter list is positional, so the order of adds is the order the server reads.
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        // Uses the cache instance with the key "linkManList", unlike the write calls, which use
        // the plain instance.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<RosterBean>>() {
            @Override
            public void onStart() {
                resultCallback.onStart();
            }

            @Override
            public void onSuccess(List<RosterBean> result) {
                // The caller is notified before the per-user entries are stored, and the outcome
                // of each put is ignored by the empty callbacks.
                resultCallback.onSuccess(result);

                // A null result skips caching but is still passed to the caller as null.
                if(result!=null){
                    for (RosterBean rosterBean : result) {
                        // Each roster entry is stored under its user ID, so a duplicate ID keeps
                        // the last entry in the list.
                        HttpClient.getApiCache().put(rosterBean.getUserID(), rosterBean, new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Boolean result) {

                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });

                    }
                }
            }

            @Override
            public void onError(Exception e) {
                resultCallback.onError(e);
            }
        },true,"linkManList");
    }

    /**
     * 添加联系人
     */
    public void addLinkMan(String linkMan, final ResultCallback<Boolean> callback) {
        // Parameters are the current uid followed by the contact to add.
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0002");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(linkMan);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 批量添加联系人
     */
    public void addLinkMen(List<RosterBean> linkMen, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0020");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        // The whole list travels as a single JSON string parameter after the uid.
        params.add(GsonUtil.getInstance().toJson(linkMen));
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 删除联系人
     */
    public void deleteLinkMan(String linkMan, final ResultCallback<Boolean> callback) {
        Request request = new Request(mContext);
        // Same request shape as addLinkMan; only the business ID differs.
        request.setBusinessID("J_U_0003");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        params.add(linkMan);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Boolean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 获取联系人信息
     */
    public void getLinkManInfo(final String userId, final ResultCallback<RosterBean> callback) {
        Request request = new Request(mContext);
        request.setBusinessID("J_U_0007");
        List<String> params = new ArrayList<>();
        params.add(SDKInit.getUser().getUid());
        // Parameters are the current uid then the requested user's ID.
        params.add(userId);
        request.setParams(params);
        // The cache key is the requested user ID, so each contact's info is cached separately.
        MPHttpClient.getCacheInstance().post(request, new HttpCallback<RosterBean>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(RosterBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        },true,userId);
    }

    /**
     * 获取公司通讯录列表
     */
    public void getContactList(String orgCode, String keyword, String employmentNumber, final ResultCallback<PageDTO<OrganiseBean>> callback) {
        // Delegates with contactType 0, where id is never added to the parameters.
        getContactList(orgCode, keyword, employmentNumber, 0, "", callback);
    }

    /**
     * 获取讨论组好中好友列表
     */
    public void getFriendListInGroup(final String groupId, final ResultCallback<List<RosterBean>> resultCallback) {
        Request request = new Request(mContext);
        request.setBusinessID("J_T_0014");
        List<String> params = new ArrayList<>();
        // Here the group ID comes before the uid, the reverse of the other calls.
        params.add(groupId);
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<List<RosterBean>>() {
            @Override
            public void onStart() {
                resultCallback.onStart();
            }

            @Override
            public void onSuccess(List<RosterBean> result) {
                if(result!=null){
                    // 记录每个成员的修改时间，供头像更新判断
                    SharedPreferencesHelper spHelper = PublicTool.getSharedPreferences(mContext, "", SDKConst.HEAD_SPNAME);
                    for(RosterBean rosterBean : result){
                        spHelper.putStringValue(rosterBean.getUserID(),rosterBean.getModifyTime());
                    }
                }
                resultCallback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                resultCallback.onError(e);
            }
        });
    }

    /**
     * 获取公司通讯录列表
     */
    public void getContactList(String orgCode, String keyword, String employmentNumber, int contactType, String id, final ResultCallback<PageDTO<OrganiseBean>> callback) {
        Request request = new Request(mContext);
        List<String> params = new ArrayList<>();
        // The type picks the business ID and an optional leading parameter. For example, type 1
        // sends [uid, orgCode, keyword, employmentNumber] and type 2 sends [id, orgCode, keyword,
        // employmentNumber]. Any other value sets no business ID and sends only the three common
        // parameters.
        if (contactType == 0) {
            request.setBusinessID("J_U_0008");
        } else if (1 == contactType) {
            request.setBusinessID("J_U_0018");
            params.add(SDKInit.getUser().getUid());
        } else if (2 == contactType) {
            request.setBusinessID("J_T_0012");
            params.add(id);
        }
        params.add(orgCode);
        params.add(keyword);
        params.add(employmentNumber);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<OrganiseBean>>() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(PageDTO<OrganiseBean> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 搜索联系人，返回RosterBean列表
     */
    public void searchContact(String orgCode, String keyword,  ResultCallback<List<RosterBean>> callback) {
        // Delegates as a non-contact search, which sends no uid.
        searchContact(orgCode, keyword, false, callback);
    }

    /**
     * 搜索联系人，返回RosterBean列表
     */
    public void searchContact(String orgCode, String keyword, boolean isContact, final ResultCallback<List<RosterBean>> callback) {
        Request request = new Request(mContext);
        List<String> params = new ArrayList<>();
        // True sends [uid, orgCode, keyword] under J_U_0019; false sends [orgCode, keyword] under
        // J_U_0009.
        if (isContact) {
            request.setBusinessID("J_U_0019");
            params.add(SDKInit.getUser().getUid());
        } else {
            request.setBusinessID("J_U_0009");
        }
        params.add(orgCode);
        params.add(keyword);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<List<RosterBean>>() {

            @Override
            public void onStart() {

                callback.onStart();
            }

            @Override
            public void onSuccess(List<RosterBean> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
