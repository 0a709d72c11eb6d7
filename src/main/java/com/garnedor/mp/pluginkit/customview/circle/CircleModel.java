/*
 * addComment calls the listener's loadSuccess at once with null on the caller's thread, and does
 * nothing when the listener is null.
 */
package com.garnedor.mp.pluginkit.customview.circle;

/**
 * 评论已由页面发给服务器并拿到 id，这里只把成功交回 presenter，由它在本地生成评论
 */
public class CircleModel {

    public void addComment(final IDataRequestListener listener) {
        if (listener != null) {
            listener.loadSuccess(null);
        }
    }
}
