/*
 * Holds the list view until recycle(); after that, addComment and showEditTextBody do nothing.
 * Comments are built from the logged-in user held by SDKInit and delivered to the row given by the
 * config's circle position.
 */
package com.garnedor.mp.zonekit.customview.zonesurfacecomment;

import android.view.View;

import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.client.SDKInit;

/**
 * 服务端评论成功后，在本地生成这条评论交给列表页；recycle() 后不再回调页面。
 */
public class CirclePresenter {
    private CircleContract.View view;

    public CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    /**
     * @param commentId 服务端返回的评论 ID
     */
    public void addComment(String content, CommentConfig config, String commentId) {
        // A missing target or a recycled presenter drops the comment without any callback.
        if (config == null || view == null) {
            return;
        }
        // Content is not checked here; empty text is passed on as given.
        CommentBean comment = new CommentBean();
        comment.setCommentId(commentId);
        comment.setComment(content);
        comment.setSenderId(SDKInit.getUser().getUid());
        comment.setSenderName(SDKInit.getUser().getName());
        // 回复时带上被回复的人
        if (config.commentType == CommentConfig.Type.REPLY && config.replyUser != null) {
            comment.setReceiverId(config.replyUser.getUserID());
            comment.setReceiverName(config.replyUser.getUserName());
        }
        view.update2AddComment(config.circlePosition, comment);
    }

    public void showEditTextBody(CommentConfig config) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, config);
        }
    }

    public void recycle() {
        view = null;
    }
}
