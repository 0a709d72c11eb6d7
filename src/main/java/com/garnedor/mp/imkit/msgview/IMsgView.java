package com.garnedor.mp.imkit.msgview;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.im.bean.IMsgBean;

/**
 * Description: 消息控件接口
 *
 */
public interface IMsgView {
    /**
     * 将消息控件与数据绑定
     *
     * @param adapter：ChatMsgAdapter
     * @param msgBean：BaseMsgBean
     */
    void loadInfo(RecyclerView.Adapter adapter, IMsgBean msgBean);

    /**
     * 初始化控件
     *
     * @param modeFrameBean
     * @param groupMemberNum
     * @param showReadStatus
     */
    void holderView(ModeFrameBean modeFrameBean, int groupMemberNum, boolean showReadStatus);

    /**
     * 消息状态改变
     *
     * @param msgBean：BaseMsgBean
     */
    boolean changeDBStatus(IMsgBean msgBean);

    /**
     * 消息状态改变
     *
     * @param msgBean：BaseMsgBean
     */
    boolean changeChatDBStatus(IMsgBean msgBean);

    /**
     * 消息状态改变
     *
     * @param msgBean：BaseMsgBean
     */
    boolean changePubplatChatDBStatus(IMsgBean msgBean);

    /**
     * 消息状态改变
     *
     * @param msgBean：BaseMsgBean
     */
    boolean changeGroupChatDBStatus(IMsgBean msgBean);

    /**
     * Description:设置当前消息展示的方向
     */
    void setMsgDirection(MSGDIRECTION msgDirection);

    /**
     * Both views shown call this as the last step of loadInfo, after all other binding is done.
     */
    void setReadStatus(IMsgBean msgBean);

    /**
     * 消息展示的方向
     */
    enum MSGDIRECTION {
        /**
         * Only RIGHT rows get the send-status spinner, failed icon and resend handling in the
         * views shown.
         */
        LEFT, RIGHT
    }
}
