/*
 * A process-wide singleton, held by a lazy holder class, that configures the instant-messaging
 * layer and ties its parts together. init checks and stores the options, calls chatManager() and
 * checks the connection. The chat and group managers sit in static fields filled through
 * setChatManager and setGroupManager. Login runs as a LoginTask, and status changes go to a lazily
 * built observer list; disconnect and the login results both notify through onLineStatusChanged.
 */
package com.garnedor.mp.sdk.im.client;

import android.content.Context;
import android.text.TextUtils;

import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.BaseClient;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;
import com.garnedor.mp.sdk.core.observer.OnLineStatusObserver;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.im.client.options.IMOptions;
import com.garnedor.mp.sdk.im.connect.IConnectManager;
import com.garnedor.mp.sdk.im.connect.OFConnectManager;
import com.garnedor.mp.sdk.im.db.DBChatLogs;
import com.garnedor.mp.sdk.im.net.IMError;
import com.garnedor.mp.sdk.push.client.PushClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类功能描述：用于利用Openfire即时通讯管理器操作客户端。
 */
public final class IMClient extends BaseClient<IMOptions> {


  /**
   * 获取消息管理器实例注册管理。
   */
  private static ChatManager mChatManager;


  /**
   * 获取群组管理器实例注册管理。
   */
  private static GroupManager mGroupManager;
  protected IMOptions imOptions;
  private static Context mContext;

  /**
   * Fixed at class load and never reassigned, so every method here talks to the same connection
   * manager.
   */
  private static IConnectManager connectManager = OFConnectManager.getInstance();
  /**
   * Stays null until the first observeOnLineStatus call, so getOnLineStatusObserverList can return
   * null and callers must check for it.
   */
  private List<OnLineStatusObserver> onLineStatusObserverList;
  private boolean loginOtherPlace = false;

  private IMClient() {
  }

  private static class SingletonHolder {
    private static final IMClient INSTANCE = new IMClient();
  }

  public static IMClient getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * The context is captured before validation, so it is set even when init fails. A null options
   * object, an empty domain or host, or a port of -1 each return the config-failed code without
   * throwing.
   */
  @Override public int init(IMOptions options) {
    mContext = SDKInit.getContext();
    if (options == null) {
      return IMError.IM_CONFIG_IMOPTIONS_FAILED.getCode();
    }
    this.imOptions = options;
    if (TextUtils.isEmpty(this.imOptions.imDomain) || TextUtils.isEmpty(this.imOptions.imHost) || imOptions.imPort == -1) {
      return IMError.IM_CONFIG_IMOPTIONS_FAILED.getCode();
    }
    // Both calls are made for their side effects. Their return values are dropped, and the
    // connection check does not affect the returned code.
    IMClient.chatManager();
    connectManager().isConnected();
    return MPError.SDK_INIT_SUCCESS.getCode();
  }

  public IMOptions getOptions() {
    return this.imOptions;
  }


  public static ChatManager chatManager() {
    if (mChatManager == null) {
      ChatManager.registerInstance();
    }
    return mChatManager;
  }

  public static GroupManager groupManager() {
    // GroupManager.registerInstance calls setGroupManager, so the field read on the next line
    // holds the new singleton.
    if (mGroupManager == null) {
      GroupManager.registerInstance();
    }
    return mGroupManager;
  }

  /**
   * 功能：注册该类
   */
  public static void setChatManager(ChatManager chatManager) {
    mChatManager = chatManager;
  }

  /**
   * 功能：注册该类
   */
  public static void setGroupManager(GroupManager groupManager) {
    mGroupManager = groupManager;
  }

  /**
   * 功能：返回重复登录状态
   */
  public boolean isLoginOtherPlace() {
    return this.loginOtherPlace;
  }

  /**
   * 功能：设置重复登录状态
   *
   * @param loginOtherPlace 异地注册
   */
  public void setLoginOtherPlace(boolean loginOtherPlace) {
    this.loginOtherPlace = loginOtherPlace;
  }

  /**
   * 启动异步线程登录简聊。
   */
  public void connectIMServer(MobileUser user, ResultCallback callback) {

    // Before login starts, the newest chat-log time is saved under "lastTime" in the store keyed
    // by the user's company and ID.
    PublicTool.getSharedPreferences(mContext, user.getCompId()
        , user.getUid())
        .putStringValue("lastTime", DBChatLogs.getLastTimeAll(mContext));
    new LoginTask(user.getUid(), user.getPassword(), callback).execute();
  }

  /**
   * 功能：下线并通知所有状态监听器。
   *
   * @param keepPush 为true时保留推送注册，否则反注册推送
   */
  public void disconnect(boolean keepPush) {
    // The order is: mark offline, tell every observer IM_OFFLINE, then unregister push only if
    // keepPush is false.
    connectManager().setOffline();
    IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_OFFLINE);

    if (!keepPush) {
      PushClient.getInstance().unregisterPush(mContext);
    }
  }

  /**
   * 功能：登出，在账户退出登出时下线
   */
  public void logout() {
    // Observers hear IM_OFFLINE before the list is cleared, and push stays registered. Afterwards
    // no observer is registered until observeOnLineStatus is called again.
    disconnect(true);
    if (getOnLineStatusObserverList() != null) {
      getOnLineStatusObserverList().clear();
    }
  }


  /**
   * 功能：判定是否保持连接。
   */
  public boolean isConnect() {

    if (connectManager() == null) {
      return false;
    }

    return connectManager().isConnected();
  }

  /**
   * 功能：注册监测服务状态改变的监听器.
   */
  public void observeOnLineStatus(OnLineStatusObserver observer) {

    if (onLineStatusObserverList == null) {
      onLineStatusObserverList = new ArrayList<>();
    }

    onLineStatusObserverList.add(observer);
  }

  /**
   * 功能：移除监测服务状态的监听器
   */
  public void removeOnLineStatusObserver(OnLineStatusObserver observer) {
    if (onLineStatusObserverList != null) {
      onLineStatusObserverList.remove(observer);
    }
  }

  public List<OnLineStatusObserver> getOnLineStatusObserverList() {
    return onLineStatusObserverList;
  }

  /**
   * 功能：set online状态并通知所有监听器.
   *
   * 本功能用于更改服务器连接状态的变化。 被观察者通过该功能去设置连接状态，同时唤醒所有的观察者.
   */
  public void onLineStatusChanged(OnLineStatus states) {

    List<OnLineStatusObserver> onLineStatusObserverList =
        IMClient.getInstance().getOnLineStatusObserverList();

    // No observer has been registered yet, so there is nothing to notify.
    if (onLineStatusObserverList == null) {
      return;
    }

    for (
        Iterator<OnLineStatusObserver> iterator = onLineStatusObserverList.iterator();
        iterator.hasNext(); ) {
      OnLineStatusObserver obs = iterator.next();
      obs.onEvent(states);
    }
  }

  /**
   * 功能：返回连接管理器.
   */
  public IConnectManager connectManager() {
    return connectManager;
  }
}
