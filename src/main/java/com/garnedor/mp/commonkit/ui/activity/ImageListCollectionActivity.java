/*
 * Shows the user's image collections in a four-column grid, loaded from CommonClient and refreshed
 * by pull-down or retry. Tapping an item opens CollectionShowImgActivity with its size, URL, ids
 * and the whole loaded list. Long-pressing an item opens a dialog to forward or delete it.
 * Forwarding goes through the contact picker route and finishes in onActivityResult. The collectID
 * field carries the chosen item's id from the dialog to that callback.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.CollectionImageAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片类型收藏列表
 */
public class ImageListCollectionActivity extends CommomBaseActivity {

    List<CollectionBean> collectionBeans = new ArrayList<>();
    CollectionImageAdapter collectionListAdapter;
    /**
     * Both values are sent as strings with every list request. pageNum 1 makes a successful
     * response replace the list instead of appending to it.
     */
    int pageSize = -1;
    int pageNum = 1;
    private SelectDialog selectDialog;
    HttpNoticeView httpNoticeView;
    SwipeRefreshLayout srlCollectionFresh;
    private RecyclerView rvCollectionList;
    /**
     * Set when an item is tapped or when forwarding is chosen, and read in onActivityResult once
     * the contact picker returns. So it always refers to the most recently picked item.
     */
    private String collectID;
    /**
     * Request code for the contact picker. onActivityResult acts only on results carrying this
     * code.
     */
    private static final int RESULT_SELCETPERSON=8;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate so the base class already has it when it
        // builds the screen.
        this.setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // If the "name" extra is missing, string concatenation puts the text null in front of the
        // suffix.
        this.setTitle(titleName + "收藏");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_collection_image;
    }

    @Override
    protected void getExras() {
        titleName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initDataView() {
        srlCollectionFresh = findViewById(R.id.srl_fresh);
        rvCollectionList = findViewById(R.id.rv_list_collection);
        httpNoticeView = findViewById(R.id.rl_http_notice);
        initAdapter();
        setSwipeRefreshLayout(srlCollectionFresh);
        // The first load starts as soon as the views, adapter and refresh listener are in place,
        // because the callbacks use all three.
        getCollectionList();
    }


    private void initAdapter() {
        // The layout manager and adapter are created only once. The click listeners below are
        // assigned again on every call.
        if (collectionListAdapter == null) {
            final GridLayoutManager manager = new GridLayoutManager(this, 4);
            rvCollectionList.setLayoutManager(manager);
            collectionListAdapter = new CollectionImageAdapter(R.layout.adapter_item_collection_image, collectionBeans);
            rvCollectionList.setAdapter(collectionListAdapter);
        }
        collectionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CollectionBean collectionBean = collectionListAdapter.getItem(position);
                if (collectionBean != null) {
                    collectID = collectionListAdapter.getItem(position).getCollectID();
                    String imageUrl = collectionBean.getImageURL();
                    String assistInfo = collectionBean.getAssistInfo();
                    int height = 0;
                    int width = 0;
                    // assistInfo is JSON parsed into a raw Map, and only String values are used.
                    // For example, {"height":"480","width":"640"} gives 480 and 640. A numeric
                    // value such as {"height":480} arrives as a non-String and leaves the size at
                    // 0.
                    if (!TextUtils.isEmpty(assistInfo)) {
                        Map map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                        Object heightObj = map.get("height");
                        if (heightObj != null && heightObj instanceof String) {
                            String heightStr = (String) heightObj;
                            if (!TextUtils.isEmpty(heightStr)) {
                                // Integer.parseInt throws NumberFormatException on text that isn't
                                // an integer, such as "480.5".
                                height = Integer.parseInt(heightStr);
                            }
                        }
                        Object widthObj = map.get("width");
                        if (widthObj != null && widthObj instanceof String) {
                            String widthStr = (String) widthObj;
                            if (!TextUtils.isEmpty(widthStr)) {
                                width = Integer.parseInt(widthStr);
                            }
                        }
                    }
                    Intent intent = new Intent(ImageListCollectionActivity.this, CollectionShowImgActivity.class);
                    intent.putExtra("id", collectionBean.getFileID());
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("url", imageUrl);
                    intent.putExtra("collectId",collectID);
                    Bundle bundle = new Bundle();
                    if(collectionListAdapter.getData()!=null){
                        // The viewer gets the full list currently held by the adapter under
                        // "collectBean", together with the tapped item's file id and collect id.
                        bundle.putSerializable("collectBean", (ArrayList<CollectionBean>) collectionListAdapter.getData());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        collectionListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // One dialog is built and reused. Its listener is replaced on each long press so
                // that the buttons act on the position just pressed.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(ImageListCollectionActivity.this, true);
                    selectDialog.setSelectText1("转发");
                    selectDialog.setSelectText2("删除");
                }

                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) {
                        dialog.cancel();
                        // Items without a file id can't be forwarded, and the dialog only shows a
                        // toast for them.
                        if(TextUtils.isEmpty(collectionListAdapter.getItem(position).getFileID())){
                            ToastUtil.showShortToast(ImageListCollectionActivity.this, "该图片类型暂不支持转发");
                        }else{
                            collectID = collectionListAdapter.getItem(position).getCollectID();
                            ChoosePersonParamsBean paramsBean = new ChoosePersonParamsBean();
                            // The picker allows up to nine recipients. Its result returns through
                            // onActivityResult under RESULT_SELCETPERSON.
                            paramsBean.setMaxCount(9);
                            ARouter.getInstance().build("/contact/select_user").withSerializable("selectedpeopleparambean", paramsBean).navigation(ImageListCollectionActivity.this, RESULT_SELCETPERSON);
                        }
                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog dialog) {
                        // The item is deleted on the server first. The adapter row is removed only
                        // if the callback reports true, so a false result or an error leaves the
                        // grid unchanged.
                        CommonClient.getInstance().cancelCollect(collectionBeans.get(position).getCollectID(), new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (aBoolean) {
                                    collectionListAdapter.remove(position);
                                    ToastUtil.showShortToast(ImageListCollectionActivity.this, "删除成功");
                                } else {
                                    ToastUtil.showShortToast(ImageListCollectionActivity.this, "删除失败");
                                }

                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtil.showShortToast(ImageListCollectionActivity.this, "删除失败" + e.getMessage());
                            }
                        });
                        // The dialog closes right after the request starts, without waiting for
                        // the result.
                        dialog.cancel();
                    }
                });

                selectDialog.onLyshow();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }


    /**
     * 获取收藏列表
     */
    final void getCollectionList() {
        // The collect type is sent as the ordinal of COLLECT_IMAGE, converted to a string.
        CommonClient.getInstance().collectionList(CollectionBean.CollectType.COLLECT_IMAGE.ordinal() + "", "", pageSize + "", pageNum + "", new ResultCallback<PageDTO<CollectionBean>>() {
            @Override
            public void onStart() {
                srlCollectionFresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(PageDTO<CollectionBean> messageBeanPageDTO) {
                // Every successful response stops the refresh spinner, whether or not it holds
                // items.
                srlCollectionFresh.setRefreshing(false);
                if (messageBeanPageDTO != null) {
                    if (messageBeanPageDTO.getList() != null && messageBeanPageDTO.getList().size() > 0) {
                        httpNoticeView.hide();
                        // For the first page, both collectionBeans and the adapter get the new
                        // list. Later pages are appended to the adapter.
                        if (pageNum == 1) {
                            collectionBeans = messageBeanPageDTO.getList();
                            collectionListAdapter.setNewData(messageBeanPageDTO.getList());
                            collectionListAdapter.loadMoreComplete();

                        } else {
                            collectionListAdapter.addData(messageBeanPageDTO.getList());
                            collectionListAdapter.loadMoreComplete();
                        }
                    } else {
                        // An empty page shows the empty view and hides the list. The load-more
                        // check below still runs.
                        httpNoticeView.showEmptyView();
                        srlCollectionFresh.setVisibility(View.GONE);
                    }

                    // Load more is switched off once the reported page count is no greater than
                    // pageNum times pageSize. Otherwise it is switched back on.
                    if (messageBeanPageDTO.getPageCount() <= pageNum * pageSize) {
                        collectionListAdapter.loadMoreEnd();
                        collectionListAdapter.setEnableLoadMore(false);
                    } else {
                        collectionListAdapter.setEnableLoadMore(true);
                    }
                } else {
                    // A null response shows the empty view but leaves the list container visible.
                    httpNoticeView.showEmptyView();
                }
            }

            @Override
            public void onError(Exception e) {
                // The list container is hidden on every error, even when items were already
                // loaded.
                srlCollectionFresh.setVisibility(View.GONE);
                ToastUtil.showShortToast(ImageListCollectionActivity.this, e.getMessage());
                // The error view is shown only when the adapter has no items. Otherwise the
                // existing items stay and only the toast appears.
                if (collectionListAdapter == null || collectionListAdapter.getData() == null || collectionListAdapter.getData().isEmpty()) {
                    // With no connection, the load-error view is shown. Otherwise the
                    // network-error view shows the exception message. Both retry by calling this
                    // method again, which sends the request with the same page values.
                    if (!NetworkUtil.getNetworkConnectionStatus(ImageListCollectionActivity.this)) {
                        httpNoticeView.showLoadError(v -> getCollectionList());
                    } else {
                        httpNoticeView.showNetErrorView(v -> getCollectionList(), e.getMessage());
                    }
                }
            }

        });
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned data with at least one selected user starts the send, whatever resultCode
        // holds.
        if(requestCode == RESULT_SELCETPERSON){
            if(data != null){
                ChoosePersonParamsBean paramsBean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
                if(paramsBean !=null && paramsBean.getSelectedUsers() !=null && paramsBean.getSelectedUsers().size()>0){
                    // Sends the item whose id was stored in collectID when forwarding was chosen.
                    // The outcome is only reported by a toast.
                    CommonClient.getInstance().sendCollection(collectID, paramsBean.getSelectedUsers(), new ResultCallback<Boolean>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Boolean b) {
                            if(b){
                                ToastUtil.showShortToast(ImageListCollectionActivity.this,"转发成功");
                            }else{
                                ToastUtil.showShortToast(ImageListCollectionActivity.this,"转发失败");
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtil.showShortToast(ImageListCollectionActivity.this,"转发失败"+e.getMessage());
                        }
                    });
                }
            }
        }
    }
    private void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // A pull-down reloads through getCollectionList with the current pageNum.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCollectionList();
            }
        });
        String tag = null;
        // The stored "theme" preference picks the spinner colour. A missing or empty value gives
        // orange.
        tag = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(tag)) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (tag) {
                case "blueTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                case "redTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                // The default label sits on the orange case, so any unrecognised theme name also
                // gives orange.
                default:
                case "orangeTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }

    }

}
