/*
 * Declares the two calls the list screen implements: toggle the comment input for a target, and
 * insert a built comment.
 */
package com.garnedor.mp.zonekit.customview.zonesurfacecomment;

import com.garnedor.mp.sdk.core.bean.zone.CommentBean;

/**
 * 工作圈列表内评论：列表页实现 View，由 CirclePresenter 打开评论框、插入新评论。
 */
public interface CircleContract {
    interface View {
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void update2AddComment(int circlePosition, CommentBean addItem);
    }
}
