/*
 * Single-method callback that hands an implementer a message's ID, its bean, four boolean flags
 * and its list position.
 */
package com.garnedor.mp.imkit.callback;

import com.garnedor.mp.sdk.im.bean.BaseMsgBean;

/**
 * 消息对话框点击后的回调
 *
 */
public interface MPMsgDialogItemClickListener {
    void onItemClick(long messageID, BaseMsgBean item, boolean isPlatformMessage, boolean isChat, boolean isOnesronAction, boolean isGroupMsg, int position);
}
