/*
 * Loads one product entry by the id in the "bid" extra and renders its title, summary, time,
 * images, attachments, praises and comments, letting the user praise, comment, reply to, delete or
 * copy comments. initDate posts the detail request, and its success handler stores the result in
 * productBean. That bean is the single copy of the entry's state: praise, add-comment and
 * delete-comment callbacks each change it in place and then call initPraiseAddComment to rebuild
 * the praise and comment section from it. The comment input bar is opened and closed through
 * updateEditTextBodyVisible, which also records the active CommentConfig. The send button and the
 * global layout listener read that config, the listener to scroll the chosen comment above the
 * keyboard.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.customview.MultiImageView;
import com.garnedor.mp.pluginkit.customview.circle.CircleContract;
import com.garnedor.mp.pluginkit.customview.circle.CircleMovementMethod;
import com.garnedor.mp.pluginkit.customview.circle.CirclePresenter;
import com.garnedor.mp.pluginkit.customview.circle.CommentConfig;
import com.garnedor.mp.pluginkit.customview.circle.SpannableClickable;
import com.garnedor.mp.pluginkit.library.adapter.ProductCommentAdapter;
import com.garnedor.mp.pluginkit.library.adapter.ProductFileAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductBean;
import com.garnedor.mp.pluginkit.library.bean.ProductCommentBean;
import com.garnedor.mp.pluginkit.library.bean.ProductFileBean;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductDetailActivity extends PluginBaseActivity implements CircleContract.View {

    /**
     * Filled from the "bid" intent extra; sent as the first parameter of the detail request and
     * passed on to the attachment viewer.
     */
    private String msgId;
    private TextView name;
    private TextView tvTime;
    private TextView summary;
    private TextView praises;
    private ImageView praise;
    private ImageView comment;
    private NoScrollListView comments;
    private NoScrollListView fileList;  //封装附件信息的ListView
    private MultiImageView multiImageView;
    private ImageView artical;
    private LinearLayout praiseComment;
    private LinearLayout linearLayout;
    private PasteListenerEditText editText;
    private TextView send;
    private ScrollView scrollView;
    private LinearLayout container;
    private LinearLayout editContainer;
    private View seatView;
    private View praiseCommentLine;

    /**
     * Last keyboard height computed by the layout listener; comparing against it lets repeated
     * layout passes with no keyboard change return early.
     */
    private int currentKeyboardH;
    /**
     * Root view height and input bar height, captured together with the keyboard height so
     * getListviewOffset works from one consistent set of measurements.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    /**
     * Rebuilt on every initPraiseAddComment call, so click handlers always reach the adapter that
     * currently backs the list.
     */
    private ProductCommentAdapter commentAdapte;
    /**
     * Stays null until the detail request succeeds; every later praise or comment change edits
     * this object and then redraws from it.
     */
    private ProductBean productBean = null;

    /**
     * Replaced by the image beans that handleImgAndFile returns.
     */
    private List<ProductFileBean> imgBeanList = new ArrayList<>();
    /**
     * handleImgAndFile appends non-image files here without clearing it first.
     */
    private List<ProductFileBean> fileBeanList = new ArrayList<>();

    /**
     * Delete and copy dialogs are created once on first use and then reused, with their item
     * listener replaced on each request.
     */
    private ListDialog listDialog = null;
    private ListDialog LongClickDialog = null;

    private CirclePresenter presenter = null;
    /**
     * Config of the comment being typed: null or PUBLIC for a top-level comment, REPLY with a
     * position and reply user for a reply.
     */
    private CommentConfig commentConfig = null;
    /**
     * Pixel distance from the selected comment row down to the bottom of the praise and comment
     * block, subtracted when scrolling for a reply.
     */
    private int selectCommentItemOffset;
    private boolean replay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // The presenter must exist before any click can open the input bar. setViewTreeObserver
        // and the detail callback use view fields, so they rely on findView having already run by
        // this point.
        presenter = new CirclePresenter(this);
        setTitle("详情");
        initDate();
        setViewTreeObserver();
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_product_detail;
    }

    /**
     * Posts business request J_C_0002 with the entry id and the current user id. Success fills
     * every section of the page. Failure dismisses the progress dialog, shows the error message
     * and closes the activity.
     */
    private void initDate() {
        Request request = new Request(this);
        request.setBusinessID("J_C_0002");
        List<String> list = new ArrayList<>();
        list.add(msgId);
        list.add(SDKInit.getUser().getUid());
        request.setParams(list);
        MPHttpClient.getInstance().post(request, new HttpCallback<ProductBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final ProductBean productBean) {
                // Shown before the null check, so a null result still reveals the container, only
                // with nothing filled in.
                container.setVisibility(View.VISIBLE);//成功调用才显示出数据

                if (productBean != null) {
                    ProductDetailActivity.this.productBean = productBean;
                    // Article entries show a two-line summary on a grey strip with an article
                    // icon, and tapping the summary opens the web detail page through the router
                    // with the title and time.
                    if (productBean.getProductType() == ProductBean.PRODUCTTYPE.ARTICLE) {
                        summary.setMaxLines(2);
                        linearLayout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                        artical.setVisibility(View.VISIBLE);

                        summary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Built from the SDK web base URL; for msgId 42 the result ends in
                                // "zone/detail?msgId=42".
                                String zoneUrl = getZoneDetailUrl(productBean);
                                if (!TextUtils.isEmpty(zoneUrl)) {
                                    ARouter.getInstance()
                                            .build("/zone/zoneoutchainactivity")
                                            .withString("url", zoneUrl)
                                            .withString("title", productBean.getMsgTitle())
                                            .withString("subTitle", productBean.getMsgTime())
                                            .navigation();   //图文形式文章跳转页面
                                }
                            }
                        });
                        // Padding values are in dp and converted to pixels: 5 on the left and 10
                        // on the other sides.
                        summary.setPadding(DensityUtil.dip2px(mContext, 5),
                                DensityUtil.dip2px(mContext, 10),
                                DensityUtil.dip2px(mContext, 10),
                                DensityUtil.dip2px(mContext, 10));
                    } else {
                        // Reverses each setting the article branch makes, so the summary becomes
                        // plain, unclickable, unpadded text on white.
                        linearLayout.setBackgroundColor(Color.WHITE);
                        artical.setVisibility(View.GONE);
                        summary.setClickable(false);
                        summary.setOnClickListener(null);
                        summary.setPadding(0, 0, 0, 0);
                    }
                    // Also fills the image grid and attachment list as a side effect.
                    imgBeanList = handleImgAndFile(productBean);
                    //资料名称
                    name.setText(productBean.getMsgTitle());
                    // Reads the productBean field assigned above, so that assignment has to come
                    // first.
                    initPraiseAddComment();
                    //点赞
                    if (productBean.isPraise()) {
                        praise.setImageResource(R.mipmap.plugin_library_list_praise);
                    } else {
                        praise.setImageResource(R.mipmap.plugin_library_list_unpraise);
                    }
                    // The praise state is read when the icon is tapped, not when the listener is
                    // set. Once toLibraryPraise updates the bean, the next tap sends the opposite
                    // value.
                    praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (productBean.isPraise()) {
                                toLibraryPraise(false, productBean);
                            } else {

                                toLibraryPraise(true, productBean);
                            }
                        }
                    });
                    //评论
                    comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toComment(productBean);
                        }
                    });

                    //资料概要
                    if ("".equals(productBean.getBody()) || productBean.getBody() == null) {
                        linearLayout.setVisibility(View.GONE);
                        summary.setVisibility(View.GONE);
                    } else {
                        summary.setText(productBean.getBody());
                        summary.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }

                    //时间
                    tvTime.setText("");
                    String timeString = productBean.getMsgTime();
                    try {
                        // A value in "yyyy-MM-dd HH:mm:ss" form is parsed and then formatted again
                        // with only its date part, which follows the update-time label.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf.parse(timeString);
                        String timeStr = df.format(date);
                        tvTime.setText("更新时间:" + timeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Brings the scroll view back to the top after the new content has changed its
                    // height.
                    scrollView.smoothScrollTo(0, 0); //获取数据完成后滚动条滚动到最上方
                }
            }

            @Override
            public void onError(Exception e) {
                // Closes any visible progress dialog before the toast and finish, so neither is
                // left over the closing screen.
                AppDialogUtil.getInstance(ProductDetailActivity.this).cancelProgressDialogImmediately();
                String msg = e.getMessage();
                ToastUtil.showShortToast(mContext,msg);
                finish();
            }
        });
    }

    /**
     * Rebuilds the praise and comment block from productBean. The whole block is hidden when both
     * lists are null or empty. Otherwise each half is shown only if its own list has entries. The
     * divider line is shown only when praises exist, and it is hidden again when comments are
     * empty.
     */
    private void initPraiseAddComment() {
        if (productBean != null) {
            if ((productBean.getPraiseUser() == null || productBean.getPraiseUser().size() < 1)
                    && (productBean.getComments() == null || productBean.getComments().size() < 1)) {
                praiseComment.setVisibility(View.GONE);
            } else {
                praiseComment.setVisibility(View.VISIBLE);
                if (productBean.getPraiseUser() != null && productBean.getPraiseUser().size() >= 1) {
                    praiseCommentLine.setVisibility(View.VISIBLE);
                    praises.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The first space carries the praise icon span and the second stays as the gap
                    // before the first name.
                    SpannableString contentSpan = new SpannableString("  ");  // 空格是为了给后面添加一个图片的空间
                    // The icon is scaled to 13/14 of the text size, so with a 42 px text size the
                    // bitmap is 42 * 13 / 14 = 39 px square.
                    int ivHieght = ((int) praises.getTextSize()) * 13 / 14;
                    Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.plugin_library_praised),
                            ivHieght, ivHieght, true);
                    contentSpan.setSpan(new CenterAlignImageSpan(mContext, bitmap), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(contentSpan);
                    // Names are joined with ", " only between entries, so three users give "A, B,
                    // C" with no trailing separator. Each name opens that user's contact page.
                    for (int i = 0; i < productBean.getPraiseUser().size(); i++) {
                        builder.append(
                                setClickableSpan(productBean.getPraiseUser().get(i).getUserName(),
                                        productBean.getPraiseUser().get(i).getUserID()));
                        if (i < productBean.getPraiseUser().size() - 1) {
                            builder.append(", ");
                        }
                    }
                    praises.setText(builder);
                    // Without a movement method the clickable name spans would not receive taps.
                    praises.setMovementMethod(new CircleMovementMethod(R.color.colorPrimary));
                } else {
                    praiseCommentLine.setVisibility(View.GONE);
                    praises.setVisibility(View.GONE);
                }

                if (productBean.getComments() != null && productBean.getComments().size() >= 1) {
                    comments.setVisibility(View.VISIBLE);

                    if (praiseCommentLine.getVisibility() == View.VISIBLE) {
                        praiseCommentLine.setVisibility(View.VISIBLE);
                    }

                    // The adapter is built over the bean's own comment list, so later additions
                    // and removals on productBean show up after this method runs again.
                    commentAdapte = new ProductCommentAdapter(mContext, productBean.getComments());
                    comments.setAdapter(commentAdapte);
                    commentAdapte.setOnItemClickListener(new OnClickItemListener() {
                        @Override
                        public void onClickItemListener(int position) {
                            // A tap on your own comment offers deletion. A tap on anyone else's
                            // opens the input bar as a reply, carrying that row's position and the
                            // sender as the reply user.
                            ProductCommentBean bean = commentAdapte.getCommentBeen().get(position);
                            if (SDKInit.getUser().getUid().equals(bean.getSenderId())) {
                                getListDialog(commentAdapte, bean).show();
                            } else {
                                if (presenter != null) {
                                    replay = true;//回复评论
                                    CommentConfig config = new CommentConfig();
                                    config.commentPosition = position;
                                    config.commentType = CommentConfig.Type.REPLY;
                                    RosterBean replyUser = new RosterBean();
                                    replyUser.setUserName(bean.getSenderName());
                                    replyUser.setUserID(bean.getSenderId());
                                    config.replyUser = replyUser;
                                    presenter.showEditTextBody(config);
                                }
                            }
                        }
                    });
                    // A long press offers to copy the comment text to the clipboard, whoever wrote
                    // it.
                    commentAdapte.setOnLongClickItemListener(new OnLongClickItemListener() {
                        @Override
                        public void onLongClickItemListener(int position) {
                            ProductCommentBean bean = commentAdapte.getCommentBeen().get(position);
                            ListDialog dialog = getLongClickDialog(bean.getComment());//复制
                            List<String> list = new ArrayList<>();
                            list.add("复制");
                            dialog.setData(list);
                            dialog.show();
                        }
                    });
                } else {
                    comments.setVisibility(View.GONE);
                    praiseCommentLine.setVisibility(View.GONE);
                }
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

    /**
     * Binds every view field; methods that touch these fields depend on this having run first.
     */
    protected void findView() {
        name = (TextView) findViewById(R.id.text_library_detail_title);
        multiImageView = (MultiImageView) findViewById(R.id.miv_content);
        fileList = (NoScrollListView) findViewById(R.id.lv_file);
        praiseCommentLine = findViewById(R.id.line);
        praises = (TextView) findViewById(R.id.praise_zone);
        comments = (NoScrollListView) findViewById(R.id.listView_commnet);
        praiseComment = (LinearLayout) findViewById(R.id.comment_praise);
        tvTime = (TextView) findViewById(R.id.text_library_detail_time);
        summary = (TextView) findViewById(R.id.text_library_detail_sum);
        praise = (ImageView) findViewById(R.id.ima_library_detail_praise);
        comment = (ImageView) findViewById(R.id.ima_library_detail_comment);
        artical = (ImageView) findViewById(R.id.ima_zone_artical);
        linearLayout = (LinearLayout) findViewById(R.id.lin_zone_title);
        editText = (PasteListenerEditText) findViewById(R.id.et_chat_message);
        send = (TextView) findViewById(R.id.tv_send_msg);
        scrollView = (ScrollView) findViewById(R.id.scroView_library);
        container = (LinearLayout) findViewById(R.id.lin_library_detail);
        editContainer = (LinearLayout) findViewById(R.id.ll_operate);
        seatView = findViewById(R.id.view_library_detail);
    }

    @Override
    protected void getExras() {
        // May be null if the caller sends no "bid" extra; the value is used as is in the detail
        // request.
        msgId = getIntent().getStringExtra("bid");
    }

    @Override
    protected void initDataView() {
        // findView has to come before setListener, because setListener attaches listeners to the
        // views it binds.
        findView();
        setListener();
    }

    protected void setListener() {
        // Switches the send button between its empty and has-text styles after each edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    send.setBackgroundResource(R.drawable.plugin_library_send);
                    send.setTextColor(getResources().getColor(R.color.library_send));
                } else {
                    send.setBackgroundResource(R.drawable.plugin_library_send_hastext);
                    send.setTextColor(getResources().getColor(R.color.plugin_praise_library));
                }
            }
        });
        // Trims the input, rejects empty text or more than 200 characters with a toast, then posts
        // the comment. The early returns skip hiding the bar, so the user can correct the text;
        // after a post, or when there is no presenter, the bar closes.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (content.length() > 200) {
                        ToastUtil.showShortToast(mContext, "字数超过限制，最大200字符");
                        return;
                    }

                    // The config is passed as a parameter before the bar closes. Closing sets the
                    // field to null, but the request and its callback keep this reference.
                    netAddProductComment(content, commentConfig);
                }
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

        // Any touch on the content closes the input bar. Returning false leaves the event to its
        // normal handling, so scrolling and taps still work.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateEditTextBodyVisible(View.GONE, null);
                return false;
            }
        });
    }

    private String getZoneDetailUrl(ProductBean ProductBean) {
        return SDKInit.getSDKOptions().webUrl + "zone/detail?msgId=" + ProductBean.getMsgID();
    }

    /**
     * 对图片和附件进行分类
     * 利用{@link ProductDetailActivity.MyOnItemClickListener 图片监听器}进行图片点击后的预览
     * 利用附件ListView监听器进行附件的点击预览和下载
     */
    private ArrayList<ProductFileBean> handleImgAndFile(ProductBean zoneBean) {
        // Sorts the entry's files. Images and GIFs go to the multi-image view. Every other file
        // goes into parallel lists that back the attachment list and the extras for the download
        // screen. The image beans are returned.
        List<ProductFileBean> files = zoneBean.getFileList();

        ArrayList<String> imgList = new ArrayList<>();
        ArrayList<ProductFileBean> imgBeanList = new ArrayList<>();
        ArrayList<String> imgIdList = new ArrayList<>();
        final List<String> filePathList = new ArrayList<>();
        final List<String> fileNameList = new ArrayList<>();
        final List<ProductFileBean.FileType> fileTypeList = new ArrayList<>();
        final List<Float> fileSizeList = new ArrayList<>();
        final List<String> files_id = new ArrayList<>();
        final List<String> files_Load_Url = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            ProductFileBean fileBean = files.get(i);
            if (ProductFileBean.FileType.IMAGEFILE == fileBean.getFileType() || ProductFileBean.FileType.GIF == fileBean.getFileType()) {
                // Images wider than tall get the "350-" size argument. All others, including
                // square ones, get "-350".
                if (fileBean.getWidth() > fileBean.getHeight()) {
                    imgList.add(MPImageLoader.imgUrl(fileBean.getFileID(), "1", "350-"));
                } else {
                    imgList.add(MPImageLoader.imgUrl(fileBean.getFileID(), "1", "-350"));
                }
                imgBeanList.add(fileBean);
                imgIdList.add(fileBean.getFileID());
            } else {
                // Download address is the file server URL followed by the file id and a slash, so
                // id "abc" gives the server URL plus "abc/".
                String fileLoadUrl = SDKInit.getSDKOptions().fileServerUrl + fileBean.getFileID() + "/"; //拼接附件下载地址
                filePathList.add(fileBean.getFilePath());
                fileNameList.add(fileBean.getFileName());
                fileTypeList.add(fileBean.getFileType());
                fileBeanList.add(fileBean);
                fileSizeList.add(fileBean.getFileSize());
                files_id.add(fileBean.getFileID());
                files_Load_Url.add(fileLoadUrl);
            }
        }

        // The view gets the bean list; the URL list only decides whether the view is shown.
        if (imgList.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setList(null, null, imgBeanList, MultiImageView.PRODUCTTYPE);
        } else {
            multiImageView.setVisibility(View.GONE);
        }

        //多图片点击监听器
        multiImageView.setOnItemClickListener(new MyOnItemClickListener(imgList, imgIdList));

        // Every parallel list gains one item per attachment in the same order as the adapter rows,
        // so a clicked position indexes all of them consistently.
        if (filePathList.size() > 0) {
            fileList.setVisibility(View.VISIBLE);
            ProductFileAdapter adapter = new ProductFileAdapter(mContext, filePathList, fileNameList, fileTypeList, fileSizeList);
            fileList.setAdapter(adapter);

            //创建附件ListView监听器并使用内部类的方式实现
            fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, FileDownActivity.class);
                    // File type travels as its enum ordinal, so the reader has to map it back with
                    // the same enum order.
                    intent.putExtra("fileType", fileTypeList.get(position).ordinal());
                    intent.putExtra("filePath", filePathList.get(position));
                    intent.putExtra("fileName", fileNameList.get(position));
                    intent.putExtra("fileID", files_id.get(position));
                    intent.putExtra("fileLoadUrl", files_Load_Url.get(position));
                    intent.putExtra("fileSize", fileSizeList.get(position));
                    intent.putExtra("isLibrary", true);
                    intent.putExtra("bid", msgId);
                    intent.putExtra("zoneSendercode", zoneBean.getSenderCode());
                    mContext.startActivity(intent);
                }
            });

        } else {
            fileList.setVisibility(View.GONE);
        }

        return imgBeanList;
    }

    @Override
    public void update2AddComment(int circlePosition, CommentBean newItem) {
    }

    /**
     * Called with the saved comment; creates the list if missing, appends, resets the input text
     * and hint, and redraws the comment section.
     */
    @Override
    public void update2AddProdiuctComment(int zonePosition, ProductCommentBean newItem) {
        if (productBean.getComments() == null) {
            productBean.setComments(new ArrayList<ProductCommentBean>());
        }
        productBean.getComments().add(newItem);
        editText.setText("");
        editText.setHint("评论");
        initPraiseAddComment();
    }

    @Override
    public void update2AddLibraryComment(int currentIndex, LibraryCommentBean commentBean) {

    }

    //重写CircleContract.View的更新EditTextBody
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig config) {
        // The config is stored and the reply offset is measured before the visibility change. The
        // layout pass caused by the keyboard then finds both ready for scrolling.
        commentConfig = config;
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        editContainer.setVisibility(visibility);
        seatView.setVisibility(visibility);
        // Showing requests focus and opens the keyboard; hiding closes it. Other visibility values
        // change only the views.
        if (View.VISIBLE == visibility) {
            editText.requestFocus();
            SoftKeyboardUtil.showSoftInput(editText.getContext());
        } else if (View.GONE == visibility) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        }
        // A reply clears any draft and uses a hint naming the replied-to user. Public comments and
        // a null config keep the text and use the default hint.
        if (commentConfig != null) {
            if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                editText.setText("");
                editText.setHint("回复" + commentConfig.replyUser.getUserName() + ":");
            } else {
                editText.setHint("评论");
            }
        } else {
            editText.setHint("评论");
        }
    }

    /**
     * Posts business request J_C_0003 with entry id, user id and "1" to praise or "0" to cancel.
     * Only a true result updates the bean and icon locally. A false result shows a toast, and
     * errors are ignored.
     */
    private void toLibraryPraise(final boolean isPraise, final ProductBean zoneBean) {
        Request request = new Request(this);
        request.setBusinessID("J_C_0003");
        List<String> list = new ArrayList<>();
        list.add(zoneBean.getMsgID());
        list.add(SDKInit.getUser().getUid());
        list.add(isPraise ? "1" : "0");
        request.setParams(list);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    zoneBean.setPraise(isPraise);
                    if (!isPraise) {
                        if (zoneBean.getPraiseUser() == null) {
                            zoneBean.setPraiseUser(new ArrayList<RosterBean>());
                        }
                        // Removes only the first entry matching the current user. The break right
                        // after the removal ends the for-each loop before its iterator is used on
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
                        // Builds the current user's entry from the SDK user so the name appears at
                        // once without fetching the entry again.
                        RosterBean bean = new RosterBean();
                        bean.setUserName(SDKInit.getUser().getName());
                        bean.setUserCode(SDKInit.getUser().getCode());
                        bean.setUserID(SDKInit.getUser().getUid());
                        if (zoneBean.getPraiseUser() == null) {
                            zoneBean.setPraiseUser(new ArrayList<RosterBean>());
                        }
                        zoneBean.getPraiseUser().add(bean);
                        praise.setImageResource(R.mipmap.plugin_library_list_praise);
                    }
                    // Redraws the praise names from the updated list.
                    initPraiseAddComment();
                } else {
                    ToastUtil.showShortToast(mContext, isPraise ? "" : "取消点赞失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Opens the input bar for a top-level comment with no reply target.
     */
    private void toComment(final ProductBean zoneBean) {
        if (presenter != null) {
            CommentConfig config = new CommentConfig();
            config.commentType = CommentConfig.Type.PUBLIC;
            presenter.showEditTextBody(config);
        }
    }

    //点赞人名可点击，跳转到联系人详情
    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        // The whole name becomes one clickable span in the praise colour; tapping it opens the
        // contact page with the user id and the name as title.
        SpannableString spanableInfo = new SpannableString(textStr);
        spanableInfo.setSpan(
                new SpannableClickable(mContext.getResources().getColor(R.color.plugin_praise_library)) {
                    @Override
                    public void onClick(View widget) {
                        ARouter.getInstance()
                                .build("/contact/contactInfoactivity")
                                .withString("userID", id)
                                .withString("title", textStr)
                                .navigation();
                    }
                }, 0, spanableInfo.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    //删除按钮Dialog
    public ListDialog getListDialog(final  ProductCommentAdapter adapter, final ProductCommentBean commentBean) {
        // Created once with a single delete item. The listener is set on every call so that it
        // deletes the comment chosen this time, not the first one.
        if (listDialog == null) {
            listDialog = new ListDialog(mContext);
            List<String> list = new ArrayList<>();
            list.add("删除");
            listDialog.setData(list);
        }
        listDialog.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                deleteLibraryComment(adapter, commentBean);
                listDialog.dismiss();
            }
        });
        return listDialog;
    }

    //调用接口，删除评论
    private void deleteLibraryComment(final  ProductCommentAdapter adapter, final  ProductCommentBean commentBean) {
        // Posts business request J_C_0005 with the comment id and user id. On true the comment is
        // removed from the bean's list (by equals) and the section redrawn; on false a toast is
        // shown.
        Request request = new Request(this);
        request.setBusinessID("J_C_0005");
        List<String> list = new ArrayList<>();
        list.add(commentBean.getCommentId());
        list.add(SDKInit.getUser().getUid());
        request.setParams(list);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    productBean.getComments().remove(commentBean);
                    initPraiseAddComment();
                } else {
                    ToastUtil.showShortToast(mContext, "删除评论失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    //复制按钮的Dialog
    private ListDialog getLongClickDialog(final String copyContent) {
        // Same reuse pattern as the delete dialog: built once, with the listener rebound to the
        // latest text on each call.
        if (LongClickDialog == null) {
            LongClickDialog = new ListDialog(mContext);
            List<String> list = new ArrayList<>();
            list.add("复制");
            LongClickDialog.setData(list);
        }
        LongClickDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Puts the comment text on the system clipboard, then closes the dialog.
                    ClipboardManager cmb = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyContent);
                    LongClickDialog.dismiss();
                }
            }
        });
        return LongClickDialog;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        if (presenter != null) {
            presenter.recycle();
        }
        super.onDestroy();

    }

    //调用接口，添加资料评论
    private void netAddProductComment(final String content, final CommentConfig commentConfig) {
        // Posts business request J_C_0004 with entry id, user id, the text and, for a reply, the
        // target comment's id, else "". A reply to row 2 sends
        // productBean.getComments().get(2).getCommentId().
        Request request = new Request(this);
        request.setBusinessID("J_C_0004");
        List<String> list = new ArrayList<>();
        list.add(productBean.getMsgID());
        list.add(SDKInit.getUser().getUid());
        list.add(content);
        list.add(commentConfig == null ? "" : (commentConfig.commentPosition >= 0 ? productBean.getComments().get(commentConfig.commentPosition).getCommentId() : ""));

        request.setParams(list);
        MPHttpClient.getInstance().post(request, new HttpCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String id) {
                // A non-empty returned id means the server stored the comment. The presenter then
                // adds it locally under that id. An empty id shows a retry toast.
                if (!TextUtils.isEmpty(id)) {
                    if (presenter != null) {
                        presenter.addProductComment(content, commentConfig, id);
                    }
                } else {
                    ToastUtil.showShortToast(ProductDetailActivity.this, "评论失败请重试");
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * 测算点击区域
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        // Resets the offset, then for replies only walks from the chosen comment row up through
        // its parents to praiseComment. At each step it adds the parent height minus the child's
        // bottom. A row ending at 300 in a 500 px list, with the list ending at 900 in a 1000 px
        // block, gives 200 + 100 = 300.
        selectCommentItemOffset = 0;
        if (commentConfig == null)
            return;
        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            // 只有当点击显示评论的时候才需要偏移
            if (comments != null) {
                View commentView = comments.getChildAt(commentConfig.commentPosition);
                if (commentView != null) {
                    // 选择的commentItem距选择的CircleItem底部的距离
                    selectCommentItemOffset = 0;
                    View parentView;
                    do {
                        int subItemBottom = commentView.getBottom();
                        parentView = (View) commentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                        // 判断当前的父控件是否是需要滑动的那个控件了，如果是则不继续向上累加偏移量
                        commentView = parentView;
                    } while (commentView != null && commentView != praiseComment);
                }
            }

        }
    }

    //只针对影响软件盘弹出来的时候，对listview进行滚动
    private void setViewTreeObserver() {
        // On each layout pass, estimates the keyboard height from the visible window frame. A
        // height under 150 px is treated as the keyboard closing and hides the input bar.
        // Otherwise, when a comment config is active, it scrolls so the target sits above the bar.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                scrollView.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                //获取屏幕的高度
                int screenH = scrollView.getRootView().getHeight();
                // The frame top is forced to the status bar height so a zero top under an
                // immersive status bar gives the same result.
                if (r.top != statusBarH) {
                    //在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                //计算键盘高度
                int keyboardH = screenH - (r.bottom - r.top);

                // Skips layout passes where the height has not changed, so scrolling and hiding
                // happen once per keyboard change.
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = editContainer.getMeasuredHeight();

                // Hiding the bar also clears commentConfig, so no stale reply target remains for
                // the next open.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null);
                    return;
                }
                //偏移listview
                if (scrollView != null && commentConfig != null) {
                    scrollView.smoothScrollTo(0, getListviewOffset(commentConfig));
                }
            }

        });
    }

    /**
     * Reads the platform "status_bar_height" dimension; returns 0 when the resource is missing or
     * the lookup fails.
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
     * 获取listview需要偏移的高度
     */
    private int getListviewOffset(CommentConfig config) {
        // Offset is the content height minus the space left above keyboard and bar, plus 3 dp.
        // Content 3000, root 2000, keyboard 800, bar 120 leave 1080, giving 1920 plus 3 dp.
        // Replies subtract selectCommentItemOffset so the chosen row, not the content's end, lands
        // above the bar.
        if (config == null)
            return 0;
        int listviewOffset = container.getMeasuredHeight() - (screenHeight - currentKeyboardH - editTextBodyHeight) + DensityUtil.dip2px(this, 3);

        if (config.commentType == CommentConfig.Type.REPLY) {
            //当是回复评论item时，需要多滑动一些
            listviewOffset = listviewOffset - selectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * Keeps the image URL and image id lists that handleImgAndFile builds, in grid order, for the
     * multi-image view's item clicks.
     */
    class MyOnItemClickListener implements MultiImageView.OnItemClickListener {

        private ArrayList<String> imgList;
        private ArrayList<String> imgIds;

        public MyOnItemClickListener(ArrayList<String> imgList, ArrayList<String> imgIds) {
            this.imgList = imgList;
            this.imgIds = imgIds;
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }
}
