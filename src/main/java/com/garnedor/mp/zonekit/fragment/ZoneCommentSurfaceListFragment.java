/*
 * Shows a paged list of zone posts in a swipe-to-refresh RecyclerView, and lets the user add a
 * comment or a reply through an input bar at the bottom. initDataView finds the views, builds the
 * adapter and calls refresh. refresh resets paging and increments requestSeq, then getData fetches
 * one page of PAGE_SIZE items; its callbacks drop any reply whose captured sequence no longer
 * matches. Tapping a row opens the detail screen and records the static currentClickedPosition,
 * which a later ZONE_NOTIFY_POSITION event uses to swap in the updated item.
 * updateEditTextBodyVisible, a CircleContract.View method, opens the bar for a CommentConfig, and
 * the send button posts through ZoneClient.
 */
package com.garnedor.mp.zonekit.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.bean.zone.ZoneBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.error.MPError;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.model.MobileUser;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.HeightProvider;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.zone.client.ZoneClient;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.comm.PageInfo;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.pasteedittext.PasteListenerEditText;
import com.garnedor.mp.uicore.customview.watermark.WaterMarkTextUtil;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.activity.ZoneDetailActivity;
import com.garnedor.mp.zonekit.adapter.ZoneCommentSurfaceListAdapter;
import com.garnedor.mp.zonekit.adapter.ZoneListDiffCallback;
import com.garnedor.mp.zonekit.callback.ZoneOnItemClickListener;
import com.garnedor.mp.zonekit.constant.ZoneConst;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CircleContract;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CirclePresenter;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CommentConfig;
import com.garnedor.mp.zonekit.customview.zonesurfacecomment.CommonUtils;
import com.garnedor.mp.zonekit.view.TouchRecyclerView;

import java.util.List;

public class ZoneCommentSurfaceListFragment extends MPBaseFragment implements CircleContract.View {
    /**
     * Serves three purposes: it is the page size sent with each request, the adapter's pre-load
     * threshold, and the full-page test. A reply shorter than 15 items ends load-more.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Because this field is static, every instance of this fragment shares it. itemClick writes
     * the index of the last opened item, and receiveEvent reads it back to replace that row.
     */
    public static int currentClickedPosition;
    /**
     * Butter Knife binds only this view; initDataView looks up the others by hand.
     */
    @BindView(R2.id.water_mark_view)
    View waterMarkView;
    SwipeRefreshLayout srlZoneList;
    TouchRecyclerView rvZoneList;
    ZoneCommentSurfaceListAdapter zoneListAdapter;
    private RelativeLayout commentEidt;
    private PasteListenerEditText editText;
    private TextView sendComment;
    private RelativeLayout bodyLayout;
    /**
     * Stays true until the first page-one result arrives. That first result goes through
     * setNewData; later page-one results are diffed with ZoneListDiffCallback.
     */
    boolean isFirstIn = true;
    /**
     * Written by updateEditTextBodyVisible and null while the bar is hidden. circlePosition picks
     * the list item, and a negative commentPosition means a top-level comment rather than a reply.
     */
    private CommentConfig commentConfig = null;
    PageInfo pageInfo = new PageInfo();
    private CirclePresenter presenter;
    /**
     * Holds the last computed keyboard height, so layout passes that report the same height return
     * early.
     */
    private int currentKeyboardH;
    private int screenHeight;
    private int editTextBodyHeight;
    /**
     * Height of the item view being commented on. It is reset to 0 on each measurement and stays 0
     * when that row is not attached.
     */
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    private LinearLayoutManager layoutManager;
    private String typeId;
    private String deptId;
    /**
     * Set true once the fragment is reported visible to the user, and cleared in onPause. getData
     * uses it to decide whether to show the progress dialog.
     */
    boolean isVisible;
    /**
     * Each refresh increments this value. getData captures it, so a late reply from a load started
     * before the latest refresh is ignored.
     */
    private int requestSeq;

    public ZoneCommentSurfaceListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created here, before the layout is set up, because initAdapter hands it
        // to the adapter.
        getExtras();
        presenter = new CirclePresenter(this);
        super.onCreate(savedInstanceState);
        // A positive height lifts the input bar by that many pixels: for example, 700 gives a
        // translationY of -700, which keeps it above the keyboard. Zero or less puts the bar back
        // and hides it, which also clears commentConfig.
        HeightProvider heightProvider = new HeightProvider(getActivity()).init();
        heightProvider.setHeightListener(new HeightProvider.HeightListener() {
            @Override
            public void onHeightChanged(int height) {
                if (height > 0) {
                    //弹出键盘
                    commentEidt.setTranslationY(-height);
                } else {
                    commentEidt.setTranslationY(0);
                    updateEditTextBodyVisible(View.GONE, null);
                }
            }
        });
    }

    /**
     * Derives the keyboard height from the window's visible frame. Example: root height 2000,
     * status bar 60, visible bottom 1300 gives 2000 - (1300 - 60) = 760.
     */
    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutViewTreeObserver = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = DensityUtil.getStatusBarHeight(SDKInit.getContext());
                int screenH = bodyLayout.getRootView().getHeight();
                // Pinning top to the status bar height means that with the keyboard closed (bottom
                // equal to the screen height) the result equals the status bar height, for example
                // 60. That stays under the 150 threshold below.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);

                if (keyboardH == currentKeyboardH) {
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = commentEidt.getHeight();

                // Heights under 150 px count as keyboard closed; the bar is hidden and no scroll
                // happens.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                if (null != rvZoneList) {
                    // Without a CommentConfig there is no target item to scroll to.
                    if (commentConfig == null) {
                        return;
                    }
                    rvZoneList.smoothScrollToPosition(commentConfig.circlePosition);
                }
            }
        });
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_fragment_zone_list;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initDataView() {
        srlZoneList = (SwipeRefreshLayout) findViewById(R.id.srl_zone_list);
        rvZoneList = (TouchRecyclerView) findViewById(R.id.lv_zone_list);
        commentEidt = (RelativeLayout) findViewById(R.id.rl_operate);
        editText = (PasteListenerEditText) findViewById(R.id.et_comment);
        sendComment = (TextView) findViewById(R.id.btn_send_comment);
        bodyLayout = (RelativeLayout) findViewById(R.id.relative_zoneList);

        // The order matters. initListener attaches the load-more listener to the adapter, and
        // refresh calls methods on it, so the adapter must exist first.
        initAdapter();
        initListener();
        refresh(true);


    }


    private void initAdapter() {
        zoneListAdapter = new ZoneCommentSurfaceListAdapter();
        zoneListAdapter.setZoneOnItemClickListener(new ZoneOnItemClickListener() {
            @Override
            public void itemClick(int clickedPosition, boolean isClickPraise) {
                ZoneCommentSurfaceListFragment.this.itemClick(clickedPosition, isClickPraise);
            }
        });
        zoneListAdapter.setPresenter(presenter);
        zoneListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        zoneListAdapter.isFirstOnly(false);
        //添加LayoutManager
        layoutManager = new LinearLayoutManager(SDKInit.getContext());
        rvZoneList.setLayoutManager(layoutManager);
        // Attaches the adapter to rvZoneList, which the load-more and item-click handling rely on.
        zoneListAdapter.bindToRecyclerView(rvZoneList);
        zoneListAdapter.disableLoadMoreIfNotFullPage();
        zoneListAdapter.setPreLoadNumber(PAGE_SIZE);

        // A plain row click opens the detail screen with isClickPraise false. The adapter's own
        // listener can pass true instead.
        zoneListAdapter.setOnItemClickListener(
                (adapter, view, position) -> itemClick(position, false));
    }


    /**
     * Debounced through isFastClick. clickedPosition must be a valid index into the adapter's
     * data. The position is recorded only when the detail screen is actually opened.
     */
    public void itemClick(int clickedPosition, boolean isClickPraise) {
        if (isFastClick()) {
            return;
        }
        startZoneDetailActivity(zoneListAdapter.getData().get(clickedPosition), isClickPraise);
        currentClickedPosition = clickedPosition;
    }


    private void startZoneDetailActivity(ZoneBean zoneBean, boolean isClickPraise) {
        Intent intent = new Intent(getActivity(), ZoneDetailActivity.class);
        // ZoneDetailActivity reads these extras: "ZONE_DETAIL_BEAN" carries the item and
        // "clickPraise" carries the praise flag.
        intent.putExtra("ZONE_DETAIL_BEAN", zoneBean);
        intent.putExtra("clickPraise", isClickPraise);
        getActivity().startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only ever sets the flag; onPause is what clears it.
        if (isVisibleToUser) {
            isVisible = true;
        }
    }


    private void addWaterMarkBg() {
        // Draws the signed-in user's name as a watermark on waterMarkView.
        new WaterMarkTextUtil().setWaterMarkTextBg(waterMarkView, SDKInit.getContext(), SDKInit.getUser().getName());
    }

    private void initListener() {
        // Pull-to-refresh restarts from the first page without a progress dialog.
        srlZoneList.setOnRefreshListener(() -> refresh(false));
        zoneListAdapter.setOnLoadMoreListener(this::loadMore, rvZoneList);
        // 输入框的监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The content is trimmed before checking. If it is empty, or longer than 200 characters
        // (201 is rejected), a toast appears and the bar stays open. Otherwise the comment is
        // posted and the bar is hidden.
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(SDKInit.getContext(), "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (content.length() > 200) {
                        ToastUtil.showShortToast(SDKInit.getContext(), "字数超过限制，最大200字符");
                        return;
                    }
                    netAddComment(content, commentConfig);
                }
                // Hiding the bar clears this.commentConfig. netAddComment already received the
                // config as a parameter, so its callback still has the target.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
    }

    /**
     * Posts to the item's msg id. When commentPosition is 0 or more, the call also sends that
     * comment's id as the parent; otherwise it sends an empty string. A non-empty returned id goes
     * to presenter.addComment along with the same config. An empty id, or an error, shows a retry
     * toast.
     */
    private void netAddComment(final String content, final CommentConfig commentConfig) {

        ZoneClient.getInstance().addZoneComment(zoneListAdapter.getItem(commentConfig.circlePosition).getMsgID(),
                content, commentConfig.commentPosition >= 0 ? zoneListAdapter.getItem(commentConfig.circlePosition).getComments().get(commentConfig.commentPosition).getCommentId() : "", new ResultCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String commentId) {
                        if (!TextUtils.isEmpty(commentId)) {
                            if (presenter != null) {
                                presenter.addComment(content, commentConfig, commentId);
                            }
                        } else {
                            ToastUtil.showShortToast(SDKInit.getContext(), "评论失败请重试");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showShortToast(SDKInit.getContext(), "评论失败请重试");
                    }
                });

    }

    private void refresh(boolean showProgress) {
        // Restarts paging and disables load-more; bumping the sequence makes replies to page loads
        // still in flight be ignored.
        requestSeq++;
        pageInfo.reset();
        zoneListAdapter.setEnableLoadMore(false);
        // showProgress only matters when a page-one load starts while the fragment is visible.
        getData(showProgress);
    }

    /**
     * Asks for whatever page pageInfo holds. onSuccess is what advances it.
     */
    private void loadMore() {
        getData(false);
    }

    /**
     * Load-more is turned off while a request is pending, so scrolling cannot start a second one.
     * The user and sequence are captured now, so the callbacks use the values from when the
     * request started.
     */
    public void getData(final boolean isShow) {

        zoneListAdapter.setEnableLoadMore(false);

        final MobileUser user = SDKInit.getUser();
        final int seq = requestSeq;
        ZoneClient.getInstance().getZoneList(typeId, deptId, String.valueOf(PAGE_SIZE), pageInfo.page + "", new ResultCallback<PageDTO<ZoneBean>>() {
            @Override
            public void onStart() {
                // The adapter's isPraising flag stays true for the whole request and is cleared on
                // either outcome.
                zoneListAdapter.isPraising = true;
                // The progress dialog appears only when the fragment is visible, this is the first
                // page, and the caller asked for it.
                if (isVisible && pageInfo.isFirstPage() && isShow) {
                    AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
                }
            }

            @Override
            public void onSuccess(PageDTO<ZoneBean> result) {
                // A refresh has started since this request, so its result is discarded.
                if (seq != requestSeq) {
                    return;
                }
                hideNoticeView();
                srlZoneList.setRefreshing(false);
                zoneListAdapter.setEnableLoadMore(true);
                updateZoneLastTime(result, user);
                List<ZoneBean> zoneBeanList = result.getList();
                // A null list counts as size 0, so it ends load-more.
                int size = zoneBeanList == null ? 0 : zoneBeanList.size();
                if (pageInfo.isFirstPage()) {
                    EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.ZONE_LIST_SUCCESS, null));
                    // Clearing ISCHANGED stops onResume from triggering another refresh for the
                    // same change.
                    ZoneConst.ISCHANGED = false;
                    if (isFirstIn) {
                        zoneListAdapter.setNewData(zoneBeanList);
                        isFirstIn = false;
                    } else {
                        zoneListAdapter.setNewDiffData(new ZoneListDiffCallback(zoneBeanList));
                    }

                    if (zoneBeanList == null || zoneBeanList.size() == 0) {
                        showEmptyView();
                    }
                } else {
                    if (zoneBeanList != null && size > 0) {
                        zoneListAdapter.addData(zoneBeanList);
                    }
                }
                // Example: 15 items leads to loadMoreComplete and more can load; 9 items leads to
                // loadMoreEnd. The argument is true only when this was the first page.
                if (size < PAGE_SIZE) {
                    zoneListAdapter.loadMoreEnd(pageInfo.isFirstPage());
                } else {
                    zoneListAdapter.loadMoreComplete();
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                zoneListAdapter.isPraising = false;
                // The page advances only on success, so a failed load-more retries the same page.
                pageInfo.nextPage();
            }

            @Override
            public void onError(Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                srlZoneList.setRefreshing(false);
                zoneListAdapter.setEnableLoadMore(true);
                zoneListAdapter.loadMoreFail();
                // With no data on screen, a full-screen error view offers a retry. The
                // no-connection code picks the network view; any other error picks the data view.
                // With data already shown, only a toast appears, using the error message or a
                // fallback.
                if (zoneListAdapter == null || zoneListAdapter.getData() == null || zoneListAdapter.getData().size() < 1) {
                    if (e instanceof ApiException) {
                        if (((ApiException) e).getCode() == MPError.NET_NO_CONNECT_ERROR.getCode()) {
                            showNetErrorView(v -> {
                                // The retry calls getData directly instead of refresh, so the page
                                // number and requestSeq stay unchanged.
                                getData(true);
                            }, "网络错误");
                        } else {
                            showDataErrorView(v -> {
                                getData(true);
                            });
                        }
                    } else {
                        showDataErrorView(v -> {
                            getData(true);
                        });
                    }
                } else {
                    if (zoneListAdapter.getData() == null || zoneListAdapter.getData().size() <= 0) {

                        showNetErrorView(v -> {
                            getData(true);
                        }, TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    } else {
                        ToastUtil.showShortToast(getActivity(), TextUtils.isEmpty(e.getMessage()) ? "网络错误" : e.getMessage());
                    }
                }
                AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                zoneListAdapter.isPraising = false;
            }
        });
    }

    /**
     * Saves the reply's last time as "lastZoneTime" in preferences scoped to the user's company id
     * and uid.
     */
    final void updateZoneLastTime(PageDTO<ZoneBean> result, MobileUser user) {
        PublicTool.getSharedPreferences(SDKInit.getContext(), user.getCompId(), user.getUid()).putStringValue("lastZoneTime", result.getLastTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // ZoneConst.ISCHANGED is a static flag that stays set until a first page loads. While it
        // is set, returning to the fragment reloads the list.
        if (ZoneConst.ISCHANGED) {
            refresh(false);
        }
    }


    private void getExtras() {
        Bundle bundle = getArguments();
        // Reads the department and type ids that every getZoneList request sends.
        deptId = bundle.getString("deptID");
        typeId = bundle.getString("typeID");
    }

    @Override
    protected void receiveEvent(MessageEventSDK event) {
        // Replaces the row at the recorded click position with the updated item and redraws only
        // that row. This relies on the list keeping the same order since the click.
        if (event.eventType == MessageEvent.ZONE_NOTIFY_POSITION) {

            ZoneBean zone = (ZoneBean) event.data;
            zoneListAdapter.getData().remove(currentClickedPosition);
            zoneListAdapter.getData().add(currentClickedPosition, zone);
            zoneListAdapter.notifyItemChanged(currentClickedPosition);

        } else if (event.eventType == MessageEvent.ZONE_REGET_LIST) {

            // A full reload: paging starts over, and any load still in flight is ignored.
            refresh(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class is torn down.
        if (presenter != null) {
            presenter.recycle();
        }
        super.onDestroy();
    }

    private long lastClickTime = 0;
    private final int CLICK_TIME = 1000;

    /**
     * Returns true if the previous accepted click was less than 1000 ms ago. Only accepted clicks
     * update lastClickTime. Example: accepted at 0, a tap at 400 is rejected, and a tap at 1000 is
     * accepted because 1000 is not below 1000.
     */
    public boolean isFastClick() {
        long l = System.currentTimeMillis();
        long timeD = l - lastClickTime;
        LogUtil.e("耗时：" + timeD);
        if (timeD < CLICK_TIME) {
            return true;
        }
        lastClickTime = l;
        return false;
    }

    @Override
    public void update2AddComment(int circlePosition, CommentBean addItem) {
        List<CommentBean> commentsList = zoneListAdapter.getItem(circlePosition).getComments();
        commentsList.add(0, addItem);
        zoneListAdapter.notifyDataSetChanged();
        editText.setText("");
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // 评论框显示时隐藏底部导航，隐藏时恢复
        if (visibility == View.VISIBLE) {
            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_BOTTOMNAVIGATION, View.GONE));
        } else if (View.GONE == visibility) {
            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.NOTIFY_BOTTOMNAVIGATION, View.VISIBLE));
        }

        this.commentConfig = commentConfig;
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        commentEidt.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
        if (commentConfig != null) {
            if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                editText.setText("");
                // A reply's hint shows the name of the user being answered; a top-level comment
                // gets an empty hint.
                editText.setHint("回复" + commentConfig.replyUser.getUserName() + ":");
            } else {
                editText.setHint("");
                editText.setText("");
            }
        }
    }

    /**
     * Finds the item view's child index by subtracting the first visible position: for example,
     * circlePosition 7 with first visible 5 gives child 2. For a reply it then walks up from the
     * comment row to the item view, adding at each level the gap between the child's bottom and
     * its parent's height.
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {

        selectCircleItemH = 0;
        if (commentConfig == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View selectCircleItem = rvZoneList.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            NoScrollListView listView = (NoScrollListView) selectCircleItem.findViewById(R.id.listView_commnet);
            if (listView != null) {
                // Example: a comment row with bottom 300 in a list of height 400 adds 100. If that
                // list has bottom 900 in an item of height 1000, another 100 is added, for 200 in
                // total.
                View selectCommentItem = listView.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // 累加从评论项到动态项之间各层父布局的底部偏移
                    do {
                        int subItemBottomThesItemOffset = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottomThesItemOffset);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }
}
