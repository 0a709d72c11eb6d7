/*
 * Wraps each group operation as a Request carrying a business ID and a positional list of string
 * parameters, posts it through MPHttpClient, and relays onStart, onSuccess and onError to the
 * caller's ResultCallback. The avatar and notice calls instead go to REST paths built from the
 * group ID. Several success paths also write local data: modify times in a shared head-preferences
 * store, per-user remind flags, pinned chat records and group chat logs. The single instance is
 * built only by registerInstance, which also fills the context every request uses and hands the
 * instance to IMClient, so obtain it through IMClient.groupManager().
 */
package com.garnedor.mp.sdk.im.client;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.bean.OrganiseBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.room.RoomBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.error.ExceptionEngine;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.DateUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.db.DBGroupChatLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类功能描述：用于群组管理类。
 */
public class GroupManager {
  /**
   * Set from SDKInit on every registerInstance call. The private constructor runs only there, so
   * this context is already assigned by the time any instance exists to use it.
   */
  private static Context mContext;

  private static GroupManager instance;
  private GroupManager() {}

  /**
   * 功能：注册该类
   */
  public static void registerInstance() {
    // Refreshed on each registration even when the singleton already exists, so a later call picks
    // up the current SDK context.
    mContext = SDKInit.getContext();
    if (instance == null) {
      instance = new GroupManager();
    }
    // IMClient.groupManager() depends on this call: it runs registerInstance when its field is
    // null and then returns the field filled here.
    IMClient.setGroupManager(instance);
  }

  /**
   * 获取群组列表
   * 参数: businessId   对应业务中台J_T_0007
   *       params：
   *             accountId 用户Id
   *             organizationId
   *
   * @param callback 成功后回调的参数，返回RoomBean列表
   */
  public void getGroupList(String organizationId, final ResultCallback<List<RoomBean>> callback) {
    // Parameter order is the contract with the server: the current user ID comes first, then
    // organizationId. Swapping them changes which value the server reads as which.
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0007");
    List<String> params = new ArrayList<>();
    params.add(SDKInit.getUser().getUid());
    params.add(organizationId);
    request.setParams(params);
    // This goes through the cache client with a key built from "groupList", the uid and
    // organizationId. The trailing flag and key
    // are passed to MPHttpClient as given.
    MPHttpClient.getCacheInstance().post(request, new HttpCallback<List<RoomBean>>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(List<RoomBean> groupBeanList) {
        // The list is passed through unchanged, so a null or empty result reaches the caller as it
        // is.
        callback.onSuccess(groupBeanList);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    }, true, "groupList" + SDKInit.getUser().getUid() + "_" + organizationId);
  }

  /**
   * 获取群组信息
   * 参数: businessId   对应业务中台J_T_0006
   *       params：
   *             accountId 用户Id
   *             groupId 群组id
   *
   * @param callback 成功后回调的参数，返回RoomBean
   */
  public void getGroupInfo(final String groupId, final ResultCallback<RoomBean> callback) {
    // With a null or empty groupId nothing is sent and no callback method runs, not even onStart,
    // so a caller waiting on the callback hears nothing.
    if (TextUtils.isEmpty(groupId)) {
      return;
    }
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0006");
    List<String> params = new ArrayList<>();
    params.add(SDKInit.getUser().getUid());
    params.add(groupId);
    request.setParams(params);
    MPHttpClient.getCacheInstance().post(request, new HttpCallback<RoomBean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(RoomBean roomBean) {
        if (roomBean != null) {
          // The head store is opened with an empty first argument. The room ID maps to its modify
          // time here, in the same store where the member searches save user IDs.
          PublicTool.getSharedPreferences(mContext, "", SDKConst.HEAD_SPNAME).putStringValue(roomBean.getRoomID(),
              roomBean.getModifyTime());
          // The remind flag lives in the per-company, per-user store under the group ID plus
          // "remind", so group "g1" is saved as "g1remind". updateGroupInfo writes the same key.
          PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(),SDKInit.getUser().getUid()).putBooleanValue(groupId + "remind",roomBean.isRemind());
        }
        // Runs after the preference writes and outside the null check. It stamps the record with
        // the current time before the caller is told of success.
        DBChatLogs.saveTop(mContext, roomBean, DateUtil.getCurrentTime());
        callback.onSuccess(roomBean);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    }, true, groupId);
  }

  /**
   * 退群接口
   * 参数: businessId   对应业务中台J_T_0002
   *       params：
   *             accountId 用户Id
   *             groupId 群组id
   *
   * @param callback 成功后返回布尔值
   */
  public void quitGroup(final String groupId, final ResultCallback<Boolean> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0002");
    List<String> params = new ArrayList<>();
    params.add(SDKInit.getUser().getUid());
    params.add(groupId);
    request.setParams(params);
    // Goes through the plain client rather than the cache client and passes no cache key or flag.
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isQuit) {
        // The local group chat log is removed only when the server answers true. On false the
        // caller still gets onSuccess, with false.
        if (isQuit) {
          DBGroupChatLogs.delete(mContext, groupId);
        }
        callback.onSuccess(isQuit);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 创建群接口
   * 参数：businessId   对应业务中台J_T_0001
   *       params：
   *            groupUsersJson 群组成员(OrganiseBean)
   *            roomId 新群组id
   *            ownerId 拥有者id
   *
   * @param callback 成功后回调的参数，返回新群组id
   */
  public void createGroup(List<RosterBean> groupUsersJson, final ResultCallback<String> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0001");
    List<String> params = new ArrayList<>();
    OrganiseBean organiseBean=new OrganiseBean();
    organiseBean.setUsers(groupUsersJson);
    params.add(GsonUtil.getInstance().toJson(organiseBean));
    // The new room ID is generated on the device and sent as a parameter. The server replies only
    // with a boolean, so this final local value is what onSuccess hands back.
    final String roomId = PublicTool.generateGUID();
    params.add(roomId);
    params.add(SDKInit.getUser().getUid());
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isCreate) {
        // A false reply becomes an error: onError receives the API exception built from
        // MPError.UNKNOWN_ERROR, and onSuccess is not called.
        if (isCreate) {
          callback.onSuccess(roomId);
        } else {
          callback.onError(ExceptionEngine.getApiException(MPError.UNKNOWN_ERROR));
        }
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 添加群成员接口
   * 参数: businessId   对应业务中台J_T_0003
   *       params：
   *            groupUsersJson 群组成员(OrganiseBean)
   *            groupId 群组id
   *            way 添加群成员的方式
   *
   * @param callback 成功后回调的参数
   */
  public void addGroupMembers(String groupId, List<RosterBean> groupUsersJson, String way,
                              final ResultCallback<Boolean> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0003");
    List<String> params = new ArrayList<>();
    OrganiseBean organiseBean=new OrganiseBean();
    organiseBean.setUsers(groupUsersJson);
    params.add(GsonUtil.getInstance().toJson(organiseBean));
    params.add(groupId);
    // A null way is sent as an empty string, so the list always holds three parameters in the same
    // order.
    params.add(way == null ? "" : way);
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isAdd) {
        callback.onSuccess(isAdd);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 删除群成员接口
   * 参数: businessId   对应业务中台J_T_0004
   *       params：
   *            groupUserJson 群组成员
   *            groupId 群组id
   *
   * @param callback 成功后回调的参数
   */
  public void deleteGroupMember(String groupId, RosterBean groupUserJson, final ResultCallback<Boolean> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0004");
    List<String> params = new ArrayList<>();

    // Unlike create and add, the single member is wrapped in a plain list and serialized as a JSON
    // array, not inside an OrganiseBean.
    List<RosterBean> organiseItems = new ArrayList<>();
    organiseItems.add(groupUserJson);


    params.add(GsonUtil.getInstance().toJson(organiseItems));
    params.add(groupId);
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isDelete) {
        callback.onSuccess(isDelete);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 转移群接口
   * 参数: businessId   对应业务中台J_T_0017
   *       params：
   *            groupId 群组id
   *            originalOwner 原群主id
   *            newOwner 新群主id
   *
   * @param callback 成功后回调的参数
   */
  public void transferGroup(String groupId, String newGroupOwnerId, final ResultCallback<Boolean> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0017");
    List<String> params = new ArrayList<>();
    // This call leads with the group ID, puts the current user (the present owner) second and the
    // new owner third. Most other calls here lead with the user ID.
    params.add(groupId);
    params.add(SDKInit.getUser().getUid());
    params.add(newGroupOwnerId);
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isTransfer) {
        callback.onSuccess(isTransfer);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 删除群接口
   * 参数: businessId   对应业务中台J_T_0018
   *       params：
   *            groupId 群组id
   *            ownerId 拥有者id
   *
   * @param callback 成功后回调的参数
   */
  public void deleteGroup(String groupId, final ResultCallback<Boolean> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0018");
    List<String> params = new ArrayList<>();
    // Same order as transferGroup: the group ID first, then the current user ID as owner.
    params.add(groupId);
    params.add(SDKInit.getUser().getUid());

    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isDelete) {
        callback.onSuccess(isDelete);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 查找群成员接口
   * 参数: businessId   isOwner为true时J_T_0008，否则J_T_0015
   *       params：
   *            accountId 用户id
   *            groupId 群组id
   *            pageIndex 页码
   *            pageSize 每页条数
   *
   * @param callback 成功后回调的参数，返回List
   */

  public void getGroupMembers(String groupId,String pageIndex,String pageSize,
                              boolean isOwner, final ResultCallback<List<RosterBean>> callback) {
    Request request = new Request(mContext);
    // isOwner only picks the business ID; both variants send the same four parameters.
    if (!isOwner) {
      request.setBusinessID("J_T_0015");
    } else {
      request.setBusinessID("J_T_0008");
    }

    List<String> params = new ArrayList<>();
    params.add(SDKInit.getUser().getUid());
    params.add(groupId);
    // Page index and size are forwarded as the strings given, with no parsing or range check here.
    params.add(pageIndex);
    params.add(pageSize);

    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<RosterBean>>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(PageDTO<RosterBean> pageDTO) {
        // Each returned member's modify time is stored under its user ID in the shared head store
        // before the caller sees the list.
        if (pageDTO != null && pageDTO.getList() != null && pageDTO.getList().size() > 0) {
          SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, "", SDKConst.HEAD_SPNAME);
          for (RosterBean gmbean : pageDTO.getList()) {
            sp.putStringValue(gmbean.getUserID(), gmbean.getModifyTime());
          }
        }
        // A null page becomes an empty list, but a page whose list is null passes that null to the
        // caller.
        callback.onSuccess(pageDTO==null?new ArrayList<RosterBean>():pageDTO.getList());
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 根据名字模糊查找群成员接口
   * 参数: businessId   isAll为true时J_T_0009，否则J_T_0016
   *       params：
   *            groupId 群组id
   *            realName 查询名字
   *            accountId 用户id(仅isAll为false时)
   *
   * @param callback 成功后回调的参数，返回List
   */
  public void searchGroupMember(String realName, String groupId, boolean isAll,
                                final ResultCallback<List<RosterBean>> callback) {
    Request request = new Request(mContext);
    List<String> params = new ArrayList<>();
    params.add(groupId);
    params.add(realName);
    // When isAll is true, two parameters are sent: groupId and realName. When it is false, the
    // business ID switches and the current user ID is appended as a third parameter.
    if (isAll) {
      request.setBusinessID("J_T_0009");
    } else {
      request.setBusinessID("J_T_0016");
      params.add(SDKInit.getUser().getUid());
    }
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<List<RosterBean>>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(List<RosterBean> rosterBeans) {
        // Uses the same head-store caching as getGroupMembers, done on the callback's thread
        // before onSuccess.
        if (rosterBeans != null && rosterBeans.size() >= 1) {
          SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, "", SDKConst.HEAD_SPNAME);
          for (RosterBean gmbean : rosterBeans) {
            sp.putStringValue(gmbean.getUserID(), gmbean.getModifyTime());
          }
        }
        callback.onSuccess(rosterBeans);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 添加群成员时根据名字查找接口
   * 参数: businessId   对应业务中台J_T_0013
   *       params：
   *            groupId 群组id
   *            realName 查询名字
   *            ifUserInGroupContact 是否是group内联系人
   *
   * @param callback 成功后回调的参数
   */

  public void searchContactOnAddGroupMember(String realName, String groupId, String ifUserInGroupContact,
                                            final ResultCallback<List<RosterBean>> callback) {
    Request request = new Request(mContext);
    List<String> params = new ArrayList<>();
    request.setBusinessID("J_T_0013");
    params.add(groupId);
    params.add(realName);
    params.add(ifUserInGroupContact);
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<List<RosterBean>>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(final List<RosterBean> rosterBeans) {
        if (rosterBeans != null && rosterBeans.size() >= 1) {
          // 在后台线程缓存成员头像修改时间
          new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
              SharedPreferencesHelper sp = PublicTool.getSharedPreferences(mContext, "", SDKConst.HEAD_SPNAME);
              for (RosterBean gmbean : rosterBeans) {
                sp.putStringValue(gmbean.getUserID(), gmbean.getModifyTime());
              }
              return null;
            }
          }.execute();
        }
        callback.onSuccess(rosterBeans);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  /**
   * 修改群组信息
   * 参数: businessId   对应业务中台J_T_0005
   *       params：
   *            roomBean 群组信息json对象
   *            accountId 用户id
   *
   * @param callback 成功后回调的参数
   */
  public void updateGroupInfo(final RoomBean roomBean, final ResultCallback<Boolean> callback) {
    Request request = new Request(mContext);
    request.setBusinessID("J_T_0005");
    List<String> params = new ArrayList<>();
    params.add(GsonUtil.getInstance().toJson(roomBean));
    params.add(SDKInit.getUser().getUid());
    request.setParams(params);
    MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onSuccess(Boolean isSuccess) {
        // On true, local copies are updated from the roomBean the caller passed, not from server
        // data. The remind flag is saved, then the pinned record with the current time, then the
        // room name in the group chat logs.
        if (isSuccess) {
          PublicTool.getSharedPreferences(mContext, SDKInit.getUser().getCompId(),
              SDKInit.getUser().getUid()).putBooleanValue(roomBean.getRoomID() + "remind", roomBean.isRemind());
          DBChatLogs.saveTop(mContext, roomBean, DateUtil.getCurrentTime());
          DBGroupChatLogs.changeRoomName(mContext, roomBean.getRoomID(), roomBean.getRoomName());
        }
        callback.onSuccess(isSuccess);
      }

      @Override
      public void onError(Exception e) {
        callback.onError(e);
      }
    });
  }

  public void updateGroupAvatar(String groupId, final ResultCallback<Boolean> callback){
    // The group ID is appended to a fixed path, so "g1" posts to "im/v1/groups/head/g1" with an
    // empty body map. No business ID is involved.
    String groupAvatarUrl = "im/v1/groups/head/" + groupId;
    MPHttpClient.getInstance().restfulPost(groupAvatarUrl, new HashMap<>(), new HttpCallback<Boolean>() {
      @Override public void onStart() {
        callback.onStart();
      }

      @Override public void onSuccess(Boolean aBoolean) {
        callback.onSuccess(aBoolean);
      }

      @Override public void onError(Exception e) {
        callback.onError(e);
      }
    }, true);
  }

  public void sendGroupNotice(String groupId,String groupNotice,final ResultCallback<Boolean> callback){
    String groupNoticeUrl = "im/v1/groups/notice/" + groupId;
    // The PATCH body is a RoomBean holding only the notice text, serialized to JSON and sent to
    // the group's notice path.
    RoomBean bean = new RoomBean();
    bean.setNotice(groupNotice);
    MPHttpClient.getInstance() .restfulPatch(groupNoticeUrl, GsonUtil.getInstance().toJson(bean), new HttpCallback<Boolean>() {
      @Override public void onStart() {
        callback.onStart();
      }
      @Override public void onSuccess(Boolean aBoolean) {
        callback.onSuccess(aBoolean);
      }
      @Override public void onError(Exception e) {
        callback.onError(e);
      }
    }, true);
  }

}
