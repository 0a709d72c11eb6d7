/*
 * Shows one category of the user's saved collection items as a paged list and opens each item's
 * matching detail screen when it is tapped. The category and title come from the launching intent,
 * and a toolbar search icon passes the same category to CollectSearchActivity. getCollectionList
 * loads pages from CommonClient into a BaseQuickAdapter: pull-to-refresh resets to the first page
 * and scrolling to the end loads the next one. A request counter makes only the newest response
 * touch the list. A long press opens a forward/delete dialog. Forwarding stores the item's collect
 * ID in a field, launches a person picker, and sends the item in onActivityResult.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.ui.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectTypeActivity extends CommomBaseActivity {
    /**
     * Backing list handed to the adapter when it is created; after a first-page load it is
     * replaced by the same list object given to setNewData, and the delete action reads collect
     * IDs from it by adapter position.
     */
    private List<CollectionBean> collectionBeans = new ArrayList<>(); // 收藏列表
    private CollectionListAdapter collectionListAdapter; // 收藏列表适配器

    private RecyclerView rvCollectionList; // 收藏列表

    /**
     * Filled from the "collectType" extra, so it is null when that extra is missing; it is sent
     * with every list request and passed on to the search screen.
     */
    private String collectType = "";
    /**
     * Only assigned here, so every list request in this class sends an empty search key.
     */
    private String searchKey = ""; // 搜索关键字
    private int pageSize = 10; //分页每次拿取的数量
    /**
     * Page number the next request will ask for. It starts at 1, is incremented after each
     * accepted successful response, and is reset to 1 by pull-to-refresh; a failed request leaves
     * it unchanged so a retry asks for the same page.
     */
    private int pageNum = 1; //当前页数
    /**
     * Incremented by each list request; a response is applied only if its captured value still
     * equals this field.
     */
    private int requestSeq;
    /**
     * Request code for the person picker; onActivityResult matches on it.
     */
    private static final int RESULT_SELCETPERSON = 8;
    /**
     * Collect ID of the item being forwarded, set when forwarding starts and read later in
     * onActivityResult, because the picker result arrives in a separate callback. The image click
     * branch also writes it.
     */
    private String collectID;
    private HttpNoticeView httpNoticeView;
    private SwipeRefreshLayout srlCollectionFresh;
    private String titleName;
    /**
     * Created on the first long press and reused afterwards; only its button listener is replaced
     * each time.
     */
    private SelectDialog selectDialog;

    @Override
    protected void onCreate(Bundle savedBundle) {
        // The toolbar style is set before the base onCreate runs; the title is set after it.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedBundle);
        // A missing "name" extra leaves titleName null, and string concatenation then shows the
        // text null before the suffix.
        setTitle(titleName + "收藏");
    }

    @Override
    protected int setupDataView() {
        return R.layout.activity_type_collection;
    }

    @Override
    protected void getExras() {
        collectType = getIntent().getStringExtra("collectType");
        titleName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initDataView() {
        httpNoticeView = (HttpNoticeView) findViewById(R.id.rl_http_notice);
        srlCollectionFresh = (SwipeRefreshLayout) findViewById(R.id.srl_fresh);
        rvCollectionList = (RecyclerView) findViewById(R.id.rv_list_collection);
        // The search screen gets only the category; this screen's own list and search key are not
        // shared with it.
        getRightImage().setVisibility(View.VISIBLE);
        setRightImage(R.mipmap.ic_main_search);
        getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectTypeActivity.this, CollectSearchActivity.class);
                intent.putExtra("collectType", collectType);
                startActivity(intent);
            }
        });
        // The adapter must exist before getCollectionList, because its callbacks call adapter
        // methods.
        initAdapter();
        setSwipeRefreshLayout(srlCollectionFresh);
        getCollectionList();
    }

    // 列表adapter初始化
    private void initAdapter() {
        // On the first call the adapter is built and bound to the RecyclerView; on any later call
        // only its data is swapped. Both paths then install fresh listeners.
        if (collectionListAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvCollectionList.setLayoutManager(layoutManager);
            // Nested scrolling is turned off for the RecyclerView.
            rvCollectionList.setNestedScrollingEnabled(false);
            collectionListAdapter = new CollectionListAdapter(R.layout.adapter_item_collection, collectionBeans, CollectTypeActivity.this);
            collectionListAdapter.bindToRecyclerView(rvCollectionList);
        } else {
            collectionListAdapter.setNewData(collectionBeans);
        }
        // 加载更多事件监听任务
        collectionListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current pageNum, which the last accepted success already moved to the
                // next page.
                getCollectionList();
            }
        }, rvCollectionList);
        // 条目点击事件
        collectionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's collectType integer is compared with each CollectionBean.CollectType
                // ordinal in turn; the first match picks the screen, and a value that matches none
                // does nothing.
                CollectionBean collectionBean = collectionListAdapter.getItem(position);
                if (collectionBean != null) {
                    if (CollectionBean.CollectType.COLLECT_TEXT.ordinal() == collectionBean.getCollectType()) { // 文字
                        ARouter.getInstance().build("/im/textDetailActivity").withString("detail", collectionBean.getContent()).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_IMAGE.ordinal() == collectionBean.getCollectType()) { // 图片
                        // This branch also writes the shared collectID field, which the forward
                        // action reads later.
                        collectID = collectionListAdapter.getItem(position).getCollectID();
                        // 辅助信息解析，获取宽高
                        String url = collectionBean.getImageURL();
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        int width = 0;
                        int height = 0;
                        if (!TextUtils.isEmpty(ASSISTINFO)) {
                            // assistInfo is a JSON object; only width and height values that
                            // arrive as strings are read. Anything else, or no assistInfo at all,
                            // leaves the size at 0, so the image screen receives 0 by 0.
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object heightObj = map.get("height");
                            if (heightObj != null && heightObj instanceof String) {
                                String heightStr = (String) heightObj;
                                if (!TextUtils.isEmpty(heightStr)) {
                                    // The string must hold a whole number: "640" gives 640.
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
                        Intent intent = new Intent(CollectTypeActivity.this, CollectImgActivity.class);
                        intent.putExtra("bid", collectionBean.getFileID());
                        intent.putExtra("width", width);
                        intent.putExtra("height", height);
                        intent.putExtra("url", url);
                        intent.putExtra("collectId", collectID);
                        Bundle bundle = new Bundle();
                        List<Object> data = new ArrayList<>();
                        data.add(collectionBean);
                        // The single bean is wrapped in an ArrayList so it can travel as one
                        // Serializable extra.
                        bundle.putSerializable("collectBean", (ArrayList<Object>)data);
                        intent.putExtras(bundle);
                        startActivity(intent);


                    } else if (CollectionBean.CollectType.COLLECT_VIDEO.ordinal() == collectionBean.getCollectType()) { // 视频
                        // Builds a file message from the collection fields so the file download
                        // route can show the video. Status, read flag, mode and resource are fixed
                        // values, the company fields come from the signed-in user, and path and
                        // md5 are left empty.
                        FileMsgBean fileMsgBean = new FileMsgBean();
                        fileMsgBean.setBody(collectionBean.getContent());
                        fileMsgBean.setMsgID(collectionBean.getContentID());
                        fileMsgBean.setSenderCode(collectionBean.getFromID());
                        fileMsgBean.setSenderName(collectionBean.getFromName());
                        fileMsgBean.setFileID(collectionBean.getFileID());
                        fileMsgBean.setMsgType(BaseMsgBean.MsgType.FILETYPE);
                        fileMsgBean.setStatus(BaseMsgBean.Status.RECEIVEING);
                        fileMsgBean.setResource(SDKConst.ORIGIN);
                        fileMsgBean.setRead(BaseMsgBean.Read.ISREAD);
                        fileMsgBean.setMode(ChatMode.CHAT);
                        fileMsgBean.setCompName(SDKInit.getUser().getCompName());
                        fileMsgBean.setCompID(SDKInit.getUser().getCompId());
                        fileMsgBean.setFilePath("");
                        fileMsgBean.setFileName(collectionBean.getContent());
                        fileMsgBean.setFileStatus(FileStatus.UPLOADSUCCESS);
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        float fileSize = 0;
                        if (!TextUtils.isEmpty(ASSISTINFO)) {
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object sizeObj = map.get("fileSize");
                            if (sizeObj != null && sizeObj instanceof String) {
                                String size = (String) sizeObj;
                                if (!TextUtils.isEmpty(size)) {
                                    // A string such as "1048576" becomes 1048576.0f; without a
                                    // string value the size stays 0.
                                    fileSize = Float.parseFloat(size);
                                }
                            }
                        }
                        fileMsgBean.setMd5("");
                        fileMsgBean.setFileSize(fileSize);
                        fileMsgBean.setFileType(FileMsgBean.FileType.VIDEO);
                        ARouter.getInstance().build("/im/fileDownActivity").withParcelable("data", fileMsgBean).navigation();

                    } else if (CollectionBean.CollectType.COLLECT_AUDIO.ordinal() == collectionBean.getCollectType()) { // 音频
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        int length = 0;
                        if (!TextUtils.isEmpty(ASSISTINFO)) {
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object lengthObj = map.get("length");
                            if (lengthObj != null && lengthObj instanceof String) {
                                String lengthStr = (String) lengthObj;
                                if (!TextUtils.isEmpty(lengthStr)) {
                                    // The length string is parsed as a double and truncated toward
                                    // zero, so "12.7" gives 12 and "12" gives 12.
                                    length = Double.valueOf(Double.parseDouble(lengthStr)).intValue();
                                }
                            }
                        }
                        ARouter.getInstance().build("/im/voiceDetailActivity").withString("bid", collectionBean.getFileID()).withInt("length", length).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_FILE.ordinal() == collectionBean.getCollectType()) { // 文件
                        // Built the same way as the video branch, except that md5 and file type
                        // are also read from assistInfo.
                        FileMsgBean fileMsgBean = new FileMsgBean();
                        fileMsgBean.setBody(collectionBean.getContent());
                        fileMsgBean.setMsgID(collectionBean.getContentID());
                        fileMsgBean.setSenderCode(collectionBean.getFromID());
                        fileMsgBean.setSenderName(collectionBean.getFromName());
                        fileMsgBean.setFileID(collectionBean.getFileID());
                        fileMsgBean.setMsgType(BaseMsgBean.MsgType.FILETYPE);
                        fileMsgBean.setStatus(BaseMsgBean.Status.RECEIVEING);
                        fileMsgBean.setResource(SDKConst.ORIGIN);
                        fileMsgBean.setRead(BaseMsgBean.Read.ISREAD);
                        fileMsgBean.setMode(ChatMode.CHAT);
                        fileMsgBean.setCompName(SDKInit.getUser().getCompName());
                        fileMsgBean.setCompID(SDKInit.getUser().getCompId());
                        fileMsgBean.setFilePath("");
                        fileMsgBean.setFileName(collectionBean.getContent());
                        fileMsgBean.setFileStatus(FileStatus.UPLOADSUCCESS);
                        int fileType = 0;
                        String md5 = "";
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        float fileSize = 0;
                        if (!TextUtils.isEmpty(ASSISTINFO)) {
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object sizeObj = map.get("fileSize");
                            Object typeObj = map.get("fileType");
                            Object md5Obj = map.get("md5");
                            if (sizeObj != null && sizeObj instanceof String) {
                                String size = (String) sizeObj;
                                if (!TextUtils.isEmpty(size)) {
                                    fileSize = Float.parseFloat(size);
                                }
                            }
                            if (typeObj != null && typeObj instanceof String) {
                                String type = (String) typeObj;
                                if (!TextUtils.isEmpty(type)) {
                                    // Used below as an index into FileMsgBean.FileType.values():
                                    // "0" selects the first constant, which is also the result
                                    // when the key is absent.
                                    fileType = Integer.parseInt(type);
                                }
                            }
                            if (md5Obj != null && md5Obj instanceof String) {
                                md5 = (String) md5Obj;
                            }

                        }
                        fileMsgBean.setMd5(md5);
                        fileMsgBean.setFileSize(fileSize);
                        fileMsgBean.setFileType(FileMsgBean.FileType.values()[fileType]);
                        ARouter.getInstance().build("/im/fileDownActivity").withParcelable("data", fileMsgBean).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_ZONE.ordinal() == collectionBean.getCollectType()) { // 朋友圈
                        // The zone detail screen gets the item's content ID, not its file ID.
                        ARouter.getInstance().build("/zone/zonedetailactivity").withString("bid", collectionBean.getContentID()).navigation();
                    } else if (CollectionBean.CollectType.COLLECT_LOCATION.ordinal() == collectionBean.getCollectType()) { // 位置
                        // Location items need assistInfo with both longitude and latitude keys, or
                        // only a data-error toast is shown.
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        if (TextUtils.isEmpty(ASSISTINFO)) {
                            ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                        } else {
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object longitudeStr = map.get("longitude");
                            Object latitudeStr = map.get("latitude");
                            Object detailStr = map.get("locationInfo");
                            // Only null is checked here, so values of any JSON type pass on; they
                            // are joined as text with latitude first, e.g. "31.2" and "121.5" give
                            // "31.2,121.5".
                            if (longitudeStr == null || latitudeStr == null) {
                                ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                            } else {
                                ARouter.getInstance().build("/im/ShowLocationActivity").withString("bid", collectionBean.getContentID())
                                        .withString("location", latitudeStr + "," + longitudeStr) // 纬度，经度
                                        .withString("detail", detailStr == null ? "" : (String) detailStr)
                                        .withBoolean("navigation", true)
                                        .withString("locationDescribe", collectionBean.getContent())
                                        .navigation();
                            }
                        }
                    } else if (CollectionBean.CollectType.COLLECT_LINK.ordinal() == collectionBean.getCollectType()) { // 链接
                        // Link items carry a string "linkType" in assistInfo. Type 1 opens a web
                        // page and type 2 opens an activity by class name; any other number does
                        // nothing. A missing, non-string or empty type shows the data-error toast.
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        if (TextUtils.isEmpty(ASSISTINFO)) {
                            ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                        } else {
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object linkTypeObj = map.get("linkType");
                            if (linkTypeObj == null || !(linkTypeObj instanceof String)) {
                                ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                            } else {
                                String linkType = (String) linkTypeObj;
                                if (TextUtils.isEmpty(linkType)) {
                                    ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                                } else {
                                    switch (Integer.parseInt(linkType)) {
                                        case 1:
                                            Object urlObj = map.get("url");
                                            if (urlObj == null || !(urlObj instanceof String)) {
                                                ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                                            } else {
                                                String url1 = (String) urlObj;
                                                if (TextUtils.isEmpty(url1)) {
                                                    ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                                                } else {
                                                    Object bidObj = map.get("bid");
                                                    if (bidObj != null) {
                                                        // The bid is appended as a query parameter, using
                                                        // "&" if the URL already has a query: "p" becomes
                                                        // "p?bid=7" and "p?x=1" becomes "p?x=1&bid=7".
                                                        url1 = url1 + (url1.contains("?") ? "&" : "?") + "bid=" + ((String) bidObj);
                                                    }
                                                    Intent intent = new Intent(CollectTypeActivity.this, WebActivity.class);
                                                    intent.putExtra("url", url1);
                                                    // The item's own content is used as the page title
                                                    // when present; otherwise the "title" from
                                                    // assistInfo is used, or empty.
                                                    if (TextUtils.isEmpty(collectionBean.getContent())) {
                                                        intent.putExtra("title", map.get("title") == null ? "" : (String) map.get("title"));
                                                    } else {
                                                        intent.putExtra("title", collectionBean.getContent());
                                                    }
                                                    intent.putExtra("subTitle", map.get("subTitle") == null ? "" : (String) map.get("subTitle"));
                                                    startActivity(intent);
                                                }
                                            }
                                            break;
                                        case 2:
                                            Object urlObj2 = map.get("url");
                                            try {
                                                if (urlObj2 == null || !(urlObj2 instanceof String)) {
                                                    ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                                                } else {
                                                    // The part before the first "#" is taken as a fully
                                                    // qualified activity class name; anything after it
                                                    // is not used.
                                                    String[] clzArray = ((String) urlObj2).split("#");
                                                    if (clzArray == null || clzArray.length <= 0) {
                                                        ToastUtil.showShortToast(CollectTypeActivity.this , "执行失败，请检查配置");
                                                    } else {
                                                        // Class lookup and the launch run inside the try, so
                                                        // a missing class, a bid that is not a String, or a
                                                        // failed launch all end up in the catch below.
                                                        Class<?> clz = Class.forName(clzArray[0]);
                                                        Intent intent = new Intent(CollectTypeActivity.this, clz);

                                                        Object bidObj = map.get("bid");
                                                        if (bidObj != null) {
                                                            intent.putExtra("bid", (String) bidObj);
                                                        }

                                                        startActivity(intent);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // 类不存在时，把旧类名映射为新类名后重试
                                                if (e instanceof ClassNotFoundException && urlObj2 != null && (urlObj2 instanceof String)) {
                                                    // Only a ClassNotFoundException gets a second
                                                    // attempt. The two listed names are rewritten, and
                                                    // any other name is looked up again unchanged, so it
                                                    // fails again and shows the configuration toast.
                                                    try {
                                                        String[] clzArray = ((String) urlObj2).split("#");
                                                        if (clzArray == null || clzArray.length <= 0) {
                                                            ToastUtil.showShortToast(CollectTypeActivity.this , "执行失败，请检查配置");
                                                        } else {
                                                            String className = clzArray[0];
                                                            switch (className) {
                                                                case "jxd.eim.activity.ProductDetailActivity":
                                                                    className = "com.garnedor.mp.pluginkit.library.activity.ProductDetailActivity";
                                                                    break;
                                                                case "jxd.eim.activity.LibraryDetailActivity":
                                                                    className = "com.garnedor.mp.pluginkit.library.activity.LibraryDetailActivity";
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            Class<?> clz = Class.forName(className);
                                                            Intent intent = new Intent(CollectTypeActivity.this, clz);

                                                            Object bidObj = map.get("bid");
                                                            if (bidObj != null) {
                                                                intent.putExtra("bid", (String) bidObj);
                                                            }

                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        ToastUtil.showShortToast(CollectTypeActivity.this , "执行失败，请检查配置");
                                                    }
                                                } else {
                                                    // Exceptions other than a missing class go straight
                                                    // to the configuration toast without a retry.
                                                    e.printStackTrace();
                                                    ToastUtil.showShortToast(CollectTypeActivity.this , "执行失败，请检查配置");
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }

                            }
                        }
                    } else if (CollectionBean.CollectType.COLLECT_NEWS.ordinal() == collectionBean.getCollectType()) { // 图文
                        // News items open the "url" from assistInfo in WebActivity, titled with
                        // the item's content; a missing, non-string or empty URL only shows the
                        // data-error toast.
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        if (TextUtils.isEmpty(ASSISTINFO)) {
                            ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                        } else {
                            Map map = GsonUtil.getInstance().fromJson(ASSISTINFO, Map.class);
                            Object urlStr = map.get("url");
                            if (urlStr == null || !(urlStr instanceof String)) {
                                ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                            } else {
                                String url = (String) urlStr;
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                                } else {
                                    Intent intent = new Intent(CollectTypeActivity.this, WebActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title", collectionBean.getContent());
                                    startActivity(intent);
                                }
                            }
                        }
                    } else if (CollectionBean.CollectType.COLLECT_VCARD.ordinal() == collectionBean.getCollectType()) { // 名片
                        // Cards with recommendType "0" open the contact info screen by userId;
                        // every other value, including a missing one, opens the phone contact
                        // screen by the item's content ID. Non-string values count as empty.
                        String contentID = collectionBean.getContentID();
                        String ASSISTINFO = collectionBean.getAssistInfo();
                        if (TextUtils.isEmpty(ASSISTINFO)) {
                            ToastUtil.showShortToast(CollectTypeActivity.this , "数据错误");
                        } else {
                            if (collectionBean.getAssistInfo() != null) {

                                Map<String, String> dynamicBean = new HashMap<>();
                                Map map = GsonUtil.getInstance().fromJson(collectionBean.getAssistInfo(), HashMap.class);
                                Object userNameObj = map.get("userName");
                                String userName = userNameObj == null || !(userNameObj instanceof String) ? "" : (String) userNameObj;
                                Object userIdObj = map.get("userId");
                                String userId = userIdObj == null || !(userIdObj instanceof String) ? "" : (String) userIdObj;
                                Object recommendTypeObj = map.get("recommendType");
                                String recommendType= recommendTypeObj == null || !(recommendTypeObj instanceof String) ? "": (String) recommendTypeObj;

                                if ("0".equals(recommendType)) {
                                    ARouter.getInstance().build("/contact/contactInfoactivity").withString("title", userName).withString("userID", userId).navigation();
                                } else {
                                    ARouter.getInstance().build("/im/chatPhoneContactInfoActivity").withString("title", userName).withString("bid", contentID).navigation();
                                }
                            }

                        }
                    }
                }
            }
        });

        collectionListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The dialog is built once; the listener below is set again on each long press so
                // its callbacks use the position that was pressed this time.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(CollectTypeActivity.this, true);
                    selectDialog.setSelectText1("转发");
                    selectDialog.setSelectText2("删除");
                }
                selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                    @Override
                    public void onOneButtonClick(SelectDialog dialog) { //转发
                        dialog.cancel();
                        // Image items without a file ID cannot be forwarded; every other item goes
                        // to the person picker with at most 9 recipients, and the result comes
                        // back to onActivityResult under RESULT_SELCETPERSON.
                        if (collectionListAdapter.getItem(position).getCollectType() == CollectionBean.CollectType.COLLECT_IMAGE.ordinal()
                        && TextUtils.isEmpty(collectionListAdapter.getItem(position).getFileID())) {
                            ToastUtil.showShortToast(CollectTypeActivity.this , "该图片类型暂不支持转发");
                        } else {
                            collectID = collectionListAdapter.getItem(position).getCollectID();
                            ChoosePersonParamsBean paramsBean = new ChoosePersonParamsBean();
                            paramsBean.setMaxCount(9);
                            ARouter.getInstance().build("/contact/select_user")
                                    .withSerializable("selectedpeopleparambean", paramsBean)
                                    .navigation(CollectTypeActivity.this, RESULT_SELCETPERSON);
                        }

                    }

                    @Override
                    public void onSecondButtonClick(SelectDialog dialog) { //删除
                        // The collect ID is read from collectionBeans by position, and the row is
                        // removed from the adapter only when the server returns true. The dialog
                        // is closed right after the request starts, without waiting for the
                        // result.
                        CommonClient.getInstance().cancelCollect(collectionBeans.get(position).getCollectID(), new ResultCallback<Boolean>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Boolean object) {
                                if (object) {
                                    // remove takes the position captured when the long press
                                    // happened.
                                    collectionListAdapter.remove(position);
                                    ToastUtil.showShortToast(CollectTypeActivity.this, "删除成功");
                                } else {
                                    ToastUtil.showShortToast(CollectTypeActivity.this, "删除失败");
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                ToastUtil.showShortToast(CollectTypeActivity.this, "删除失败" + e.getMessage());
                            }
                        });
                        dialog.cancel();
                    }
                });
                selectDialog.onLyshow();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    // 获取列表数据
    private void getCollectionList() {

        // Each call takes a new sequence number. Example: a load-more request gets 3, then a
        // pull-to-refresh sets pageNum to 1 and sends request 4; when response 3 arrives it no
        // longer matches and is dropped, so it cannot append an old page to the refreshed list.
        final int seq = ++requestSeq;
        // Page size and page number are sent as decimal strings, e.g. "10" and "1".
        CommonClient.getInstance().collectionList(collectType, searchKey, pageSize + "", pageNum + "", new ResultCallback<PageDTO<CollectionBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PageDTO<CollectionBean> object) {
                if (seq != requestSeq) {
                    return;
                }
                // Any accepted response, even an empty one, stops the refresh spinner.
                srlCollectionFresh.setRefreshing(false);
                if (object != null) {
                    if (object.getList() != null && object.getList().size() > 0) { // 有列表
                        httpNoticeView.hide();
                        // The first page replaces the list and later pages are appended. An empty
                        // later page leaves the list as it is, and only an empty first page shows
                        // the empty view.
                        if (pageNum == 1) { //第一页
                            collectionBeans = object.getList();
                            collectionListAdapter.setNewData(object.getList());
                        } else {
                            collectionListAdapter.addData(object.getList());
                        }
                    } else if (pageNum == 1) { //无列表
                        httpNoticeView.showEmptyView();
                    }
                    // getPageCount is compared with the number of items requested so far. With
                    // pageSize 10, pageNum 3 and a count of 25, 25 <= 30 turns load-more off; with
                    // a count of 35 it stays on.
                    if (object.getPageCount() <= pageNum * pageSize) { //当拿取完返回，表示没有更多
                        collectionListAdapter.loadMoreEnd();
                        collectionListAdapter.setEnableLoadMore(false);
                    } else {
                        collectionListAdapter.setEnableLoadMore(true);
                    }
                } else { //无列表
                    httpNoticeView.showEmptyView();
                }
                // Runs after every accepted success, including empty or null results, so the next
                // request asks for the following page.
                pageNum++;
            }

            @Override
            public void onError(Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                srlCollectionFresh.setRefreshing(false);
                // pageNum is not advanced here, so the next load-more asks for the same page
                // again.
                collectionListAdapter.loadMoreFail();
                ToastUtil.showShortToast(CollectTypeActivity.this , e.getMessage());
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
        // Only the person picker's result with data is handled; an empty selection does nothing.
        if (requestCode == RESULT_SELCETPERSON && data != null) {
            ChoosePersonParamsBean paramsBean = (ChoosePersonParamsBean) data.getSerializableExtra("selectedpeopleparambean");
            if (paramsBean != null && paramsBean.getSelectedUsers() != null && paramsBean.getSelectedUsers().size() > 0) {
                // Sends the item whose collect ID was stored when forwarding began from the
                // long-press dialog.
                CommonClient.getInstance().sendCollection(collectID, paramsBean.getSelectedUsers(), new ResultCallback<Boolean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Boolean object) {
                        if (object) {
                            ToastUtil.showShortToast(CollectTypeActivity.this, "转发成功");
                        } else {
                            ToastUtil.showShortToast(CollectTypeActivity.this, "转发失败");
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showShortToast(CollectTypeActivity.this, "转发失败" + e.getMessage());
                    }
                });

            }
        }
    }

    /**
     * Installs the refresh action and picks the spinner color from the saved theme.
     */
    private void setSwipeRefreshLayout(SwipeRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to the first page makes the next success replace the list instead of
                // appending to it.
                pageNum = 1;
                getCollectionList();
            }
        });

        // The "theme" value from the default shared preferences picks the spinner color; an empty
        // or unrecognized value falls back to orange, the same as "orangeTheme".
        String mTheme = PublicTool.getDefaultSharedPreferences(this)
                .getStringValue("theme"); // 需要设置的主题
        if (TextUtils.isEmpty(mTheme)) { // 设置默认颜色
            pullToRefreshLayout.setColorSchemeResources(R.color.color1_orange);
        } else {
            switch (mTheme) {
                case "blueTheme": // 蓝色主题
                    pullToRefreshLayout.setColorSchemeResources(R.color.color1_blue);
                    break;
                case "orangeTheme": // 橙色主题
                    pullToRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
                case "redTheme": // 红色主题
                    pullToRefreshLayout.setColorSchemeResources(R.color.color1_red);
                    break;
                default:
                    pullToRefreshLayout.setColorSchemeResources(R.color.color1_orange);
                    break;
            }
        }
    }
}
