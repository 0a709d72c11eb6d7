/*
 * Shows the user's collected items in a paged list with pull-to-refresh and load-more, opens a
 * detail screen suited to each item's kind, and lets a long press forward or delete an item. Every
 * load goes through getCollectionList, which asks CommonClient.collectionList for page pageNum
 * with the collectType and searchKey filters and then fills or extends the adapter. onResume,
 * pull-to-refresh, load-more and the empty view all call it, and each first sets pageNum as it
 * needs. A request counter discards replies from loads that a newer load has replaced. The
 * collectID field carries the item picked for forwarding from the long-press dialog to
 * onActivityResult, which sends it to the chosen people.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.im.bean.BaseMsgBean;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.EmptyDataView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.ui.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so the category labels wired in initDataView all share
 * the single onClick handler further down.
 */
public class CollectionListActivity extends CommomBaseActivity implements View.OnClickListener {
    private TextView tvAll;

    private TextView tvPicture;

    private TextView tvText;

    private TextView tvFile;

    private TextView tvAudio;

    private TextView tvLink;

    private TextView tvLocation;

    private TextView tvNews;

    private TextView tvZone;

    /**
     * List handed to the adapter when it is first created; getCollectionList replaces this
     * reference with each non-empty first page, and later pages are added through the adapter.
     */
    private List<CollectionBean> collectionBeans = new ArrayList<>();

    private RecyclerView rvCollectionList;

    private CollectionListAdapter collectionListAdapter;

    private SelectDialog selectDialog;
    /**
     * 分类
     */
    private String collectType = "";

    /**
     * Keyword passed with every list request; nothing in this screen assigns it, so the main list
     * is never narrowed by a keyword here.
     */
    private String searchKey = "";

    /**
     * Page size sent to the server as a string, and also the multiplier in the end-of-list check
     * in getCollectionList.
     */
    private int pageSize = 10;

    /**
     * Number of the next page to request, starting at 1; it is incremented after each non-null
     * reply and reset to 1 before every full reload.
     */
    private int pageNum = 1;
    /**
     * Counter bumped by each getCollectionList call; a callback acts only if its captured value
     * still equals this field, so only the latest request changes the UI.
     */
    private int requestSeq;

    /**
     * Collection ID of the item chosen for forwarding, kept in a field because the list of
     * recipients arrives later in onActivityResult; an image tap also sets it.
     */
    private String collectID;

    /**
     * Request code for the person picker started from the forward action; onActivityResult reacts
     * only to this code.
     */
    private static final int RESULT_SELCETPERSON = 8;

    private SwipeRefreshLayout srlCollectionFresh;

    @Override
    protected int setupDataView() {
        return R.layout.activity_collection;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The toolbar style is set before super.onCreate runs, and the title only after it
        // returns; keep this order when adding setup here.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("我的收藏");
    }

    /**
     * Reads no intent extras; the screen starts the same way however it is launched.
     */
    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        // Looks up the category labels; the eight given this activity as click listener are told
        // apart in onClick by view ID.
        tvAll = findViewById(R.id.tv_all);
        tvPicture = findViewById(R.id.tv_picture);
        tvText = findViewById(R.id.tv_text);
        tvFile = findViewById(R.id.tv_file);
        tvAudio = findViewById(R.id.tv_voice);
        tvLink = findViewById(R.id.tv_link);
        tvLocation = findViewById(R.id.tv_position);
        tvNews = findViewById(R.id.tv_business_card);
        tvZone = findViewById(R.id.tv_image_text);
        tvPicture.setOnClickListener(this);
        tvText.setOnClickListener(this);
        tvFile.setOnClickListener(this);
        tvAudio.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvNews.setOnClickListener(this);
        tvZone.setOnClickListener(this);
        srlCollectionFresh = findViewById(R.id.srl_fresh);
        rvCollectionList = findViewById(R.id.rv_list_collection);

        // The search icon in the toolbar opens the search screen with an empty collectType, so the
        // search covers every kind of item.
        getRightImage().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.ic_main_search);
        getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectionListActivity.this, CollectSearchActivity.class);
                intent.putExtra("collectType", "");
                startActivity(intent);
            }
        });
        // The adapter is created before the refresh listener is attached, because a refresh calls
        // getCollectionList, which writes into the adapter.
        initAdapter();
        setSwipeRefreshLayout(srlCollectionFresh);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // Creates the layout manager and adapter only on the first call; a later call just swaps
        // the current collectionBeans into the existing adapter, while the listeners below are set
        // again on every call.
        if (collectionListAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rvCollectionList.setLayoutManager(linearLayoutManager);
            // Turns off nested scrolling so the RecyclerView does not pass its scroll gestures on
            // to a parent view.
            rvCollectionList.setNestedScrollingEnabled(false);
            collectionListAdapter = new CollectionListAdapter(R.layout.adapter_item_collection, collectionBeans, this);
            collectionListAdapter.bindToRecyclerView(rvCollectionList);
        } else {
            collectionListAdapter.setNewData(collectionBeans);
        }
        // When the user scrolls to the end, this loads page pageNum with the current filters; the
        // adapter shows the loading footer until loadMoreComplete, loadMoreEnd or loadMoreFail is
        // called.
        collectionListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCollectionList();
            }
        }, rvCollectionList);
        collectionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both default to 0 when the item's assist info does not supply them; the audio
                // branch below reuses width to hold the clip length.
                int width = 0;
                int height = 0;
                CollectionBean bean = collectionListAdapter.getItem(position);
                // Picks the detail screen by comparing the item's numeric collect type with each
                // CollectType ordinal; a type matched by none of the branches does nothing, and a
                // text item just passes its content to the text detail route.
                if (bean != null) {
                    //判断数据类型分别跳转到各自的查看界面
                    if (CollectionBean.CollectType.COLLECT_TEXT.ordinal() == bean.getCollectType()) {
                        //文本
                        ARouter.getInstance().build("/im/textDetailActivity").withString("detail", bean.getContent()).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_IMAGE.ordinal() == bean.getCollectType()) {
                        //图片
                        collectID = collectionListAdapter.getItem(position).getCollectID();
                        // Image size comes from the JSON in assistInfo, for example
                        // {"width":"720","height":"1280"} gives width 720 and height 1280.
                        String imageUrl = bean.getImageURL();
                        if (!TextUtils.isEmpty(bean.getAssistInfo())) {
                            // Gson turns the JSON into a raw Map in which JSON numbers become
                            // Double, so only values stored as JSON strings pass the instanceof
                            // String checks; a plain number such as 1280 is skipped and the size
                            // stays 0.
                            Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                            //高
                            String mapHeight = map.get("height") != null && map.get("height") instanceof String ? (String) map.get("height") : "";
                            if (!TextUtils.isEmpty(mapHeight)) {
                                height = Integer.parseInt(mapHeight);
                            }
                            //宽
                            String mapWidth = map.get("width") != null && map.get("width") instanceof String ? (String) map.get("width") : "";
                            if (!TextUtils.isEmpty(mapWidth)) {
                                width = Integer.parseInt(mapWidth);
                            }
                        }
                        Intent intent = new Intent(CollectionListActivity.this, CollectImgActivity.class);
                        // The image viewer receives the file ID, the size, the URL and the collect
                        // ID as separate extras, plus the whole bean in the bundle below.
                        intent.putExtra("bid", bean.getFileID());
                        intent.putExtra("width", width);
                        intent.putExtra("height", height);
                        intent.putExtra("url", imageUrl);
                        intent.putExtra("collectId", collectID);
                        Bundle bundle = new Bundle();
                        List<CollectionBean> list = new ArrayList<CollectionBean>();
                        list.add(bean);
                        // The bean is wrapped in a one-element ArrayList so it can go into the
                        // bundle as a Serializable under "collectBean".
                        bundle.putSerializable("collectBean", (ArrayList<CollectionBean>) list);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (CollectionBean.CollectType.COLLECT_VIDEO.ordinal() == bean.getCollectType()) {
                        //视频
                        FileMsgBean fileMsg = new FileMsgBean();
                        // A video is opened through the file download screen by building a message
                        // bean that describes a received, already uploaded file; the item's
                        // content serves as both message body and file name.
                        fileMsg.setBody(bean.getContent());
                        fileMsg.setMsgID(bean.getContentID());
                        fileMsg.setSenderCode(bean.getFromID());
                        fileMsg.setSenderName(bean.getFromName());
                        fileMsg.setFileID(bean.getFileID());
                        fileMsg.setMsgType(BaseMsgBean.MsgType.FILETYPE);
                        fileMsg.setStatus(BaseMsgBean.Status.RECEIVEING);
                        fileMsg.setResource(SDKConst.ORIGIN);
                        fileMsg.setRead(BaseMsgBean.Read.ISREAD);
                        fileMsg.setMode(ChatMode.CHAT);
                        fileMsg.setCompName(SDKInit.getUser().getCompName());
                        fileMsg.setCompID(SDKInit.getUser().getCompId());
                        fileMsg.setFilePath("");
                        fileMsg.setFileName(bean.getContent());
                        fileMsg.setFileStatus(FileStatus.UPLOADSUCCESS);
                        // Stays 0 unless assistInfo has a string "fileSize"; a value such as
                        // "2048.5" is parsed to 2048.5f.
                        float fileSize = 0L;
                        if (!TextUtils.isEmpty(bean.getAssistInfo())) {
                            Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                            //文件大小
                            String mapFileSize = map.get("fileSize") != null && map.get("fileSize") instanceof String ? (String) map.get("fileSize") : "";
                            if (!TextUtils.isEmpty(mapFileSize)) {
                                fileSize = Float.parseFloat(mapFileSize);
                            }
                        }
                        fileMsg.setMd5("");
                        fileMsg.setFileSize(fileSize);
                        fileMsg.setFileType(FileMsgBean.FileType.VIDEO);
                        ARouter.getInstance().build("/im/fileDownActivity").withParcelable("data", fileMsg).navigation();

                    } else if (CollectionBean.CollectType.COLLECT_AUDIO.ordinal() == bean.getCollectType()) {
                        //语音
                        if (!TextUtils.isEmpty(bean.getAssistInfo())) {
                            Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                            //音频文件时长
                            String mapAudioLength = map.get("length") != null && map.get("length") instanceof String ? (String) map.get("length") : "";
                            if (!TextUtils.isEmpty(mapAudioLength)) {
                                // The clip length is parsed as a double and cut toward zero, so
                                // "12.7" becomes 12 seconds; when it is missing or not a string, 0
                                // is passed as length.
                                width = (int) Double.parseDouble(mapAudioLength);
                            }
                        }
                        ARouter.getInstance().build("/im/voiceDetailActivity").withString("bid", bean.getFileID()).withInt("length", width).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_FILE.ordinal() == bean.getCollectType()) {
                        //文件
                        FileMsgBean fileMsg = new FileMsgBean();
                        fileMsg.setBody(bean.getContent());
                        fileMsg.setMsgID(bean.getContentID());
                        fileMsg.setSenderCode(bean.getFromID());
                        fileMsg.setSenderName(bean.getFromName());
                        fileMsg.setFileID(bean.getFileID());
                        fileMsg.setMsgType(BaseMsgBean.MsgType.FILETYPE);
                        fileMsg.setStatus(BaseMsgBean.Status.RECEIVEING);
                        fileMsg.setResource(SDKConst.ORIGIN);
                        fileMsg.setRead(BaseMsgBean.Read.ISREAD);
                        fileMsg.setMode(ChatMode.CHAT);
                        fileMsg.setCompName(SDKInit.getUser().getCompName());
                        fileMsg.setCompID(SDKInit.getUser().getCompId());
                        fileMsg.setFilePath("");
                        fileMsg.setFileName(bean.getContent());
                        fileMsg.setFileStatus(FileStatus.UPLOADSUCCESS);
                        String md5 = "";
                        float fileSize = 0L;
                        // With no string "fileType" in assistInfo the index stays 0, so the first
                        // FileType constant is used; md5 stays an empty string in the same case.
                        int fileType = 0;
                        if (!TextUtils.isEmpty(bean.getAssistInfo())) {
                            Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                            //文件大小
                            String mapFileSize = map.get("fileSize") != null && map.get("fileSize") instanceof String ? (String) map.get("fileSize") : "";
                            if (!TextUtils.isEmpty(mapFileSize)) {
                                fileSize = Float.parseFloat(mapFileSize);
                            }
                            //文件类型
                            String mapFileType = map.get("fileType") != null && map.get("fileType") instanceof String ? (String) map.get("fileType") : "";
                            if (!TextUtils.isEmpty(mapFileType)) {
                                fileType = Integer.parseInt(mapFileType);
                            }
                            //文件MD5
                            md5 = map.get("md5") != null && map.get("md5") instanceof String ? (String) map.get("md5") : "";

                        }
                        fileMsg.setMd5(md5);
                        fileMsg.setFileSize(fileSize);
                        // The stored number is used as an index into FileType.values(), so "2"
                        // selects the third constant; the value must lie between 0 and the
                        // constant count minus one.
                        fileMsg.setFileType(FileMsgBean.FileType.values()[fileType]);
                        ARouter.getInstance().build("/im/fileDownActivity").withParcelable("data", fileMsg).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_ZONE.ordinal() == bean.getCollectType()) {
                        //工作圈
                        ARouter.getInstance().build("/zone/zonedetailactivity")
                                .withString("bid", bean.getContentID())
                                .navigation();
                    } else if (CollectionBean.CollectType.COLLECT_LOCATION.ordinal() == bean.getCollectType()) {
                        //位置
                        if (TextUtils.isEmpty(bean.getAssistInfo())) {
                            // A location needs assistInfo; without it a toast is shown and the tap
                            // ends there.
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                            return;
                        }
                        Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                        Object longitude = map.get("longitude");
                        Object latitude = map.get("latitude");
                        Object locationInfo = map.get("locationInfo");
                        // Both coordinates must be present; locationInfo may be missing and is
                        // then sent as an empty detail string.
                        if (longitude == null || latitude == null) {
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                            return;
                        }
                        // The two coordinates are joined latitude first, so latitude 31.2 and
                        // longitude 121.4 give the string "31.2,121.4".
                        ARouter.getInstance().build("/im/ShowLocationActivity")
                                .withString("bid", bean.getContentID())
                                .withString("location", latitude + "," + longitude)
                                .withString("detail", locationInfo == null ? "" : (String) locationInfo)
                                .withBoolean("navigation", true).withString("locationDescribe", bean.getContent())
                                .navigation();
                    } else if (CollectionBean.CollectType.COLLECT_LINK.ordinal() == bean.getCollectType()) {
                        // 链接
                        if (TextUtils.isEmpty(bean.getAssistInfo())) {
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                            return;
                        }
                        // A link's assistInfo holds a string "linkType" that decides how it opens:
                        // 1 opens a web page and 2 starts an app screen by class name.
                        Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                        Object mapLinkType = map.get("linkType");
                        String linkType = mapLinkType != null && mapLinkType instanceof String ? (String) mapLinkType : "";
                        if (!TextUtils.isEmpty(linkType)) {
                            // Only the values 1 and 2 are handled; any other number leaves the
                            // switch without action or message.
                            switch (Integer.parseInt(linkType)) {
                                case 1:
                                    //android 要传跳转的url
                                    Object mapUrl = map.get("url");
                                    String url = mapUrl != null && mapUrl instanceof String ? (String) mapUrl : "";
                                    if (!TextUtils.isEmpty(url)) {
                                        Object bid = map.get("bid");
                                        if (bid != null) {
                                            String linkStr = url.contains("?") ? "&" : "?";
                                            url = url + linkStr + "bid=" + ((String) bid);
                                        }
                                        Intent intent = new Intent(CollectionListActivity.this, WebActivity.class);
                                        intent.putExtra("url", url);
                                        // The page title is the item's content when it is set,
                                        // else the "title" from assistInfo, else an empty string.
                                        intent.putExtra("title", TextUtils.isEmpty(bean.getContent()) ? (map.get("title") == null ? "" : (String) map.get("title")) : bean.getContent());
                                        intent.putExtra("subTitle", map.get("subTitle") == null ? "" : (String) map.get("subTitle"));
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                                    }

                                    break;
                                case 2:

                                    try {
                                        //手机端关系映射路径地址
                                        Object url2 = map.get("url");
                                        String url2Str = url2 != null && url2 instanceof String ? (String) url2 : "";
                                        if (url2 != null && url2 instanceof String) {
                                            // The url value holds a class name, optionally
                                            // followed by "#" and more text; only the part before
                                            // the first "#" is used.
                                            String[] urls = url2Str.split("#");
                                            if (urls != null && urls.length > 0) {
                                                // The screen class is resolved by reflection from
                                                // that name and started directly, with the optional
                                                // bid as an extra.
                                                Class activityClass = Class.forName(urls[0]);
                                                Intent intent = new Intent(CollectionListActivity.this, activityClass);
                                                Object bid = map.get("bid");
                                                if (bid != null) {
                                                    intent.putExtra("bid", ((String) bid));
                                                }
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.showShortToast(CollectionListActivity.this, "执行失败，请检查配置");
                                            }
                                        } else {
                                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                                        }
                                    } catch (Exception e) {
                                        // When the class name cannot be found, the same lookup is
                                        // tried again after the name is mapped through the table
                                        // below; an error of any other kind only shows a toast.
                                        if (e instanceof ClassNotFoundException) {
                                            try {
                                                //手机端关系映射路径地址
                                                Object url2 = map.get("url");
                                                String url2Str = url2 != null && url2 instanceof String ? (String) url2 : "";
                                                if (url2 != null && url2 instanceof String) {
                                                    String[] urls = url2Str.split("#");
                                                    if (urls != null && urls.length > 0) {
                                                        String activityPath = urls[0];
                                                        // Two known class names are mapped to their
                                                        // pluginkit package counterparts; any other name is
                                                        // tried again unchanged, and if that fails too the
                                                        // toast below is shown.
                                                        switch (activityPath) {
                                                            case "jxd.eim.activity.LibraryDetailActivity":
                                                                activityPath = "com.garnedor.mp.pluginkit.library.activity.LibraryDetailActivity";
                                                                break;
                                                            case "jxd.eim.activity.ProductDetailActivity":
                                                                activityPath = "com.garnedor.mp.pluginkit.library.activity.ProductDetailActivity";
                                                                break;
                                                        }
                                                        Class activityClass = Class.forName(activityPath);
                                                        Intent intent = new Intent(CollectionListActivity.this, activityClass);
                                                        Object bid = map.get("bid");
                                                        if (bid != null) {
                                                            intent.putExtra("bid", ((String) bid));
                                                        }
                                                        startActivity(intent);
                                                    } else {
                                                        ToastUtil.showShortToast(CollectionListActivity.this, "执行失败，请检查配置");
                                                    }
                                                } else {
                                                    ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                ToastUtil.showShortToast(CollectionListActivity.this, "执行失败，请检查配置");
                                            }
                                        } else {
                                            e.printStackTrace();
                                            ToastUtil.showShortToast(CollectionListActivity.this, "执行失败，请检查配置");
                                        }
                                    }
                                    break;
                            }
                        } else {
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                        }
                    } else if (CollectionBean.CollectType.COLLECT_NEWS.ordinal() == bean.getCollectType()) {
                        //资讯

                        if (TextUtils.isEmpty(bean.getAssistInfo())) {
                            // A news item needs assistInfo with a non-empty string "url";
                            // otherwise a toast is shown.
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                            return;
                        }
                        Map map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), Map.class);
                        //url
                        Object mapUrl = map.get("url");
                        String url = mapUrl != null && mapUrl instanceof String ? (String) mapUrl : "";
                        // The page opens in WebActivity with the item's content as title, and
                        // unlike links no bid is appended.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                        } else {
                            Intent intent = new Intent(CollectionListActivity.this, WebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", bean.getContent());
                            startActivity(intent);
                        }
                    } else if (CollectionBean.CollectType.COLLECT_VCARD.ordinal() == bean.getCollectType()) {
                        //名片
                        String businessCardID = bean.getContentID();
                        // A business card needs assistInfo; its contentID is the card ID used for
                        // phone contacts.
                        if (TextUtils.isEmpty(bean.getAssistInfo())) {
                            ToastUtil.showShortToast(CollectionListActivity.this, "数据错误");
                            return;
                        }
                        if (bean.getAssistInfo() != null) {
                            HashMap<String, Object> newMap = new HashMap<>();
                            HashMap map = GsonUtil.getInstance().fromJson(bean.getAssistInfo(), HashMap.class);
                            //名片名称
                            String contactName = map.get("userName") != null && map.get("userName") instanceof String ? (String) map.get("userName") : "";
                            //名片ID
                            String contactID = map.get("userId") != null && map.get("userId") instanceof String ? (String) map.get("userId") : "";
                            //名片类型
                            String businessCardType = map.get("recommendType") != null && map.get("recommendType") instanceof String ? (String) map.get("recommendType") : "";
                            // A recommendType of "0" opens the contact profile for userId; any
                            // other value, an empty one included, opens the phone contact screen
                            // for the card ID.
                            if ("0".equals(businessCardType)) {
                                ARouter.getInstance().build("/contact/contactInfoactivity").withString("title", contactName).withString("userID", contactID).navigation();
                            } else {
                                ARouter.getInstance().build("/im/chatPhoneContactInfoActivity").withString("title", contactName).withString("bid", businessCardID).navigation();
                            }
                        }
                    }
                }
            }
        });
        collectionListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is built once with its two labels and then reused for every long
                // press.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(CollectionListActivity.this, true);
                    selectDialog.setSelectText1("转发");
                    selectDialog.setSelectText2("删除");
                }
                // The button listener is set again on every long press so both buttons act on the
                // row just pressed.
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) {
                        //转发
                        dialog.cancel();
                        // An image item without a file ID cannot be forwarded, so a toast is shown
                        // instead of the person picker.
                        if (collectionListAdapter.getItem(position).getCollectType() == CollectionBean.CollectType.COLLECT_IMAGE.ordinal() && TextUtils.isEmpty(collectionListAdapter.getItem(position).getFileID())) {
                            ToastUtil.showShortToast(CollectionListActivity.this, "该图片类型暂不支持转发");
                        } else {
                            //文件信息不为空的时候转发
                            collectID = collectionListAdapter.getItem(position).getCollectID();
                            ChoosePersonParamsBean bean = new ChoosePersonParamsBean();
                            bean.setMaxCount(9);
                            bean.setActionType("ACTION_TRANSMIT_MSG");
                            // The picker allows up to nine recipients and returns its result under
                            // the RESULT_SELCETPERSON request code.
                            ARouter.getInstance().build("/contact/select_user").withSerializable("selectedpeopleparambean", bean).navigation(CollectionListActivity.this, RESULT_SELCETPERSON);
                        }

                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog dialog) {
                        //删除
                        CommonClient.getInstance().cancelCollect(collectionBeans.get(position).getCollectID(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // Only a true reply removes the row from the adapter; false and
                                // errors leave the list as it is and show a toast.
                                if (aBoolean) {
                                    collectionListAdapter.remove(position);
                                    ToastUtil.showShortToast(CollectionListActivity.this, "删除成功");
                                } else {
                                    ToastUtil.showShortToast(CollectionListActivity.this, "删除失败");
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtil.showShortToast(CollectionListActivity.this, "删除失败" + e.getMessage());

                            }

                            @Override
                            public void onStart() {

                            }
                        });
                        // The dialog closes right after the delete request is sent, without
                        // waiting for its reply.
                        dialog.cancel();
                    }
                });
                selectDialog.onLyshow();
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
    }

    /**
     * 获取收藏列表
     */
    private void getCollectionList() {
        // Captures this request's number; a later call, such as a pull-to-refresh during a
        // load-more, raises requestSeq and turns this reply into a stale one.
        final int seq = ++requestSeq;
        CommonClient.getInstance().collectionList(collectType, searchKey, pageSize + "", pageNum + "", new ResultCallback<PageDTO<CollectionBean>>() {
            @Override
            public void onSuccess(PageDTO<CollectionBean> collectionBeanPageDTO) {
                // A reply from a request that a newer one has replaced is dropped whole, without
                // touching the spinner, the list or pageNum.
                if (seq != requestSeq) {
                    return;
                }
                srlCollectionFresh.setRefreshing(false);
                if (collectionBeanPageDTO != null) {
                    if (collectionBeanPageDTO.getList() != null && collectionBeanPageDTO.getList().size() > 0) {
                        // The first page replaces the whole list; any later page is appended after
                        // the rows already shown.
                        if (pageNum == 1) {
                            collectionBeans = collectionBeanPageDTO.getList();
                            collectionListAdapter.setNewData(collectionBeanPageDTO.getList());
                        } else {
                            collectionListAdapter.addData(collectionBeanPageDTO.getList());
                        }
                    } else if (pageNum == 1) {
                        // An empty or missing first page clears the whole adapter. The empty view
                        // then reloads from the first page.
                        collectionListAdapter.setNewData(null);
                        EmptyDataView emptyDataView = new EmptyDataView(CollectionListActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pageNum = 1;
                                getCollectionList();
                            }
                        });
                        collectionListAdapter.setEmptyView(emptyDataView);
                    }
                    // Ends paging once the count in the reply is no more than pageNum times
                    // pageSize: with pageSize 10 and pageNum 2, a count of 17 gives 17 <= 20 and
                    // loading stops, while 25 keeps load-more active.
                    if (collectionBeanPageDTO.getPageCount() <= pageNum * pageSize) {
                        collectionListAdapter.loadMoreEnd();
                    } else {
                        collectionListAdapter.loadMoreComplete();
                    }
                    // Incremented after every non-null reply, empty ones included, so the next
                    // load-more asks for the following page.
                    pageNum++;
                }
            }

            @Override
            public void onError(Exception e) {
                // Stale failures are ignored too, so a newer request's spinner and footer are not
                // reset.
                if (seq != requestSeq) {
                    return;
                }
                srlCollectionFresh.setRefreshing(false);
                // pageNum is not incremented on failure, so the retry offered by the failed footer
                // asks for the same page again.
                collectionListAdapter.setEnableLoadMore(true);
                collectionListAdapter.loadMoreFail();
                ToastUtil.showShortToast(CollectionListActivity.this, e.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each category label records its type as an ordinal string and opens a separate screen
        // for it; this list itself is not filtered, and onResume resets collectType when the user
        // comes back.
        if (v.getId() == R.id.tv_picture) {
            //查询图片
            collectType = CollectionBean.CollectType.COLLECT_IMAGE.ordinal() + "";
            // Pictures get a dedicated image list screen; every other category uses
            // CollectTypeActivity with the type and a display name.
            Intent intent = new Intent(this, ImageListCollectionActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "图片");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_text) {
            collectType = CollectionBean.CollectType.COLLECT_TEXT.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "文本");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_file) {
            collectType = CollectionBean.CollectType.COLLECT_FILE.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "文件");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_voice) {
            collectType = CollectionBean.CollectType.COLLECT_AUDIO.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "录音");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_link) {
            collectType = CollectionBean.CollectType.COLLECT_LINK.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "链接");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_position) {
            collectType = CollectionBean.CollectType.COLLECT_LOCATION.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "位置");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_business_card) {
            // The tv_business_card view opens the news category with the name 资讯.
            collectType = CollectionBean.CollectType.COLLECT_NEWS.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "资讯");
            startActivity(intent);

        } else if (v.getId() == R.id.tv_image_text) {
            // The tv_image_text view opens the work circle category.
            collectType = CollectionBean.CollectType.COLLECT_ZONE.ordinal() + "";
            Intent intent = new Intent(this, CollectTypeActivity.class);
            intent.putExtra("collectType", collectType);
            intent.putExtra("name", "工作圈");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the front, the filter is cleared and page 1 is
        // reloaded, so changes made on the detail or category screens show up.
        collectType = "";
        pageNum = 1;
        getCollectionList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the person picker result with data; a cancelled or empty choice sends
        // nothing.
        if (requestCode == RESULT_SELCETPERSON && data != null) {
            ChoosePersonParamsBean users = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
            // Forwards the item whose ID was stored at the long press to all chosen users and
            // reports the outcome in a toast.
            if (users != null && users.getSelectedUsers() != null && users.getSelectedUsers().size() > 0) {
                //调用转发收藏
                CommonClient.getInstance().sendCollection(collectID, users.getSelectedUsers(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtil.showShortToast(CollectionListActivity.this, "转发成功");
                        } else {
                            ToastUtil.showShortToast(CollectionListActivity.this, "转发失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showShortToast(CollectionListActivity.this, "转发失败" + e.getMessage());
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }
    }

    private void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // Pull-to-refresh clears the filter and reloads from page 1, the same as onResume.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                collectType = "";
                pageNum = 1;
                getCollectionList();
            }
        });
        // The spinner color follows the stored "theme" preference; an empty or unknown value falls
        // back to orange.
        String color = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(color)) {
            swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (color) {
                case "redTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                case "orangeTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
                case "blueTheme":
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                default:
                    swipeRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }
    }

    @Override
    protected boolean onKeyBack() {
        // Returns false for the back key hook; the menu key hook below returns false too.
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
