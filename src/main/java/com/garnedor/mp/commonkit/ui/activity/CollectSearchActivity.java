/*
 * Lets the user search their saved collection items by keyword, page through the matches, and
 * open, forward or delete them. A search from the keyboard action, the confirm button or a
 * pull-to-refresh resets pageNum to 1 and calls getCollectionList. That method bumps requestSeq
 * and hands a CollectionListCallback to CommonClient, and the callback writes results, paging
 * state and the empty or error views back into this activity's package-visible fields. Tapping a
 * row routes by collect type to a detail screen. A long press opens a dialog whose forward path
 * finishes in onActivityResult through the shared collectID field.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garnedor.commonkit.R;
import com.garnedor.mp.commonkit.ui.adapter.CollectionListAdapter;
import com.garnedor.mp.sdk.commonlib.client.CommonClient;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ChoosePersonParamsBean;
import com.garnedor.mp.sdk.core.bean.CollectionBean;
import com.garnedor.mp.sdk.core.bean.FileStatus;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.constant.SDKConst;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.ui.web.WebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 收藏搜索页
 */
public class CollectSearchActivity extends CommomBaseActivity implements View.OnClickListener {
    /**
     * Request code for the contact picker started by the forward action; onActivityResult only
     * handles results that carry this code.
     */
    private static final int RESULT_SELCETPERSON = 8;
    private EditText etSearch;
    private TextView tvConfirm;
    // 刷新控件
    SwipeRefreshLayout srlCollectionFresh;
    // 收藏列表
    private RecyclerView rvCollectionList;
    // 网络错误和空页面展示view
    HttpNoticeView httpNoticeView;
    // 空页面没有收藏数据的提示布局
    LinearLayout noMsg;
    // adapter
    CollectionListAdapter collectionListAdapter;
    // 数据列表
    List<CollectionBean> collectionBeans = new ArrayList<>();
    // 选择框
    private SelectDialog selectDialog;
    // 类型
    private String collectType = "";
    // 收藏ID
    private String collectID;
    // 关键字
    private String searchKey = "";
    // 分页
    int pageSize = 10;
    /**
     * Next page to request, starting at 1. Every new search or refresh resets it to 1, and
     * CollectionListCallback advances it after each non-null response, so a load-more call asks
     * for the page after the last one received. For example, once page 1 of 10 items has loaded it
     * holds 2.
     */
    int pageNum = 1;
    /**
     * Counter bumped on each request. Every CollectionListCallback records its value at creation
     * and ignores its own result if a newer request has been made since. For example, searching
     * (seq 1) and then pulling to refresh (seq 2) means a late reply to the search is dropped.
     */
    int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("收藏搜索");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_collection_search;
    }

    @Override
    protected void initDataView() {
        // Looks up the views, then wires the keyboard search action, the confirm button, the list
        // adapter and pull-to-refresh.
        etSearch = (EditText) findViewById(R.id.et_search);
        tvConfirm = (TextView) findViewById(R.id.tv_search_confirm);
        srlCollectionFresh = (SwipeRefreshLayout) findViewById(R.id.srl_fresh);
        rvCollectionList = (RecyclerView) findViewById(R.id.rv_list_collection);
        httpNoticeView = (HttpNoticeView) findViewById(R.id.rl_http_notice);
        noMsg = (LinearLayout) findViewById(R.id.ll_no_msg);
        // 软键盘的搜索按钮触发搜索
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Only the keyboard's search action triggers a query; any other action returns
                // false, so the key is not consumed and its default handling goes on.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    // 处理事件
                    SoftKeyboardUtil.hideSoftKeyboard(CollectSearchActivity.this);
                    // The trimmed text is stored in searchKey before the empty check, so a blank
                    // entry also replaces the stored key even though no request is sent.
                    searchKey = etSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"请输入搜索关键字");
                        return false;
                    }
                    // A new keyword always starts again from the first page, which makes the
                    // callback replace the list rather than append to it.
                    pageNum = 1;
                    getCollectionList();
                    return true;
                }
                return false;
            }
        });
        tvConfirm.setOnClickListener(this);
        initAdapter();
        setSwipeRefreshLayout(srlCollectionFresh);
    }


    @Override
    protected void getExras() {
        // Category filter sent with every list request; if the launching intent has no collectType
        // extra, getStringExtra returns null and that null replaces the empty default.
        collectType = getIntent().getStringExtra("collectType");
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The layout manager and adapter are built only once, while the listeners below are set
        // again on every call.
        if (collectionListAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rvCollectionList.setLayoutManager(linearLayoutManager);
            rvCollectionList.setNestedScrollingEnabled(false);
            // The adapter starts with collectionBeans as its data list.
            collectionListAdapter = new CollectionListAdapter(R.layout.adapter_item_collection, collectionBeans,this);
            collectionListAdapter.bindToRecyclerView(rvCollectionList);
        }
        // Load more reuses getCollectionList without resetting pageNum, so it fetches the page
        // that the last successful response advanced to.
        collectionListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCollectionList();
            }
        }, rvCollectionList);
        collectionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each branch compares the stored collect type number with the ordinal of a
                // CollectType constant, so the numbers held in CollectionBean must follow that
                // enum's declaration order.
                CollectionBean collectionBean = collectionListAdapter.getItem(position);
                // A position without an item is ignored.
                if (collectionBean == null) {
                    return;
                }
                // Text items open the text detail screen with the saved content.
                if (CollectionBean.CollectType.COLLECT_TEXT.ordinal() == collectionBean.getCollectType()) {
                    // 文字
                    ARouter.getInstance().build("/im/textDetailActivity")
                            .withString("detail", collectionBean.getContent())
                            .navigation();
                } else if (CollectionBean.CollectType.COLLECT_IMAGE.ordinal() == collectionBean.getCollectType()) {
                    // 图片类型
                    collectID = collectionListAdapter.getItem(position).getCollectID();
                    // Image width and height come from the JSON held in assistInfo; each stays 0
                    // when assistInfo is empty, or when its key is missing or not a String.
                    String url = collectionBean.getImageURL();
                    int width = 0;
                    int height = 0;
                    String assistInfo = collectionBean.getAssistInfo();
                    if (!TextUtils.isEmpty(assistInfo)) {
                        Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                        Object objHeight = map.get("height");
                        String strHeight = "";
                        if (objHeight != null && objHeight instanceof String) {
                            strHeight = (String) objHeight;
                            if (!TextUtils.isEmpty(strHeight)) {
                                // A string such as "480" becomes 480; an empty string leaves 0.
                                height = Integer.parseInt(strHeight);
                            }
                        }
                        Object objWidth = map.get("width");
                        String strWidth = "";
                        if (objWidth != null && objWidth instanceof String) {
                            strWidth = (String) objWidth;
                            if (!TextUtils.isEmpty(strWidth)) {
                                width = Integer.parseInt(strWidth);
                            }
                        }
                    }
                    // IMG_TYPE
                    Intent intent = new Intent(CollectSearchActivity.this, CollectImgActivity.class);
                    // The viewer gets the file id as bid, the size, url and collect id as extras,
                    // plus the item itself wrapped in a one-element ArrayList under collectBean.
                    intent.putExtra("bid", collectionBean.getFileID());
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("url",url);
                    intent.putExtra("collectId", collectID);
                    Bundle bundle = new Bundle();
                    List<CollectionBean> mList = new ArrayList<>();
                    mList.add(collectionBean);
                    bundle.putSerializable("collectBean", (ArrayList<? extends Serializable>) (mList));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (CollectionBean.CollectType.COLLECT_VIDEO.ordinal() == collectionBean.getCollectType()) {
                    // 视频类型
                    FileMsgBean msgBody = new FileMsgBean();
                    // A video item is rebuilt as an already uploaded, read FileMsgBean so the file
                    // download screen can treat it like a received chat file; the content serves
                    // as both body and file name.
                    msgBody.setBody(collectionBean.getContent());
                    msgBody.setMsgID(collectionBean.getContentID());
                    msgBody.setSenderCode(collectionBean.getFromID());
                    msgBody.setSenderName(collectionBean.getFromName());
                    msgBody.setFileID(collectionBean.getFileID());
                    msgBody.setMsgType(BaseMsgBean.MsgType.FILETYPE);
                    msgBody.setStatus(BaseMsgBean.Status.RECEIVEING);
                    msgBody.setResource(SDKConst.ORIGIN);
                    msgBody.setRead(BaseMsgBean.Read.ISREAD);
                    msgBody.setMode(ChatMode.CHAT);
                    // Company name and id come from the logged-in user held by SDKInit.
                    msgBody.setCompName(SDKInit.getUser().getCompName());
                    msgBody.setCompID(SDKInit.getUser().getCompId());
                    msgBody.setFilePath("");
                    msgBody.setFileName(collectionBean.getContent());
                    msgBody.setFileStatus(FileStatus.UPLOADSUCCESS);
                    // File size defaults to 0 and is read from the fileSize string in assistInfo,
                    // so "2048.5" becomes 2048.5f.
                    float fileSize = 0;
                    String assistInfo = collectionBean.getAssistInfo();
                    if (!TextUtils.isEmpty(assistInfo)) {
                        Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                        Object obj = map.get("fileSize");
                        String strSize = "";
                        if (obj != null && obj instanceof String) {
                            strSize = (String) obj;
                            if (!TextUtils.isEmpty(strSize)) {
                                fileSize = Float.parseFloat(strSize);
                            }
                        }
                    }
                    // Video items get an empty md5 and are always typed VIDEO, unlike the file
                    // branch below, which reads both from assistInfo.
                    msgBody.setMd5("");
                    msgBody.setFileSize(fileSize);
                    msgBody.setFileType(FileMsgBean.FileType.VIDEO);
                    ARouter.getInstance().build("/im/fileDownActivity")
                            .withParcelable("data", msgBody)
                            .navigation();
                } else if (CollectionBean.CollectType.COLLECT_AUDIO.ordinal() == collectionBean.getCollectType()) {
                    // 语音
                    int length = 0;
                    // Voice length is read as a decimal string and truncated toward zero, so
                    // "12.7" gives 12; without a usable value the length stays 0.
                    String assistInfo = collectionBean.getAssistInfo();
                    if (!TextUtils.isEmpty(assistInfo)) {
                        Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                        Object obj = map.get("length");
                        String strLength = "";
                        if (obj != null && obj instanceof String) {
                            strLength = (String) obj;
                            if (!TextUtils.isEmpty(strLength)) {
                                double dou = 0.0;
                                dou = Double.parseDouble(strLength);
                                length = Double.valueOf(dou).intValue();
                            }
                        }
                    }
                    ARouter.getInstance().build("/im/voiceDetailActivity")
                            .withString("bid", collectionBean.getFileID())
                            .withInt("length", length)
                            .navigation();
                } else if (CollectionBean.CollectType.COLLECT_FILE.ordinal() == collectionBean.getCollectType()) {
                    // 文件
                    FileMsgBean msgBody = new FileMsgBean();
                    // A file item is built the same way as a video, except that md5 and the file
                    // type also come from assistInfo.
                    msgBody.setBody(collectionBean.getContent());
                    msgBody.setMsgID(collectionBean.getContentID());
                    msgBody.setSenderCode(collectionBean.getFromID());
                    msgBody.setSenderName(collectionBean.getFromName());
                    msgBody.setFileID(collectionBean.getFileID());
                    msgBody.setMsgType(BaseMsgBean.MsgType.FILETYPE);
                    msgBody.setStatus(BaseMsgBean.Status.RECEIVEING);
                    msgBody.setResource(SDKConst.ORIGIN);
                    msgBody.setRead(BaseMsgBean.Read.ISREAD);
                    msgBody.setMode(ChatMode.CHAT);
                    msgBody.setCompName(SDKInit.getUser().getCompName());
                    msgBody.setCompID(SDKInit.getUser().getCompId());
                    msgBody.setFilePath("");
                    msgBody.setFileName(collectionBean.getContent());
                    float fileSize = 0;
                    // fileType is an index into FileMsgBean.FileType.values(); it stays 0, the
                    // first constant, when assistInfo has no usable fileType.
                    int fileType = 0;
                    String md5 = "";
                    msgBody.setFileStatus(FileStatus.UPLOADSUCCESS);
                    String assistInfo = collectionBean.getAssistInfo();
                    if (!TextUtils.isEmpty(assistInfo)) {
                        Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                        Object objSize = map.get("fileSize");
                        Object objType = map.get("fileType");
                        Object objMd5 = map.get("md5");
                        String strSize = "";
                        if (objSize != null && objSize instanceof String) {
                            strSize = (String) objSize;
                            if (!TextUtils.isEmpty(strSize)) {
                                fileSize = Float.parseFloat(strSize);
                            }
                        }
                        String strType = "";
                        if (objType != null && objType instanceof String) {
                            strType = (String) objType;
                            if (!TextUtils.isEmpty(strType)) {
                                fileType = Integer.parseInt(strType);
                            }
                        }
                        if (objMd5 != null && objMd5 instanceof String) {
                            md5 = (String) objMd5;
                        }
                    }
                    msgBody.setMd5(md5);
                    msgBody.setFileSize(fileSize);
                    // For example, fileType "2" selects the third FileType constant.
                    msgBody.setFileType(FileMsgBean.FileType.values()[fileType]);
                    ARouter.getInstance()
                            .build("/im/fileDownActivity")
                            .withParcelable("data", msgBody)
                            .navigation();
                } else if (CollectionBean.CollectType.COLLECT_ZONE.ordinal() == collectionBean.getCollectType()) {
                    // 空间
                    ARouter.getInstance().build("/zone/zonedetailactivity")
                            .withString("bid", collectionBean.getContentID())
                            .navigation();
                } else if (CollectionBean.CollectType.COLLECT_LOCATION.ordinal() == collectionBean.getCollectType()) {
                    // 地址=》定位
                    String assistInfo = collectionBean.getAssistInfo();
                    // A location needs assistInfo with both longitude and latitude; if either is
                    // missing, a data error toast is shown and nothing opens.
                    if (TextUtils.isEmpty(assistInfo)) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                    Object longitudeObj = map.get("longitude");//经度
                    Object latitudeObj = map.get("latitude");//纬度
                    Object infoObj = map.get("locationInfo");//位置描述
                    if (longitudeObj == null || latitudeObj == null) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    // The location extra is written latitude first, so latitude 31.2 and longitude
                    // 121.5 give "31.2,121.5"; locationInfo is optional and becomes an empty
                    // detail when absent.
                    ARouter.getInstance().build("/im/ShowLocationActivity").withString("bid", collectionBean.getContentID())
                            .withString("location", latitudeObj + "," + longitudeObj)
                            .withString("detail", infoObj == null ? "" :(String)infoObj)
                            .withBoolean("navigation", true)
                            .withString("locationDescribe", collectionBean.getContent())
                            .navigation();
                } else if (CollectionBean.CollectType.COLLECT_LINK.ordinal() == collectionBean.getCollectType()) {
                    // 超链接
                    String assistInfo = collectionBean.getAssistInfo();
                    // Links need assistInfo with a non-empty linkType string; each failed check
                    // shows a data error toast and stops.
                    if (TextUtils.isEmpty(assistInfo)) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                    Object objLinkType = map.get("linkType");
                    if (objLinkType == null || !(objLinkType instanceof String)) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    String strLinkType = (String) objLinkType;
                    if (TextUtils.isEmpty(strLinkType))  {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    // linkType 1 opens a web page, 2 starts an activity named in the url, and any
                    // other value does nothing.
                    switch (Integer.parseInt(strLinkType)) {
                        case 1: {
                            // 普通链接
                            Object objUrl = map.get("url");
                            // A web link needs a non-empty url string.
                            if (objUrl == null || !(objUrl instanceof String)) {
                                ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                                return;
                            }
                            String url = (String) objUrl;
                            if (TextUtils.isEmpty(url)) {
                                ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                                return;
                            }
                            // 拼接bid
                            Object objBid = map.get("bid");
                            // A bid, when present, is appended as a query parameter with the
                            // matching separator: page?a=1 becomes page?a=1&bid=7, and page
                            // becomes page?bid=7.
                            if (objBid != null) {
                                url +=((url.contains("?")) ? "&" : "?") + "bid=" + (String) objBid;
                            }
                            Intent intent = new Intent(CollectSearchActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            // The title is the item content when it is non-empty, otherwise the
                            // title from assistInfo, otherwise an empty string.
                            intent.putExtra("title", TextUtils.isEmpty(collectionBean.getContent()) ? map.get("title") == null ? "" : map.get("title") : collectionBean.getContent());
                            intent.putExtra("subTitle", map.get("subTitle") == null ? "" : map.get("subTitle"));
                            startActivity(intent);
                            break;
                        }
                        case 2: {
                            // 内部连接
                            try {
                                Object objUrl = map.get("url");
                                if (objUrl == null || !(objUrl instanceof String)) {
                                    ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                                    return;
                                }
                                String url = (String) objUrl;
                                // The url holds a fully qualified class name before any '#'; only
                                // the first part is used, and it is loaded by reflection.
                                String[] splitArray = url.split("#");
                                if (splitArray == null || splitArray.length <= 0) {
                                    ToastUtil.showShortToast(CollectSearchActivity.this,"执行失败，请检查配置");
                                    return;
                                }
                                // Class.forName throws ClassNotFoundException when no class has
                                // that name, which the catch below handles separately.
                                Class jumpClass = Class.forName(splitArray[0]);
                                Intent intent = new Intent(CollectSearchActivity.this, jumpClass);
                                Object objBid = map.get("bid");
                                // The optional bid is passed on as a String extra.
                                if (objBid != null) {
                                    intent.putExtra("bid", (String) objBid);
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                // Only ClassNotFoundException gets a second try. The two names
                                // listed below are mapped to their com.garnedor equivalents; any
                                // other name is retried unchanged and fails again.
                                if (e instanceof ClassNotFoundException) {
                                    try {
                                        Object objUrl = map.get("url");
                                        if (objUrl == null || !(objUrl instanceof String)) {
                                            ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                                            return;
                                        }
                                        String url = (String) objUrl;
                                        String[] splitArray = url.split("#");
                                        if (splitArray == null || splitArray.length <= 0) {
                                            ToastUtil.showShortToast(CollectSearchActivity.this,"执行失败，请检查配置");
                                            return;
                                        }
                                        String strClassName = splitArray[0];
                                        switch (strClassName) {
                                            // The case labels must match the stored class name
                                            // exactly; these two are rewritten to classes in the
                                            // plugin kit library package.
                                            case "jxd.eim.activity.LibraryDetailActivity": {
                                                strClassName = "com.garnedor.mp.pluginkit.library.activity.LibraryDetailActivity";
                                                break;
                                            }
                                            case "jxd.eim.activity.ProductDetailActivity": {
                                                strClassName = "com.garnedor.mp.pluginkit.library.activity.ProductDetailActivity";
                                                break;
                                            }
                                            default:
                                                break;
                                        }
                                        // The mapped or unchanged name is loaded again, and any
                                        // failure at this point ends in the configuration error
                                        // toast.
                                        Class jumpClass = Class.forName(strClassName);
                                        Intent intent = new Intent(CollectSearchActivity.this, jumpClass);
                                        Object objBid = map.get("bid");
                                        if (objBid != null) {
                                            intent.putExtra("bid", (String) objBid);
                                        }
                                        startActivity(intent);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        ToastUtil.showShortToast(CollectSearchActivity.this,"执行失败，请检查配置");
                                    }
                                } else {
                                    // Failures other than a missing class, such as an error while
                                    // starting the activity, are not retried.
                                    e.printStackTrace();
                                    ToastUtil.showShortToast(CollectSearchActivity.this,"执行失败，请检查配置");
                                }
                            }
                            break;
                        }
                        default:{
                            break;
                        }
                    }
                } else if (CollectionBean.CollectType.COLLECT_NEWS.ordinal() == collectionBean.getCollectType()) {
                    // 新闻
                    String assistInfo = collectionBean.getAssistInfo();
                    // News items open the url from assistInfo in the web page, with the content as
                    // title; a missing, non-String or empty url gives a data error toast.
                    if (TextUtils.isEmpty(assistInfo)) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    Map<String, String> map = GsonUtil.getInstance().fromJson(assistInfo, Map.class);
                    Object objUrl = map.get("url");
                    if (objUrl != null) {
                        if (objUrl instanceof String) {
                            String url = (String) objUrl;
                            if (TextUtils.isEmpty(url)) {
                                ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                                return;
                            }
                            Intent intent = new Intent(CollectSearchActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", collectionBean.getContent());
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        }
                    } else {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                    }
                } else if (CollectionBean.CollectType.COLLECT_VCARD.ordinal() == collectionBean.getCollectType()) {
                    // 名片
                    String bid = collectionBean.getContentID();
                    // A card needs assistInfo; its userName, userId and recommendType each default
                    // to an empty string unless the parsed value is a String.
                    if (TextUtils.isEmpty(collectionBean.getAssistInfo())) {
                        ToastUtil.showShortToast(CollectSearchActivity.this,"数据错误");
                        return;
                    }
                    // 个人详情
                    if (collectionBean.getAssistInfo() != null) {
                        Map<String, String> assistInfoMap = new HashMap();
                        assistInfoMap = GsonUtil.getInstance().fromJson(collectionBean.getAssistInfo(), HashMap.class);
                        Object objUserName = assistInfoMap.get("userName");
                        String strUserName = "";
                        if (objUserName != null && objUserName instanceof String) {
                            strUserName = (String) objUserName;
                        }
                        Object objUserID = assistInfoMap.get("userId");
                        String strUserID = "";
                        if (objUserID != null && objUserID instanceof String) {
                            strUserID = (String) objUserID;
                        }
                        Object objRecommendType = assistInfoMap.get("recommendType");
                        String strRecommendType = "";
                        if (objRecommendType != null && objRecommendType instanceof String) {
                            strRecommendType = (String) objRecommendType;
                        }
                        // 推送=0 ，点击后跳转该用户的普通联系人名片，名片详情；
                        if ("0".equals(strRecommendType)) {
                            // 个人机构详情
                            ARouter.getInstance().build("/contact/contactInfoactivity")    // 个人机构详情
                                    .withString("title", strUserName)
                                    .withString("userID", strUserID)
                                    .navigation();
                        } else {
                            // Any recommendType other than "0", including a missing one, opens the
                            // phone contact info screen by content id.
                            ARouter.getInstance().build("/im/chatPhoneContactInfoActivity").withString("title", strUserName).withString("bid", bid).navigation();
                        }
                    }
                }
            }
        });
        collectionListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The dialog is built once and reused, but its listener is replaced on every long
                // press so the buttons act on the row just pressed.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(CollectSearchActivity.this,true);
                    selectDialog.setSelectText1("转发");
                    // The first button forwards the item, the second deletes it.
                    selectDialog.setSelectText2("删除");
                }
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) {
                        dialog.cancel();
                        // Images without a file id cannot be forwarded, so the flow stops with a
                        // toast before the contact picker opens.
                        if (collectionListAdapter.getItem(position).getCollectType() == CollectionBean.CollectType.COLLECT_IMAGE.ordinal() && TextUtils.isEmpty(collectionListAdapter.getItem(position).getFileID())) {
                            ToastUtil.showShortToast(CollectSearchActivity.this,"该图片类型暂不支持转发");
                            return;
                        }
                        // The collect id is kept in the field because the forward request is sent
                        // later, from onActivityResult, once contacts are chosen.
                        collectID = collectionListAdapter.getItem(position).getCollectID();
                        // 选择联系人，最多可以选择9个
                        ChoosePersonParamsBean paramsBean = new ChoosePersonParamsBean();
                        paramsBean.setMaxCount(9);
                        // The picker is started for a result under RESULT_SELCETPERSON and allows
                        // at most 9 contacts.
                        ARouter.getInstance().build("/contact/select_user")   // 选择联系人
                                .withSerializable("selectedpeopleparambean", paramsBean)    // 选择人参数
                                .navigation(CollectSearchActivity.this, RESULT_SELCETPERSON);
                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog dialog) {
                        // Deletion asks the server first; the row leaves the adapter only when the
                        // call succeeds with true, otherwise a failure toast is shown.
                        CommonClient.getInstance().cancelCollect(collectionBeans.get(position).getCollectID(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                // data is unboxed here, so the callback must deliver a non-null
                                // Boolean.
                                if (data) {
                                    collectionListAdapter.remove(position);
                                    ToastUtil.showShortToast(CollectSearchActivity.this,"删除成功");
                                } else {
                                    ToastUtil.showShortToast(CollectSearchActivity.this,"删除失败");
                                }
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtil.showShortToast(CollectSearchActivity.this,"删除失败" + e.getMessage());
                            }
                        });
                        // The dialog closes right after the request is sent, without waiting for
                        // its result.
                        dialog.cancel();
                    }
                });
                selectDialog.onLyshow();
                // Returning true consumes the long press so it is not also handled as a click.
                return true;
            }
        });
    }
    
    /**
     * Every request, including load more, refresh and the error view retries, goes through here so
     * requestSeq advances and older callbacks are ignored; page size and number are sent as
     * strings.
     */
    final void getCollectionList() {
        requestSeq++;
        CommonClient.getInstance().collectionList(collectType, searchKey, pageSize + "", pageNum + "", new CollectionListCallback(this));
    }



    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The confirm button runs the same steps as the keyboard search action.
        if (v.getId() == R.id.tv_search_confirm) {
            searchKey = etSearch.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                ToastUtil.showShortToast(this,"请输入搜索关键字");
                return;
            }
            pageNum = 1;
            getCollectionList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only contact picker results that carry data are handled; a picker closed without data
        // does nothing.
        if (requestCode == RESULT_SELCETPERSON && data != null) {
            // 选择人
            ChoosePersonParamsBean paramsBean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
            // Nothing is sent when no users were chosen.
            if (paramsBean == null || paramsBean.getSelectedUsers() == null || paramsBean.getSelectedUsers().size() <= 0) {
                return;
            }
            // Forwards the item whose id the long-press menu stored in collectID to the chosen
            // users, and reports the outcome in a toast.
            CommonClient.getInstance().sendCollection(collectID, paramsBean.getSelectedUsers(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    if (data) {
                        ToastUtil.showShortToast(CollectSearchActivity.this, "转发成功");
                    } else {
                        ToastUtil.showShortToast(CollectSearchActivity.this, "转发失败");
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showShortToast(CollectSearchActivity.this, "转发失败" + e.getMessage());
                }
            });
        }
    }

    /**
     * 设置下拉刷新属性
     * @param mSwipeRefreshLayout
     */
    private void setSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
        // Pull to refresh restarts from page 1 with the current searchKey.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                getCollectionList();
            }
        });
        // The spinner color follows the theme stored in the default shared preferences; an empty
        // or unknown theme falls back to orange.
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch(theme) {
                case "orangeTheme": {
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
                }
                case "blueTheme": {
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                }
                case "redTheme": {
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                }
                default: {
                    mSwipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                }
            }
        }
    }
}
