package com.garnedor.mp.sdk.im.chat.callback;

import java.util.List;
import java.util.Map;

/**
 * 本地会话列表读取完成的回调
 */
public interface OnGetConvasationListCallback {
    /**
     * @param list  会话列表（每个会话一条 Map，置顶的在前）
     * @param total 未免打扰会话的未读消息总数
     */
    void onGetMessageList(List<Map<String, Object>> list, int total);
}
