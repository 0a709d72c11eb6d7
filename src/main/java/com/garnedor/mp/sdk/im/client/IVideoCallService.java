/*
 * Declares the one-to-one and group video-call operations behind ARouter's IProvider, so another
 * module can supply the implementation and callers fetch it by route path. LoginTask uses it only
 * to call videoCallDisconnect when login reports the user is already online.
 */
package com.garnedor.mp.sdk.im.client;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.bean.ChatMode;

public interface IVideoCallService extends IProvider {

  void videoCallLoginOnAndroid(String userId, ChatMode androidChatMode);

  void videoCallDisconnect();

  //1v1 会议
  void one2OneVideoRing(final String mSponsorId, final String mUserId, final String
      mTargetID, boolean isVideoRing);

  //群 会议
  void groupCallBeInitiated(String userId,final String groupName, String groupId, final String
      streamId, String mUserList, final String sponsorId, final int confType);

  void groupCallInitiate(String streamId, String activityName, int confType);


  //1v1加入会议
  void one2OneVideoCall(String streamId, String activityName, final boolean isSponsor);

  //刷新群会议参与者
  void groupCallRefreshParticipant();

  //1v1离开会议
  void one2OneVideoDisconnect(String streamId, String activityName);

  //群离开会议
  void groupCallDisconnect(String chatLogsId);

  //获取会议id
  String getOne2OneActivitysessionKey();

  //获取群组会议id
  String getGroupCallSessionKey();
}
