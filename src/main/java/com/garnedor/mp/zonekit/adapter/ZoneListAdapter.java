/*
 * Binds zone posts to the rows of a BaseQuickAdapter. convert fills each recycled row with the
 * post's title bar, text, media grid, attached files, location, collect, praise and comment state,
 * avatar and time, and it wires tap handlers that open the detail, image, file, location and
 * contact screens. Owner actions from the more button (edit, pin or unpin, delete), plus collect
 * and praise, call ZoneClient or a routed common service, and their callbacks change the ZoneBean
 * in place before updating the row. A praise change redraws its row by notifying it with a payload
 * string, which convertPayloads turns into a count and selected-state update. The static
 * isPraising flag is shared by every adapter instance and makes praise taps be ignored while a
 * started request is still pending.
 */
package com.garnedor.mp.zonekit.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.pattern.PatternUtil;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.ExpandTextView;
import com.garnedor.mp.uicore.customview.MultiImageView;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.CutTimeUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.activity.SendZoneNewsActivity;
import com.garnedor.mp.zonekit.activity.ZoneBaiduShowLocationActivity;
import com.garnedor.mp.zonekit.activity.ZoneDetailActivity;
import com.garnedor.mp.zonekit.activity.ZoneFileDownActivity;
import com.garnedor.mp.zonekit.activity.ZoneImgActivity;
import com.garnedor.mp.zonekit.activity.ZoneOuterChainActivity;
import com.garnedor.mp.zonekit.activity.ZoneSearchActivity;
import com.garnedor.mp.zonekit.constant.ZoneConst;
import com.garnedor.mp.zonekit.fragment.ZoneListFragment;
import com.garnedor.mp.zonekit.presenter.ZoneSpannableClickable;
import com.garnedor.mp.zonekit.util.ZoneUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each row inflates zone_list_item; mContext and getData() come from BaseQuickAdapter, and the
 * data list holds the same ZoneBean objects that the callbacks below change.
 */
public class ZoneListAdapter extends BaseQuickAdapter<ZoneBean, BaseViewHolder> {

    /**
     * When this is null or empty, bodies are shown as plain text; otherwise matches of it in each
     * body are highlighted.
     */
    private String searchKey;
    /**
     * sendName and sendID are overwritten on every bind, so they only ever hold the sender of the
     * last row bound; the row handlers read the sender from their captured bean instead.
     */
    private String sendName;
    private String sendID;
    /**
     * Compared with a fixed label in convert to decide whether the dept_type view shows the type
     * name alone.
     */
    private String title;
    /**
     * Shared by all rows and cleared on every handleZoneImages call, so it holds only the
     * non-media files of the bean processed most recently.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();

    /**
     * Static, so one pending praise request blocks praise taps in every adapter instance, not just
     * this list.
     */
    public static boolean isPraising;
    /**
     * Payload keys passed to notifyItemChanged by the praise callbacks and matched by equals in
     * convertPayloads.
     */
    private String PAYLOAD_PRAISE = "payload_praise";
    private String PAYLOAD_UNPRAISE = "payload_unpraise";
    /**
     * Read once when the adapter is built; a row counts as the user's own when this equals the
     * bean's sender code.
     */
    private String myUserId;

    public ZoneListAdapter() {
        super(R.layout.zone_list_item);
        // SDKInit.getUser() must already return a logged-in user here, because getUid is called on
        // it directly.
        myUserId = SDKInit.getUser().getUid();
    }

    /**
     * Only rows bound after this call use the new key; rows already on screen keep their old
     * highlighting until they are bound again.
     */
    public void setZoneKey(String key) {
        searchKey = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void convert(BaseViewHolder holder, ZoneBean zoneBean) {
        sendID = zoneBean.getSenderCode();
        sendName = zoneBean.getSenderName();

        // Article posts get a tinted title bar with a visible 25dp icon, which has 5dp top, bottom
        // and right margins and a 10dp left margin; other posts get a white bar, a hidden icon and
        // only the 10dp left margin.
        if (zoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE) {
            holder.setBackgroundColor(R.id.ll_zone_title, mContext.getResources().getColor(R.color.color6));
            holder.setVisible(R.id.iv_zone_artical, true);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 25), DensityUtil.dip2px(mContext, 25)); //创建LinearLayout.LayoutParams对象
            linearParams.topMargin = DensityUtil.dip2px(mContext, 5);
            linearParams.bottomMargin = DensityUtil.dip2px(mContext, 5);
            linearParams.leftMargin = DensityUtil.dip2px(mContext, 10);
            linearParams.rightMargin = DensityUtil.dip2px(mContext, 5);
            // Fresh layout params are applied in both branches because a recycled holder may still
            // carry the margins of the other post type.
            holder.getView(R.id.iv_zone_artical).setLayoutParams(linearParams);
        } else {
            holder.setBackgroundColor(R.id.ll_zone_title, Color.WHITE);
            holder.getView(R.id.iv_zone_artical).setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 25), DensityUtil.dip2px(mContext, 25)); //创建LinearLayout.LayoutParams对象
            linearParams.topMargin = DensityUtil.dip2px(mContext, 0);
            linearParams.bottomMargin = DensityUtil.dip2px(mContext, 0);
            linearParams.leftMargin = DensityUtil.dip2px(mContext, 10);
            linearParams.rightMargin = DensityUtil.dip2px(mContext, 0);
            holder.getView(R.id.iv_zone_artical).setLayoutParams(linearParams);
        }
        // 图片与多文件处理
        handleZoneImages(zoneBean, holder);
        // Sets up the expandable body text, its expand state, click and long-click handling before
        // the body text itself is filled in further down.
        initExpandTextView(holder, zoneBean);
        // Only the sender sees the more button; for other rows the listener is also cleared, so a
        // recycled holder cannot open owner actions for someone else's post.
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            holder.setVisible(R.id.rl_more, true);
            // getAdapterPosition is read when the button is tapped, not at bind time, so the
            // delete later removes the row's current position.
            holder.getView(R.id.rl_more).setOnClickListener(v -> showMoreFuncs(holder.getAdapterPosition(), zoneBean));
        } else {
            holder.setVisible(R.id.rl_more, false);
            holder.getView(R.id.rl_more).setOnClickListener(null);
        }
        //display location
        final String locationDescribe = zoneBean.getLocationDescribe();
        final String location = zoneBean.getLocation();
        // The location line is shown only when there is a description to display; the raw location
        // value is only checked when the line is tapped.
        if (!TextUtils.isEmpty(locationDescribe)) {
            holder.setText(R.id.tv_location, locationDescribe);
            holder.setVisible(R.id.tv_location, true);
        } else {
            holder.getView(R.id.tv_location).setVisibility(View.GONE);
        }
        // The tap handler is set even when the line is hidden; an empty location shows an error
        // toast instead of opening the map screen.
        holder.getView(R.id.tv_location).setOnClickListener(v -> {
            if (TextUtils.isEmpty(location)) {
                ToastUtil.showShortToast(mContext, "位置信息错误");
            } else {
                Intent intent = new Intent(mContext, ZoneBaiduShowLocationActivity.class);
                intent.putExtra("location", location);
                intent.putExtra("locationDescribe", locationDescribe);
                mContext.startActivity(intent);
            }
        });

        // getCollected returns a Boolean that may be null, and null is treated as not collected.
        if (zoneBean.getCollected() != null && zoneBean.getCollected()) {
            holder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.icon_collect);
        } else {
            holder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.zone_zonelist_unlike);
        }
        // The collected state is read again at tap time, so after a collect succeeds the next tap
        // on the same row cancels it.
        holder.getView(R.id.tv_like).setOnClickListener(v -> {
            if (zoneBean.getCollected() != null && zoneBean.getCollected()) {
                cancelCollect(zoneBean, holder);
            } else {
                collectZone(zoneBean, holder);
            }
        });
        //display sendName
        holder.setText(R.id.tv_name, zoneBean.getSenderName());
        //display sendName dept
        holder.setText(R.id.tv_club, zoneBean.getSenderDeptName());
        //display top
        if (zoneBean.isTop()) {
            holder.setVisible(R.id.iv_top, true);
        } else {
            holder.getView(R.id.iv_top).setVisibility(View.GONE);
        }
        //display sendName Club or group
        if (mContext instanceof ZoneSearchActivity) {
            holder.setVisible(R.id.dept_type, true);
            holder.setText(R.id.dept_type, zoneBean.getDeptName() + "/" + zoneBean.getTypeName());
        } else {
            if ("所有".equals(ZoneConst.CLUB_NAME)) {
                holder.setVisible(R.id.dept_type, true);
                holder.setText(R.id.dept_type, zoneBean.getDeptName() + "/" + zoneBean.getTypeName());
            } else if ("全部".equals(this.title)) {
                holder.setVisible(R.id.dept_type, true);
                holder.setText(R.id.dept_type, zoneBean.getTypeName());
            } else {
                holder.setVisible(R.id.dept_type, false);
            }
        }

        //display praise
        if (zoneBean.isAllowPraise()) { // 允许点赞
            // A null praise list counts as zero praises rather than failing.
            int size = zoneBean.getPraiseUser() == null ? 0 : zoneBean.getPraiseUser().size();
            holder.setText(R.id.tv_praise_count, "" + size);
            // The view tag keyed by R.id.tv_praise holds the original background saved when a row
            // was drawn as praise-forbidden; restoring it here undoes the forbidden icon on a
            // recycled holder.
            Object praiseBackground = holder.getView(R.id.tv_praise).getTag(R.id.tv_praise);
            if (praiseBackground != null) {
                holder.getView(R.id.tv_praise).setBackground((Drawable) praiseBackground);
            }
            // Selected marks whether the current user has praised this post, and the selector
            // background draws the praised or unpraised icon from it.
            holder.getView(R.id.tv_praise).setSelected(zoneBean.isPraise());
            // A new listener is built on every bind because it captures this row's bean.
            holder.getView(R.id.ll_praise).setOnClickListener(new MyOnClickListener(zoneBean, holder));
        } else {
            // The original background is stashed only the first time, so binding several forbidden
            // rows in a row does not overwrite it with the forbidden icon.
            if (holder.getView(R.id.tv_praise).getTag(R.id.tv_praise) == null) {
                holder.getView(R.id.tv_praise).setTag(R.id.tv_praise, holder.getView(R.id.tv_praise).getBackground());
            }
            holder.getView(R.id.tv_praise).setBackgroundResource(R.mipmap.zone_praise_forbidden);
            holder.getView(R.id.ll_praise).setOnClickListener(null);
            holder.setText(R.id.tv_praise_count, "0");
        }

        //display comments
        if (zoneBean.isAllowComment()) { // 允许评论
            // The comment count comes straight from the comment list, and the icon is drawn as
            // selected whenever that count is above zero.
            int size = zoneBean.getComments().size();
            holder.setText(R.id.tv_comment_count, "" + size);
            Object commentBackground = holder.getView(R.id.tv_comment).getTag(R.id.tv_comment);
            if (commentBackground != null) {
                holder.getView(R.id.tv_comment).setBackground((Drawable) commentBackground);
            }
            if (size != 0) {
                holder.getView(R.id.tv_comment).setSelected(true);
            } else {
                holder.getView(R.id.tv_comment).setSelected(false);
            }
        } else {
            // Uses the same tag scheme as praise, keyed by R.id.tv_comment, to keep the original
            // comment background for later restore.
            if (holder.getView(R.id.tv_comment).getTag(R.id.tv_comment) == null) {
                holder.getView(R.id.tv_comment).setTag(R.id.tv_comment, holder.getView(R.id.tv_comment).getBackground());
            }
            holder.getView(R.id.tv_comment).setBackgroundResource(R.mipmap.zone_comment_forbidden);
            holder.setText(R.id.tv_comment_count, 0 + "");
        }
        //display header
        AvatarImageView avatarImageView = holder.getView(R.id.iv_head);
        avatarImageView.loadImage(zoneBean.getSenderCode(), true, null, R.mipmap.uicore_peopicon, zoneBean.getSenderName(), false);
        //点击头像跳转到资料页
        View.OnClickListener headOnClickListener = v -> {
            // Both the avatar and the sender name open the routed contact info screen, passing the
            // sender code as userID and the sender name as title.
            ARouter.getInstance().build("/contact/contactInfoactivity")
                    .withString("userID", zoneBean.getSenderCode())
                    .withString("title", zoneBean.getSenderName())
                    .navigation();
        };
        holder.getView(R.id.iv_head).setOnClickListener(headOnClickListener);
        holder.getView(R.id.tv_name).setOnClickListener(headOnClickListener);
        //display content
        if (!"".equals(zoneBean.getBody()) && zoneBean.getBody() != null) {
            // With a search key set, the highlight color is the theme's mp_ui_theme attribute,
            // resolved to a resource id and then to a color, and PatternUtil builds a span that
            // marks the key's matches in the body.
            if (TextUtils.isEmpty(searchKey)) {
                ((ExpandTextView) holder.getView(R.id.etv_content)).setText(zoneBean.getBody());
            } else {
                TypedValue typedValue = new TypedValue();
                mContext.getTheme().resolveAttribute(R.attr.mp_ui_theme, typedValue, true);
                int color = mContext.getResources().getColor(typedValue.resourceId);
                SpannableString spannableString = PatternUtil.matcherSearchText(color, zoneBean.getBody(), searchKey);
                ((ExpandTextView) holder.getView(R.id.etv_content)).setText(spannableString);
            }
            // A non-empty body shows both the text and the title bar; an empty or null body hides
            // both of them.
            holder.setVisible(R.id.etv_content, true);
            holder.setVisible(R.id.ll_zone_title, true);
        } else {
            holder.setVisible(R.id.etv_content, false);
            holder.getView(R.id.ll_zone_title).setVisibility(View.GONE);
        }
        //display time
        String msgTime = zoneBean.getMsgTime();
        String substring = msgTime.substring(0, msgTime.length() - 4);
        try {
            // msgTime is parsed into a date and formatted as a friendly relative time; when
            // parsing throws ParseException the time field is left blank.
            String newTime = CutTimeUtil.formatDataFriendly(CutTimeUtil.stringToDate(msgTime));
            holder.setText(R.id.tv_time, newTime);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.setText(R.id.tv_time, "");
        }
    }


    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, ZoneBean item, @NonNull List<Object> payloads) {
        for (Object payload : payloads) {
            if (PAYLOAD_UNPRAISE.equals(payload)) { // 取消点赞
                helper.setText(R.id.tv_praise_count, "" + item.getPraiseUser().size());
                helper.getView(R.id.tv_praise).setSelected(false);
            } else if (PAYLOAD_PRAISE.equals(payload)) { // 点赞
                helper.setText(R.id.tv_praise_count, "" + item.getPraiseUser().size());
                helper.getView(R.id.tv_praise).setSelected(true);
            }
        }
    }

    /**
     * Builds the option list dynamically and records each option's index, so a click index maps
     * back to its action even though the list is a plain list of strings.
     */
    private void showMoreFuncs(int position, ZoneBean zoneBean) {
        ListDialog listDialog = new ListDialog(mContext);
        List<String> list = new ArrayList<>();
        // -1 means the option was not added; list indices start at 0, so an option left out can
        // never match a click.
        int editPosition = -1;
        int topPosition = -1;
        int deletePosition = -1;
        // Example: for the user's own pinned post the list is edit, unpin, delete, giving
        // editPosition 0, topPosition 1 and deletePosition 2.
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            list.add("编辑");
            editPosition = list.size() - 1;
        }
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            if (zoneBean.isTop()) {
                list.add("取消置顶");
                topPosition = list.size() - 1;
            } else {
                list.add("置顶");
                topPosition = list.size() - 1;
            }
        }
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            list.add("删除");
            deletePosition = list.size() - 1;
        }
        listDialog.setData(list);
        listDialog.show();
        // Effectively final copies are needed because the lambda below captures these indices.
        int finalEditPosition = editPosition;
        int finalTopPosition = topPosition;
        int finalDeletePosition = deletePosition;
        listDialog.setOnItemClickListener((parent, view, position1, id) -> {
            // The option dialog is dismissed before the action runs, so the pin progress dialog
            // and the delete confirm dialog open on their own.
            listDialog.dismiss();
            if (position1 == finalEditPosition) {
                // Edit opens the compose screen with the whole bean wrapped in a Bundle under
                // zoneNews.
                Intent intent = new Intent(mContext, SendZoneNewsActivity.class);
                Bundle extra = new Bundle();
                extra.putSerializable("zoneBean", zoneBean);
                intent.putExtra("zoneNews", extra);
                mContext.startActivity(intent);
            } else if (position1 == finalTopPosition) {
                // The current pin state picks the request: a pinned post is unpinned and an
                // unpinned one is pinned.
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
                                // On success the bean is changed in place and a
                                // ZONE_NOTIFY_POSITION event carries it, so whoever handles that
                                // event redraws or reorders the list; this adapter does not notify
                                // itself here.
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION, zoneBean));
                                ToastUtil.showShortToast(mContext, "取消置顶成功");
                            } else {
                                // A false result from the server leaves the bean unchanged and
                                // only shows a failure toast.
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
            } else if (position1 == finalDeletePosition) {
                // Delete does not call the server at once; it first asks the user to confirm.
                deleteZone(position, zoneBean, listDialog);
            }
        });
    }

    /**
     * The left button only closes the confirm dialog; the right button starts the delete request
     * and keeps the dialog open until the result comes back.
     */
    private void deleteZone(int position, ZoneBean zoneBean, ListDialog listDialog) {
        TitleButtonDialog alertDialog = new TitleButtonDialog(mContext, false);
        alertDialog.setTitle("系统提示");
        alertDialog.setText("删除后不可恢复，确定删除？");
        alertDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                alertDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                doDeleteZone(position, zoneBean, listDialog, alertDialog);
            }
        });
        alertDialog.show();
    }

    private void doDeleteZone(int position, ZoneBean zoneBean, ListDialog listDialog, TitleButtonDialog alertDialog) {
        // Deletes on the server, then removes the same bean object from the data and animates the
        // row out at the position captured when the more button was tapped.
        ZoneClient.getInstance().deleteZone(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                showProgressDialog("删除");
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                cancelProgressDialog();
                // On a false result only the progress dialog closes, so the confirm dialog stays
                // open and the user can try again or cancel.
                if (aBoolean) {
                    listDialog.dismiss();
                    alertDialog.dismiss();
                    getData().remove(zoneBean);
                    notifyItemRemoved(position);
                }
            }

            @Override
            public void onError(Exception e) {
                // On error the confirm dialog is left open while the progress dialog closes and a
                // failure toast is shown.
                listDialog.dismiss();
                cancelProgressDialog();
                ToastUtil.showShortToast(mContext, "删除失败");
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Long press offers copying the text or the link, and tapping opens either an outer web page
     * or the post detail screen.
     */
    private void initExpandTextView(BaseViewHolder holder, ZoneBean zoneBean) {
        ExpandTextView expandTextView = (ExpandTextView) holder.getView(R.id.etv_content);
        expandTextView.addLongClickListener(new EtvOnLongClickListener(zoneBean));
        // The expand state is written to the bean and read back on every bind, so a post expanded
        // on screen stays expanded after its holder is recycled.
        expandTextView.setExpandStatusListener(isExpand -> zoneBean.setExpand(isExpand));
        expandTextView.setExpand(zoneBean.isExpand());
        // Both post types currently get the same 7dp top and bottom padding.
        if (zoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE) {
            expandTextView.setPadding(0, DensityUtil.dip2px(mContext, 7), 0, DensityUtil.dip2px(mContext, 7));
        } else {
            expandTextView.setPadding(0, DensityUtil.dip2px(mContext, 7), 0, DensityUtil.dip2px(mContext, 7));
        }
        expandTextView.addClickListener(v -> {
            // A non-empty detail URL from ZoneUtil opens the outer web page, with the body as page
            // title and the message time as subtitle; an empty one falls through to the in-app
            // detail screen.
            String url = ZoneUtil.getZoneDetailUrl(zoneBean);
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(mContext, ZoneOuterChainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("tvPageTitle", zoneBean.getBody());
                intent.putExtra("subTitle", zoneBean.getMsgTime());
                mContext.startActivity(intent);
            } else {
                // The tapped position is stored in a static field of ZoneListFragment before the
                // detail screen opens, for the list screen to read afterwards.
                ZoneListFragment.currentClickedPosition = holder.getAdapterPosition();
                startZoneDetailActivity(zoneBean);
            }
        });
    }

    private void startZoneDetailActivity(ZoneBean zoneBean) {
        Intent intent = new Intent(mContext, ZoneDetailActivity.class);
        // The whole bean is passed as an extra under ZONE_DETAIL_BEAN.
        intent.putExtra("ZONE_DETAIL_BEAN", zoneBean);
        mContext.startActivity(intent);
    }

    /**
     * Builds a list dialog whose item 0 copies the given text to the system clipboard and closes
     * the dialog; callers may swap the item label, but the copy action stays tied to index 0.
     */
    private ListDialog getLongClickDialog(String text) {
        ListDialog dialog = new ListDialog(mContext);
        List<String> list = new ArrayList<>();
        list.add("复制");
        dialog.setData(list);
        dialog.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i == 0) {
                // android.content.ClipboardManager.setText puts the text on the clipboard as plain
                // text.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        SpannableString spanStr = new SpannableString(textStr);
        ZoneSpannableClickable clickable = new ZoneSpannableClickable(mContext.getResources().getColor(R.color.text_color2)) {
            @Override
            public void onClick(@NonNull View widget) {
                // 跳转到联系人详情界面
                ARouter.getInstance().build("/contact/contactInfoactivity")
                        .withString("userID", id)
                        .withString("title", textStr)
                        .navigation();
            }
        };
        spanStr.setSpan(clickable, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    @NonNull
    private ArrayList<FileBean> handleZoneImages(ZoneBean zb, BaseViewHolder holder) {
        List<FileBean> fileList = zb.getFileList();
        // Clearing here ties fileBeanList to the latest call only, including calls made from
        // collectZone.
        fileBeanList.clear();
        ArrayList<FileBean> imgList = new ArrayList<>();

        ArrayList<Object> fileType = new ArrayList<>();
        ArrayList<FileBean> renderImages = new ArrayList<>();
        // These parallel lists share one index per non-media file, so row i of the file list maps
        // to entry i of every list.
        List<String> filePath = new ArrayList<>();
        List<String> fileName = new ArrayList<>();
        List<FileBean.FileType> fileTypeList = new ArrayList<>();
        List<Float> fileSize = new ArrayList<>();
        List<String> fileID = new ArrayList<>();
        List<String> fileLoadUrl = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            FileBean fileBean = fileList.get(i);
            // Example: files [image, pdf, video, doc] give a media list of [image, video] and file
            // lists of [pdf, doc]; tapping file row 1 opens the doc.
            if (FileBean.FileType.IMAGEFILE == fileBean.getFileType() || FileBean.FileType.VIDEOFILE == fileBean.getFileType() || FileBean.FileType.GIF == fileBean.getFileType()) {
                imgList.add(fileBean);
                fileType.add(fileBean.getFileType());
                renderImages.add(fileBean);
            } else {

                // The download URL is the SDK file server URL followed by the file ID and a
                // trailing slash.
                String loadUrl = SDKInit.getSDKOptions().fileServerUrl + fileBean.getFileID() + "/";
                filePath.add(fileBean.getFilePath());
                fileName.add(fileBean.getFileName());
                fileTypeList.add(fileBean.getFileType());
                fileBeanList.add(fileBean);
                fileSize.add(Float.valueOf(fileBean.getFileSize()));
                fileID.add(fileBean.getFileID());
                fileLoadUrl.add(loadUrl);
            }
        }
        if (imgList.size() > 0) {
            holder.setVisible(R.id.miv_content, true);
            ((MultiImageView) holder.getView(R.id.miv_content)).setList(imgList);
        } else {
            holder.getView(R.id.miv_content).setVisibility(View.GONE);
        }
        // The click listener is set even when the grid is hidden; the sender name and id are
        // filled in after construction, as those fields are not constructor arguments.
        MyOnItemClickListener imageClickListener = new MyOnItemClickListener(imgList);
        imageClickListener.senderName = zb.getSenderName();
        imageClickListener.senderID = zb.getSenderCode();
        ((MultiImageView) holder.getView(R.id.miv_content)).setOnItemClickListener(imageClickListener);

        // A new ZoneFileAdapter is built on every bind for the non-media files only.
        if (filePath.size() > 0) {
            holder.setVisible(R.id.lv_file, true);
            ZoneFileAdapter fileAdapter = new ZoneFileAdapter(mContext, filePath, fileName, fileTypeList, fileSize);
            ((ListView) holder.getView(R.id.lv_file)).setAdapter(fileAdapter);
            // The nested ListView is sized to the total height of its children so that every file
            // row shows inside the outer list item.
            SendZoneNewsActivity.setListViewHeightBasedOnChildren((ListView) holder.getView(R.id.lv_file));

            ((ListView) holder.getView(R.id.lv_file)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(mContext, ZoneFileDownActivity.class);
                    // The type is sent as its enum ordinal, and a null type is sent as OTHERFILE
                    // so the receiving screen always gets a valid ordinal.
                    intent.putExtra("fileType", fileTypeList.get(i) == null ? FileBean.FileType.OTHERFILE.ordinal() : fileTypeList.get(i).ordinal());
                    intent.putExtra("filePath", filePath.get(i));
                    intent.putExtra("fileName", fileName.get(i));
                    intent.putExtra("fileID", fileID.get(i));
                    intent.putExtra("fileLoadUrl", fileLoadUrl.get(i));
                    intent.putExtra("fileSize", fileSize.get(i));
                    intent.putExtra("zoneSendercode", zb.getSenderCode());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.getView(R.id.lv_file).setVisibility(View.GONE);
        }
        // renderImages holds the same entries as imgList; collectZone uses its first entry as the
        // cover file.
        return renderImages;
    }

    /**
     * Unlike doDeleteZone, this looks up the row's index in the data before the request and
     * removes at that index with no confirm dialog and no progress dialog.
     */
    private void deleteZoneItem(ZoneBean zoneBean) {
        String msgID = zoneBean.getMsgID();
        int position = getData().indexOf(zoneBean);
        ZoneClient.getInstance().deleteZone(msgID, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {


            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // From the search screen the shared ISCHANGED flag is raised so other screens
                    // can tell the data changed.
                    if (mContext instanceof ZoneSearchActivity) {
                        ZoneConst.ISCHANGED = true;
                    }
                    // remove(position) drops the item and notifies its removal;
                    // refreshNotifyItemChanged then refreshes the rows around that index.
                    remove(position);
                    refreshNotifyItemChanged(position);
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

    final void cancelProgressDialog() {
        // Goes through the per-context AppDialogUtil instance, so it closes the progress dialog
        // opened by showProgressDialog with the same context.
        AppDialogUtil.getInstance(mContext).cancelProgressDialogImmediately();
    }

    final void showProgressDialog(String title) {
        AppDialogUtil.getInstance(mContext).showProgressDialog(title);
    }


    //收藏点击事件
    private void collectZone(ZoneBean zoneBean, BaseViewHolder baseViewHolder) {
        // The common service is looked up through an ARouter route and cast to ICommonService each
        // time the method runs.
        ICommonService commonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_ZONE.ordinal());
        collectionBean.setUserID(SDKInit.getUser().getUid());
        // This call also rebinds the row's image grid and file list and refills fileBeanList; only
        // the first media file's id is used, as the collection's cover file.
        ArrayList<FileBean> imgs = handleZoneImages(zoneBean, baseViewHolder);
        if (imgs != null && imgs.size() > 0) {
            collectionBean.setFileID(imgs.get(0).getFileID());
        }
        collectionBean.setContent(zoneBean.getBody());
        collectionBean.setContentID(zoneBean.getMsgID());
        collectionBean.setFromName(zoneBean.getSenderName());
        collectionBean.setFromID(zoneBean.getSenderCode());
        // The collect request carries the collect type ordinal, the current user, the body, the
        // post id and the sender.
        commonService.collect(collectionBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // On success the icon and the bean's collected flag are updated together, so
                    // the next bind and the next tap both see the new state.
                    baseViewHolder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.icon_collect);
                    zoneBean.setCollected(true);
                    ToastUtil.showShortToast(mContext, "收藏成功");
                } else {
                    ToastUtil.showShortToast(mContext, "收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(mContext, "收藏失败" + e.getMessage());
            }
        });
    }

    //取消收藏
    private void cancelCollect(ZoneBean zoneBean, BaseViewHolder baseViewHolder) {
        ICommonService commonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        // Cancelling is keyed by the post's message id alone.
        commonService.cancelCollect(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    // Mirrors collectZone: the icon and the bean flag change only when the server
                    // returns true.
                    baseViewHolder.getView(R.id.tv_like).setBackgroundResource(R.mipmap.zone_zonelist_unlike);
                    zoneBean.setCollected(false);
                    ToastUtil.showShortToast(mContext, "取消收藏成功");
                } else {
                    ToastUtil.showShortToast(mContext, "取消收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(mContext, "取消收藏失败" + e.getMessage());
            }
        });
    }


    /**
     * Holds the bean of the row it was created for, so the copied text always matches that row's
     * post.
     */
    class EtvOnLongClickListener implements View.OnLongClickListener {
        ZoneBean zoneBean;

        public EtvOnLongClickListener(ZoneBean zoneBean) {
            this.zoneBean = zoneBean;
        }

        @Override
        public boolean onLongClick(View view) {
            // Articles copy their detail URL and other posts copy their body; in both cases the
            // one-item list keeps the copy action at index 0, and returning true consumes the long
            // press.
            if (zoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE) {
                ListDialog longClickDialog = getLongClickDialog(ZoneUtil.getZoneDetailUrl(zoneBean));
                List<String> list = new ArrayList<>();
                list.add("复制链接");
                longClickDialog.setData(list);
                longClickDialog.show();
                return true;
            } else {
                ListDialog longClickDialog = getLongClickDialog(zoneBean.getBody());
                List<String> list = new ArrayList<>();
                list.add("复制");
                longClickDialog.setData(list);
                longClickDialog.show();
                return true;
            }
        }


    }

    /**
     * Opens the full-screen image viewer for the tapped media item, passing the whole media list
     * so the viewer can page through it.
     */
    class MyOnItemClickListener implements MultiImageView.OnItemClickListener {
        private ArrayList<FileBean> allImgList;
        private String senderName;
        private String senderID;

        public MyOnItemClickListener(ArrayList<FileBean> list) {
            allImgList = list;
        }


        @Override
        public void onItemClick(View view, int position) {
            // A null list makes the tap do nothing; an empty list is still passed on to the
            // viewer.
            if (allImgList == null) {
                return;
            }
            Intent intent = new Intent(mContext, ZoneImgActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("name", senderName);
            intent.putExtra("id", senderID);
            Bundle bundle = new Bundle();
            // The media list is serialized into a Bundle under imageResource, and the Bundle is
            // sent under the key bundle.
            bundle.putSerializable("imageResource", allImgList);
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Toggles the current user's praise on one post: it chooses add or cancel from the bean's
     * state, changes the bean's praise flag and praise list when the server accepts, then redraws
     * only that row with a payload.
     */
    class MyOnClickListener implements View.OnClickListener {
        private ZoneBean zoneBean;
        private int position;
        private BaseViewHolder viewHolder;

        public MyOnClickListener(ZoneBean zoneBean, BaseViewHolder viewHolder) {
            this.zoneBean = zoneBean;
            // The position is captured when the row is bound, not when it is clicked. The
            // callbacks below look up the bean's current index instead.
            this.position = viewHolder.getAdapterPosition();
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Only the praise container is handled; a click on any other view is ignored.
            if (v.getId() == R.id.ll_praise) {
                // Set in onStart and cleared on success, on a false result and on error, so a tap
                // while a request is pending does nothing.
                if (isPraising) {
                    return;
                }
                if (zoneBean.isPraise()) { // 取消点赞
                    ZoneClient.getInstance().cancelZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                            isPraising = true;
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                // The flag is toggled rather than set, so it relies on the bean
                                // still being praised when this callback arrives.
                                zoneBean.setPraise(!zoneBean.isPraise());
                                // Only the first praise entry whose user ID matches the current
                                // user is removed; the break ends the scan after one removal.
                                Iterator<RosterBean> iterator = zoneBean.getPraiseUser().iterator();
                                while (iterator.hasNext()) {
                                    RosterBean next = iterator.next();
                                    if (SDKInit.getUser().getUid().equals(next.getUserID())) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                // The same bean is removed and re-inserted at its current
                                // position, then notified with a payload so only convertPayloads
                                // runs for this row.
                                int dataPosition = getData().indexOf(zoneBean);
                                if (dataPosition >= 0) {
                                    getData().remove(dataPosition);
                                    getData().add(dataPosition, zoneBean);
                                    // BaseQuickAdapter positions include header views, so the
                                    // header count is added; for example, a bean at data index 3
                                    // under one header notifies position 4.
                                    notifyItemChanged(dataPosition + getHeaderLayoutCount(), PAYLOAD_UNPRAISE);
                                }
                                isPraising = false;
                            } else {
                                ToastUtil.showShortToast(mContext, "取消点赞失败，请重试");
                                isPraising = false;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(mContext, "取消点赞失败，请重试");
                            isPraising = false;
                        }
                    });
                } else { // 点赞
                    ZoneClient.getInstance().addZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {
                            isPraising = true;
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                                zoneBean.setPraise(!zoneBean.isPraise());
                                // The new praise entry records the current user's id and name.
                                RosterBean rosterBean = new RosterBean();
                                rosterBean.setUserID(SDKInit.getUser().getUid());
                                rosterBean.setUserName(SDKInit.getUser().getName());
                                // A null praise list is replaced with an empty one before the
                                // current user is appended, so the count in convertPayloads stays
                                // correct.
                                if (zoneBean.getPraiseUser() == null) {
                                    zoneBean.setPraiseUser(new ArrayList<>());
                                }
                                zoneBean.getPraiseUser().add(rosterBean);
                                // If the bean is no longer in the data, for example after it was
                                // deleted, no row is notified, but isPraising is still cleared
                                // below.
                                int dataPosition = getData().indexOf(zoneBean);
                                if (dataPosition >= 0) {
                                    getData().remove(dataPosition);
                                    getData().add(dataPosition, zoneBean);
                                    notifyItemChanged(dataPosition + getHeaderLayoutCount(), PAYLOAD_PRAISE);
                                }
                                isPraising = false;
                            } else {
                                ToastUtil.showShortToast(mContext, "点赞失败，请重试");
                                isPraising = false;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(mContext, "点赞失败，请重试");
                            isPraising = false;
                        }
                    });
                }

            }
        }
    }
}
