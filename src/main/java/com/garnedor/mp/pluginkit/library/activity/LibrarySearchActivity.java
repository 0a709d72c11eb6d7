/*
 * Runs a keyword search over library entries or products, chosen by the keytype intent extra, and
 * shows paged results in a pull-to-refresh list. The Enter key, the button with id cancleButton,
 * or the sort image in the toolbar start a page-1 search. Pull-down reloads page 1 and pull-up
 * asks for the next page; each goes through searchLibrary or searchProduct, which post positional
 * parameters plus a JSON sort list and then fill or extend the shared result list and adapter. The
 * sort image asks for the opposite order, and the stored order changes only after a successful
 * response. A global layout listener measures the soft keyboard and, with
 * updateEditTextBodyVisible and the measuring helpers, scrolls the list so a chosen item stays
 * above the comment input bar.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.customview.circle.CircleContract;
import com.garnedor.mp.pluginkit.customview.circle.CirclePresenter;
import com.garnedor.mp.pluginkit.customview.circle.CommentConfig;
import com.garnedor.mp.pluginkit.library.adapter.CompanyAdapter;
import com.garnedor.mp.pluginkit.library.adapter.ProductListAdapter;
import com.garnedor.mp.pluginkit.library.adapter.SchoolLibraryListAdapter;
import com.garnedor.mp.pluginkit.library.adapter.SearchAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryBean;
import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductBean;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.model.PageDTO;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.GsonUtil;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.OnRefreshData;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.pasteedittext.PasteListenerEditText;
import com.garnedor.mp.uicore.customview.pulltorefresh.BasePullToRefresh;
import com.garnedor.mp.uicore.customview.pulltorefresh.PullToRefreshLayout;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局搜索界面
 */

public class LibrarySearchActivity extends PluginBaseActivity implements View.OnClickListener, CircleContract.View {

    /**
     * Keyword input. Its trimmed text is the key for every new page-1 search, while paging reuses
     * mSearchKey instead of reading the bar again.
     */
    private EditText searchBar;
    /**
     * Second list that every search hides; in this class only its divider is configured.
     */
    private ListView list;
    private TextView cancleBtn;
    private SearchAdapter searchPeopeleAdapter;
    /**
     * Search mode from the keytype extra. It is 0 when the extra is absent, which matches neither
     * SEARCH_TYPE constant, so no sort button is set up and doSearch does nothing.
     */
    private int keytype;
    /**
     * Pull-to-refresh container around workCircleList. Searches make it visible, and its refresh
     * and load-more callbacks drive paging.
     */
    private PullToRefreshLayout mPtrWorkCircleList;
    /**
     * Result list shared by both modes. Its adapter is swapped for each page-1 response.
     */
    private ListView workCircleList;
    // 无消息时提示语句
    private LinearLayout noMsg;
    private TextView tip_msg1;
    private TextView tip_msg2;
    private ImageView noData;
    private String orgId;
    /**
     * Page last requested or loaded. Load more increments it before the request, onSuccess
     * overwrites it with the page that arrived, and onError for a later page steps it back so the
     * next pull retries.
     */
    private Integer mPage = 1;
    /**
     * 图书馆搜索结果
     */
    private List<LibraryBean> LibraryDatas;
    /**
     * 商品搜索结果
     */
    private List<ProductBean> productDatas;
    /**
     * 图书馆搜索adapter
     */
    private SchoolLibraryListAdapter schoolLibraryListAdapter;
    /**
     * 商店搜索adapter
     */
    private ProductListAdapter productListAdapter;
    /**
     * 公司列表adapter
     */
    private CompanyAdapter companyAdapter;

    /**
     * 校园互联类型id
     */
    private String typeId;

    /**
     * Matched against keytype to choose between library and product search; any other value
     * disables both.
     */
    public static final int SEARCH_TYPE_LIBRARY = 103;
    public static final int SEARCH_TYPE_PRODUCT = 104;

    /**
     * Item and comment being answered. updateEditTextBodyVisible sets it, and the keyboard
     * listener reads it to pick the scroll target; it is null when no comment input is open.
     */
    private CommentConfig commentConfig = null;
    private RelativeLayout bodyLayout;
    private RelativeLayout searchRelative;
    private LinearLayout commentEidt;
    private TextView sendComment;
    private PasteListenerEditText editText;
    /**
     * Root view height, keyboard height, input bar height and measured item offsets, all in
     * pixels. They are cached so getListviewOffset can compute the scroll position.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Keyword of the latest search, reused by pull-to-refresh, load more and the adapters' refresh
     * callbacks.
     */
    private String mSearchKey;
    /**
     * Current sort order. It changes only inside a successful search callback, so a failed toggle
     * keeps the old order and the old icon.
     */
    private boolean desc = true; // 排序 默认desc
    private CirclePresenter presenter;
    private List<Map<String, Object>> chatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the style is already in place while the base class's
        // onCreate runs.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        presenter = new CirclePresenter(this);
        setTitle("搜索");
        // initRightImage switches on keytype, so getExras must have filled that field by now.
        // setViewTreeObserver needs bodyLayout from initDataView to be non-null.
        initRightImage();
        setViewTreeObserver();
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_search;
    }


    /**
     * 默认排序是 desc
     */
    private void initRightImage() {
        // Library and product modes get the same 67 by 30 dp sort button; only the search method
        // behind the click differs.
        switch (keytype) {
            case SEARCH_TYPE_LIBRARY:
                getRightImage().setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = getRightImage().getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(LibrarySearchActivity.this, 30);
                layoutParams.width = DensityUtil.dip2px(LibrarySearchActivity.this, 67);
                getRightImage().setLayoutParams(layoutParams);
                getRightImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click asks for the opposite of the current order. desc and the icon
                        // flip only when the response succeeds, so repeated taps before a response
                        // all ask for the same order.
                        String key = searchBar.getText().toString().trim();
                        if (TextUtils.isEmpty(key)) {
                            Toast.makeText(LibrarySearchActivity.this, "没有输入任何内容", Toast.LENGTH_SHORT).show();
                        } else {
                            noMsg.setVisibility(View.GONE);
                            list.setVisibility(View.GONE);
                            noData.setVisibility(View.GONE);
                            mPtrWorkCircleList.setVisibility(View.VISIBLE);
                            searchLibrary(key, "1", !desc);
                        }
                    }
                });
                // Shows the icon for the starting order, which is descending by default.
                initRightImageResource();
                break;
            case SEARCH_TYPE_PRODUCT:
                getRightImage().setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams1 = getRightImage().getLayoutParams();
                layoutParams1.height = DensityUtil.dip2px(LibrarySearchActivity.this, 30);
                layoutParams1.width = DensityUtil.dip2px(LibrarySearchActivity.this, 67);
                getRightImage().setLayoutParams(layoutParams1);
                getRightImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String key = searchBar.getText().toString().trim();
                        if (TextUtils.isEmpty(key)) {
                            Toast.makeText(LibrarySearchActivity.this, "没有输入任何内容", Toast.LENGTH_SHORT).show();
                        } else {
                            noMsg.setVisibility(View.GONE);
                            list.setVisibility(View.GONE);
                            noData.setVisibility(View.GONE);
                            mPtrWorkCircleList.setVisibility(View.VISIBLE);
                            searchProduct(key, "1", !desc);
                        }
                    }
                });
                initRightImageResource();
                break;
        }
    }

    /**
     * 设置键盘监听事件
     */
    private void setViewTreeObserver() {
        // onGlobalLayout fires on every layout pass. It derives the keyboard height from the
        // visible frame and returns early when that height has not changed.
        bodyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);

                int statusBarH = getStatusBarHeight();// 状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                // Forcing the top to the status bar height means only the bottom edge of the
                // visible frame decides the keyboard height.
                if (r.top != statusBarH) {
                    // 统一以状态栏高度作为可见区域顶部
                    r.top = statusBarH;
                }
                // Example: root height 1920, status bar 72 and bottom 1920 give 1920 - 1848 = 72,
                // which counts as hidden; bottom 1100 gives 1920 - 1028 = 892, which counts as a
                // shown keyboard.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {// 有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                // The input bar height is read here, before it may be hidden, and is later
                // subtracted in getListviewOffset.
                editTextBodyHeight = commentEidt.getHeight();
                // A gap under 150 px is taken as no keyboard. Hiding passes null, which also
                // clears commentConfig, so the scroll below cannot run until a comment input is
                // opened again.
                if (keyboardH < 150) {// 说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                // 偏移listview
                if (workCircleList != null && commentConfig != null) {
                    // Scrolls the chosen item so that its top lands at the computed offset from
                    // the list top, which keeps it just above the input bar.
                    workCircleList.smoothScrollToPositionFromTop(commentConfig.circlePosition, getListviewOffset(commentConfig));
                }
            }
        });
    }

    /**
     * 重新为右边图片赋值
     */
    private void initRightImageResource() {
        // The blue theme picks blue arrows. An empty, orange or unknown theme falls back to
        // orange, and desc selects the descending icon.
        if (TextUtils.isEmpty(getThemType())) {
            getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_orange:R.mipmap.plugin_library_asc_orange);
        } else {
            switch (getThemType()) {
                case "orangeTheme":
                    getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_orange:R.mipmap.plugin_library_asc_orange);
                    break;

                case "blueTheme":
                    getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_blue:R.mipmap.plugin_library_asc_blue);
                    break;

                default:
                    getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_orange:R.mipmap.plugin_library_asc_orange);
                    break;
            }
        }
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // Missing extras become 0 for keytype and empty strings for orgId and typeId, so these
        // fields are never null. typeId is sent as the third search parameter.
        keytype = intent.getIntExtra("keytype", 0);
        orgId = intent.getStringExtra("orgId") == null ? "" : intent.getStringExtra("orgId");
        typeId = intent.getStringExtra("bid") == null ? "" : intent.getStringExtra("bid");
    }

    @Override
    protected void initDataView() {
        cancleBtn = (TextView) findViewById(R.id.cancleButton);
        searchBar = (EditText) findViewById(R.id.searchBarEdit);
        list = (ListView) findViewById(R.id.searchChatList);
        mPtrWorkCircleList = ((PullToRefreshLayout) findViewById(R.id.ptr_workcircle));
        workCircleList = ((ListView) findViewById(R.id.workcircle_list));
        noMsg = ((LinearLayout) findViewById(R.id.ll_nomsg));
        tip_msg1 = ((TextView) findViewById(R.id.tip_msg1));
        tip_msg2 = ((TextView) findViewById(R.id.tip_msg2));
        noData = (ImageView) findViewById(R.id.nodata_search);
        bodyLayout = ((RelativeLayout) findViewById(R.id.rela_search_zone));
        editText = ((PasteListenerEditText) findViewById(R.id.et_chat_message));
        sendComment = ((TextView) findViewById(R.id.tv_send_msg));
        commentEidt = ((LinearLayout) findViewById(R.id.ll_operate));
        searchRelative = ((RelativeLayout) findViewById(R.id.rela_search));

        list.setDivider(new ColorDrawable(getResources().getColor(R.color.color4)));
        // Integer division halves the pixel count of 1 dp; if dip2px returns 3, the divider is 1
        // px.
        list.setDividerHeight(DensityUtil.dip2px(this, 1) / 2);
        // The result list gets a 7 dp gap in both modes; any other mode keeps the default divider.
        switch (keytype) {
            case SEARCH_TYPE_LIBRARY:
                workCircleList.setDivider(getResources().getDrawable(R.color.library_list_space));
                workCircleList.setDividerHeight(DensityUtil.dip2px(this, 7));
                break;
            case SEARCH_TYPE_PRODUCT:
                workCircleList.setDivider(getResources().getDrawable(R.color.library_list_space));
                workCircleList.setDividerHeight(DensityUtil.dip2px(this, 7));
                break;
        }
        setListener();
    }

    protected void setListener() {
        cancleBtn.setOnClickListener(this);
        // 回车键
        searchBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP is handled, so one Enter press triggers one search. Returning
                // false leaves the event unconsumed, so the EditText's default key handling still
                // runs.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        SoftKeyboardUtil.hideSoftKeyboard(LibrarySearchActivity.this);
                        doSearch();
                    }
                }
                return false;
            }
        });
        mPtrWorkCircleList.setOnStartListener(new BasePullToRefresh.OnStartListener() {
            @Override
            public void onStartRefresh(BasePullToRefresh pullToRefresh) {
                // Pull-down resets to page 1 with the stored key and the current order.
                mPage = 1;
                if (keytype == SEARCH_TYPE_LIBRARY) {
                    searchLibrary(mSearchKey, String.valueOf(mPage), desc);
                } else if (keytype == SEARCH_TYPE_PRODUCT) {
                    searchProduct(mSearchKey, String.valueOf(mPage), desc);
                }

            }

            @Override
            public void onStartLoadmore(BasePullToRefresh pullToRefresh) {
                // The page is advanced before the request; onError rolls it back if that page
                // fails.
                mPage ++;
                if (keytype == SEARCH_TYPE_LIBRARY) {
                    searchLibrary(mSearchKey, String.valueOf(mPage), desc);
                } else if (keytype == SEARCH_TYPE_PRODUCT) {
                    searchProduct(mSearchKey, String.valueOf(mPage), desc);
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button follows whether the untrimmed text is empty, so spaces alone
                // enable it; the click handler trims the text and rejects them.
                if (TextUtils.isEmpty(s.toString())) {
                    sendComment.setEnabled(false);
                    sendComment.setBackgroundResource(R.drawable.plugin_button_gray);
                } else {
                    sendComment.setEnabled(true);
                    sendComment.setBackgroundResource(R.drawable.plugin_button_blue_selector);
                }
            }
        });
        sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run only when a presenter exists. Text that is empty after trimming,
                // or longer than 200 characters, shows a toast and keeps the input open.
                // Otherwise, or with no presenter, the input bar is hidden along with the
                // keyboard.
                if (presenter != null) {
                    String contentStr = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(contentStr)) {
                        if (contentStr.length() > 200) {
                            ToastUtil.showShortToast(LibrarySearchActivity.this, "字数超过限制，最大200字符");
                            return;
                        }
                    } else {
                        Toast.makeText(LibrarySearchActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
    }


    /**
     * 图书馆搜索
     *
     * @param key  搜索关键字
     * @param page 页数
     * @param desc 是否降序
     */
    private void searchLibrary(String key, final String page, final boolean desc) {
        // The key is stored first, so paging and refresh callbacks reuse it even if this request
        // fails.
        this.mSearchKey = key;
        Request request = new Request(this);
        request.setBusinessID("J_W_0008");
        /**
         * 排序对象
         */
        List<Map<String, String>> sorts = new ArrayList<>();
        Map<String, String> sort = new HashMap<>();
        sort.put("field", "SHOWORDER");
        sort.put("SC", desc ? "DESC" : "ASC");
        sorts.add(sort);
        sort = new HashMap<String, String>();
        sort.put("field", "CREATETIME");
        sort.put("SC", desc ? "DESC" : "ASC");
        sorts.add(sort);
        
        // Parameters are positional, so their order must match what the server expects for this
        // business ID: keyword, sort JSON, type id, page size 15, page number, user id.
        List<String> params = new ArrayList<>();
        params.add(key);                                                //关键字
        params.add(GsonUtil.getInstance().toJson(sorts));               //排序条件
        params.add(typeId);                                             //校园互联类型
        params.add("15");                                               //分页条数
        params.add(page);                                               //第几页
        params.add(SDKInit.getUser().getUid());                         //用户id
        request.setParams(params);
        
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<LibraryBean>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(LibrarySearchActivity.this).showProgressDialog("加载中");
            }
            
            @Override
            public void onSuccess(PageDTO<LibraryBean> libraryPageDTO) {
                // Only a successful response commits the requested order and redraws the sort
                // icon.
                LibrarySearchActivity.this.desc = desc;
                initRightImageResource();
                mPage = Integer.parseInt(page);
                // A null list becomes an empty one, so the size checks below never see null.
                List<LibraryBean> list = libraryPageDTO.getList() == null ? new ArrayList<LibraryBean>() : libraryPageDTO.getList();
                // Page 1 replaces the data and shows the empty-result image when nothing came
                // back. Later pages append to the same list object that was handed to the adapter.
                if (mPage == 1) {
                    if (list == null || list.size() < 1) {
                        noData.setVisibility(View.VISIBLE);
                        noMsg.setVisibility(View.GONE);
                        workCircleList.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        workCircleList.setVisibility(View.VISIBLE);
                        noMsg.setVisibility(View.GONE);
                    }
                    LibraryDatas = list;
                    mPtrWorkCircleList.refreshSuccess();
                } else {
                    // Relies on an earlier page-1 response having set LibraryDatas.
                    LibraryDatas.addAll(list);
                    mPtrWorkCircleList.loadmoreSuccess();
                }
                // A short page ends paging. With a page size of 15, a page of 15 items keeps load
                // more on; a page of 7 items, or an empty later page, turns it off.
                if (list.size() < 15) {
                    mPtrWorkCircleList.setLoadmoreable(false);
                } else {
                    mPtrWorkCircleList.setLoadmoreable(true);
                }
                // A new adapter is built for page 1 or when none exists, and its refresh callback
                // reloads page 1 with this request's order. Later pages only notify the existing
                // adapter.
                if (schoolLibraryListAdapter == null || mPage == 1) {
                    schoolLibraryListAdapter = new SchoolLibraryListAdapter(LibrarySearchActivity.this, LibraryDatas, "");
                    schoolLibraryListAdapter.setOnRefreshData(new OnRefreshData() {
                        @Override
                        public void onRefreshData() {
                            searchLibrary(mSearchKey, "1", desc);
                        }
                    });
                    workCircleList.setAdapter(schoolLibraryListAdapter);
                } else {
                    schoolLibraryListAdapter.notifyDataSetChanged();
                }
                // In the library search the progress dialog closes last, after the list is
                // updated.
                AppDialogUtil.getInstance(LibrarySearchActivity.this).cancelProgressDialogImmediately();
            }
            
            @Override
            public void onError(Exception e) {
                // A failure hides both empty-state views. Page 1 ends the refresh; a later page
                // ends load more and steps mPage back, so a failed page 3 leaves mPage at 2 and
                // the next pull asks for page 3 again.
                AppDialogUtil.getInstance(LibrarySearchActivity.this).cancelProgressDialogImmediately();
                noMsg.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                if (mPage == 1){
                    mPtrWorkCircleList.refreshFailed();
                } else {
                    mPtrWorkCircleList.loadmoreFailed();
                    // The step back happens only while mPage still equals the failed page, so a
                    // newer request that already moved mPage is left alone.
                    if (mPage == Integer.parseInt(page)) {
                        mPage--;
                    }
                }
            }
        });

    }
    
    /**
     * 商品搜索
     *
     * @param key 搜索关键字
     * @param page 页数
     * @param desc 是否降序
     */
    private void searchProduct(String key, final String page, final boolean desc) {
        // Same request shape and paging rules as searchLibrary, but with product beans,
        // ProductListAdapter and a different business ID.
        this.mSearchKey = key;
        Request request = new Request(this);
        request.setBusinessID("J_C_0001");
        /**
         * 排序对象
         */
        List<Map<String, String>> sorts = new ArrayList<>();
        Map<String, String> sort = new HashMap<String, String>();
        sort.put("field", "SHOWORDER");
        sort.put("SC", desc ? "DESC" : "ASC");
        sorts.add(sort);
        sort = new HashMap<String, String>();
        sort.put("field", "CREATETIME");
        sort.put("SC", desc ? "DESC" : "ASC");
        sorts.add(sort);
        
        List<String> params = new ArrayList<>();
        params.add(key);                                                //关键字
        params.add(GsonUtil.getInstance().toJson(sorts));               //排序条件
        params.add(typeId);                                             //校园互联类型
        params.add("15");                                               //分页条数
        params.add(page);                                               //第几页
        params.add(SDKInit.getUser().getUid());                         //用户id
        request.setParams(params);
        
        MPHttpClient.getInstance().post(request, new HttpCallback<PageDTO<ProductBean>>() {
            @Override
            public void onStart() {
                AppDialogUtil.getInstance(LibrarySearchActivity.this).showProgressDialog("加载中");
            }
            
            @Override
            public void onSuccess(PageDTO<ProductBean> productPageDTO) {
                // Unlike the library search, the dialog closes here, before the list is updated.
                AppDialogUtil.getInstance(LibrarySearchActivity.this).cancelProgressDialogImmediately();
                LibrarySearchActivity.this.desc = desc;
                initRightImageResource();
                mPage = Integer.parseInt(page);
                List<ProductBean> list = productPageDTO.getList() == null ? new ArrayList<ProductBean>() : productPageDTO.getList();
                if (mPage == 1) {
                    if (list == null || list.size() < 1) {
                        noData.setVisibility(View.VISIBLE);
                        noMsg.setVisibility(View.GONE);
                        workCircleList.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.GONE);
                        workCircleList.setVisibility(View.VISIBLE);
                        noMsg.setVisibility(View.GONE);
                    }
                    productDatas = list;
                    mPtrWorkCircleList.refreshSuccess();
                } else {
                    productDatas.addAll(list);
                    mPtrWorkCircleList.loadmoreSuccess();
                }
                if (list.size() < 15) {
                    mPtrWorkCircleList.setLoadmoreable(false);
                } else {
                    mPtrWorkCircleList.setLoadmoreable(true);
                }
                // A new product adapter is built for page 1 or when none exists; later pages,
                // already appended to productDatas, only notify it.
                if (productListAdapter == null || mPage == 1) {
                    productListAdapter = new ProductListAdapter(LibrarySearchActivity.this, productDatas);
                    productListAdapter.setOnRefreshData(new OnRefreshData() {
                        @Override
                        public void onRefreshData() {
                            searchProduct(mSearchKey, "1", desc);
                        }
                    });
                    workCircleList.setAdapter(productListAdapter);
                } else {
                    productListAdapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(LibrarySearchActivity.this).cancelProgressDialogImmediately();
                noMsg.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                if (mPage == 1){
                    mPtrWorkCircleList.refreshFailed();
                } else {
                    mPtrWorkCircleList.loadmoreFailed();
                    if (mPage == Integer.parseInt(page)) {
                        mPage--;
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
    public void onClick(View v) {
        //这里是取消按钮的回调函数
        if (v.getId() == R.id.cancleButton) {
            // The button with id cancleButton starts a search instead of leaving the screen, the
            // same as the Enter key.
            doSearch();
        }
    }

    /**
     * 根据搜索框内容执行搜索
     */
    private void doSearch() {
        // Emptiness is checked on the untrimmed text, so a bar holding only spaces passes and is
        // searched with an empty key after trimming.
        if (!TextUtils.isEmpty(searchBar.getText().toString())) {
            switch (keytype) {
                case SEARCH_TYPE_LIBRARY:
                    String key1 = searchBar.getText().toString().trim();
                    noMsg.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    noData.setVisibility(View.GONE);
                    // Each new search shows the pull-to-refresh list and hides the other list and
                    // both empty-state views before the request goes out.
                    mPtrWorkCircleList.setVisibility(View.VISIBLE);
                    searchLibrary(key1, "1", desc);
                    break;
                case SEARCH_TYPE_PRODUCT:
                    String key2 = searchBar.getText().toString().trim();
                    noMsg.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    noData.setVisibility(View.GONE);
                    mPtrWorkCircleList.setVisibility(View.VISIBLE);
                    searchProduct(key2, "1", desc);
                    break;
            }
        } else {
            Toast.makeText(this, "没有输入任何内容", Toast.LENGTH_SHORT).show();
        }
    }

    //实现搜索好友列表的item点击事件
    private class ContactsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int i,
                                long l) {
            // Opens the contact screen through ARouter, passing the user id and name of the
            // clicked row from searchPeopeleAdapter's list.
            ARouter.getInstance().build("/contact/contactInfoactivity").withString("userID", searchPeopeleAdapter.getList().get(i).getUserID()).withString("title", searchPeopeleAdapter.getList().get(i).getUserName()).navigation();
        }

    }


    /**
     * The product and library comment callbacks of the contract do nothing here; the general
     * comment callback only clears the input.
     */
    @Override
    public void update2AddProdiuctComment(int circlePosition, ProductCommentBean addItem) {

    }

    @Override
    public void update2AddLibraryComment(int circlePosition, LibraryCommentBean addItem) {

    }

    @Override
    public void update2AddComment(int circlePosition, CommentBean addItem) {
        editText.setText("");
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        // A null config clears the stored target. Measuring runs right away, before the keyboard
        // opens, so the global layout listener can use the measured heights once the keyboard
        // height changes.
        this.commentConfig = commentConfig;
        commentEidt.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            //弹出键盘
            SoftKeyboardUtil.showSoftInput(editText.getContext());

        } else if (View.GONE == visibility) {
            //隐藏键盘
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
        // A reply sets the hint to 回复 followed by the replied user's name. Any other comment type
        // clears both hint and text, and a null config leaves both unchanged.
        if (commentConfig != null) {
            if (commentConfig.commentType == CommentConfig.Type.REPLY){
                editText.setText("");
                editText.setHint("回复" + commentConfig.replyUser.getUserName() + ":");
            } else {
                editText.setHint("");
                editText.setText("");
            }
        }

    }

    private int getStatusBarHeight() {
        // Reads the platform status_bar_height dimension. Returns 0 when the resource is missing
        // or the lookup throws.
        int result = 0;
        try {
            int resourceId = getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取listview偏移量
     *
     * @param commentConfig
     * @return
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        // Target top of the chosen item inside the list, chosen so its bottom sits just above the
        // input bar. For example, 1920 minus 300 for the item, 800 for the keyboard, 120 for the
        // bar, 144 for the toolbar and 120 for the search bar gives 436 px.
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH
                - editTextBodyHeight - getToolbar().getHeight()- searchRelative.getHeight();
        // For a reply the item is pushed down by the distance from the chosen comment's bottom to
        // the item's bottom, so the comment row, not the whole item, lines up with the input bar.
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * 测量偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        // A null config returns early, leaving the previously measured heights in place.
        if (commentConfig == null)
            return;

        // getChildAt only covers visible rows, so the position is made relative to the first
        // visible one. An off-screen item gives null, and selectCircleItemH then keeps its
        // previous value.
        int firstPosition = workCircleList.getFirstVisiblePosition();
        // 只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = workCircleList.getChildAt(commentConfig.circlePosition - firstPosition);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (selectCircleItem != null && commentConfig.commentType == CommentConfig.Type.REPLY) {
            NoScrollListView listView_commnet = (NoScrollListView) selectCircleItem.findViewById(R.id.listView_commnet);
            if (listView_commnet != null) {
                // commentPosition indexes the visible children of the item's comment list.
                View selectCommentItem = listView_commnet.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    //选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data intent are dropped before they reach the base class.
        if (data == null) return;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
