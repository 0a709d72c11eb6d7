/*
 * Builds new comment beans for the three comment kinds, each filled with the text and with the
 * current SDK user as sender. Public variants set only the text and the sender. Reply variants
 * also copy the id and name of the RosterBean being replied to into the receiver fields.
 * CirclePresenter sets the comment id on the returned bean afterwards.
 */
package com.garnedor.mp.pluginkit.customview.circle;

import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.client.SDKInit;

public class DatasUtil {

    /**
     * 创建一条评论
     */
    public static CommentBean createPublicComment(String content) {
        CommentBean commentBean = new CommentBean();
        commentBean.setComment(content);
        // Each factory reads SDKInit.getUser() twice, once for the name and once for the uid.
        commentBean.setSenderName(SDKInit.getUser().getName());
        commentBean.setSenderId(SDKInit.getUser().getUid());
        return commentBean;
    }

    /**
     * Same fields as createPublicComment, set on a LibraryCommentBean.
     */
    public static LibraryCommentBean createPublicLibraryComment(String content) {
        LibraryCommentBean commentBean = new LibraryCommentBean();
        commentBean.setComment(content);
        commentBean.setSenderName(SDKInit.getUser().getName());
        commentBean.setSenderId(SDKInit.getUser().getUid());
        return commentBean;
    }

    /**
     * Same fields as createPublicComment, set on a ProductCommentBean.
     */
    public static ProductCommentBean createPublicProductComment(String content) {
        ProductCommentBean commentBean = new ProductCommentBean();
        commentBean.setComment(content);
        commentBean.setSenderName(SDKInit.getUser().getName());
        commentBean.setSenderId(SDKInit.getUser().getUid());
        return commentBean;
    }

    /**
     * 创建一个回复
     *
     * @param user    回复的谁
     * @param content 回复的内容
     */
    public static CommentBean createReplyComment(RosterBean user, String content) {
        CommentBean newComment = new CommentBean();
        newComment.setComment(content);
        newComment.setSenderName(SDKInit.getUser().getName());
        newComment.setSenderId(SDKInit.getUser().getUid());
        // Receiver fields come from the replied-to roster entry: userID becomes receiverId and
        // userName becomes receiverName.
        newComment.setReceiverId(user.getUserID());
        newComment.setReceiverName(user.getUserName());
        return newComment;
    }
    /**
     * Library variant of createReplyComment, with the same sender and receiver fields.
     */
    public static LibraryCommentBean createLibraryReplyComment(RosterBean user, String content) {
        LibraryCommentBean newComment = new LibraryCommentBean();
        newComment.setComment(content);
        newComment.setSenderName(SDKInit.getUser().getName());
        newComment.setSenderId(SDKInit.getUser().getUid());
        newComment.setReceiverId(user.getUserID());
        newComment.setReceiverName(user.getUserName());
        return newComment;
    }
    /**
     * Product variant of createReplyComment, with the same sender and receiver fields.
     */
    public static ProductCommentBean createProductReplyComment(RosterBean user, String content) {
        ProductCommentBean newComment = new ProductCommentBean();
        newComment.setComment(content);
        newComment.setSenderName(SDKInit.getUser().getName());
        newComment.setSenderId(SDKInit.getUser().getUid());
        newComment.setReceiverId(user.getUserID());
        newComment.setReceiverName(user.getUserName());
        return newComment;
    }

}
