/*
 * Pairs a comment screen with its presenter: the view is asked to show the comment input and to
 * insert a new comment, of one of three bean kinds, at a list position.
 */
package com.garnedor.mp.pluginkit.customview.circle;

import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;

public interface CircleContract {
    interface View {
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void update2AddComment(int circlePosition, CommentBean addItem);
        void update2AddLibraryComment(int circlePosition, LibraryCommentBean addItem);
        void update2AddProdiuctComment(int circlePosition, ProductCommentBean addItem);
    }

    interface Presenter extends BasePresenter {
    }

}
