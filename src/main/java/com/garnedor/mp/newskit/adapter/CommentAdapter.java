/*
 * Binds news comments into list rows: each row shows the author's avatar, the comment text, a
 * friendly time, a reply count, a delete action on the signed-in user's own comments and a praise
 * toggle. A praise tap calls netPraise, which asks NewsClient to change the status and, on a true
 * result, edits that same bean and redraws its row. The praisingBeans set is shared by the click
 * handler and the callbacks, so each comment has at most one praise request pending at a time.
 * showHuifu is read only while binding, so it must be set before rows are bound or be followed by
 * a refresh.
 */
package com.garnedor.mp.newskit.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.activity.CommonNewsDetailActivity;
import com.garnedor.mp.newskit.activity.ImageNewsFirstCommentActivity;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.customview.AvatarImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class CommentAdapter extends BaseQuickAdapter<NewsCommentBean, BaseViewHolder> {

    private boolean showDelete;
    private boolean showHuifu;
    /**
     * Keyed by object identity rather than equals, so two beans with equal fields stay separate. A
     * bean is added when its request starts and is removed in both onSuccess and onError.
     */
    private final Set<NewsCommentBean> praisingBeans = Collections.newSetFromMap(new IdentityHashMap<>());

    public CommentAdapter() {
        super(R.layout.news_item_coment);
    }

    public void setCommentBeen(List<NewsCommentBean> commentBeen) {
        setNewData(commentBeen);
    }

    /*从头部插入*/
    public void addCommnetBeanFromTop(NewsCommentBean commentBean) {
        addData(0, commentBean);
        // Scrolling to position 0 keeps the freshly inserted comment in view, since it may
        // otherwise be added above the visible rows.
        getRecyclerView().scrollToPosition(0);
    }

    public void deleteComment(int adapterPosition) {
        remove(adapterPosition);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, final NewsCommentBean commentBean) {
        if (commentBean != null) {
            ((AvatarImageView) holder.getView(R.id.iv_usericon)).loadImage(commentBean.getCreateUserID(), true,null,R.mipmap.uicore_peopicon, commentBean.getCreateUserName(),false);
            // Opens the author's contact page through ARouter, passing the author name as title
            // and the author id as userID.
            holder.getView(R.id.iv_usericon).setOnClickListener(view -> {
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("title", commentBean.getCreateUserName())
                        .withString("userID", commentBean.getCreateUserID())
                        .navigation();
            });
            // Empty or null comment text hides the text view instead of leaving a blank line.
            if (TextUtils.isEmpty(commentBean.getComment())) {
                holder.getView(R.id.tv_comment_info).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_comment_info).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_comment_info, commentBean.getComment());
            }

            // For example, 4 replies shows "4回复", while a zero or negative count shows just the
            // label.
            if (commentBean.getCommentNum() > 0) {
                holder.setText(R.id.tv_commentcount, "" + commentBean.getCommentNum() + "回复");
            } else {
                holder.setText(R.id.tv_commentcount, "回复");
            }
            // Cleared first so that a recycled row never keeps an earlier comment's time if the
            // parse below throws.
            holder.setText(R.id.tv_time_comment, "");
            holder.setText(R.id.tv_username, commentBean.getCreateUserName());
            try {
                String time = CutTimeUtils.formatDataFriendly(CutTimeUtils.stringToDate(commentBean.getCreateTime()));
                // When replies are shown, a " · " separator follows the time and joins it to the
                // reply label. An empty time gets no separator.
                if (!TextUtils.isEmpty(time) && showHuifu) {
                    holder.setText(R.id.tv_time_comment, time + " · ");
                } else {
                    holder.setText(R.id.tv_time_comment, time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String userId;
            if (SDKInit.getUser() != null) {
                userId = SDKInit.getUser().getUid();
            } else {

                userId = "";
            }
            // Delete shows only when the comment's creator id equals the signed-in user's id.
            // getCreateUserID must not be null here.
            if (commentBean.getCreateUserID().equals(userId)) {
                holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_delete).setVisibility(View.GONE);
            }

            if (showHuifu) {
                holder.getView(R.id.tv_commentcount).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_commentcount).setVisibility(View.GONE);
            }
            // The position is read at tap time, not at bind time. CommonNewsDetailActivity
            // receives it one lower than the adapter position, ImageNewsFirstCommentActivity
            // receives it unchanged, and any other host ignores the tap.
            holder.setOnClickListener(R.id.tv_delete, v -> {
                    if (mContext instanceof CommonNewsDetailActivity) {

                        ((CommonNewsDetailActivity)mContext).showDeleteDialog(commentBean,holder.getAdapterPosition() - 1);
                    } else if (mContext instanceof ImageNewsFirstCommentActivity) {
                        ((ImageNewsFirstCommentActivity)mContext).showDeleteDialog(commentBean,holder.getAdapterPosition());
                    }

            });

            // A null flag is written back as false, which the praise click relies on when it
            // unboxes getPraise() to compute the toggle.
            if(commentBean.getPraise()!=null) {
                holder.getView(R.id.iv_comment_praise).setSelected(commentBean.getPraise());
            }else {
                commentBean.setPraise(false);
                holder.getView(R.id.iv_comment_praise).setSelected(false);
            }
            // A null, zero or negative count is stored as 0 and shown as "0". For example, -2
            // becomes 0.
            if(commentBean.getPraiseNum()!=null&&commentBean.getPraiseNum()>0) {

                holder.setText(R.id.tv_praise_count,""+commentBean.getPraiseNum());
            }else {
                commentBean.setPraiseNum(0);
                holder.setText(R.id.tv_praise_count,"0");
            }
            holder.setOnClickListener(R.id.ll_praise,v -> {
              // Requests the opposite of the current flag, using the row position taken at tap
              // time.
              netPraise(!commentBean.getPraise(),commentBean,holder.getAdapterPosition());
            });
        }
    }
/**
 * praise is the requested praise state. On a true result it sets the flag, adjusts the count by one,
 * updates the praise-user list and redraws adapterPosition. A false result or an error only shows
 * a toast, and the bean stays unchanged.
 */
private void netPraise(boolean praise,NewsCommentBean newsCommentBean,int adapterPosition) {
    // add returns false while an earlier request for the same bean is still pending, so repeated
    // taps are dropped until a callback clears the entry.
    if(newsCommentBean!=null && praisingBeans.add(newsCommentBean)) {
        NewsClient.getInstance().changePraiseStatus(
                newsCommentBean.getCommentID(), praise, new ResultCallback<Boolean>()
                {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Boolean isSuess) {
                       // Cleared before any handling, so a false result still leaves the user free
                       // to retry.
                       praisingBeans.remove(newsCommentBean);
                       if(isSuess) {
                           NewsPraiseBean newsPraiseBean = new NewsPraiseBean();
                           // SDKInit.getUser() must be non-null here, since its id and name are
                           // read without a check.
                           newsPraiseBean.setCreateUserID(SDKInit.getUser().getUid());
                           newsPraiseBean.setCreateUserName(SDKInit.getUser().getName());
                           List<NewsPraiseBean> praiseBeans = newsCommentBean.getPraiseUsers();
                           if(praiseBeans == null) {
                               praiseBeans = new ArrayList<>();
                           }
                           newsCommentBean.setPraise(praise);
                           if(!praise) {
                                // Unpraise example: a count of 3 becomes 2 and a null count
                                // becomes 0. The first praise user whose id matches the signed-in
                                // id is then removed.
                                Integer count =  newsCommentBean.getPraiseNum();
                                if( count!=null) {
                                    newsCommentBean.setPraiseNum(count - 1);
                                }else {
                                    newsCommentBean.setPraiseNum(0);
                                }
                                for(int i =0;i<praiseBeans.size();i++) {
                                    NewsPraiseBean newsPraiseBean1 = praiseBeans.get(i);
                                    if(newsPraiseBean1.getCreateUserID().equals(SDKInit.getUser().getUid())) {
                                        praiseBeans.remove(newsPraiseBean1);
                                        // Stops at the first match, so only one entry is removed
                                        // even if the id appears more than once.
                                        break;
                                    }

                                }
                           }else {
                               // Praise example: a count of 3 becomes 4 and a null count becomes
                               // 1. The user is inserted at index 0 so the newest praiser comes
                               // first.
                               Integer count =  newsCommentBean.getPraiseNum();
                               if( count!=null) {
                                   newsCommentBean.setPraiseNum(count + 1);
                               }else {
                                   newsCommentBean.setPraiseNum(1);
                               }
                               praiseBeans.add(0,newsPraiseBean);

                           }
                            // Needed when the list was null and a new one was created. Otherwise
                            // it sets back the same list.
                            newsCommentBean.setPraiseUsers(praiseBeans);
                            // Redraws the position captured at tap time, which re-runs convert for
                            // that row with the updated bean.
                            notifyItemChanged(adapterPosition);
                       }else {
                           // The message depends on the requested action: a failed praise or a
                           // failed cancel.
                           if(praise) {
                               ToastUtil.showShortToast(mContext, "点赞失败请重试");
                           }else {
                               ToastUtil.showShortToast(mContext, "取消点赞失败请重试");
                           }

                       }
                       }


                    @Override
                    public void onError(Exception e) {
                        praisingBeans.remove(newsCommentBean);
                        // Shows the exception's own message as the toast text.
                        ToastUtil.showShortToast(mContext,e.getMessage());
                    }
                }
        );
    }
}
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Takes effect for rows bound afterwards.
     */
    public void setShowHuifu(boolean showHuifu) {
        this.showHuifu = showHuifu;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
