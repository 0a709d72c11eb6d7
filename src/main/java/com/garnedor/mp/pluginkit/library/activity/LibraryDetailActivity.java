/*
 * Shows the detail of one library entry and lets the current user praise it and add, reply to,
 * copy or delete comments. On create it posts a request with msgId and the user id, and the
 * callback fills the title, body, date, images, file list and the praise and comment section from
 * the returned LibraryBean. Later praise and comment requests change that same bean in memory and
 * then call initPraiseAddComment to rebuild the section. The input bar is shown or hidden by
 * updateEditTextBodyVisible, which stores the CommentConfig that the send button and the keyboard
 * layout listener read later.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.customview.MultiImageView;
import com.garnedor.mp.pluginkit.customview.circle.CircleContract;
import com.garnedor.mp.pluginkit.customview.circle.CircleMovementMethod;
import com.garnedor.mp.pluginkit.customview.circle.CirclePresenter;
import com.garnedor.mp.pluginkit.customview.circle.CommentConfig;
import com.garnedor.mp.pluginkit.customview.circle.SpannableClickable;
import com.garnedor.mp.pluginkit.library.adapter.LibraryCommentAdapter;
import com.garnedor.mp.pluginkit.library.adapter.LibraryFileAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryBean;
import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.LibraryFileBean;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.sdk.core.bean.RosterBean;
import com.garnedor.mp.sdk.core.bean.zone.CommentBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.MPImageLoader;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.SoftKeyboardUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.mp.uicore.callback.OnLongClickItemListener;
import com.garnedor.mp.uicore.customview.CenterAlignImageSpan;
import com.garnedor.mp.uicore.customview.NoScrollListView;
import com.garnedor.mp.uicore.customview.dialog.ListDialog;
import com.garnedor.mp.uicore.customview.pasteedittext.PasteListenerEditText;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view contract, but only the library-comment and edit-bar callbacks do
 * any work here.
 */
public class LibraryDetailActivity extends PluginBaseActivity implements CircleContract.View {
    LinearLayout linearLayout;
    TextView name;
    TextView summary;
    TextView time;
    ImageView artical;
    ImageView praise;
    ImageView comment;
    /**
     * Holds the loaded entry. It stays null until the first request succeeds, and the praise,
     * comment and delete callbacks change this object in place.
     */
    LibraryBean libraryBean = null;
    private MultiImageView multiImageView;
    /**
     * Gets the image beans returned by handleImgAndFile.
     */
    List<LibraryFileBean> imgBeanList = new ArrayList<>();
    private NoScrollListView fileList;
    /**
     * Each non-image file entry is appended by handleImgAndFile, and the list is never cleared
     * here.
     */
    private List<LibraryFileBean> fileBeanList = new ArrayList<>();
    private LinearLayout praiseComment;
    private NoScrollListView comments;
    private TextView praises;
    private View praiseCommentLine;
    private ListDialog listDialog = null;
    private ListDialog LongClickDialog = null;
    private LibraryCommentAdapter commentAdapte;
    private CirclePresenter presenter = null;
    private PasteListenerEditText editText;
    private TextView send;
    /**
     * The target of the comment being written: null or PUBLIC for a top-level comment, REPLY with
     * a position for a reply. It is set by updateEditTextBodyVisible and read on send and on
     * keyboard layout.
     */
    private CommentConfig commentConfig = null;
    private LinearLayout editContainer;
    private View seatView;
    NestedScrollView scrollView;
    LinearLayout container;
    /**
     * The last keyboard height measured by the layout listener. It is used to skip layouts where
     * the height has not changed.
     */
    private int currentKeyboardH;
    /**
     * The root view height and the measured input bar height, both recorded when the keyboard
     * height changes. getListviewOffset uses them.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    /**
     * The distance in pixels from the bottom of the replied comment row up to the bottom of
     * praiseComment. It is recomputed each time the edit bar is shown or hidden.
     */
    private int selectCommentItemOffset;
    /**
     * The entry id taken from the "bid" extra. It is the first parameter of the detail request and
     * is passed on to the file download screen.
     */
    private String msgId;
    private boolean replay;
    @Override
    public void update2AddComment(int circlePosition, CommentBean addItem) {

    }

    /**
     * Adds the new comment bean to the entry's list and creates the list if the bean had none. It
     * then clears the editor, resets the hint to the plain comment hint and rebuilds the praise
     * and comment section so the new row appears.
     */
    @Override
    public void update2AddLibraryComment(int circlePosition, LibraryCommentBean addItem) {
        if (libraryBean.getComments() == null) {
            libraryBean.setComments(new ArrayList<>());
        }
        libraryBean.getComments().add(addItem);
        editText.setText("");
        editText.setHint("评论");
        initPraiseAddComment();
    }

    @Override
    public void update2AddProdiuctComment(int circlePosition, ProductCommentBean addItem) {

    }

    /**
     * The toolbar style is set before super.onCreate. initDate reads msgId at once and its
     * callback uses the view fields, so both must already be set when it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        presenter = new CirclePresenter(this);
        setTitle("详情");

        initDate();
        setViewTreeObserver();
    }

    @Override
    protected void initImmersionBar() {
        // The toolbar acts as the title bar. keyboardEnable(true) asks ImmersionBar to adjust the
        // layout for the soft keyboard, which changes the visible frame that the layout listener
        // measures.
        ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).fitsSystemWindows(true).titleBar(getToolbar()).keyboardEnable(true).init();
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_library_detail;
    }

    /**
     * Loads the entry by posting the detail request with parameters [msgId, current user id]. The
     * whole detail view is filled only in the success callback. On error the progress dialog is
     * closed, the error message is shown as a toast and the activity finishes.
     */
    private void initDate(){
        Request request = new Request(this);
        request.setBusinessID("J_W_0003");
        List<String> params = new ArrayList<>();
        params.add(msgId);
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<LibraryBean>() {
            @Override
            public void onSuccess(final LibraryBean bean) {
                // The container is made visible before the null check, so an empty response still
                // shows the empty layout.
                container.setVisibility(View.VISIBLE);
                libraryBean = bean;
                if (libraryBean != null) {
                    // Articles get a grey header, a two-line summary and a tap target that opens
                    // the web detail page. Other types reset the background, padding and click
                    // handling so the summary is plain text.
                    if (bean.getLibraryType() == LibraryBean.LEARNTYPE.ARTICLE) {
                        summary.setMaxLines(2);
                        linearLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        artical.setVisibility(View.VISIBLE);
                        summary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String zoneDetailUrl = getZoneDetailUrl(bean);
                                // Navigation is skipped when no URL can be built. getZoneDetailUrl
                                // only returns an empty value if the configured web URL path also
                                // leads to one.
                                if (!TextUtils.isEmpty(zoneDetailUrl)) {
                                    ARouter.getInstance().build("/zone/zoneoutchainactivity").withString("url", zoneDetailUrl)
                                            .withString("title", bean.getMsgTitle())
                                            .withString("subTitle", bean.getMsgTime()).navigation();
                                }
                            }
                        });
                        summary.setPadding(DensityUtil.dip2px(mContext,5),DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,10));
                    } else {
                        linearLayout.setBackgroundColor(Color.WHITE);
                        artical.setVisibility(View.GONE);
                        summary.setClickable(false);
                        summary.setOnClickListener(null);
                        summary.setPadding(0,0,0,0);
                    }
                    // Splits the file list into the image grid and the file list. It must run on
                    // each load because both widgets are set up only here.
                    imgBeanList = handleImgAndFile(bean);
                    name.setText(bean.getMsgTitle());
                    initPraiseAddComment();
                    if (bean.isPraise()) {
                        praise.setImageResource(R.mipmap.plugin_library_list_praise);
                    } else {
                        praise.setImageResource(R.mipmap.plugin_library_list_unpraise);
                    }
                    // The handler reads bean.isPraise() at click time, not at setup. A successful
                    // toggle updates the same bean, so the next tap sends the opposite action.
                    praise.setOnClickListener((v) -> {
                        if (bean.isPraise()) {
                            toLibraryPraise(false, bean);
                        } else {
                            toLibraryPraise(true, bean);
                        }
                    });
                    comment.setOnClickListener((v) -> {
                        toComment(bean);
                    });
                    // The body text and its header container are shown only when the body is
                    // non-null and non-empty. Otherwise both are hidden.
                    if (!"".equals(bean.getBody()) && bean.getBody() != null) {
                        summary.setText(bean.getBody());
                        summary.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                        summary.setVisibility(View.GONE);
                    }
                    // The time label is cleared first, so it stays empty if the time string cannot
                    // be parsed.
                    time.setText("");
                    String sendTime = bean.getMsgTime();
                    //时间字符串只保留日期部分
                    try {
                        // The input must match the pattern year-month-day hour:minute:second. Only
                        // the year-month-day part is kept and shown after the update-time label.
                        // Input in any other form throws ParseException, which is logged.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String s = sdf.format(sdf1.parse(sendTime));
                        time.setText("更新时间:" + s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Scrolls back to the top after the content changes size.
                    scrollView.smoothScrollTo(0, 0);
                }
            }
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
                AppDialogUtil.getInstance(LibraryDetailActivity.this).cancelProgressDialogImmediately();
                String msg = e.getMessage();
                ToastUtil.showShortToast(LibraryDetailActivity.this, msg);
                finish();
            }
        });
    }

    /**
     * Rebuilds the praise line and the comment list from libraryBean. The whole section is hidden
     * when both lists are null or empty. The divider line is shown only with praises, and it is
     * hidden again when there are no comments.
     */
    final void initPraiseAddComment() {
        if (libraryBean != null) {
            if ((libraryBean.getPraiseUser() != null && libraryBean.getPraiseUser().size() >= 1) || (libraryBean.getComments() != null && libraryBean.getComments().size() >= 1)) {
                praiseComment.setVisibility(View.VISIBLE);
                if (libraryBean.getPraiseUser() != null && libraryBean.getPraiseUser().size() >= 1) {
                    praiseCommentLine.setVisibility(View.VISIBLE);
                    praises.setVisibility(View.VISIBLE);
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    SpannableString kong = new SpannableString("  ");
                    // The cast applies before the multiplication, so the icon is about 13/14 of
                    // the text size. For example, a 42.0px text size gives 42 * 13 / 14 = 39px.
                    int size = (int) praises.getTextSize() * 13 / 14;
                    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.plugin_library_praised), size, size, true);
                    // The image span covers only the first of the two spaces, so the icon takes
                    // that space and the second space separates it from the first name.
                    kong.setSpan(new CenterAlignImageSpan(mContext, bitmap), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(kong);
                    // Each praiser becomes a clickable name, and names are joined by ", " with no
                    // trailing separator. Three users give "A, B, C".
                    for (int i = 0; i < libraryBean.getPraiseUser().size(); i++) {
                        stringBuilder.append(setClickableSpan(libraryBean.getPraiseUser().get(i).getUserName(), libraryBean.getPraiseUser().get(i).getUserID())).append("");
                        if (i < libraryBean.getPraiseUser().size() - 1) {
                            stringBuilder.append(", ");
                        }
                    }
                    praises.setText(stringBuilder);
                    // A movement method is needed for the clickable name spans to receive taps.
                    praises.setMovementMethod(new CircleMovementMethod(R.color.colorPrimary));
                } else {
                    praiseCommentLine.setVisibility(View.GONE);
                    praises.setVisibility(View.GONE);
                }
                if (libraryBean.getComments() != null && libraryBean.getComments().size() >= 1) {
                    comments.setVisibility(View.VISIBLE);
                    if (praiseCommentLine.getVisibility() == View.VISIBLE) {
                        praiseCommentLine.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is created on every rebuild over the bean's own comment list.
                    // Removing from or adding to libraryBean.getComments() changes what the
                    // adapter shows.
                    commentAdapte = new LibraryCommentAdapter(mContext, libraryBean.getComments());
                    comments.setAdapter(commentAdapte);
                    commentAdapte.setOnItemClickListener(new OnClickItemListener() {
                        @Override
                        public void onClickItemListener(int position) {
                            LibraryCommentBean libraryCommentBean = commentAdapte.getCommentBeen().
                                    get(position);
                            String mainUserID = SDKInit.getUser().getUid();
                            // Tapping your own comment offers deletion. Tapping someone else's
                            // opens the input bar as a REPLY aimed at that row's position and
                            // sender.
                            if (mainUserID.equals(libraryCommentBean.getSenderId())) {
                                getListDialog(commentAdapte, libraryCommentBean).show();
                            }else {
                                if (presenter != null) {
                                    replay = true;
                                    CommentConfig cc = new CommentConfig();
                                    cc.commentPosition = position;
                                    cc.commentType = CommentConfig.Type.REPLY;
                                    RosterBean user = new RosterBean();
                                    user.setUserName(libraryCommentBean.getSenderName());
                                    user.setUserID(libraryCommentBean.getSenderId());
                                    cc.replyUser = user;
                                    presenter.showEditTextBody(cc);
                                }
                            }
                        }
                    });

                    commentAdapte.setOnLongClickItemListener(new OnLongClickItemListener() {
                        @Override
                        public void onLongClickItemListener(int position) {
                            LibraryCommentBean libraryCommentBean = commentAdapte.getCommentBeen().
                                    get(position);
                            // The long-click dialog is shared. The comment text is passed so that
                            // the copy action uses the comment that was pressed.
                            ListDialog longClickDialog = getLongClickDialog(libraryCommentBean.getComment());
                            List<String> list = new ArrayList<String>();
                            list.add("复制");
                            longClickDialog.setData(list);
                            longClickDialog.show();
                        }
                    });
                } else {
                    comments.setVisibility(View.GONE);
                    praiseCommentLine.setVisibility(View.GONE);
                }
            } else {
                praiseComment.setVisibility((View.GONE));
            }
        }
    }

    @Override
    protected void getExras() {
        // The entry id arrives under the "bid" key. The detail request needs it before initDate
        // runs.
        msgId = getIntent().getStringExtra("bid");
    }

    @Override
    protected void initDataView() {
        name = (TextView) findViewById(R.id.text_library_detail_title);
        multiImageView = findViewById(R.id.miv_content);
        fileList = (NoScrollListView) findViewById(R.id.lv_file);
        praiseCommentLine = findViewById(R.id.line);
        praises = (TextView) findViewById(R.id.praise_zone);
        comments = findViewById(R.id.listView_commnet);
        praiseComment = (LinearLayout) findViewById(R.id.comment_praise);
        time = (TextView) findViewById(R.id.text_library_detail_time);
        summary = (TextView) findViewById(R.id.text_library_detail_sum);
        praise = (ImageView) findViewById(R.id.ima_library_detail_praise);
        comment = (ImageView) findViewById(R.id.ima_library_detail_comment);

        artical = (ImageView) findViewById(R.id.ima_zone_artical);
        linearLayout = (LinearLayout) findViewById(R.id.lin_zone_title);
        editText = (PasteListenerEditText) findViewById(R.id.et_chat_message);
        send = (TextView) findViewById(R.id.tv_send_msg);
        scrollView = (NestedScrollView) findViewById(R.id.scroView_library);
        container = (LinearLayout)findViewById(R.id.lin_library_detail);
        editContainer = (LinearLayout)findViewById(R.id.ll_operate);
        seatView = findViewById(R.id.view_library_detail);
        // Listeners are attached last because setListener uses editText, send and container, which
        // must already be found.
        setListener();
    }

    protected void setListener() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Switches the send button between its empty and has-text styles after every edit.
                if (TextUtils.isEmpty(s.toString())) {
                    send.setBackgroundResource(R.drawable.plugin_library_send);
                    send.setTextColor(getResources().getColor(R.color.library_send));
                } else {
                    send.setBackgroundResource(R.drawable.plugin_library_send_hastext);
                    send.setTextColor(getResources().getColor(R.color.plugin_praise_library));
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The text is trimmed before checking, so whitespace-only input counts as
                    // empty. The 200-character limit applies to the trimmed text, so 205
                    // characters are rejected and no request is sent.
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(LibraryDetailActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (content.length() > 200) {
                        ToastUtil.showShortToast(LibraryDetailActivity.this, "字数超过限制，最大200字符");
                        return;
                    }
                    // commentConfig is passed as an argument, so the request keeps the reply
                    // target even though the next line clears the field.
                    netAddLibraryComment(content, commentConfig);
                }
                // The bar is hidden after every send tap, including when presenter is null. It is
                // not hidden when validation fails, because that path returns early.
                updateEditTextBodyVisible(View.GONE, null);
            }
        });
        // Any touch on the content closes the input bar. Returning false lets the touch continue
        // to the scroll view and its children.
        container.setOnTouchListener((v, event) -> {
            updateEditTextBodyVisible(View.GONE, null);
            return false;
        });
    }

    /**
     * Builds the web page address. An empty URL falls back to the configured web URL plus the
     * detail path with the entry's msgId. A value that does not start with "http" (this covers
     * "https") is treated as relative and prefixed with the web URL. Any other value is returned
     * unchanged.
     */
    final String getZoneDetailUrl(LibraryBean bean) {
        String url = bean.getUrl();
        if (TextUtils.isEmpty(url)) {
            url = SDKInit.getSDKOptions().webUrl + "zone/detail?msgId=" + bean.getMsgID();
        } else {
            if (!url.startsWith("http")) {
                url = SDKInit.getSDKOptions().webUrl + url;
            }
        }
        return url;
    }

    /**
     * Splits the bean's files into images and GIFs for the image grid, and all other types for the
     * file list. The five file lists are filled in step, so one adapter position indexes the same
     * file in each of them. Returns the image beans in their original order.
     */
    final ArrayList<LibraryFileBean> handleImgAndFile(final LibraryBean zoneBean) {
        List<LibraryFileBean> fileBeans = zoneBean.getFileList();
        ArrayList<String> imgs = new ArrayList<>();//图片全路径
        ArrayList<LibraryFileBean> imgBeans = new ArrayList<>();
        final List<String> filePaths = new ArrayList<>();
        final List<String> fileNames = new ArrayList<>();
        final List<LibraryFileBean.FileType> fileTypes = new ArrayList<>();
        final List<Float> fileSizes = new ArrayList<>();
        final List<String> fileIds = new ArrayList<>();
        // 根据fileId组装获取文件下载地址
        final List<String> fileLoadUrl = new ArrayList<>();
        ArrayList<String> imgFileIds = new ArrayList<>();
        for (int i = 0; i < fileBeans.size(); i++) {
            LibraryFileBean fileBean = fileBeans.get(i);
            if (LibraryFileBean.FileType.IMAGEFILE == fileBean.getFileType() || LibraryFileBean.FileType.GIF == fileBean.getFileType()) {
                // Images wider than tall request one size string. Taller and square images request
                // the other.
                if (fileBean.getWidth() > fileBean.getHeight()) {
                    imgs.add(MPImageLoader.imgUrl(fileBean.getFileID(), "1", "350-"));
                } else {
                    imgs.add(MPImageLoader.imgUrl(fileBean.getFileID(), "1", "-350"));
                }
                imgBeans.add(fileBean);
                imgFileIds.add(fileBean.getFileID());
            } else {
                // The download address is the file server URL, then the file id, then a trailing
                // slash.
                String downloadUrl = SDKInit.getSDKOptions().fileServerUrl + fileBean.getFileID() + "/";
                filePaths.add(fileBean.getFilePath());
                fileNames.add(fileBean.getFileName());
                fileTypes.add(fileBean.getFileType());
                fileBeanList.add(fileBean);
                fileSizes.add(fileBean.getFileSize());
                fileIds.add(fileBean.getFileID());
                fileLoadUrl.add(downloadUrl);
            }
        }
        if (imgs.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(null, imgBeans, null, MultiImageView.LIBRARYTYPE);
        } else {
            multiImageView.setVisibility(View.GONE);
        }
        // The click listener is set even when there are no images and the grid is hidden.
        multiImageView.setOnItemClickListener(new MyOnItemClickListener(imgs, imgBeans));
        if (filePaths.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            final LibraryFileAdapter fileAdapter = new LibraryFileAdapter(mContext, filePaths, fileNames, fileTypes, fileSizes);
            fileList.setAdapter(fileAdapter);
            fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, FileDownActivity.class);
                    intent.putExtra("fileType", fileTypes.get(position).ordinal());
                    intent.putExtra("filePath", filePaths.get(position));
                    intent.putExtra("fileName", fileNames.get(position));
                    intent.putExtra("fileID", fileIds.get(position));
                    intent.putExtra("fileLoadUrl", fileLoadUrl.get(position));
                    intent.putExtra("fileSize", fileSizes.get(position));
                    intent.putExtra("isLibrary", true);
                    intent.putExtra("bid", msgId);
                    intent.putExtra("zoneSendercode", zoneBean.getSenderCode());
                    mContext.startActivity(intent);
                }
            });
        } else {
            fileList.setVisibility(View.GONE);
        }
        return imgBeans;
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        this.commentConfig = commentConfig;
        measureCircleItemHighAndCommentItemOffset(this.commentConfig);
        editContainer.setVisibility(visibility);
        seatView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            SoftKeyboardUtil.showSoftInput(editText.getContext());
        } else if (View.GONE == visibility) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
        if (this.commentConfig != null) {
            // A reply clears any typed text and uses a reply hint with the target's name. A public
            // comment or a null config keeps the current text and uses the plain hint.
            if (this.commentConfig.commentType == CommentConfig.Type.REPLY) {
                editText.setText("");
                editText.setHint("回复" + this.commentConfig.replyUser.getUserName() + ":");
            } else {
                editText.setHint("评论");
            }
        } else {
            editText.setHint("评论");
        }
    }

    /**
     * Posts the praise toggle with parameters [msgId, user id, "1" to add or "0" to remove]. Only
     * a true result changes the local bean, the icon and the praise line. A false result shows a
     * toast. Errors are ignored.
     */
    final void toLibraryPraise(final boolean isadd, final LibraryBean zoneBean) {
        Request request = new Request(this);
        request.setBusinessID("J_W_0004");
        List<String> params = new ArrayList<>();
        params.add(zoneBean.getMsgID());
        params.add(SDKInit.getUser().getUid());
        params.add(isadd ? "1" : "0");
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    zoneBean.setPraise(isadd);
                    if (!isadd) {
                        if (zoneBean.getPraiseUser() == null) {
                            zoneBean.setPraiseUser(new ArrayList<>());
                        }
                        // Removes the first entry whose id matches the current user. The loop
                        // breaks right after the removal, so the iteration does not continue over
                        // the changed list.
                        for (RosterBean bean : zoneBean.getPraiseUser()) {
                            if (bean.getUserID().equals(SDKInit.getUser().getUid())) {
                                if (zoneBean.getPraiseUser() != null) {
                                    zoneBean.getPraiseUser().remove(bean);
                                }
                                break;
                            }
                        }
                        praise.setImageResource(R.mipmap.plugin_library_list_unpraise);
                    } else {
                        // Appends the current user's name, code and id so the rebuilt praise line
                        // includes them without reloading.
                        RosterBean bean = new RosterBean();
                        bean.setUserName(SDKInit.getUser().getName());
                        bean.setUserCode(SDKInit.getUser().getCode());
                        bean.setUserID(SDKInit.getUser().getUid());
                        if (zoneBean.getPraiseUser() == null) {
                            zoneBean.setPraiseUser(new ArrayList<>());
                        }
                        zoneBean.getPraiseUser().add(bean);
                        praise.setImageResource(R.mipmap.plugin_library_list_praise);
                    }
                    initPraiseAddComment();
                } else {
                    ToastUtil.showShortToast(mContext, isadd ? "" : "取消点赞失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Asks the presenter to open a top-level comment. No position is set here, so the comment's
     * reply id in netAddLibraryComment depends on the config's default position.
     */
    final void  toComment(final LibraryBean zoneBean) {
        if (presenter != null) {
            CommentConfig cc = new CommentConfig();
            cc.commentType = CommentConfig.Type.PUBLIC;
            presenter.showEditTextBody(cc);
        }
    }

    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        SpannableString sp = new SpannableString(textStr);
        sp.setSpan(new SpannableClickable(SDKInit.getContext().getResources().getColor(R.color.plugin_praise_library)) {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/contact/contactInfoactivity").withString("userID", id).withString("title", textStr).navigation();
            }
        }, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * The dialog and its single delete item are built once and reused. The click listener is
     * replaced on each call so that delete acts on the comment that was just tapped, not on an
     * earlier one.
     */
    public ListDialog getListDialog(final LibraryCommentAdapter adapter, final LibraryCommentBean commentBean) {
        if (listDialog == null) {
            listDialog = new ListDialog(mContext);
            List<String> datas = new ArrayList<>();
            datas.add("删除");
            listDialog.setData(datas);
        }
        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int dialogPosition, long id) {
                if (dialogPosition == 0) {
                    // The dialog closes as soon as the request is posted, before the result
                    // arrives.
                    deleteLibraryComment(adapter, commentBean);
                    listDialog.dismiss();
                }
            }
        });
        return listDialog;
    }

    /**
     * Posts the delete request with [comment id, user id]. On true the bean is removed from the
     * entry's list by object identity and the section is rebuilt. On false a retry toast is shown,
     * and errors are ignored.
     */
    private void deleteLibraryComment(final LibraryCommentAdapter adapter, final LibraryCommentBean commentBean) {
        Request request = new Request(this);
        request.setBusinessID("J_W_0006");
        List<String> params = new ArrayList<>();
        params.add(commentBean.getCommentId());
        params.add(SDKInit.getUser().getUid());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    libraryBean.getComments().remove(commentBean);
                    initPraiseAddComment();
                } else {
                    ToastUtil.showShortToast(mContext, "删除评论失败请重试");
                }
            }
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Same reuse pattern as getListDialog. The listener is replaced each time so that the copy
     * action writes the latest comment text to the clipboard.
     */
    private ListDialog getLongClickDialog(final String copyContent) {
        if (LongClickDialog == null) {
            LongClickDialog = new ListDialog(mContext);
            List<String> datas = new ArrayList<>();
            datas.add("复制");
            LongClickDialog.setData(datas);
        }
        LongClickDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int dialogPosition, long id) {
                if (dialogPosition == 0) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyContent);
                    LongClickDialog.dismiss();
                }
            }
        });
        return LongClickDialog;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // The presenter is released before the base class tears down the activity.
            presenter.recycle();
        }
        super.onDestroy();
    }

    /**
     * Posts a new comment with [msgId, user id, text, reply target id]. The presenter is told
     * about it only when the server returns a non-empty id, which becomes the new comment's id.
     */
    private void netAddLibraryComment(final String content, final CommentConfig commentConfig) {
        Request request = new Request(this);
        request.setBusinessID("J_W_0005");
        List<String> params = new ArrayList<>();
        params.add(libraryBean.getMsgID());
        params.add(SDKInit.getUser().getUid());
        params.add(content);
        // The reply id is empty for a null config. Otherwise it is looked up at commentPosition
        // whenever that position is zero or more, whatever the comment type.
        params.add(commentConfig == null ? "" :
                commentConfig.commentPosition >= 0 ? libraryBean.getComments().get(commentConfig.commentPosition).getCommentId() : "");
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<String>() {
            @Override
            public void onSuccess(String id) {
                if (!TextUtils.isEmpty(id)) {
                    if (presenter != null) {
                        presenter.addLibraryComment(content, commentConfig, id);
                    }
                } else {
                    ToastUtil.showShortToast(LibraryDetailActivity.this, "评论失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 測量點赞和評論item以及他們之间偏移量
     *
     * @param commentConfig
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        // Reset first, so public comments and hidden bars leave an offset of zero.
        selectCommentItemOffset = 0;
        if (commentConfig == null) {
            return;
        }
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            if (comments != null) {
                // The comment position is used as the child index of the comment list. If that row
                // has no child view, the offset stays zero.
                View selectCommentItem = comments.getChildAt(commentConfig.commentPosition);
                if (selectCommentItem != null) {
                    View parentView = null;
                    // Walks up from the row and, at each level, adds the gap between the child's
                    // bottom and its parent's height. It stops after adding the level whose parent
                    // is praiseComment. For example, a row ending at 300 in a 500px list adds 200,
                    // and a list ending at 520 in a 540px section adds 20, for a total of 220.
                    do {
                        int subItemBottomThree = selectCommentItem.getBottom();
                        parentView = (View) selectCommentItem.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottomThree);
                        }
                        selectCommentItem = parentView;
                    }
                    while (parentView != null && parentView != praiseComment);
                }
            }
        }
    }

    /**
     * Watches layout passes to detect the soft keyboard by comparing the window's visible frame
     * with the root view height.
     */
    private void setViewTreeObserver() {

        final ViewTreeObserver swipeRefreshLayoutVTO = scrollView.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = scrollView.getRootView().getHeight();
                // The top of the frame is forced to the status bar height, so the visible height
                // is measured from the same point in every case.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                // For example, a 2000px root with a frame from 60 to 1200 gives 2000 - 1140 =
                // 860px of keyboard.
                int keyboardH = screenH - (r.bottom - r.top);
                // Returns early when the height has not changed. This also stops the layout passes
                // caused by the calls below from re-triggering them.
                if (keyboardH == currentKeyboardH) {
                    return;
                }
                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = editContainer.getMeasuredHeight();
                // Less than 150px counts as the keyboard being closed, which hides the input bar.
                // For example, a frame from 60 to 1940 on a 2000px root gives 120px.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                // Scrolls only while a comment target is set, so that the end of the content or
                // the replied row sits just above the bar.
                if (scrollView != null && commentConfig != null) {
                    scrollView.smoothScrollTo(0, getListviewOffset(commentConfig));
                }
            }
        });
    }

    /**
     * Reads the platform's status bar height resource. It returns 0 when the resource is missing
     * or the lookup throws.
     */
    private int getStatusBarHeight() {

        int result = 0;

        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {

                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * 計算listview需要移動的距離
     *
     * @param commentConfig 评论信息
     * @return 需要移动的距離
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        int listviewOffset = container.getMeasuredHeight() - (screenHeight - currentKeyboardH - editTextBodyHeight) +
                DensityUtil.dip2px(this, 3f);
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            listviewOffset = listviewOffset - selectCommentItemOffset;
        }
        listviewOffset = listviewOffset + DensityUtil.getStatusBarHeight(this);
        return listviewOffset;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * Opens the image viewer at the tapped index with the image beans and their URL list. The two
     * lists come from handleImgAndFile in the same order.
     */
    class MyOnItemClickListener implements MultiImageView.OnItemClickListener {

        private ArrayList<String> imgList;
        private ArrayList<LibraryFileBean> imgs;

        public MyOnItemClickListener(ArrayList<String> imgList, ArrayList<LibraryFileBean> imgs) {
            this.imgList = imgList;
            this.imgs = imgs;
        }

        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent(mContext, LibraryImgActivity.class);
            // The bean list is passed through the Serializable overload of putExtra, so every
            // LibraryFileBean in it is serialized with the list.
            intent.putExtra("imgIds", imgs);
            intent.putExtra("position", position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgList", imgList);
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
        }
    }
}
