/*
 * Shows a comment thread in a RecyclerView: the row at adapter position 0 is drawn as the parent
 * comment, with a delete button, a reply count and a strip of praising users. Every later row is a
 * reply, optionally prefixed with a clickable "回复@name". Taps on a row or its delete button go to
 * the ItemClick and DeleteComment callbacks set by the host, so both must be set before rows are
 * tapped. A praise tap asks NewsClient to toggle the state; on success it updates the bean's count
 * and user list, redraws the row and, for the parent row, posts an event carrying parentPosition.
 * praisingBeans holds beans whose request is still pending, so repeated taps send only one
 * request.
 */
package com.garnedor.mp.newskit.adapter;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.newskit.R;
import com.garnedor.mp.newskit.activity.NewsPraiseUserListActivity;
import com.garnedor.mp.sdk.core.bean.news.NewsPraiseBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.CutTimeUtils;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.news.bean.NewsCommentBean;
import com.garnedor.mp.sdk.news.client.NewsClient;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsCommentListAdapter extends BaseQuickAdapter<NewsCommentBean, BaseViewHolder> {

    /**
     * Holds the list last passed to reFreshList; convert and netPraise read rows from getData(),
     * not from this field.
     */
    private List<NewsCommentBean> newsCommentBeanList = new ArrayList<>();

    /**
     * Opaque value passed unchanged in the praise event for the parent row; set through
     * setParentPosition.
     */
    private String parentPosition;

    /**
     * Called from row taps without a null check, so setItemClick must run before any row is
     * tapped.
     */
    private ItemClick itemClick;

    /**
     * Beans with a praise request in flight; add returns false for a bean already present, which
     * blocks a second request until onSuccess or onError removes it.
     */
    private final Set<NewsCommentBean> praisingBeans = new HashSet<>();

    public NewsCommentListAdapter() {
        // Parent and reply rows share one layout; convert shows or hides views by position.
        super(R.layout.news_item_comment_second);
    }

    /**
     * Binds one row: the branch on position fills the parent or reply views, then the praise icon,
     * count and praise tap handler are set the same way for both kinds.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, NewsCommentBean item) {
        //显示发表评论
        if (helper.getAdapterPosition() == 0) {
            ((TextView) helper.getView(R.id.tv_news_comment_content)).setText(item.getComment());
            //加载圆形头像
            ((AvatarImageView) helper.getView(R.id.iv_head)).loadImage(item.getCreateUserID(), true, null, R.mipmap.uicore_peopicon, "", true);
            helper.getView(R.id.iv_head).setOnClickListener(view -> {
                //个人名片/联系人详情
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("title", item.getCreateUserName())
                        .withString("userID", item.getCreateUserID())
                        .navigation();
            });

            helper.setText(R.id.tv_name_landlord, item.getCreateUserName());

            // A count of 3 shows "3回复"; null or 0 shows just "回复".
            if (item.getCommentNum() != null && item.getCommentNum() > 0) {
                helper.setText(R.id.tv_comment_count, item.getCommentNum() + "回复");
            } else {
                helper.setText(R.id.tv_comment_count, "回复");
            }

            try {
                String s = CutTimeUtils.formatDataFriendly(CutTimeUtils.stringToDate(item.getCreateTime()));
                if (!TextUtils.isEmpty(s)) {
                    // The " · " separator is added only after a non-empty time. If parsing throws,
                    // the time view is cleared.
                    helper.setText(R.id.tv_news_comment_time, s + " " + "·" + " ");
                } else {
                    helper.setText(R.id.tv_news_comment_time, s);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setText(R.id.tv_news_comment_time, "");
            }

            helper.getView(R.id.tv_all_comment).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_praise_layout).setVisibility(View.VISIBLE);
            // initPraiseList hides ll_praise_layout again when no user has praised, overriding the
            // VISIBLE set just above.
            initPraiseList(helper, item);
            // The position is read at tap time, so a row that moved after binding still reports
            // where it is now.
            helper.setOnClickListener(R.id.second_comment_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.clickItem(item, helper.getAdapterPosition());
                }
            });
            // Delete is offered only when the creator's ID equals the "USERID" value in default
            // shared preferences; the else branch hides it so a recycled view doesn't keep another
            // row's button.
            if (item.getCreateUserID().equals(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("USERID"))) {
                helper.getView(R.id.tv_news_comment_delete).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_news_comment_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteComment.delete(helper.getAdapterPosition());
                    }
                });
            } else {
                helper.getView(R.id.tv_news_comment_delete).setVisibility(View.GONE);
            }
        } else {
            // A reply aimed at the business item itself shows as plain text. Otherwise it reads
            // "回复@name:comment" with a clickable name. When the target user or ID is empty, the
            // comment shows as plain text.
            if (item.getTargetID().equals(item.getBusinessID())) {
                helper.setText(R.id.tv_news_comment_content, item.getComment());
            } else if (!item.getTargetID().equals(item.getBusinessID())) {
                //評論別人評論
                if (!TextUtils.isEmpty(item.getTargetUser()) && !TextUtils.isEmpty(item.getTargetUserID())) {
                    SpannableString span0 = new SpannableString("回复@");
                    SpannableString span1 = new SpannableString(item.getTargetUser());
                    // The span covers only the name, so only the name is tappable, and it opens
                    // that target user's contact page.
                    span1.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            //个人名片/联系人详情
                            ARouter.getInstance().build("/contact/contactInfoactivity")
                                    .withString("title", item.getTargetUser())
                                    .withString("userID", item.getTargetUserID())
                                    .navigation();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Draws the name in color1_orange without the default link underline.
                            ds.setColor(mContext.getResources().getColor(R.color.color1_orange));
                            ds.setUnderlineText(false);
                        }
                    }, 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableString span2 = new SpannableString(":" + item.getComment());

                    // The view is recycled, so its text is cleared before the three appends build
                    // "回复@name:comment".
                    helper.setText(R.id.tv_news_comment_content, "");
                    ((TextView) helper.getView(R.id.tv_news_comment_content)).append(span0);
                    ((TextView) helper.getView(R.id.tv_news_comment_content)).append(span1);
                    ((TextView) helper.getView(R.id.tv_news_comment_content)).append(span2);
                    ((TextView) helper.getView(R.id.tv_news_comment_content)).setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    helper.setText(R.id.tv_news_comment_content, item.getComment());
                }
            }
            //加载圆形头像
            ((AvatarImageView) helper.getView(R.id.iv_head)).loadImage(item.getCreateUserID(), true, null, R.mipmap.uicore_peopicon, "", true);
            ((AvatarImageView) helper.getView(R.id.iv_head)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //个人名片/联系人详情
                    ARouter.getInstance().build("/contact/contactInfoactivity")
                            .withString("title", item.getCreateUserName())
                            .withString("userID", item.getCreateUserID())
                            .navigation();
                }
            });

            helper.setText(R.id.tv_name_landlord, item.getCreateUserName());
            // Reply rows hide the all-comments link here and the praise strip below, both of which
            // the parent row shows.
            helper.getView(R.id.tv_all_comment).setVisibility(View.GONE);

            if (item.getCommentNum() != null && item.getCommentNum() > 0) {
                helper.setText(R.id.tv_comment_count, item.getCommentNum() + "回复");
            } else {
                helper.setText(R.id.tv_comment_count, "回复");
            }

            try {
                String s = CutTimeUtils.formatDataFriendly(CutTimeUtils.stringToDate(item.getCreateTime()));
                if (!TextUtils.isEmpty(s)) {
                    helper.setText(R.id.tv_news_comment_time, s + " " + "·" + " ");
                } else {
                    helper.setText(R.id.tv_news_comment_time, s);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                helper.setText(R.id.tv_news_comment_time, "");
            }
            helper.getView(R.id.ll_praise_layout).setVisibility(View.GONE);
            helper.setOnClickListener(R.id.second_comment_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick.clickItem(item, helper.getAdapterPosition());
                }
            });
            if (item.getCreateUserID().equals(PublicTool.getDefaultSharedPreferences(SDKInit.getContext()).getStringValue("USERID"))) {
                helper.getView(R.id.tv_news_comment_delete).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_news_comment_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteComment.delete(helper.getAdapterPosition());
                    }
                });
            } else {
                helper.getView(R.id.tv_news_comment_delete).setVisibility(View.GONE);
            }
        }
        // A null flag is written back as false, so the praise tap can safely negate it later.
        if (item.getPraise() != null) {
            helper.getView(R.id.iv_comment_praise).setSelected(item.getPraise());
        } else {
            item.setPraise(false);
            helper.getView(R.id.iv_comment_praise).setSelected(false);
        }

        // A null or non-positive count is stored and shown as 0; for example, null becomes "0".
        if (item.getPraiseNum() != null && item.getPraiseNum() > 0) {
            helper.setText(R.id.tv_praise_count, item.getPraiseNum() + "");
        } else {
            item.setPraiseNum(0);
            helper.setText(R.id.tv_praise_count, "0");
        }

        // Set on both kinds of rows; the position is read when tapped.
        helper.setOnClickListener(R.id.ll_praise, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = helper.getAdapterPosition();
                // NO_POSITION means the row is no longer bound to an item, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Requests the opposite of the current state: a praised comment is unpraised, and
                // the reverse.
                netPraise(!item.getPraise(), position);
            }
        });
    }

    /**
     * 刷新列表
     */
    public List<NewsCommentBean> reFreshList(List<NewsCommentBean> newsCommentBeanList) {
        // Only this field is assigned before every row is redrawn; the list passed in is returned.
        this.newsCommentBeanList = newsCommentBeanList;
        notifyDataSetChanged();
        return this.newsCommentBeanList;
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * Starts a praise or unpraise request for the bean at position. A true result updates the
     * bean's flag, count and praise users; a false result or an error shows a toast and leaves the
     * bean unchanged.
     */
    private void netPraise(boolean isPraise, int position) {
        NewsCommentBean mParentItem = getData().get(position);
        if (mParentItem != null && praisingBeans.add(mParentItem)) {
            NewsClient.getInstance().changePraiseStatus(mParentItem.getCommentID(), isPraise, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    praisingBeans.remove(mParentItem);
                    if (aBoolean) {//判断是点赞还是取消点赞成功
                        // Entry for the current user, taken from SDKInit.getUser(); it is added to
                        // the list only on praise.
                        NewsPraiseBean newsPraiseBean = new NewsPraiseBean();
                        newsPraiseBean.setCreateUserID(SDKInit.getUser().getUid());
                        newsPraiseBean.setCreateUserName(SDKInit.getUser().getName());
                        mParentItem.setPraise(isPraise);

                        List<NewsPraiseBean> mPraiseList = mParentItem.getPraiseUsers();
                        if (mPraiseList == null) {
                            mPraiseList = new ArrayList<>();
                        }
                        // Unpraise: a count of 5 becomes 4 (null becomes 0), and the first entry
                        // with the current user's ID is removed.
                        if (!isPraise) {
                            Integer praiseNum = mParentItem.getPraiseNum();
                            if (praiseNum != null) {
                                mParentItem.setPraiseNum(praiseNum - 1);
                            } else {
                                mParentItem.setPraiseNum(0);
                            }

                            for (int i = 0; i < mPraiseList.size(); i++) {
                                NewsPraiseBean temp = mPraiseList.get(i);
                                if (temp.getCreateUserID().equals(SDKInit.getUser().getUid())) {
                                    mPraiseList.remove(temp);
                                    break;
                                }
                            }
                        } else {
                            // Praise: a count of 5 becomes 6 (null becomes 1), and the current
                            // user is inserted at the front so their avatar shows first in the
                            // strip.
                            Integer praiseNum = mParentItem.getPraiseNum();
                            if (praiseNum != null) {
                                mParentItem.setPraiseNum(praiseNum + 1);
                            } else {
                                mParentItem.setPraiseNum(1);
                            }
                            mPraiseList.add(0, newsPraiseBean);
                        }
                        mParentItem.setPraiseUsers(mPraiseList);

                        // The index is looked up again because the list may have changed during
                        // the request; -1 means the bean is gone and no row is redrawn.
                        int current = getData().indexOf(mParentItem);
                        // A change to the parent row is also posted as NEWS_NOTIFY_POSITION_PRAISE
                        // with parentPosition and the bean, so whoever receives the event can
                        // update its copy.
                        if (current == 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("position", parentPosition);
                            map.put("news_comment_bean", mParentItem);
                            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NEWS_NOTIFY_POSITION_PRAISE, map));
                        }
                        if (current >= 0) {
                            notifyItemChanged(current);
                        }


                    } else {
                        // The server declined, so only a message matching the requested action is
                        // shown.
                        if (isPraise) {
                            ToastUtil.showShortToast(mContext, "点赞失败请重试");
                        } else {
                            ToastUtil.showShortToast(mContext, "取消点赞失败请重试");
                        }
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(Exception e) {
                    // Removed before the toast so the user can tap again to retry.
                    praisingBeans.remove(mParentItem);
                    ToastUtil.showShortToast(mContext, e.getMessage());
                }
            });
        }
    }

    //点赞用户列表
    private void initPraiseList(BaseViewHolder helper, NewsCommentBean item) {
        if (item != null) {
            // The cast requires getPraiseUsers to return an ArrayList (or null), which is then
            // passed as an Intent extra.
            ArrayList<NewsPraiseBean> newsPraiseBeans = (ArrayList<NewsPraiseBean>) item.getPraiseUsers();

            // A fresh horizontal adapter is created on every bind, so the strip never keeps
            // avatars from a recycled row.
            NewsPraiseUserListAdapter mPraiseUserAdapter = new NewsPraiseUserListAdapter();
            mPraiseUserAdapter.setShowAvatarOnly(true);
            LinearLayoutManager mPraiseManager = new LinearLayoutManager(mContext);
            mPraiseManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((RecyclerView) helper.getView(R.id.rv_praise_list)).setLayoutManager(mPraiseManager);
            ((RecyclerView) helper.getView(R.id.rv_praise_list)).setAdapter(mPraiseUserAdapter);

            if (newsPraiseBeans != null && newsPraiseBeans.size() != 0) {
                helper.getView(R.id.ll_praise_layout).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.ll_praise_layout).setVisibility(View.GONE);
            }
            // Seven praising users give "7人赞过 >"; a null list gives "0人赞过 >".
            helper.setText(R.id.tv_praise_count2, (newsPraiseBeans == null ? 0 : newsPraiseBeans.size()) + "人赞过" + " >");

            // With no list, the strip stays empty and no tap handler is set for the label.
            if (newsPraiseBeans == null) {
                return;
            }
            // Opens NewsPraiseUserListActivity with the full list and the comment ID, not just the
            // shown avatars.
            helper.setOnClickListener(R.id.tv_praise_count2, view -> {
                Intent intent = new Intent(mContext, NewsPraiseUserListActivity.class);
                intent.putExtra("PRAISE_USERS", newsPraiseBeans);
                intent.putExtra("BID", item.getCommentID());
                mContext.startActivity(intent);
            });

            // Shows at most four avatars; six users show the first four.
            if (newsPraiseBeans.size() <= 4) {
                mPraiseUserAdapter.setNewData(newsPraiseBeans);
            } else {
                mPraiseUserAdapter.setNewData(newsPraiseBeans.subList(0, 4));
            }
            // Indexing newsPraiseBeans works because the strip holds its first four entries in the
            // same order.
            mPraiseUserAdapter.setOnItemClickListener((adapter, view, position) -> ARouter.getInstance()
                    .build("/contact/contactInfoactivity")
                    .withString("userID", newsPraiseBeans.get(position).getCreateUserID())
                    .withString("title", newsPraiseBeans.get(position).getCreateUserName())
                    .navigation());
        }

    }

    /**
     * Called from delete taps without a null check, so setDelete must run before a delete button
     * can be tapped.
     */
    private DeleteComment deleteComment;

    /**
     * Receives the adapter position read when the delete button is tapped.
     */
    public interface DeleteComment {
        void delete(int position);
    }

    public void setDelete(DeleteComment deleteComment) {
        this.deleteComment = deleteComment;
    }

    /**
     * Receives the tapped bean and its adapter position at tap time.
     */
    public interface ItemClick {
        void clickItem(NewsCommentBean newsCommentBean, int position);
    }

    public void setParentPosition(String parentPosition) {
        this.parentPosition = parentPosition;
    }
}
