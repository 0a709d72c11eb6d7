/*
 * Shows one work-circle post in detail and lets the user praise it, collect it, comment on it, and
 * (for the sender) edit, pin or delete it. The post comes either as a serialized ZoneBean extra
 * or, if that is absent, from ZoneClient.getZoneDetail using the "bid" extra; both paths end in
 * initData, which fills every view from the shared zoneBean field. initData builds the reply and
 * praise tab fragments, splits attachments into an image grid and a file list, and wires the
 * click, long-press and keyboard listeners. Server calls report back through ResultCallback, then
 * update zoneBean and the views and post EventBus messages for other screens. Events from the
 * fragments come back through receiveEvent to open the comment box or refresh the tab counts.
 */
package com.garnedor.mp.zonekit.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.crossmodule.ICommonService;
import com.garnedor.mp.uicore.customview.AvatarImageView;
import com.garnedor.mp.uicore.customview.ExpandTextView;
import com.garnedor.mp.uicore.customview.MultiImageView;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;
import com.garnedor.mp.uicore.customview.pasteedittext.PasteListenerEditText;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.CutTimeUtil;
import com.garnedor.mp.uicore.util.KeyboardStateObserver;
import com.garnedor.mp.uicore.util.SoftHideKeyBoardUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.adapter.ZoneDetailAdapter;
import com.garnedor.mp.zonekit.adapter.ZoneFileAdapter;
import com.garnedor.mp.zonekit.constant.ZoneConst;
import com.garnedor.mp.zonekit.fragment.ZoneDetailCommentFragment;
import com.garnedor.mp.zonekit.fragment.ZoneDetailPraiseFragment;
import com.garnedor.mp.zonekit.presenter.ZoneSpannableClickable;
import com.garnedor.mp.zonekit.util.ZoneUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import jxd.eim.nra.R;

/**
 * 工作圈详情页
 */
@Route(path = "/zone/zonedetailactivity")
public class ZoneDetailActivity extends ZoneBaseActivity {
    @BindView(jxd.eim.nra.R.layout.plugin_item_comment_product)
    RelativeLayout rlMore;
    @BindView(jxd.eim.nra.R.layout.mp_im_list_item_chat_vcard)
    ImageView ivTop;
    @BindView(jxd.eim.nra.R.layout.item_group_call_invite_user)
    ExpandTextView etvContent;
    @BindView(jxd.eim.nra.R.layout.plugin_item_group)
    RelativeLayout rlPraise;
    @BindView(jxd.eim.nra.R.layout.mp_im_list_item_pup_menu)
    ImageView ivZoneArtical;
    @BindView(jxd.eim.nra.R.layout.plugin_item_comment_library)
    RelativeLayout rlLike;
    @BindView(jxd.eim.nra.R.layout.mp_im_item_searchbyname_list)
    AvatarImageView ivHead;

    @BindView(jxd.eim.nra.R.layout.msg_location_left_item)
    MultiImageView mivContent;
    @BindView(jxd.eim.nra.R.layout.mp_im_item_msg_long_click)
    ImageView ivFile;
    @BindView(2131493391)
    TextView tvFileName;

    @BindView(jxd.eim.nra.R.layout.plugin_item_add_search)
    RelativeLayout commentParentLayout;
    @BindView(jxd.eim.nra.R.layout.cordova_dialog_datepicker)
    TextView btnSendComment;
    @BindView(com.garnedor.mp.zonekit.R.layout.mp_uicore_store_list_simple)
    LinearLayout llZoneContent;
    @BindView(com.garnedor.mp.zonekit.R.layout.mp_uicore_dialog_list)
    LinearLayout commenLayout;
    MultiImageView mivImages;
    // 设置tab页顶部item
    @BindView(com.garnedor.mp.zonekit.R.layout.mp_uicore_select_dialog)
    LinearLayout llZoneItemTop;
    @BindView(2131493403)
    TextView tvName;
    @BindView(com.garnedor.mp.zonekit.R.layout.fragment_edit_paint) TextView deptType;
    @BindView(2131493400)
    TextView tvLocation;
    @BindView(jxd.eim.nra.R.layout.item_grid_view_list) PasteListenerEditText etComment;
    @BindView(2131493383)
    TextView tvClub;
    @BindView(jxd.eim.nra.R.layout.plugin_item_chose_org)
    LinearLayout rlFunctionBtns;
    @BindView(2131493405)
    TextView tvPraise;

    @BindView(jxd.eim.nra.R.layout.msg_artical_left_item) ListView lvFile;
    @BindView(2131493415)
    TextView tvTime;
    @BindView(2131493359)
    TabLayout tlZoneDetail;
    @BindView(2131493438)
    ViewPager vpZoneDetail;
    @BindView(2131493396)
    TextView tvLike;
    /**
     * Bundle key under which initTabFragments passes the post to both tab fragments.
     */
    public static final String ZONEBEAN = "ZONEBEAN";
    /**
     * Set from the "clickPraise" extra; when true, initTabFragments opens the praise tab (index 1)
     * instead of the reply tab.
     */
    private boolean openPraise;
    /**
     * 当前的tab页面
     */
    private int tabPosition;
    /**
     * Holds whatever handleZoneImages returns, which is the same list object as imgBeanList.
     */
    public List<FileBean> imageFileBeanList = new ArrayList<>();
    /**
     * 长按弹出框
     */
    private ListDialog longClickDialog = null;
    /**
     * The post shown on this page, shared by every listener; it comes from the intent in getExras
     * or from getDetail, and initData needs it to be non-null.
     */
    private ZoneBean zoneBean;
    /**
     * 当前登录用户ID
     */
    private String myUserId;
    /**
     * 文件对象集合
     */
    private List<FileBean> fileBeanList = new ArrayList<>();
    /**
     * 回复对象的ID，如回复最外层的评论  targetCommentId= ""，如有targetCommentId = "123124"
     */
    private String targetCommentId = "";

    /**
     * Intent extra key read by getExras for a serialized ZoneBean; when the extra is missing, the
     * page falls back to loading the post by bid.
     */
    public static final String ZONE_DETAIL_BEAN = "ZONE_DETAIL_BEAN";

    /**
     * Post ID from the "bid" extra, used only by getDetail when no ZoneBean was passed in.
     */
    private String bid;

    /**
     * 所有图片
     */
    private ArrayList<FileBean> imgBeanList = new ArrayList<>();

    /**
     * The toolbar style is set before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Gives the base activity the layout resource for this page.
     */
    @Override
    protected int setupDataView() {
        return com.garnedor.mp.zonekit.R.layout.zone_activity_detail;
    }

    /**
     * 收藏工作圈 or 取消收藏工作圈
     */
    @OnClick(2131493245)
    void startMyCollect() {
        // Nothing happens until zoneBean is set, because getDetail fills it in asynchronously.
        if (zoneBean != null) {
            // A null collected flag counts as not collected, so the tap collects the post.
            if (zoneBean.getCollected() != null && zoneBean.getCollected()) {
                cancelCollect();
            } else {
                collectZone();
            }
        }
    }

    /**
     * 收藏
     */
    private void collectZone() {
        // The common service is looked up through an ARouter path, and a fresh instance is fetched
        // on every tap.
        ICommonService commonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();

        // The collection record carries the post body, ID and sender; the collect type is stored
        // as the ordinal of COLLECT_ZONE.
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setCollectType(CollectionBean.CollectType.COLLECT_ZONE.ordinal());
        collectionBean.setUserID(SDKInit.getUser().getUid());
        collectionBean.setContent(zoneBean.getBody());
        // Only the first image's file ID goes into the record. imgBeanList is filled by
        // handleZoneImages during initData, so a post without images is collected with no file ID.
        if (imgBeanList != null && imgBeanList.size() > 0) {
            collectionBean.setFileID(imgBeanList.get(0).getFileID());
        }
        collectionBean.setContentID(zoneBean.getMsgID());
        collectionBean.setFromName(zoneBean.getSenderName());
        collectionBean.setFromID(zoneBean.getSenderCode());

        // On success the star icon and zoneBean.collected are both updated, which keeps the next
        // tap in startMyCollect choosing the opposite action.
        commonService.collect(collectionBean, new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                // A false result leaves the icon and the flag unchanged and only shows a toast.
                if (result) {
                    tvLike.setBackgroundResource(com.garnedor.mp.zonekit.R.mipmap.icon_collect);
                    zoneBean.setCollected(true);
                    ToastUtil.showShortToast(ZoneDetailActivity.this, "收藏成功");
                } else {
                    ToastUtil.showShortToast(ZoneDetailActivity.this, "收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(ZoneDetailActivity.this, "收藏失败" + e.getMessage());
            }
        });

    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // Mirrors collectZone: it removes the collection by the post's message ID and, on success,
        // resets the icon to the unlike image.
        ICommonService commonService = (ICommonService) ARouter.getInstance().build("/common_service/get_pubplat_info").navigation();
        commonService.cancelCollect(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    tvLike.setBackgroundResource(com.garnedor.mp.zonekit.R.mipmap.zone_zonelist_unlike);
                    zoneBean.setCollected(false);
                    ToastUtil.showShortToast(ZoneDetailActivity.this, "取消收藏成功");
                } else {
                    ToastUtil.showShortToast(ZoneDetailActivity.this, "取消收藏失败，请稍后再试");
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(ZoneDetailActivity.this, "取消收藏失败" + e.getMessage());
            }
        });
    }

    /**
     * Reads TabLayout.Tab's private "view" field through reflection so the caller can get the
     * tab's own view; it returns null when the reflective read throws IllegalAccessException.
     */
    public View getTabView(TabLayout tabLayout, int mPositon) {
        TabLayout.Tab tab = tabLayout.getTabAt(mPositon);

        Field view = null;
        try {
            view = TabLayout.Tab.class.getDeclaredField("view");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The field is private, so it has to be made accessible before Field.get can read it.
        view.setAccessible(true);
        View mView = null;
        try {
            mView = (View) view.get(tab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Runs before initDataView and collects everything the page needs from the intent plus the
     * current user's ID.
     */
    @Override
    protected void getExras() {
        // The cast is safe for a missing extra, because casting null gives null; initDataView then
        // takes the network path.
        Serializable serializable = getIntent().getSerializableExtra(ZONE_DETAIL_BEAN);
        zoneBean = (ZoneBean) serializable;
        myUserId = SDKInit.getUser().getUid();
        // The "bid" extra is needed only when no ZoneBean was passed in.
        bid = getIntent().getStringExtra("bid");
        // Defaults to false, so the reply tab opens first unless the caller asks for praise.
        openPraise = getIntent().getBooleanExtra("clickPraise",false);
    }

    /**
     * Entry point for filling the page. It is also called again after a pin change, which rebuilds
     * the tabs and listeners from the updated zoneBean without a network call, because zoneBean is
     * set by then.
     */
    @Override
    protected void initDataView() {
        setTitle("工作圈详情");
        // Helps the page adjust to the soft keyboard so the comment bar at the bottom stays
        // usable.
        SoftHideKeyBoardUtil.assistActivity(this);
        // A null zoneBean means the caller passed only an ID, so the post has to be fetched before
        // initData can run.
        if(zoneBean==null){
            //请求工作圈详情
            getDetail();
        }else{
            initData();
        }


    }

    /**
     * Loads the post by bid, showing a progress dialog while the request runs. On success it
     * stores the result and runs initData; on error it toasts the message.
     */
    private void getDetail() {
        // An empty bid means neither source of data exists, so the page shows an error and stays
        // empty.
        if(TextUtils.isEmpty(bid)){
            ToastUtil.showShortToast(this,"数据出错");
            return;
        }
        ZoneClient.getInstance().getZoneDetail(bid, new ResultCallback<ZoneBean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ZoneDetailActivity.this).showProgressDialog("加载中");
            }
            @Override
            public void onSuccess(ZoneBean result) {
                // A null result leaves zoneBean null and the page unfilled.
                if(result!=null){
                    zoneBean = result;
                    initData();
                }else{
                    ToastUtil.showShortToast(ZoneDetailActivity.this,"数据出错");
                }
                // The dialog is closed after initData, whether the result was null or not.
                AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(ZoneDetailActivity.this,e.getMessage());
                // Only ApiException code 1000 closes the page; any other error leaves it open and
                // empty after the toast.
                if (e != null && e instanceof ApiException && 1000 == ((ApiException) e).getCode()) {
                    ZoneDetailActivity.this.finish();
                }
            }
        });
    }

    /**
     * Fills every view from zoneBean and wires the listeners; it requires zoneBean to be non-null
     * and the views to be bound.
     */
    private void initData() {
        // The more button is hidden only when a user ID is known and differs from the sender, so
        // when myUserId is null it stays visible and showMoreFuncs builds an empty list.
        if (myUserId != null && !myUserId.equals(zoneBean.getSenderCode())) {
            rlMore.setVisibility(View.INVISIBLE);
        }
        // The lambda reads the zoneBean field when it is clicked, so it always acts on the current
        // post.
        rlMore.setOnClickListener(v -> {
            showMoreFuncs(zoneBean);
        });
        /**
         * 初始化评论列表
         */
        initTabFragments();

        /*设置鼠标监听*/
        etComment.setOnFocusChangeListener((v, hasFocus) -> {

            // While the input has focus, the send button takes the place of the function buttons;
            // losing focus swaps them back and restores the default hint.
            if (hasFocus) {
                rlFunctionBtns.setVisibility(View.GONE);
                btnSendComment.setVisibility(View.VISIBLE);
            } else {
                // Resetting the hint here undoes the "回复<name>" hint set by receiveEvent once the
                // reply is abandoned.
                etComment.setHint("写回复");
                rlFunctionBtns.setVisibility(View.VISIBLE);
                btnSendComment.setVisibility(View.GONE);
            }
        });

        /*设置键盘监听，当键盘回收的时候清除鼠标对焦，并重置评论对象ID*/
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
            }

            @Override
            public void onKeyboardHide() {
                // Clearing focus fires the focus listener above, and clearing targetCommentId
                // makes the next comment go to the top level instead of to an earlier reply
                // target.
                etComment.clearFocus();//清除鼠标焦点
                targetCommentId = "";
            }
        });

        /*监听文本内容展开*/
        etvContent.setExpandStatusListener(isExpand -> zoneBean.setExpand(isExpand));
        // The text starts expanded and the expand state is copied back into zoneBean through the
        // listener.
        etvContent.setExpand(true);
        etvContent.setScal(false);

        /*判断当前工作圈的类型*/
        if (zoneBean.getZoneType() == ZoneBean.ZONETYPE.ARTICLE) {
            // Article posts get 9dp of vertical padding, a shaded background and the article
            // marker. Tapping the container or the text opens the outer-link page with the post's
            // URL, body as title and time as subtitle; if ZoneUtil returns an empty URL, the tap
            // does nothing.
            etvContent.setPadding(0, DensityUtil.dip2px(mContext, 9), 0, DensityUtil.dip2px(mContext, 9));
            llZoneContent.setBackgroundColor(mContext.getResources().getColor(com.garnedor.mp.zonekit.R.color.color6));
            ivZoneArtical.setVisibility(View.VISIBLE);
            etvContent.setClickable(false);
            // The container and the text both get the same navigation lambda, so a tap anywhere on
            // the article card opens the link.
            llZoneContent.setOnClickListener(v -> {
                //文章跳转外链接
                String url = ZoneUtil.getZoneDetailUrl(zoneBean);
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(ZoneDetailActivity.this, ZoneOuterChainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("tvPageTitle", zoneBean.getBody());
                    intent.putExtra("subTitle", zoneBean.getMsgTime());
                    startActivity(intent);
                }
            });
            etvContent.setOnClickListener(v -> {
                String url = ZoneUtil.getZoneDetailUrl(zoneBean);
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(ZoneDetailActivity.this, ZoneOuterChainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("tvPageTitle", zoneBean.getBody());
                    intent.putExtra("subTitle", zoneBean.getMsgTime());
                    startActivity(intent);
                }
            });
            /*设置长按弹出*/
            etvContent.addLongClickListener(v -> {
                // Long-pressing an article copies its link rather than its body, because the
                // shared dialog is built with the URL and its single item is renamed to copy link.
                String url = ZoneUtil.getZoneDetailUrl(zoneBean);
                ListDialog dialog = getLongClickDialog(url);
                List<String> list = new ArrayList<>();
                list.add("复制链接");
                dialog.setData(list);
                dialog.show();
                return true;
            });
        } else {
            // For other posts the article handlers are cleared and padding reset to 0, because the
            // same views may have been set up as an article when initData runs again.
            llZoneContent.setOnClickListener(null);
            etvContent.setPadding(0,  DensityUtil.dip2px(mContext, 0), 0, DensityUtil.dip2px(mContext, 0));
            llZoneContent.setBackgroundColor(Color.WHITE);
            ivZoneArtical.setVisibility(View.GONE);
            etvContent.setClickable(false);
            etvContent.setOnClickListener(null);
            //普通工作圈长按复制
            etvContent.addLongClickListener(v -> {
                // Long-pressing a plain post copies its body text.
                ListDialog dialog = getLongClickDialog(zoneBean.getBody());
                List<String> list = new ArrayList<>();
                list.add("复制");
                dialog.setData(list);
                dialog.show();
                return true;
            });
        }
        /*获取地址信息*/
        String locationDescribe = zoneBean.getLocationDescribe();
        // An empty location description hides the location line completely.
        if (!TextUtils.isEmpty(locationDescribe)) {
            tvLocation.setText(locationDescribe);
            tvLocation.setVisibility(View.VISIBLE);
        } else {
            tvLocation.setVisibility(View.GONE);
        }
        // The coordinates are read once here and captured by the click lambda. An empty value
        // makes the tap show an error toast instead of opening the map page.
        String location = zoneBean.getLocation();
        /**
         * 设置地址点击
         */
        tvLocation.setOnClickListener(v -> {
            if (TextUtils.isEmpty(location)) {
                ToastUtil.showShortToast(this, "位置信息错误");
                return;
            }
            Intent intent = new Intent(this, ZoneBaiduShowLocationActivity.class);
            intent.putExtra("location", location);
            intent.putExtra("locationDescribe", locationDescribe);
            startActivity(intent);
        });
        /*获取并梳理图片集合*/
        imageFileBeanList = handleZoneImages(zoneBean);
        /*设置用户姓名*/
        tvName.setText(zoneBean.getSenderName());
        /*设置用户所属区队*/
        tvClub.setText(zoneBean.getSenderDeptName());
        /*判断是否置顶*/
        if (zoneBean.isTop()) {
            // The pin icon follows zoneBean.isTop, so after a pin change, re-running initData
            // updates it.
            ivTop.setVisibility(View.VISIBLE);
        } else {
            ivTop.setVisibility(View.GONE);
        }
        /*判断是否已点赞*/
        if (zoneBean.isPraise()) {
            tvPraise.setSelected(true);
        } else {
            tvPraise.setSelected(false);
        }
        /*区队信息显示*/
        if ("所有".equals(ZoneConst.CLUB_NAME)) {
            // When ZoneConst.CLUB_NAME is "所有", the line shows department and type as "dept/type".
            // Otherwise, if tvPageTitle is "全部", it shows only the type, and in every other case
            // the line is hidden.
            deptType.setVisibility(View.VISIBLE);
            deptType.setText(String.format("%s/%s", zoneBean.getDeptName(), zoneBean.getTypeName()));
        } else if ("全部".equals(tvPageTitle)) {
            deptType.setVisibility(View.VISIBLE);
            deptType.setText(zoneBean.getTypeName());
        } else {
            deptType.setVisibility(View.GONE);
        }

        // The praise button is shown only for posts that allow praise.
        if (zoneBean.isAllowPraise()) {
            tvPraise.setVisibility(View.VISIBLE);
        } else {
            tvPraise.setVisibility(View.GONE);
        }
        /*设置是否允许评论*/
        if (zoneBean.isAllowComment()) {
            // A post that forbids comments gets a disabled input with an explanatory hint, so the
            // focus listener's swap to the send button cannot be reached.
            etComment.setHint("写回复");
            etComment.setEnabled(true);
        } else {
            etComment.setHint("该条工作圈不允许评论");
            etComment.setEnabled(false);
        }

        /*为点赞回复的控件设置监听*/
        MyOnClickListener myOnClickListener = new MyOnClickListener(zoneBean);
        // Praise clicks go through MyOnClickListener, which holds its own reference to the current
        // zoneBean.
        rlPraise.setOnClickListener(myOnClickListener);

        /*获取并设置用户头像*/
        ivHead.loadImage(zoneBean.getSenderCode(), true, null, com.garnedor.mp.zonekit.R.mipmap.uicore_peopicon, zoneBean.getSenderName(), false);
        // Tapping the avatar or the name opens the sender's contact page.
        ivHead.setOnClickListener(view -> {
            startContactInfoPage();
        });
        tvName.setOnClickListener(view -> {
            startContactInfoPage();
        });
        /*正文内容*/
        if (TextUtils.isEmpty(zoneBean.getBody())) {
            // An empty body hides both the text and its container, so no empty card is drawn.
            etvContent.setVisibility(View.GONE);
            llZoneContent.setVisibility(View.GONE);
        } else {
            etvContent.setText(zoneBean.getBody());
            etvContent.setVisibility(View.VISIBLE);
            llZoneContent.setVisibility(View.VISIBLE);
        }

        /*设置发表时间*/
        tvTime.setText("");
        // The time view is cleared first, so if parsing the send time throws ParseException, the
        // view stays blank instead of showing stale text.
        String sendTime = zoneBean.getMsgTime();
        try {
            String formatTime = CutTimeUtil.formatDataFriendly(CutTimeUtil.stringToDate(sendTime));
            tvTime.setText(formatTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Like startMyCollect, a null collected flag is drawn as not collected.
        if (zoneBean.getCollected() != null && zoneBean.getCollected()) {
            tvLike.setBackground(getResources().getDrawable(com.garnedor.mp.zonekit.R.mipmap.icon_collect));
        } else {
            tvLike.setBackground(getResources().getDrawable(com.garnedor.mp.zonekit.R.mipmap.zone_zonelist_unlike));
        }
    }

    /**
     * 跳转至联系人详情
     */
    private void startContactInfoPage() {
        // Opens the contact page through ARouter with the sender's ID as userID and the sender's
        // name as title.
        ARouter.getInstance().build("/contact/contactInfoactivity")
                .withString("userID", zoneBean.getSenderCode())
                .withString("title", zoneBean.getSenderName())
                .navigation();
    }

    /**
     * 初始化Tab和viewPage
     */
    private void initTabFragments() {
        // Builds the reply tab (index 0) and the praise tab (index 1). receiveEvent relies on
        // these indexes when it updates the counts.
        ArrayList<Fragment> listFragments = new ArrayList<>();

        ZoneDetailCommentFragment zoneDetailCommentFragment = new ZoneDetailCommentFragment();
        // One Bundle holding the post is given to both fragments as their arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ZONEBEAN, zoneBean);
        zoneDetailCommentFragment.setArguments(bundle);
        listFragments.add(zoneDetailCommentFragment);

        ZoneDetailPraiseFragment zoneDetailPraiseFragment = new ZoneDetailPraiseFragment();
        zoneDetailPraiseFragment.setArguments(bundle);
        listFragments.add(zoneDetailPraiseFragment);

        List<String> titles = new ArrayList<>();
        // Tab titles start from the sizes of the lists in zoneBean, with null counted as 0. For
        // example, 3 comments and 5 praising users give "回复 3" and "赞 5".
        titles.add("回复 " + (zoneBean.getComments()==null?0: zoneBean.getComments().size()));
        titles.add( "赞 "+(zoneBean.getPraiseUser()==null?0:zoneBean.getPraiseUser().size()));
        ZoneDetailAdapter zoneDetailAdapter = new ZoneDetailAdapter(getSupportFragmentManager(), listFragments, titles);
        vpZoneDetail.setAdapter(zoneDetailAdapter);
        // setupWithViewPager creates the tabs from the adapter, so getTabAt below only works after
        // this call.
        tlZoneDetail.setupWithViewPager(vpZoneDetail);
        // With openPraise set, tab 1 is selected, which pages the ViewPager to the praise list.
        if(openPraise){
            tabPosition=1;
        }else{
            tabPosition=0;
        }
        tlZoneDetail.getTabAt(tabPosition).select();
        // Keeps tabPosition in step with the page the user swipes to.
        vpZoneDetail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /*得到长按弹出列表并处理点击事件*/
    private ListDialog getLongClickDialog(String text) {
        // One dialog is created lazily and reused. Its default single "复制" item is usually
        // replaced by the caller's setData.
        if (longClickDialog == null) {
            longClickDialog = new ListDialog(this);
            List<String> list = new ArrayList<>();
            list.add("复制");
            longClickDialog.setData(list);
        }
        // The item listener is replaced on every call, so the text captured by the latest caller
        // is the one copied; only position 0 does anything.
        longClickDialog.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                //获取到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the text on the system clipboard and closes the dialog.
                cmb.setText(text);
                longClickDialog.dismiss();
            }
        });
        return longClickDialog;
    }

    /**
     * 图片展示及附件
     */
    @NonNull
    private ArrayList<FileBean> handleZoneImages(ZoneBean zoneBean) {
        // Splits the post's files into media (image, video, GIF) for the grid and all other files
        // for the list, builds a download URL for each, and returns imgBeanList. It expects
        // getFileList to be non-null.
        List<FileBean> imageFiles = zoneBean.getFileList();
        ArrayList<String> imagesList = new ArrayList<>();
        ArrayList<FileBean> allImgList = new ArrayList<>();
        // 图片文件类型
        ArrayList<FileBean.FileType> imgFileTypes = new ArrayList<>();
        // imgBeanList is cleared first so that running initData again does not duplicate images.
        imgBeanList.clear();
        // 文件路径
        List<String> fileUrl = new ArrayList<>();
        // 文件名称
        List<String> fileName = new ArrayList<>();
        // 文件类型
        List<FileBean.FileType> fileType = new ArrayList<>();
        // 文件大小
        List<Float> fileSize = new ArrayList<>();
        // 文件ID
        List<String> fileID = new ArrayList<>();
        // 文件下载路径
        List<String> fileLoadUrl = new ArrayList<>();
        // The per-file lists below are parallel: index i in fileUrl, fileName, fileType, fileSize,
        // fileID and fileLoadUrl all describe the same non-media file, which the list's click
        // handler relies on.
        for (int i = 0; i < imageFiles.size(); i++) {
            FileBean fileImgBean = imageFiles.get(i);
            // Images, videos and GIFs all go to the image grid; every other type goes to the file
            // list.
            if (FileBean.FileType.IMAGEFILE == fileImgBean.getFileType() || FileBean.FileType.VIDEOFILE == fileImgBean.getFileType() || FileBean.FileType.GIF == fileImgBean.getFileType()) {
                allImgList.add(fileImgBean);
                // 下载图片的url
                String url = new StringBuffer().append(SDKInit.getSDKOptions().webUrl)
                        .append("download/download?id=").append(fileImgBean.getFileID()).append("&type=")
                        .append("ZONEFILE").append("&tb=").append("1").append("&companyId=").append(SDKInit.getUser().getCompId())
                        .toString();
                // The media URL, built from the SDK web URL, file ID, type ZONEFILE, tb=1 and
                // company ID, has no access token; the file download URL below does include one.
                imagesList.add(url);
                imgFileTypes.add(fileImgBean.getFileType());
                // imgBeanList gets the same media entries as allImgList; collectZone takes its
                // first file ID from it.
                imgBeanList.add(fileImgBean);
            } else {
                // 下载文件的url
                String url = SDKInit.getSDKOptions().webUrl + "download/download?id=" + fileImgBean.getFileID() +
                        "&type=ZONEFILE" + "&access_token=" + TokenUtil.getToken(this) + "&companyId="
                        + SDKInit.getUser().getCompId();

                // The list shows the stored file path, while the download page also receives the
                // tokened URL through fileLoadUrl.
                fileUrl.add(fileImgBean.getFilePath());
                fileName.add(fileImgBean.getFileName());
                fileType.add(fileImgBean.getFileType());
                // fileBeanList is added to without being cleared here.
                fileBeanList.add(fileImgBean);
                // Float.valueOf assumes the file size string is numeric.
                fileSize.add(Float.valueOf(fileImgBean.getFileSize()));
                fileID.add(fileImgBean.getFileID());
                fileLoadUrl.add(url);
            }
        }
        // The grid is shown only when there is at least one media file.
        if (allImgList.size() > 0) {
            mivContent.setVisibility(View.VISIBLE);
            mivContent.setList(allImgList);
        } else {
            mivContent.setVisibility(View.GONE);
        }

            /*设置图片的点击监听*/
        mivContent.setOnItemClickListener(new MyOnItemClickListener(allImgList));
        // 需要把图片过滤掉
        if (fileUrl.size() > 0) {
            // The file list is shown only when non-media files exist.
            lvFile.setVisibility(View.VISIBLE);
            ZoneFileAdapter zoneFileAdapter = new ZoneFileAdapter(this, fileUrl, fileName, fileType, fileSize);
            lvFile.setAdapter(zoneFileAdapter);
            // Resizes the ListView to the total height of its rows so it can sit inside the
            // scrolling page without scrolling itself.
            SendZoneNewsActivity.setListViewHeightBasedOnChildren(lvFile);
            lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(ZoneDetailActivity.this, ZoneFileDownActivity.class);
                    // A null file type is sent as OTHERFILE, and types travel as enum ordinals.
                    intent.putExtra("fileType", fileType.get(i) == null ? FileBean.FileType.OTHERFILE.ordinal() : fileType.get(i).ordinal());
                    intent.putExtra("filePath", fileUrl.get(i));
                    intent.putExtra("fileName", fileName.get(i));
                    intent.putExtra("fileID", fileID.get(i));
                    intent.putExtra("fileLoadUrl", fileLoadUrl.get(i));
                    // The cast picks the Serializable overload of putExtra for the Float size.
                    intent.putExtra("fileSize", (Serializable) fileSize.get(i));
                    intent.putExtra("zoneSendercode", zoneBean.getSenderCode());
                    startActivity(intent);
                }
            });

        } else {
            lvFile.setVisibility(View.GONE);
        }
        // Returns the activity's own imgBeanList, not a copy.
        return imgBeanList;
    }

    /**
     * 监听图片
     */
    class MyOnItemClickListener implements MultiImageView.OnItemClickListener {
        /**
         * Media list captured when the grid was filled; the tapped position indexes into it.
         */
        private ArrayList<FileBean> allImgList;

        public MyOnItemClickListener(ArrayList<FileBean> allImgList) {
            this.allImgList = allImgList;
        }

        /**
         * Opens the image viewer at the tapped position, passing the whole media list in a Bundle
         * plus the sender's name and ID.
         */
        @Override
        public void onItemClick(View view, int position) {
            // A null list means nothing can be shown, so the tap is ignored.
            if (allImgList == null) {
                return;
            }
            Intent intent = new Intent(ZoneDetailActivity.this, ZoneImgActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("name", zoneBean.getSenderName());
            intent.putExtra("id", zoneBean.getSenderCode());
            Bundle bundle = new Bundle();
            // The list goes inside a nested Bundle under "bundle", which is where the viewer must
            // read it.
            bundle.putSerializable("imageResource", allImgList);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    /**
     * 更多按钮的显示并处理点击事件
     */
    private void showMoreFuncs(ZoneBean zoneBean) {
        // Builds the more-actions menu. Each flag holds its item's index or -1 when the item is
        // left out; since positions are never negative, -1 never matches a tap.
        ListDialog listDialog = new ListDialog(mContext);
        List<String> listFuncs = new ArrayList<>();
        // For the sender, the items are edit, pin or unpin, and delete, giving flags 0, 1 and 2.
        // For anyone else the list is empty and no flag is set.
        int editFlag = -1;
        int topFlag = -1;
        int delFlag = -1;
        /*编辑标签*/
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            // Only the post's sender may edit it.
            listFuncs.add("编辑");
            editFlag = listFuncs.size() - 1;
        }
        /*置顶标签*/
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            // The label follows the current state: a pinned post offers "取消置顶", others offer "置顶".
            if (zoneBean.isTop()) {
                listFuncs.add("取消置顶");
                topFlag = listFuncs.size() - 1;
            } else {
                listFuncs.add("置顶");
                topFlag = listFuncs.size() - 1;
            }
        }

        /*删除标签*/
        if (myUserId != null && myUserId.equals(zoneBean.getSenderCode())) {
            listFuncs.add("删除");
            delFlag = listFuncs.size() - 1;
        }

        // The dialog is shown before the listener is set; the listener is still in place before
        // any tap can arrive.
        listDialog.setData(listFuncs);
        listDialog.show();
        // Effectively final copies are needed because the lambda below cannot capture the
        // reassigned locals.
        int finalEditFlag = editFlag;
        int finalTopFlag = topFlag;
        int finalDelFlag = delFlag;
        /*功能标签的点击监听事件*/
        listDialog.setOnItemClickListener((parent, view, position, id) -> {
            // The menu closes on any tap before the chosen action runs.
            listDialog.dismiss();
            /*编辑标签点击事件*/
            if(position== finalEditFlag){
                // Editing reuses the compose page, passing the post in a Bundle under "zoneNews".
                Intent intent = new Intent(mContext, SendZoneNewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("zoneBean", zoneBean);
                intent.putExtra("zoneNews", bundle);
                mContext.startActivity(intent);

            }else if(position== finalTopFlag){
                // The current pin state decides whether this tap unpins or pins.
                if (zoneBean.isTop()) {
                    /*当为取消标签时候*/
                    ZoneClient.getInstance().cancelZoneTopStatus(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        // On success, zoneBean.top is flipped, other screens are told through
                        // ZONE_NOTIFY_POSITION, and initDataView redraws the page from the updated
                        // bean.
                        @Override
                        public void onStart() {
                            AppDialogUtil.getInstance(ZoneDetailActivity.this).showProgressDialog("取消置顶");
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            // The progress dialog is closed before the result is checked, so it is
                            // dismissed on both success and failure.
                            AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialog();
                            if (result) {
                                ToastUtil.showShortToast(mContext, "取消置顶成功");
                                // The flag must change before initDataView runs, because initData
                                // reads isTop to show the pin icon.
                                zoneBean.setTop(false);
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION,zoneBean));
                                // Re-running initDataView rebuilds the tabs and re-registers every
                                // listener, because zoneBean is non-null at this point.
                                initDataView();
                            } else {
                                ToastUtil.showShortToast(mContext, "取消置顶失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialog();
                            ToastUtil.showShortToast(mContext, "取消置顶失败");
                        }
                    });
                }else{
                    /*当为置顶标签时候*/
                    ZoneClient.getInstance().addZoneTopStatus(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        // Same flow as unpinning, but sets top to true. Here the page is redrawn
                        // before the event is posted.
                        @Override
                        public void onStart() {
                            AppDialogUtil.getInstance(ZoneDetailActivity.this).showProgressDialog("置顶");
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialog();
                            if (result) {
                                ToastUtil.showShortToast(mContext, "置顶成功");
                                //发送修改置顶的消息
                                zoneBean.setTop(true);
                                // The redraw reads the updated flag, so the pin icon appears at
                                // once.
                                initDataView();
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION,zoneBean));
                            } else {
                                ToastUtil.showShortToast(mContext, "置顶失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialog();
                            ToastUtil.showShortToast(mContext, "置顶失败");
                        }
                    });
                }

            }else if(position== finalDelFlag){
                // Delete asks for confirmation first: the left button only closes the prompt, and
                // the right one starts the delete.
                TitleButtonDialog titleButtonDialog = new TitleButtonDialog(mContext, false);
                titleButtonDialog.setTitle("系统提示");
                titleButtonDialog.setText("删除后不可恢复，确定删除？");
                titleButtonDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(TitleButtonDialog dialog) {
                        titleButtonDialog.dismiss();
                    }
                    @Override
                    public void onRightButtonClick(TitleButtonDialog dialog) {
                        titleButtonDialog.dismiss();
                        // Passes the menu dialog on so doDeleteZone can dismiss it when the delete
                        // ends.
                        doDeleteZone(zoneBean, listDialog);
                    }
                });
                titleButtonDialog.show();
            }

        });
    }

    /**
     * 执行删除
     */
    final void doDeleteZone(ZoneBean zoneBean, ListDialog listDialog) {
        // Deletes the post by message ID. On success it posts ZONE_REGET_LIST so lists reload,
        // then closes this page; a false result or an error only shows a failure toast.
        ZoneClient.getInstance().deleteZone(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ZoneDetailActivity.this).showProgressDialog("删除中");
            }

            @Override
            public void onSuccess(Boolean result) {
                // The progress dialog is closed before the result is checked, so it goes away
                // either way.
                AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialog();
                if (result) {
                    listDialog.dismiss();
                    // The event is sent before finish(), so listeners get the deleted post before
                    // this page closes.
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_REGET_LIST,zoneBean));
                    finish();
                } else {
                    ToastUtil.showShortToast(mContext, "删除失败");
                }
            }

            @Override
            public void onError(Exception e) {
                // On error, the menu dialog is dismissed before the progress dialog.
                listDialog.dismiss();
                AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialog();
                ToastUtil.showShortToast(mContext, "删除失败");
            }
        });
    }

    /**
     * Wraps the name in a span coloured with text_color2 whose click does nothing; the content
     * argument is not read.
     */
    @NonNull
    private SpannableString setClickableSpan(String name, String content) {
        // The span covers the whole name, from 0 to its length. For a 3-character name that is [0,
        // 3), and EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        SpannableString spstrTxt_message = new SpannableString(name);
        ZoneSpannableClickable zoneSpannableClickable = new ZoneSpannableClickable(getResources().getColor(com.garnedor.mp.zonekit.R.color.text_color2)) {
            @Override
            public void onClick(View widget) {

            }
        };
        spstrTxt_message.setSpan(zoneSpannableClickable, 0, spstrTxt_message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spstrTxt_message;
    }

    /**
     * 点赞和回复的按钮的点击事件处理
     */
    class MyOnClickListener implements View.OnClickListener {
        /**
         * The post captured when initData built this listener. Praise changes are written to this
         * object, which at that time is the same object the activity holds.
         */
        private ZoneBean zoneBean;

        public MyOnClickListener(ZoneBean zoneBean) {
            this.zoneBean = zoneBean;
        }

        /**
         * Branches on the clicked view's ID. The content ID opens the article link, the praise ID
         * toggles praise, and the comment ID does nothing.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            /*点击文本展开监听事件*/
            if (id == com.garnedor.mp.zonekit.R.id.etv_content) {
                // Same navigation as the article click handlers in initData, and likewise skipped
                // when the URL is empty.
                String url = ZoneUtil.getZoneDetailUrl(zoneBean);
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(ZoneDetailActivity.this, ZoneOuterChainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("tvPageTitle", zoneBean.getBody());
                    intent.putExtra("subTitle", zoneBean.getMsgTime());
                    startActivity(intent);
                }
            }
            /*点赞按钮点击事件*/
            else if (id == com.garnedor.mp.zonekit.R.id.rl_praise) {
                /*当已点赞，则取消点赞*/
                if (zoneBean.isPraise()) {
                    // Cancel-praise path: on a true result the praise flag is flipped, the current
                    // user is dropped from the praiser list, the button is deselected, and both
                    // the list item and the praise tab are told to refresh.
                    ZoneClient.getInstance().cancelZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            // A false result leaves the local state as it was and only toasts.
                            if (result) {
                                zoneBean.setPraise(!zoneBean.isPraise());
                                // Removes only the first entry whose userID matches. Breaking
                                // right after remove stops the for-each loop before the iterator
                                // sees the changed list and throws
                                // ConcurrentModificationException.
                                for (RosterBean rosterBean : zoneBean.getPraiseUser()) {
                                    if (rosterBean.getUserID().equals(myUserId)) {
                                        zoneBean.getPraiseUser().remove(rosterBean);
                                        break;
                                    }
                                }
                                tvPraise.setSelected(false);
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION,zoneBean));
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.REGET_ZONE_PRAISE,""));
                            } else {
                                ToastUtil.showShortToast(mContext, "取消点赞失败，请重试");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(mContext, "取消点赞失败，请重试");
                        }
                    });
                }
                /*执行点赞*/
                else {
                    // Add-praise path: on success the praise flag is flipped and a roster entry
                    // built from the logged-in user is appended, so the local list matches the
                    // server without a reload.
                    ZoneClient.getInstance().addZonePraise(zoneBean.getMsgID(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                zoneBean.setPraise(!zoneBean.isPraise());
                                RosterBean rosterBean = new RosterBean();
                                rosterBean.setUserName(SDKInit.getUser().getName());
                                rosterBean.setUserCode(SDKInit.getUser().getCode());
                                rosterBean.setUserID(myUserId);
                                // A post with no praisers may have a null list, so one is created
                                // before adding.
                                if (zoneBean.getPraiseUser() == null) {
                                    zoneBean.setPraiseUser(new ArrayList<>());
                                }
                                // Adding locally lets the praise count and the list item reflect
                                // the new praise before REGET_ZONE_PRAISE makes the praise tab
                                // reload.
                                zoneBean.getPraiseUser().add(rosterBean);
                                tvPraise.setSelected(true);
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_NOTIFY_POSITION,zoneBean));
                                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.REGET_ZONE_PRAISE,""));
                            } else {
                                ToastUtil.showShortToast(mContext, "点赞失败，请重试");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(mContext, "点赞失败，请重试");
                        }
                    });
                }
            }
            /*回复按钮监听事件*/
            else if (id == com.garnedor.mp.zonekit.R.id.tv_comment) {
            }
        }
    }


    /**
     * Sends the typed comment, as a reply to targetCommentId when one is set or to the post itself
     * when it is empty.
     */
    @OnClick(2131492945)
    public void sendComment() {
        // The text is trimmed first, so input made only of whitespace counts as empty.
        String commentContent = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(commentContent)) {
            ToastUtil.showShortToast(this, "评论内容不能为空...");
            return;
        }
        // The limit applies to the trimmed length: 200 characters are accepted and 201 are
        // rejected.
        if (commentContent.length() > 200) {
            ToastUtil.showShortToast(this, "字数超过限制，最大200字符");
            return;
        }
        // targetCommentId is set by receiveEvent for a reply and cleared when the keyboard hides
        // or a send succeeds.
        addZoneComment(commentContent, targetCommentId);

    }


    /*封装发布评论的功能*/
    private void addZoneComment(String commentContent, String commentID) {
        // Posts the comment for the current message ID. A non-empty result string counts as
        // success, and an empty one is treated as failure.
        ZoneClient.getInstance().addZoneComment(zoneBean.getMsgID(), commentContent, commentID, new ResultCallback<String>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(ZoneDetailActivity.this).showProgressDialog("发送中");
            }

            @Override
            public void onSuccess(String result) {
                // On success, the reply fragment is asked to reload through REGET_ZONE_COMMENTS
                // instead of adding the comment locally.
                if (!TextUtils.isEmpty(result)) {
                    //刷新评论列表
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.REGET_ZONE_COMMENTS,""));
                    ToastUtil.showShortToast(ZoneDetailActivity.this, "发送成功");
                    etComment.setText("");
                    // Resetting the target makes the next comment go to the top level unless
                    // another reply is chosen.
                    targetCommentId = "";
                } else {
                    ToastUtil.showShortToast(ZoneDetailActivity.this, "评论失败请重试");
                }
                // The progress dialog is closed after either outcome has been handled.
                AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showShortToast(ZoneDetailActivity.this, "评论失败请重试");
                AppDialogUtil.getInstance(ZoneDetailActivity.this).cancelProgressDialogImmediately();
            }
        });
    }


    /**
     * Handles events from the tab fragments: requests to open the comment input, and new reply or
     * praise counts for the tab titles.
     */
    @Override
    protected void receiveEvent(MessageEventSDK event) {
        super.receiveEvent(event);
        // Focuses the input and shows the keyboard. If the event carries a CommentBean, that
        // comment becomes the reply target and its sender is shown in the hint; otherwise the
        // current target is kept.
        if(event.eventType==MessageEvent.SHOW_COMMENT_INPUT_VIEW){
            // The instanceof check also rejects null, so the separate null test changes nothing.
            if(event.data!=null&&event.data instanceof CommentBean){
                CommentBean commentBean = (CommentBean)event.data;
                targetCommentId = commentBean.getCommentId();
                etComment.setHint("回复"+commentBean.getSenderName());
            }
            // Focus is made possible in touch mode before requestFocus, so the request takes
            // effect and the focus listener swaps in the send button.
            etComment.setFocusable(true);
            etComment.setFocusableInTouchMode(true);
            etComment.requestFocus();
            SoftKeyboardUtil.showSoftInput(ZoneDetailActivity.this);

        }else if(event.eventType ==MessageEvent.ZONE_DETAIL_RESET_COMMENT_SIZE){
            // Count updates are applied only when the event carries an Integer; anything else is
            // ignored.
            if(event.data!=null&&event.data instanceof Integer){
                Integer integer = (Integer)event.data;
                // Index 0 is the reply tab, as built in initTabFragments.
                tlZoneDetail.getTabAt(0).setText("回复 " + integer);
            }
        }else if(event.eventType ==MessageEvent.ZONE_DETAIL_RESET_PRAISE_SIZE){
            if(event.data!=null&&event.data instanceof Integer){
                Integer integer = (Integer)event.data;
                // Index 1 is the praise tab, as built in initTabFragments.
                tlZoneDetail.getTabAt(1).setText("赞 " + integer);
            }
        }

    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
