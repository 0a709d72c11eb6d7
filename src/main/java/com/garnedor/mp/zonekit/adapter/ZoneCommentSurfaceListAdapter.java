/*
 * Binds each ZoneBean post to one row of a BaseQuickAdapter list. It styles article and normal
 * posts, fills in attachments, text, location, collection state, praise and comment counts and a
 * nested comment list, and sets the click handlers. Taps call the server through ZoneClient or
 * through a common service looked up with ARouter. Their callbacks change the bean and then
 * refresh the row, remove it from getData(), or post an event. Praise requests share the static
 * isPraising flag. The user id read in the constructor decides which menus only the post's owner
 * sees.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.FileBean.FileType;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.ExpandTextView;
import com.garnedor.mp.uicore.customview.MultiImageView;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.CutTimeUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.activity.SendZoneNewsActivity;
import com.garnedor.mp.zonekit.activity.ZoneBaiduShowLocationActivity;
import com.garnedor.mp.zonekit.activity.ZoneDetailActivity;
import com.garnedor.mp.zonekit.activity.ZoneFileDownActivity;
import com.garnedor.mp.zonekit.activity.ZoneImgActivity;
import com.garnedor.mp.zonekit.activity.ZoneOuterChainActivity;
import com.garnedor.mp.zonekit.activity.ZoneSearchActivity;
import com.garnedor.mp.zonekit.callback.ZoneOnItemClickListener;
import com.garnedor.mp.zonekit.constant.ZoneConst;
import com.garnedor.mp.zonekit.customview.FlowLayout;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CirclePresenter;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CommentConfig;
import com.garnedor.mp.zonekit.fragment.ZoneCommentSurfaceListFragment;
import com.garnedor.mp.zonekit.presenter.ZoneSpannableClickable;
import com.garnedor.mp.zonekit.util.ZoneUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The row layout is fixed in the constructor. Row data lives in the base adapter's list, which the
 * praise and delete callbacks edit in place.
 */
public class ZoneCommentSurfaceListAdapter extends BaseQuickAdapter<ZoneBean, BaseViewHolder> {

    /**
     * Gets each non-media attachment every time handleZoneImages runs, for every row and every
     * rebind, including the extra run from collectZone.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * Optional. When set, comment taps open its input box through showEditTextBody. When it is
     * null, toComment falls back to zoneOnItemClickListener and reply taps do nothing.
     */
    private CirclePresenter presenter;
    /**
     * convertPayloads matches these tokens, so a notifyItemChanged call with one of these strings
     * as payload updates only the praise count and icon instead of rebinding the whole row.
     */
    private String PAYLOAD_PRAISE = "payload_praise";
    private String PAYLOAD_UNPRAISE = "payload_unpraise";
    /**
     * convert overwrites sendName and sendID on every bind, so they hold the most recently bound
     * row's sender, not the sender of any given position.
     */
    private String sendName;
    private String sendID;
    /**
     * Called with (position, true) when the praise area is tapped, and with (position, false) by
     * toComment when no presenter is set.
     */
    private ZoneOnItemClickListener zoneOnItemClickListener;
    /**
     * When this key is non-empty, convert highlights its matches in post bodies using the theme
     * colour. It takes effect on the next bind.
     */
    private String searchKey;
    /**
     * Created on the first getListDialog call and reused for every comment after that. Its item
     * listener is replaced on each call, so it always acts on the latest comment.
     */
    private ListDialog listDialog = null;
    private String title;
    /**
     * Read once from the SDK user at construction. convert and showMoreFuncs compare it with each
     * post's sender code to decide whether the owner-only actions appear.
     */
    private String myUserId;
    /**
     * Static, so every adapter instance shares it. Each praise or unpraise request sets it in
     * onStart and clears it in every callback branch. MyOnClickListener ignores taps while it is
     * set.
     */
    public static boolean isPraising = false;

    public ZoneCommentSurfaceListAdapter() {
        super(R.layout.zone_list_comment_surface_item);
        // SDKInit.getUser() must already return a user at this point, because its uid is read
        // without a null check.
        myUserId = SDKInit.getUser().getUid();
    }


    public void setZoneOnItemClickListener(ZoneOnItemClickListener zoneOnItemClickListener) {
        this.zoneOnItemClickListener = zoneOnItemClickListener;
    }

    public void setPresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public void setZoneKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Runs on every bind, including for recycled holders. For that reason each section sets both
     * its shown and its hidden state and replaces or clears its listeners; leaving a branch out
     * would show views left over from another post.
     */
    @Override
    protected void convert(BaseViewHolder holder, final ZoneBean item) {

        // These two fields are overwritten here on every bind, so they only reflect the post
        // currently being bound.
        sendID = item.getSenderCode();
        sendName = item.getSenderName();

//         根据类型，分别显示不同的样式，普通消息与文章
        if(item.getZoneType() == ZoneBean.ZONETYPE.ARTICLE){
            holder.setBackgroundColor(R.id.ll_zone_title,mContext.getResources().getColor(R.color.color6));
            holder.setVisible(R.id.iv_zone_artical,true);

            LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 25), DensityUtil.dip2px(mContext, 25));
            inParams.topMargin = DensityUtil.dip2px(mContext, 5);
            inParams.bottomMargin = DensityUtil.dip2px(mContext, 5);
            inParams.leftMargin = DensityUtil.dip2px(mContext, 10);
            inParams.rightMargin = DensityUtil.dip2px(mContext, 5);

            holder.getView(R.id.iv_zone_artical).setLayoutParams(inParams);
        }else{
            holder.setBackgroundColor(R.id.ll_zone_title,Color.WHITE);
            holder.getView(R.id.iv_zone_artical).setVisibility(View.GONE);

            LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 25), DensityUtil.dip2px(mContext, 25));
            inParams.topMargin = DensityUtil.dip2px(mContext, 0);
            inParams.bottomMargin = DensityUtil.dip2px(mContext, 0);
            inParams.leftMargin = DensityUtil.dip2px(mContext, 10);
            inParams.rightMargin = DensityUtil.dip2px(mContext, 0);

            holder.getView(R.id.iv_zone_artical).setLayoutParams(inParams);
        }

//     附件
        handleZoneImages(item, holder);

//     文字
        initExpandTextView(holder, item);

        //更多功能
        if (myUserId != null && myUserId.equals(item.getSenderCode())) {
            holder.setVisible(R.id.rl_more, true);
            holder.getView(R.id.rl_more).setOnClickListener(v -> showMoreFuncs(holder.getAdapterPosition(), item));
        } else {
            holder.setVisible(R.id.rl_more, false);
            holder.getView(R.id.rl_more).setOnClickListener(null);
        }

        // 位置信息
        final String locationDescribe = item.getLocationDescribe();
        final String location = item.getLocation();
        if (!TextUtils.isEmpty(locationDescribe)) {
            holder.setText(R.id.tv_location, locationDescribe);
            holder.setVisible(R.id.tv_location, true);
        } else {
            holder.getView(R.id.tv_location).setVisibility(View.GONE);
        }
        holder.getView(R.id.tv_location).setOnClickListener(v -> {
            if (TextUtils.isEmpty(location)) {
                ToastUtil.showShortToast(mContext,"位置信息错误");
            } else {
                Intent intent = new Intent(mContext, ZoneBaiduShowLocationActivity.class);
                intent.putExtra("location", location);
                intent.putExtra("locationDescribe", locationDescribe);
                mContext.startActivity(intent);
            }
        });

//        收藏
        if(item.getCollected()!=null && item.getCollected()){
            holder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.icon_collect);
        }else{
            holder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.zone_zonelist_unlike);
        }
        holder.getView(R.id.tv_like).setOnClickListener(v -> {
            if (item.getCollected() != null && item.getCollected()) {
                cancelCollect(item, holder);
            } else {
                collectZone(item, holder);
            }
        });

//         评论
        holder.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toComment(item,holder.getAdapterPosition());
            }
        });

//         发送者名称与部门
        holder.setText(R.id.tv_name, item.getSenderName());
        holder.setText(R.id.tv_club, item.getSenderDeptName());

        // 是否置顶
        if (item.isTop()){
            holder.setVisible(R.id.iv_top, true);
        }else {
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
        }

        //显示部门和类别
        if(mContext instanceof ZoneSearchActivity){
            holder.setVisible(R.id.dept_type, true);
                holder.setText(R.id.dept_type, item.getDeptName() + "/" + item.getTypeName());
        }else if("所有".equals(ZoneConst.CLUB_NAME)){
            holder.setVisible(R.id.dept_type, true);
            holder.setText(R.id.dept_type, item.getDeptName() + "/" + item.getTypeName());
        }else if("全部".equals(title)){
            holder.setVisible(R.id.dept_type, true);
            holder.setText(R.id.dept_type, item.getTypeName());
        }else{
            holder.setVisible(R.id.dept_type, false);
        }

//         赞 与 评论数
        if (!item.isAllowPraise()){
            holder.getView(R.id.tv_praise).setBackgroundResource(R.mipmap.zone_praise_forbidden);
            holder.getView(R.id.ll_praise).setOnClickListener(null);
            holder.setText(R.id.tv_praise_count, "0");
        }else{
            List<RosterBean> praiseUser = item.getPraiseUser();
            int praiseCount;
            if (praiseUser == null) {
                praiseCount = 0;
            } else {
                praiseCount = praiseUser.size();
            }
            holder.setText(R.id.tv_praise_count, praiseCount+"");
            //初始化赞状态
            holder.getView(R.id.tv_praise).setSelected(item.isPraise());
            // A new listener is made on each bind and keeps this holder, so it can read the
            // adapter position again when tapped.
            holder.getView(R.id.ll_praise).setOnClickListener(new MyOnClickListener(item,holder));
        }
        List<CommentBean> comments = item.getComments();
        // The count is the size of the comments list, with null counted as 0. The divider and the
        // selected icon appear only with at least one comment. A disallowed row shows "0".
        if (!item.isAllowComment()){
            holder.getView(R.id.tv_comment).setBackgroundResource(R.mipmap.zone_comment_forbidden);
            holder.setText(R.id.tv_comment_count, "0");
        }else{
            int commentCount = comments == null ? 0 : comments.size();
            holder.setText(R.id.tv_comment_count, commentCount + "");
            if (commentCount != 0) {
                holder.getView(R.id.tv_comment).setSelected(true);
                holder.getView(R.id.view_divider_comment).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_comment).setSelected(false);
                holder.getView(R.id.view_divider_comment).setVisibility(View.GONE);
            }
        }

//         头像与名字
        AvatarImageView ivHead = holder.getView(R.id.iv_head);
        ivHead.loadImage(item.getSenderCode(),true,null,R.mipmap.uicore_peopicon,item.getSenderName(),false);
        // Both the avatar and the name open the contact page through the ARouter path, passing the
        // sender code as userID and the sender name as title.
        View.OnClickListener listener = v -> ARouter.getInstance()
                .build("/contact/contactInfoactivity")
                .withString("userID", item.getSenderCode())
                .withString("title", item.getSenderName())
                .navigation();
        holder.getView(R.id.iv_head).setOnClickListener(listener);
        holder.getView(R.id.tv_name).setOnClickListener(listener);

//         高亮显示
        if (!"".equals(item.getBody()) && item.getBody() != null) {
            if (TextUtils.isEmpty(searchKey)) {
                ((ExpandTextView) holder.getView(R.id.etv_content)).setText(item.getBody());
            } else {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);

                SpannableString searchBodyString = PatternUtil.matcherSearchText(mContext.getResources().getColor(typedValue.resourceId), item.getBody(), searchKey);
                ((ExpandTextView) holder.getView(R.id.etv_content)).setText(searchBodyString);
            }
            holder.setVisible(R.id.etv_content, true);
            holder.setVisible(R.id.ll_zone_title, true);
        } else {
            holder.setVisible(R.id.etv_content, false);
            holder.getView(R.id.ll_zone_title).setVisibility(View.GONE);
        }

//         时间
        //用户发送消息的本地时间
        String msgTime = item.getMsgTime();
        msgTime.substring(0, msgTime.length() - 4);
//         判断当前时间与消息发送时间的先后，格式化时间
        try {
            // If parsing fails, the time view is cleared.
            String spaceCalcStr = CutTimeUtil.formatDataFriendly(CutTimeUtil.stringToDate(msgTime));
            holder.setText(R.id.tv_time, spaceCalcStr);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.setText(R.id.tv_time, "");
        }

//         赞
        holder.getView(R.id.ll_praise_contain).setOnClickListener(v -> {
            if (zoneOnItemClickListener != null) {
                zoneOnItemClickListener.itemClick(holder.getAdapterPosition(), true);
            }
        });
        // Shows at most the first five praisers. For example, eight praisers show five faces while
        // the count reads 8. When praise is disallowed, an empty list is passed instead.
        final FlowLayout flowLayout = holder.getView(R.id.fl_praise);
        flowLayout.setFlag(true);
        final List<RosterBean> praiseUser = item.getPraiseUser();
        if (!item.isAllowPraise()){
            flowLayout.setUrls(new ArrayList<>());
        }else {
            if (praiseUser != null && praiseUser.size() > 5) {
                flowLayout.setUrls(praiseUser.subList(0, 5));
            } else {
                flowLayout.setUrls(praiseUser);
            }
        }

//         评论
        final NoScrollListView noScrollListView = holder.getView(R.id.listView_commnet);
        if(!item.isAllowComment() || comments == null || comments.size() < 1){
            noScrollListView.setVisibility(View.GONE);
            holder.setGone(R.id.tv_more_comment,false);
        }else{
            noScrollListView.setVisibility(View.VISIBLE);
            final ZoneListCommentAdapter commentAdapter = new ZoneListCommentAdapter(mContext, comments);
            noScrollListView.setAdapter(commentAdapter);
            // Both branches give the adapter the full list. More than three comments only adds the
            // "view all" label with the total; for example, 5 comments gives a label counting 5.
            if(comments != null && comments.size() > 3){
                commentAdapter.setCommentBeen(comments);
                holder.setText(R.id.tv_more_comment,"查看全部"+comments.size()+"条评论");
                holder.setGone(R.id.tv_more_comment,true);
            }else{
                commentAdapter.setCommentBeen(comments);
                holder.setGone(R.id.tv_more_comment,false);
            }
            // The tapped index is checked against the adapter's current list, because a deletion
            // may have made it shorter. An index out of range rebinds the row and shows a toast.
            // The user's own comment opens the delete dialog. Anyone else's comment opens a reply
            // through the presenter, carrying the comment index, the row position, the REPLY type
            // and the user being replied to.
            commentAdapter.setOnItemClickListener(new OnClickItemListener() {
                @Override
                public void onClickItemListener(int position) {
                    List<CommentBean> commentBeanList = commentAdapter.getCommentBeen();
                    if (commentBeanList == null || commentBeanList.size() <= position) {
                        notifyItemChanged(holder.getAdapterPosition());
                        ToastUtil.showShortToast(SDKInit.getContext(), "数据已删除");
                    } else {
                        CommentBean commentBean = commentBeanList.get(position);
                        // Compares against the live SDK user id rather than the myUserId field
                        // kept at construction.
                        if (SDKInit.getUser().getUid().equals(commentBean.getSenderId())) {
                            getListDialog(commentAdapter, commentBean,  commentBeanList, holder.getAdapterPosition()).show();
                        } else {
                            if (presenter != null) {
                                CommentConfig config = new CommentConfig();
                                config.commentPosition = position;
                                //传入点击的item位置
                                config.circlePosition = holder.getAdapterPosition();
                                config.commentType = CommentConfig.Type.REPLY;
                                RosterBean replyUesr = new RosterBean();
                                replyUesr.setUserName(commentBean.getSenderName());
                                replyUesr.setUserID(commentBean.getSenderId());
                                config.replyUser = replyUesr;
                                presenter.showEditTextBody(config);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * The dialog's data is set only once, when it is created, with a single delete entry at index
     * 0. The listener is replaced on every call so it captures the latest comment, list and row
     * position. It is returned without being shown.
     */
    public ListDialog getListDialog(final ZoneListCommentAdapter commentAdapter, final CommentBean commentBean, final List<CommentBean> commentBeen, final int adapterPosition) {
        if (listDialog == null) {
            listDialog = new ListDialog(mContext);
            List<String> data = new ArrayList<>();
            data.add("删除");
            listDialog.setData(data);
        }
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    deleteComment(commentAdapter, commentBean, commentBeen, adapterPosition);
                    listDialog.dismiss();
                }
            }
        });
        return listDialog;
    }

    /**
     * Asks the server to delete the comment by id. Only a true result removes the comment from the
     * list passed in and refreshes the nested adapter; the outer row's count label changes on the
     * next full bind. Both false and error show the same retry toast.
     */
    private void deleteComment(final ZoneListCommentAdapter commentAdapter, final CommentBean commentBean, final List<CommentBean> commentBeen, final int adapterPosition) {

        ZoneClient.getInstance().deleteZoneComment(commentBean.getCommentId(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean bool) {
                if (bool) {
                    if (commentBeen != null) {
                        commentBeen.remove(commentBean);
                    }
                    commentAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(SDKInit.getContext(), "删除评论失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(SDKInit.getContext(), "删除评论失败请重试");
            }
        });
    }

    /**
     * Each payload is cast to String, so only String payloads can be sent to this adapter. Each
     * match rewrites the same two views, so the last matching payload decides the icon state.
     * praiseUser must not be null when either token is sent.
     */
    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, ZoneBean item, @NonNull List<Object> payloads) {
        for (Object object : payloads) {
            if (PAYLOAD_UNPRAISE.equals((String) object)) {
                helper.setText(R.id.tv_praise_count, "" + item.getPraiseUser().size());
                helper.getView(R.id.tv_praise).setSelected(false);
            } else if (PAYLOAD_PRAISE.equals((String) object)) {
                helper.setText(R.id.tv_praise_count, "" + item.getPraiseUser().size());
                helper.getView(R.id.tv_praise).setSelected(true);
            }
        }
    }


    /**
     * Builds the menu one entry at a time and records each entry's index, so clicks can be
     * dispatched whatever entries are present. Indices that stay at -1 match no tapped position.
     * All three entries use the same owner check, so for the owner the order is edit at 0, top or
     * untop at 1, and delete at 2. The final copies exist because the lambda needs effectively
     * final locals.
     */
    private void showMoreFuncs(final int adapterPosition, final ZoneBean zoneBean) {
        final ListDialog listDialog = new ListDialog(mContext);

        List<String> data = new ArrayList<>();
        int editPosition = -1, topPosition = -1, deletePosition = -1;
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            data.add("编辑");
            editPosition = data.size() - 1;
        }
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            if (zoneBean.isTop()) {
                data.add("取消置顶");
                topPosition = data.size() - 1;
            } else {
                data.add("置顶");
                topPosition = data.size() - 1;
            }
        }
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            data.add("删除");
            deletePosition = data.size() - 1;
        }
        listDialog.setData(data);
        listDialog.show();
        int finalEditPosition = editPosition;
        int finalTopPosition = topPosition;
        int finalDeletePosition = deletePosition;
        listDialog.setOnItemClickListener((parent, view, position, id) -> {
            listDialog.dismiss();
            if (position == finalEditPosition) {
                // Edit passes the bean as a Serializable inside a Bundle stored under "zoneNews"
                // to the send screen.
                Intent intent = new Intent(mContext, SendZoneNewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("zoneBean", zoneBean);
                intent.putExtra("zoneNews", bundle);
                mContext.startActivity(intent);
            } else if (position == finalTopPosition) {
                // Picks the server call from the current top flag. A progress dialog opens in
                // onStart and closes in both outcomes. On success the bean's flag is flipped and a
                // ZONE_NOTIFY_POSITION event carrying the bean is posted; the row itself is not
                // refreshed here.
                if (zoneBean.isTop()) {
                    ZoneClient.getInstance().cancelZoneTopStatus(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("取消置顶");
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            cancelProgressDialog();
                            if (aBoolean) {
                                zoneBean.setTop(false);
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION, zoneBean));
                                ToastUtil.showShortToast(mContext, "取消置顶成功");
                            } else {
                                ToastUtil.showShortToast(mContext, "取消置顶失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            cancelProgressDialog();
                            ToastUtil.showShortToast(mContext, "取消置顶失败");
                        }
                    });
                } else {
                    ZoneClient.getInstance().addZoneTopStatus(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                            showProgressDialog("置顶");
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            cancelProgressDialog();
                            if (aBoolean) {
                                zoneBean.setTop(true);
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION, zoneBean));
                                ToastUtil.showShortToast(mContext, "置顶成功");
                            } else {
                                ToastUtil.showShortToast(mContext, "置顶失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            cancelProgressDialog();
                            ToastUtil.showShortToast(mContext, "置顶失败");
                        }
                    });
                }
            } else if (position == finalDeletePosition) {
                // Delete first asks for confirmation. The menu dialog is passed along so
                // doDeleteZone can close it once the server answers.
                deleteZone(adapterPosition, zoneBean, listDialog);
            }
        });
    }


    /**
     * The left button only closes the confirmation. The right button starts the deletion and
     * leaves the confirmation open until the server answers.
     */
    private void deleteZone(final int adapterPosition, final ZoneBean zoneBean, final ListDialog listDialog) {
        final TitleButtonDialog alertDialog = new TitleButtonDialog(mContext, false);
        alertDialog.setTitle("系统提示");
        alertDialog.setText("删除后不可恢复，确定删除？");
        alertDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                doDeleteZone(adapterPosition, zoneBean ,listDialog, alertDialog);
            }
        });
        alertDialog.show();
    }

    /**
     * On a true result both dialogs close, the bean is removed from getData() by identity, and the
     * removal animation uses the position captured when the menu was opened. A false result only
     * closes the progress dialog and shows no toast. An error closes the menu and progress dialog,
     * shows a toast, and leaves the confirmation open.
     */
    private void doDeleteZone(final int adapterPosition, final ZoneBean zoneBean ,final ListDialog listDialog,final TitleButtonDialog alertDialog){
        ZoneClient.getInstance().deleteZone(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                showProgressDialog("删除");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                cancelProgressDialog();
                if (aBoolean) {
                    listDialog.dismiss();
                    alertDialog.dismiss();
                    getData().remove(zoneBean);
                    notifyItemRemoved(adapterPosition);
                }
            }

            @Override
            public void onError(Exception e) {
                listDialog.dismiss();
                cancelProgressDialog();
                ToastUtil.showShortToast(mContext, "删除失败");
            }
        });
    }

    /**
     * The expand-status listener writes each change back into the bean, and setExpand restores it,
     * so a recycled row shows the post in the state the user left it. Both branches apply the same
     * 7dp top and bottom padding.
     */
    private void initExpandTextView(BaseViewHolder helper, final ZoneBean zoneBean) {

        ExpandTextView expandTextView = helper.getView(R.id.etv_content);
        expandTextView.addLongClickListener(new EtvOnLongClickListener(zoneBean));
        expandTextView.setExpandStatusListener(newStatus -> zoneBean.setExpand(newStatus));
        expandTextView.setExpand(zoneBean.isExpand());

        if(zoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE){
            expandTextView.setPadding(0, DensityUtil.dip2px(mContext, 7), 0, DensityUtil.dip2px(mContext, 7));
        }else{
            expandTextView.setPadding(0, DensityUtil.dip2px(mContext, 7), 0, DensityUtil.dip2px(mContext, 7));
        }

        // If ZoneUtil gives a detail URL, the external-link screen opens with the body as page
        // title and msgTime as subtitle. Otherwise the row position is stored in the fragment's
        // static field before the detail screen opens.
        expandTextView.addClickListener(v -> {

            // 外链扩展
            String url = ZoneUtil.getZoneDetailUrl(zoneBean);
            if(!TextUtils.isEmpty(url)){
                Intent intent = new Intent(mContext, ZoneOuterChainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("tvPageTitle", zoneBean.getBody());
                intent.putExtra("subTitle", zoneBean.getMsgTime());
                mContext.startActivity(intent);
            }else{
                ZoneCommentSurfaceListFragment.currentClickedPosition = helper.getAdapterPosition();
                startZoneDetailActivity(zoneBean);
            }
        });
    }

    /**
     * The bean travels as the "ZONE_DETAIL_BEAN" extra.
     */
    private void startZoneDetailActivity(ZoneBean bean) {
        Intent detailIntent = new Intent(mContext, ZoneDetailActivity.class);
        detailIntent.putExtra("ZONE_DETAIL_BEAN", bean);
        mContext.startActivity(detailIntent);
    }

    /**
     * Holds its row's bean. For articles the long press copies the detail URL; for other posts it
     * copies the body.
     */
    class EtvOnLongClickListener implements View.OnLongClickListener {
        ZoneBean zoneBean;

        public EtvOnLongClickListener(ZoneBean zoneBean) {
            this.zoneBean = zoneBean;
        }

        @Override
        public boolean onLongClick(View v){

            if(zoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE){
                ListDialog dialog = getLongClickDialog(ZoneUtil.getZoneDetailUrl(zoneBean));//获取点击内容的时候复制的为连接，非body
                List<String> items = new ArrayList<>();
                items.add("复制链接");                //目前暂时只提供复制功能
                dialog.setData(items);
                dialog.show();
            }else {
                ListDialog dialog = getLongClickDialog(zoneBean.getBody());
                List<String> items = new ArrayList<>();
                items.add("复制");
                dialog.setData(items);
                dialog.show();
            }
            return true;
        }
    }

    //复制实现逻辑的方法
    private ListDialog getLongClickDialog(String string) {

        ListDialog listDialog = new ListDialog(mContext);
        List<String> data = new ArrayList<>();
        data.add("复制");
        listDialog.setData(data);
        listDialog.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(string);
                listDialog.dismiss();
            }
        });
        return listDialog;
    }

    @NonNull
    private SpannableString setClickableSpan(String textStr, String id) {
        SpannableString string = new SpannableString(textStr);
        string.setSpan(new ZoneSpannableClickable(mContext.getResources().getColor(R.color.text_color2)) {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance()
                        .build("/contact/contactInfoactivity")
                        .withString("userID", id)
                        .withString("title", textStr)
                        .navigation();
            }
        }, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @NonNull
    private ArrayList<FileBean> handleZoneImages(ZoneBean item, BaseViewHolder holder) {
        // multiImageView
        List<FileBean> allFile = item.getFileList();


        //过滤图片（包括音视频）
        final ArrayList<FileBean> allImgList = new ArrayList<>();
        final ArrayList<FileType> allTypeList = new ArrayList<>();
        final ArrayList<FileBean> imgList = new ArrayList<>();
        //过滤文件
        List<String> filePath = new ArrayList<>();
        List<String> fileName = new ArrayList<>();
        List<FileType> fileType = new ArrayList<>();
        List<Float> fileSize = new ArrayList<>();
        List<String> fileID = new ArrayList<>();
        List<String> fileLoadUrl = new ArrayList<>();

        for (int i = 0; i < allFile.size(); i++) {
            FileBean files = allFile.get(i);
            if (FileBean.FileType.IMAGEFILE == files.getFileType() || FileBean.FileType.VIDEOFILE == files.getFileType() || FileBean.FileType.GIF == files.getFileType()) {
                allImgList.add(files);
                allTypeList.add(files.getFileType());
                imgList.add(files);
            } else {
                // The download URL is the configured fileServerUrl, then the file id, then a
                // slash. For example, base B and id 42 give "B42/".
                String loadingUrl = SDKInit.getSDKOptions().fileServerUrl + files.getFileID() + "/";
                filePath.add(files.getFilePath());
                fileName.add(files.getFileName());
                fileType.add(files.getFileType());
                fileBeanList.add(files);
                fileSize.add(Float.valueOf(files.getFileSize()));
                fileID.add(files.getFileID());
                fileLoadUrl.add(loadingUrl);
            }
        }
        // 添加图片
        if (allImgList.size() > 0) {
            holder.setVisible(R.id.miv_content, true);
            ((MultiImageView) holder.getView(R.id.miv_content)).setList(allImgList);
        } else {
            holder.getView(R.id.miv_content).setVisibility(View.GONE);
        }
        // The sender name and id are copied into the listener so the image viewer gets them with
        // the tapped index.
        MyOnItemClickListener imgClickListener = new MyOnItemClickListener(allImgList);
        imgClickListener.senderName = item.getSenderName();
        imgClickListener.senderId = item.getSenderCode();
        ((MultiImageView) holder.getView(R.id.miv_content)).setOnItemClickListener(imgClickListener);
        // 多个文件集合
        if (filePath.size() > 0) {
            holder.setVisible(R.id.lv_file,  true);

            ZoneFileAdapter fileAdapter = new ZoneFileAdapter(mContext, filePath, fileName, fileType, fileSize);
            ((ListView) holder.getView(R.id.lv_file)).setAdapter(fileAdapter);

            SendZoneNewsActivity.setListViewHeightBasedOnChildren(((ListView) holder.getView(R.id.lv_file)));

            ((ListView) holder.getView(R.id.lv_file)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ZoneFileDownActivity.class);
                    // A null file type is sent as the OTHERFILE ordinal. The receiver gets a plain
                    // int, so it depends on the enum's order.
                    intent.putExtra("fileType", fileType.get(position) == null ? FileType.OTHERFILE.ordinal() : fileType.get(position).ordinal());
                    intent.putExtra("filePath", filePath.get(position));
                    intent.putExtra("fileName", fileName.get(position));
                    intent.putExtra("fileID", fileID.get(position));
                    intent.putExtra("fileLoadUrl", fileLoadUrl.get(position));
                    intent.putExtra("fileSize", fileSize.get(position));
                    intent.putExtra("zoneSendercode", item.getSenderCode());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.getView(R.id.lv_file).setVisibility(View.GONE);
        }
        return imgList;
    }


    // 删除圈子
    private void deleteZoneItem(ZoneBean mZoneNewsBean) {
        String mMsgID = mZoneNewsBean.getMsgID();
        final int listItem = getData().indexOf(mZoneNewsBean);
        ZoneClient.getInstance().deleteZone(mMsgID, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    if (mContext instanceof ZoneSearchActivity) {
                        ZoneConst.ISCHANGED = true;
                    }
                    remove(listItem);
                    refreshNotifyItemChanged(listItem);
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Closes the progress dialog held by the AppDialogUtil instance for this context.
     */
    final void cancelProgressDialog(){
        AppDialogUtil dialogUtil = AppDialogUtil
                .getInstance(mContext);
        dialogUtil.cancelProgressDialogImmediately();
    }

    /**
     * Shows the progress dialog with the given message through the same AppDialogUtil instance
     * that cancelProgressDialog closes.
     */
    final void showProgressDialog(String message){
        AppDialogUtil dialogUtil = AppDialogUtil
                .getInstance(mContext);
        dialogUtil.showProgressDialog(message);
    }

    /**
     * Builds a CollectionBean of type COLLECT_ZONE for the current user, with the post body,
     * message id and sender. The first media file's id is used when there is one. Getting the
     * media list calls handleZoneImages again on this holder, which rebinds its grid and file
     * list. The service is looked up through the ARouter path and cast to ICommonService.
     */
    private void collectZone(ZoneBean item, BaseViewHolder holder) {
        ICommonService pubPlatService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_ZONE.ordinal());
        collectionBean.setUserID(SDKInit.getUser().getUid());
        ArrayList<FileBean> imgList = handleZoneImages(item, holder);
        if (imgList != null && imgList.size() > 0) {
            collectionBean.setFileID(imgList.get(0).getFileID());
        }
        collectionBean.setContent(item.getBody());
        collectionBean.setContentID(item.getMsgID());
        collectionBean.setFromName(item.getSenderName());
        collectionBean.setFromID(item.getSenderCode());
        pubPlatService.collect(collectionBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                // On success the icon and the bean's collected flag are both updated, so the next
                // tap on this row cancels the collection.
                if (aBoolean) {
                    holder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.icon_collect);
                    item.setCollected(true);
                    ToastUtil.showShortToast(mContext,"收藏成功");
                } else {
                    ToastUtil.showShortToast(mContext,"收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(mContext,"收藏失败" + e.getMessage());
            }
        });
    }

    /**
     * The collection is cancelled by the post's message id. On success the icon and the bean's
     * flag change back so the next tap collects again.
     */
    private void cancelCollect(ZoneBean item, BaseViewHolder holder) {
        ICommonService pubPlatService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        pubPlatService.cancelCollect(item.getMsgID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    holder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.zone_zonelist_unlike);
                    item.setCollected(false);
                    ToastUtil.showShortToast(mContext,"取消收藏成功");
                } else {
                    ToastUtil.showShortToast(mContext,"取消收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(mContext,"取消收藏失败" + e.getMessage());
            }
        });
    }

    /**
     * 评论
     *
     */
    private void toComment(ZoneBean item, int position) {
        if (presenter != null) {
            CommentConfig config = new CommentConfig();
            config.circlePosition = position;
            config.commentType = CommentConfig.Type.PUBLIC;
            presenter.showEditTextBody(config);
        } else {
            if (zoneOnItemClickListener != null) {
                zoneOnItemClickListener.itemClick(position, false);
            }
        }
    }


    /**
     * Returns the position itself, so an item's id changes whenever rows are inserted or removed
     * above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    //点赞
    class MyOnClickListener implements View.OnClickListener{

        private ZoneBean zoneBean;
        private int position;
        private BaseViewHolder viewHolder;

        public MyOnClickListener(ZoneBean zoneBean,BaseViewHolder viewHolder){
            this.zoneBean = zoneBean;
            // The position is taken again when the row is tapped. On success, the
            // item at that index is replaced and that index is refreshed.
            position = viewHolder.getAdapterPosition();
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {

            // Only the praise container passes this check, and taps are dropped while any praise
            // request is still open.
            if (v.getId() == R.id.ll_praise) {
                if(isPraising){
                   return;
                }
                position = viewHolder.getAdapterPosition();
                if (zoneBean.isPraise()) {
                    ZoneClient.getInstance().cancelZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                            isPraising = true;
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                zoneBean.setPraise(!zoneBean.isPraise());
                                // 从点赞列表中移除当前用户
                                Iterator<RosterBean> it = zoneBean.getPraiseUser().iterator();
                                while (it.hasNext()) {
                                    RosterBean temp = it.next();
                                    if (SDKInit.getUser().getUid().equals(temp.getUserID())) {
                                        it.remove();
                                        break;
                                    }
                                }
                                getData().remove(position);
                                getData().add(position, zoneBean);
                                notifyItemChanged(position);
                                isPraising = false;
                            } else {
                                ToastUtil.showShortToast(mContext,"取消点赞失败，请重试");
                                isPraising = false;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(mContext,"取消点赞失败，请重试");
                            isPraising = false;
                        }
                    });

                } else {

                    ZoneClient.getInstance().addZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                            isPraising = true;
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                zoneBean.setPraise(!zoneBean.isPraise());
                                RosterBean rosterBean = new RosterBean();
                                rosterBean.setUserID(SDKInit.getUser().getUid());
                                rosterBean.setUserName(SDKInit.getUser().getName());
                                // A null praiser list is replaced with a new one first. The new
                                // praiser is inserted at index 0, so it shows first among the five
                                // faces.
                                if (zoneBean.getPraiseUser() == null) {
                                    zoneBean.setPraiseUser(new ArrayList<>());
                                }
                                zoneBean.getPraiseUser().add(0,rosterBean);

                                // Removing and re-adding at one index puts the same bean back and
                                // leaves the list size unchanged. The later notifyItemChanged then
                                // redraws that row.
                                getData().remove(position);
                                getData().add(position, zoneBean);
                                notifyItemChanged(position);
                                isPraising = false;
                            } else {
                                ToastUtil.showShortToast(mContext,"点赞失败，请重试");
                                isPraising = false;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(mContext,"点赞失败，请重试");
                            isPraising = false;
                        }
                    });
                }
            }
        }
    }

    //点击图片，跳转到大图显示界面activity
    class MyOnItemClickListener implements MultiImageView.OnItemClickListener{


        private ArrayList<FileBean> allImgList;
        private String senderName;
        private String senderId;

        public MyOnItemClickListener(ArrayList<FileBean> allImgList){
            this.allImgList = allImgList;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (allImgList == null) {
                return;
            }

            Intent intent = new Intent(mContext, ZoneImgActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("name", senderName);
            intent.putExtra("id", senderId);

            Bundle bundle = new Bundle();
            bundle.putSerializable("imageResource", allImgList);
            intent.putExtra("bundle", bundle);

            mContext.startActivity(intent);
        }
    }
}
