package com.garnedor.mp.uicore.crossmodule;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.observer.OnLineStatusObserver;

import java.util.List;

/**
 * 描述：im模块对外提供方法
 */

public interface IIMService extends IProvider {

    /**
     * 注册一个在线状态监听器
     *
     * @param onLineStatusObserver 监听器
     */
    void registerOnLineObserver(OnLineStatusObserver onLineStatusObserver);

    /**
     * 移除一个在线状态监听器
     *
     * @param onLineStatusObserver 监听器
     */
    void removeOnLineObserver(OnLineStatusObserver onLineStatusObserver);


    /**
     * im是否已经连接上
     *
     * @return 是否在线
     */
    public boolean isConnectIMServser();

    /***
     * 清空im消息
     * @param mContext  上下文对象
     */
    void clearChatMessageData(Context mContext);

    /***
     * 登出
     * @param mContext  上下文对象
     */
    void logout(Activity mContext);

    /**
     * IM的socket连接的建立
     *
     * @param resultCallback 结果回调
     */
    public void connect(ResultCallback resultCallback);

    /**
     * 与后台断开连接
     */
    void disConnect();

    /**
     * 在未登录的情况下连接socket
     *
     * @param resultCallback 结果回调
     */
    public void connectNoApi(final ResultCallback resultCallback);

    /**
     * 登录之前需要的初始化数据
     *
     * @return 是否设置成功了
     */
    boolean loginBefore();

    /**
     * 修改公共号顶置状态
     *
     * @param puId      公共号id
     * @param isTop     顶置状态
     * @param resultCallback 结果回调
     */
    void setPubPlatTopStatus(String puId, boolean isTop, ResultCallback<Boolean> resultCallback);

    /**
     * @param groupId        群id
     * @param type           搜索类型
     * @param condition      搜索条件
     * @param resultCallback 结果回调
     */
    void searchContactOnAddGroupMember(String groupId, String type, String condition, ResultCallback<List<RosterBean>> resultCallback);

    /**
     *  添加群成员IM数据更新
     * @param roomId  群id
     * @param rosterBeans 新增成员
     * @param type  类型
     * @param resultCallback  结果回调
     */
    void addGroupMembers(String roomId, List<RosterBean> rosterBeans, String type, ResultCallback<Boolean> resultCallback);

    /**
     * 创建群
     * @param rosterBeans 人员数组
     * @param resultCallback 结果回调
     */
    void createGroup(List<RosterBean> rosterBeans, ResultCallback<String> resultCallback);

}
