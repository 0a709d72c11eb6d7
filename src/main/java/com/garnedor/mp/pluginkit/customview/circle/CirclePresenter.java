/*
 * Turns text typed in the comment box into a new comment bean and hands it to the view. Each add
 * method asks CircleModel to add the comment. When the listener's loadSuccess fires, it builds a
 * public or reply bean through DatasUtil, stamps it with the given comment id, and passes it with
 * config.circlePosition to the matching view callback. The view reference is shared state: recycle
 * clears it, and every callback checks it before use.
 */
package com.garnedor.mp.pluginkit.customview.circle;

import android.view.View;

import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;

public class CirclePresenter implements CircleContract.Presenter {

    /**
     * Set to null by recycle; every use checks for null, so callbacks that arrive afterwards are
     * dropped.
     */
    private CircleContract.View view;
    private CircleModel circleModel = new CircleModel();

    public CirclePresenter(CircleContract.View view) {
        this.view = view;
    }

    public void addComment(final String content, final CommentConfig config, String commentId) {
        if (config == null)
            return;
        circleModel.addComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                CommentBean newItem = null;
                // The comment type picks the factory: PUBLIC makes a plain comment, while REPLY
                // also records config.replyUser as the receiver.
                if (config.commentType == CommentConfig.Type.PUBLIC) {
                    newItem = DatasUtil.createPublicComment(content);
                } else if (config.commentType == CommentConfig.Type.REPLY) {
                    newItem = DatasUtil.createReplyComment(config.replyUser, content);
                }
                // The id passed in by the caller becomes the comment id; the model's result object
                // is not read.
                newItem.setCommentId(commentId);
                if (view != null) {
                    view.update2AddComment(config.circlePosition, newItem);
                }
            }


        });
    }



    /**
     * Same flow as addComment, but builds a LibraryCommentBean and calls update2AddLibraryComment.
     */
    public void addLibraryComment(final String content, final CommentConfig config, String commentId) {
        if (config == null)
            return;
        circleModel.addComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                LibraryCommentBean newItem = null;
                if (config.commentType == CommentConfig.Type.PUBLIC) {
                    newItem = DatasUtil.createPublicLibraryComment(content);
                } else if (config.commentType == CommentConfig.Type.REPLY) {
                    newItem = DatasUtil.createLibraryReplyComment(config.replyUser, content);
                }
                newItem.setCommentId(commentId);
                if (view != null) {
                    view.update2AddLibraryComment(config.circlePosition, newItem);
                }
            }


        });
    }

    /**
     * Same flow as addComment, but builds a ProductCommentBean and calls
     * update2AddProdiuctComment.
     */
    public void addProductComment(final String content, final CommentConfig config, String commentId) {
        if (config == null)
            return;
        circleModel.addComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                ProductCommentBean newItem = null;
                if (config.commentType == CommentConfig.Type.PUBLIC) {
                    newItem = DatasUtil.createPublicProductComment(content);
                } else if (config.commentType == CommentConfig.Type.REPLY) {
                    newItem = DatasUtil.createProductReplyComment(config.replyUser, content);
                }
                newItem.setCommentId(commentId);
                if (view != null) {
                    view.update2AddProdiuctComment(config.circlePosition, newItem);
                }
            }


        });
    }

    /**
     * Only ever requests View.VISIBLE; config is passed to the view unchanged.
     */
    public void showEditTextBody(CommentConfig config) {
        if (view != null)
            view.updateEditTextBodyVisible(View.VISIBLE, config);
    }

    public void recycle() {
        view = null;
    }

}
