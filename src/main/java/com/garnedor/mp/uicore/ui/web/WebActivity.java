/*
 * Hosts a web page in an in-app WebView, opened through the /uicore/webactivity route or a data
 * Uri. getExras builds urlPath and the share and title fields from the intent, appending the
 * access token and company id. initDataView then sets the title, toolbar actions and WebView, and
 * loads urlPath. File inputs on the page go through a two-option dialog to the camera or an image
 * picker, and the pending WebView callback sits in mUploadMessage or mUploadCallbackAboveL until
 * onActivityResult, a permission denial or a plain dialog dismissal answers it. The toolbar can
 * offer a share panel and, when the app flag is set, a popup leading to detail and chat screens
 * for pubId.
 */
package com.garnedor.mp.uicore.ui.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.R2;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.MyWebView;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.uicore.util.JavaScriptinterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
@Route(path = "/uicore/webactivity")
public class WebActivity extends MPBaseActivity {

    @BindView(R2.layout.uicore_dialog_with_botton)
    MyWebView webView;
    @BindView(R2.layout.mp_uicore_item_selecpic_popwin)
    ProgressBar progressBar;
    // 图库功能
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Pending single-Uri callback from the openFileChooser overloads; it is set to null after it
     * receives a value, so each callback is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri[] callback from onShowFileChooser; a null value tells the WebView nothing was
     * chosen, and the field is cleared after every answer.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for the gallery picker; FILECHOOSER_RESULTCODE (2) is the camera's request
     * code, and onActivityResult tells the two apart by these values.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Absolute path of the last file createImageFile made; the camera result is read back from
     * this path.
     */
    String mCurrentPhotoPath = null;
    /**
     * Subfolder under the DCIM directory where camera photos are saved.
     */
    String FileName = "forum";
    /**
     * Filled from the url extra; getExras may replace it and appends access_token and companyId,
     * so by load time its query carries those parameters.
     */
    @Autowired(name = "url")
    String urlPath;
    /**
     * Re-read in getDateFromActivity with default false; true shows the folder icon and its popup
     * in initView.
     */
    @Autowired(name = "app")
    boolean isApp  = false;
    @Autowired(name = "pubId")
    String pubId;
    @Autowired(name = "title")
    String title;
    @Autowired(name = "imgPath")
    String thumUrl;
    @Autowired(name = "subTitle")
    String subTitle;
    /**
     * urlPath as it was before the token parameters were appended; this is the link that shareData
     * shares.
     */
    private String shareUrl;
    private SelectDialog selectDialog;
    /**
     * Set just before an option button cancels selectDialog, so the dismiss listener knows not to
     * answer the pending callback with null.
     */
    private boolean activDismiss = false;
    /**
     * Window attributes saved when the popup dims the window, used by the dismiss listener to
     * restore full alpha.
     */
    private WindowManager.LayoutParams lp;
    PopupWindow popupWindow;
    private View  select;
    private TextView share, detail, goPublic;

    /**
     * The toolbar style is set before super.onCreate, so anything the base onCreate does with it
     * already sees TITLE_MIDDLE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_uicore_activity_web;
    }

    /**
     * Configures the two toolbar actions from isApp, pubId and urlPath, so it depends on getExras
     * having filled those fields.
     */
    private void initView() {
        if (isApp) {
            getRightImage().setImageResource(R.mipmap.mp_uicore_icon_titlebar_folder);
            getRightImage().setVisibility(View.VISIBLE);
            // The popup content and its two listeners are built on the first click only; later
            // clicks reuse select.
            getRightImage().setOnClickListener(view -> {
                if (select == null) {
                    select = LayoutInflater.from(WebActivity.this).inflate(R.layout.mp_uicore_select,null);
                    detail = select.findViewById(R.id.show_detail);
                    goPublic = select.findViewById(R.id.go_public);
                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the detail screen for pubId with isAdd false, then closes the
                            // popup if it is showing.
                            ARouter.getInstance().build("/pubplat/pubplatDetailActivity").withBoolean("isAdd", false).withString("pubId",pubId).navigation();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    goPublic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds a chat target: the current user is the sender, the page title
                            // text and pubId are the receiver, and ChatMode.PUBPLAT sets the
                            // conversation mode.
                            ModeFrameBean modeBean = new ModeFrameBean();
                            modeBean.setSenderName(SDKInit.getUser().getName());
                            modeBean.setSenderCode(SDKInit.getUser().getUid());
                            modeBean.setReceiverName(tvPageTitle.getText().toString());
                            modeBean.setReceiverCode(pubId);
                            modeBean.setMode(ChatMode.PUBPLAT);
                            ARouter.getInstance().build("/im/chatActivity")
                                    .withSerializable("modeFrameBean",modeBean)
                                    .navigation();
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
                // Runs on every click; initPopWindow reuses the PopupWindow created on the first
                // call.
                initPopWindow(select,getToolbar());
            });
        } else {
            getRightImage().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(urlPath)) {
            // shareType is read from the query of urlPath, which by now includes the appended
            // token parameters; for example ...?shareType=1&access_token=... shows the share icon,
            // while shareType=0 or no shareType hides it.
            Map<String, String> parameter = PublicTool.urlRequest(urlPath);
            String canShare = parameter.get("shareType");
            if (!TextUtils.isEmpty(canShare) && "1".equals(canShare)) {
                getRightText().setVisibility(View.VISIBLE);
                // Text and background are cleared so only the share icon, drawn to the left, is
                // visible.
                getRightText().setText("");
                getRightText().setBackground(null);
                getRightText().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable( R.mipmap.mp_uicore_share), null, null, null);
                getRightText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareData();
                    }
                });
            } else {
                getRightText().setVisibility(View.GONE);
            }
        } else {
            getRightText().setVisibility(View.GONE);
        }
    }

    /**
     * Shares shareUrl, the link without token parameters, as a web card titled with title. The
     * thumbnail is thumUrl when it is given, otherwise the bundled share image encoded as PNG;
     * subTitle becomes the description only when it is non-empty.
     */
    private void shareData() {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        if (!TextUtils.isEmpty(thumUrl)) {
            web.setThumb(new UMImage(this, thumUrl));
        } else {
            UMImage image = new UMImage(this,R.mipmap.mp_uicore_share_um);
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
        }
        if (!TextUtils.isEmpty(subTitle)) {
            web.setDescription(subTitle);
        }
        // Success and cancel are only logged; an error is also shown to the user as a toast with
        // its message.
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d("shareee", "成功了");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.showShortToast(WebActivity.this, throwable.getMessage());
                Log.d("shareee", "失败" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d("shareee", "取消了");
            }
        };
        // The share panel lists just the two WEIXIN targets; results return through
        // onActivityResult, which forwards them to UMShareAPI.
        new ShareAction(this).withMedia(web)
                .setCallback(umShareListener)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).open();
    }

    /**
     * The PopupWindow is created once, around the first view passed in; later calls ignore view
     * and reshow the same popup. Each show dims the window to 0.8 alpha, and the dismiss listener
     * puts alpha back to 1 through the saved lp.
     */
    protected void initPopWindow(View view,View parent) {

        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (lp != null) {
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                }
            });
        }
        lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.customAnimation);
        // Anchored at the top-right of the parent's window, offset 10dp from the right edge and
        // 60dp down, with both offsets converted through DensityUtil.dip2px.
        popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, DensityUtil.dip2px(this,10), DensityUtil.dip2px(this,60));
    }



    /**
     * Applies the WebView settings, installs the page, chrome and download handlers, then loads
     * urlPath, so it needs getExras to have built urlPath first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // 打开本地缓存提供JS调用
        webView.getSettings().setDomStorageEnabled(true);
        // 设置 Application Caches 缓存目录
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        // The app cache goes to the app's internal cache directory, capped at 1024*1024*10 =
        // 10,485,760 bytes by the line above.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Pages reach a JavaScriptinterface bound to this activity through the global
        // jqxWebActivity object.
        webView.addJavascriptInterface(new JavaScriptinterface(WebActivity.this), "jqxWebActivity");
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);// 播放音频，多媒体需要用户手动？设置为false为可自动播放

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //隐藏缩放按钮
        webSettings.setDisplayZoomControls(false);
        // Mixed content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once any link is followed, later loads in this WebView skip the cache; returning
                // the super result lets the WebView load the URL itself.
                view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; at 100 the bar is hidden, and any later load below
                // 100 shows it again at its new value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            // The three openFileChooser overloads carry no @Override; older WebView versions call
            // them by signature, and each stores a single-Uri callback and opens the dialog.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            // Returning true tells the WebView this activity now holds filePathCallback and will
            // answer it.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Downloads are not handled in-app; the URL is handed to the Intent built by
                // IntentUtil.getSystemBrowser.
                Intent intent = IntentUtil.getSystemBrowser(url);

                WebActivity.this.startActivity(intent);
            }
        });
        // An empty or null urlPath loads an empty string instead.
        webView.loadUrl(TextUtils.isEmpty(urlPath) ? "" : urlPath);
    }

    /**
     * Stores the Uri[] callback, then opens the same camera or gallery dialog as the single-Uri
     * path.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadCallbackAboveL = uploadMsg;
        dispatchTakePictureIntent();
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        dispatchTakePictureIntent();
    }

    private void dispatchTakePictureIntent() {
        // 在这里写弹框 选择手机还是
        selectImgDialog();

    }

    /**
     * The dialog and its listeners are created once and reused; every call just shows it again.
     */
    private void selectImgDialog() {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, true);
            // A dismissal with activDismiss false means the user closed the dialog without
            // picking, so whichever callback is pending gets null and is cleared. After an option
            // click the flag is consumed instead, and the callback stays pending for
            // onActivityResult or the permission result.
            selectDialog.setOnDissmissListener(dialog ->{
                if (mUploadCallbackAboveL != null) {
                    if (activDismiss) { //使用activDismiss判断是否是点击选项操作导致的弹窗关闭
                        activDismiss = false;
                    } else {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                }
                if (mUploadMessage != null) {
                    if (activDismiss) { //使用activDismiss判断是否是点击选项操作导致的弹窗关闭
                        activDismiss = false;
                    } else {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            } );
            // Label of the first option, which leads to the camera path; the second label leads to
            // the gallery path.
            selectDialog.setSelectText1("\u7167\u76f8\u673a");
            selectDialog.setSelectText2("\u5a92\u4f53\u5e93");
            selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                @Override
                public void onOneButtonClick(SelectDialog dialog) {

                    // Runtime permission checks apply only from API 23; request code 222 is
                    // matched in onRequestPermissionsResult to resume takePhoto once camera access
                    // is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
                        } else {
                            takePhoto();
                        }
                    } else {
                        takePhoto();
                    }
                    // Flag set before cancel so that the dismiss listener keeps the callback
                    // pending.
                    activDismiss = true;
                    selectDialog.cancel();
                }

                @Override
                public void onSecondButtonClick(SelectDialog dialog) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // Request code 224 is matched in onRequestPermissionsResult to resume
                            // chosePic once storage read is granted.
                            ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 224);
                        } else {
                            chosePic();
                        }
                    } else {
                        chosePic();

                    }
                    activDismiss = true;
                    selectDialog.cancel();
                }
            });

        }
        selectDialog.onLyshow();
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data == null) {
                getDateFromActivity();
            } else {
                getDateFromNotice(data);
            }
        }
    }

    private void getDateFromNotice(Uri data) {
        String url = data.toString();
        Log.d("jjioji", "--------------->url" + url);
        String[] spits = url.split("&url=");
        String theUrl = "";
        if (spits != null && spits.length > 1) {
            theUrl = spits[1];
        }
        // title is read from the link's own query; getQueryParameter returns it decoded.
        String theTitle = data.getQueryParameter("title");
        if (!TextUtils.isEmpty(theUrl)) {
            urlPath = theUrl;
        }
        // shareUrl is captured before the token parameters are appended.
        shareUrl = urlPath;
        if (!TextUtils.isEmpty(urlPath)) {
            StringBuilder url1 = new StringBuilder(urlPath).append(urlPath.contains("?") ? "&" : "?").append("access_token=").append(TokenUtil.getToken(WebActivity.this)).append("&companyId=").append(PublicTool.getDefaultSharedPreferences(this).getStringValue("compId"));
            urlPath = url1.toString();
        }
        if (!TextUtils.isEmpty(theTitle)) {
            title = theTitle;
        }
    }

    /**
     * Rereads each extra and overwrites a field only when that extra is non-empty, except isApp,
     * which is always reset from the app extra with default false. urlPath gets the same token
     * suffix as in getDateFromNotice.
     */
    private void getDateFromActivity() {
        isApp = getIntent().getBooleanExtra("app", false);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            urlPath = url;
        }
        shareUrl = urlPath;
       if (!TextUtils.isEmpty(urlPath)) {
           StringBuilder url1 = new StringBuilder(urlPath).append(urlPath.contains("?") ? "&" : "?").append("access_token=").append(TokenUtil.getToken(WebActivity.this)).append("&companyId=").append(PublicTool.getDefaultSharedPreferences(this).getStringValue("compId"));
           urlPath = url1.toString();
       }
        String theTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(theTitle)) {
            title = theTitle;
        }
        String thePubId = getIntent().getStringExtra("pubId");
        if (!TextUtils.isEmpty(thePubId)) {
            pubId = thePubId;
        }
        String sub = getIntent().getStringExtra("subTitle");
        if (!TextUtils.isEmpty(sub)) {
            subTitle = sub;
        }
        String fromIcon = getIntent().getStringExtra("imgPath");
        if (!TextUtils.isEmpty(fromIcon)) {
            thumUrl = fromIcon;
        }
    }

    /**
     * Sets the page title, then the toolbar actions, then configures and loads the WebView.
     */
    @Override
    protected void initDataView() {
        setTitle(title);
        initView();
        initWebView();
    }

    /**
     * Back steps through the WebView history first; only when no history is left does the activity
     * close and the WebView get destroyed.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Destroys the WebView as soon as finish is requested, in addition to the teardown in
     * onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Starts the camera only if some app handles ACTION_IMAGE_CAPTURE. The output goes to a new
     * file exposed through the <package>.fileprovider authority, and
     * FLAG_GRANT_WRITE_URI_PERMISSION lets the camera app write to it.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoUri = null;
            try {
                // The camera app writes into this app's folder through the FileProvider.
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile());
            } catch (IOException ex) {
                // If createImageFile throws, photoUri stays null and the camera still starts
                // without an output target.
                ex.printStackTrace();
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, FILECHOOSER_RESULTCODE);
        }
    }

    private void chosePic() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, null), REQUEST_SELECT_FILE);
    }

    /**
     * 创建用于保存拍照后照片的文件
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File pictureFileDir = new File(FileUtil.getSDCardDCIM(this, SDKInit.getUser())+ File.separator + FileName);
        // mkdirs creates DCIM/forum and any missing parent directories.
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdirs();
        }
        // The file name is the current time in milliseconds plus .jpg, so each shot gets its own
        // file; only the path is built here, and the camera writes the content.
        File image = new File(FileUtil.getSDCardDCIM(this, SDKInit.getUser())+ File.separator + FileName+"/", System.currentTimeMillis() +".jpg");
        // Saved so onActivityResult can find the photo, since the camera result may carry no data
        // Uri when EXTRA_OUTPUT is given.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE || requestCode == REQUEST_SELECT_FILE) {
            // With no pending callback, for example after a dismissal already answered it, there
            // is nothing to deliver.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled or data-less result gives null; for a camera shot that returned OK,
            // result falls back to the saved photo file.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result == null && requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK && mCurrentPhotoPath != null) {
                result = Uri.fromFile(new File(mCurrentPhotoPath));
            }
            // For a Uri[] callback, anything other than RESULT_OK delivers null; success is
            // resolved separately by onActivityResultAboveL.
            if (mUploadCallbackAboveL != null && resultCode != Activity.RESULT_OK) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            } else if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        // Every result, including those from share flows, is forwarded so the share library can
        // complete its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For the camera it broadcasts a media scan of the saved photo so galleries can list it, then
     * returns that file's Uri; for the picker it returns the Uri from the result intent. Any other
     * case, or an exception, yields null, and the callback is cleared afterwards so it is answered
     * once.
     */
    private void onActivityResultAboveL(int requestCode, Intent intent) {
        if (mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (requestCode == FILECHOOSER_RESULTCODE) {
            try {
                File file = new File(mCurrentPhotoPath);
                Uri uri = Uri.fromFile(file);// 把这个文件转换为URI地址
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(scanIntent);
                results = new Uri[]{Uri.fromFile(file)};
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == REQUEST_SELECT_FILE && intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                results = new Uri[]{uri};
            }
        }
        if (results == null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        } else {
            mUploadCallbackAboveL.onReceiveValue(results);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Codes 222 (camera) and 224 (storage read) come from the dialog options. A grant resumes the
     * chosen action; a denial answers the pending callback with null so the page's file input is
     * released, then shows a tip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    Toast.makeText(this, getString(R.string.tip_permission_storage), Toast.LENGTH_SHORT).show();
                }
                break;
            case 224:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chosePic();
                } else {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                    ToastUtil.showLongToast(this,getString(R.string.tip_permission_storage));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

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
     * Maps the stored theme preference to a style; an empty value or an unknown name falls back to
     * the orange theme.
     */
    @Override
    protected void setTheme() {
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            this.setTheme(R.style.BaseOrangeAPPTheme);
        } else {
            switch (theme) {
                case "orangeTheme":
                    this.setTheme(R.style.BaseOrangeAPPTheme);
                    break;
                case "redTheme":
                    this.setTheme(R.style.BaseRedAPPTheme);
                    break;
                case "blueTheme":
                    this.setTheme(R.style.BaseBlueAPPTheme);
                    break;
                default:
                    this.setTheme(R.style.BaseOrangeAPPTheme);
                    break;
            }
        }
    }

    /**
     * pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the process,
     * not just this one; onResume resumes them.
     */
    @Override
    protected void onPause() {
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }
    @Override
    protected void onResume() {
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }

    /**
     * Releases share library resources tied to this activity after the WebView is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        UMShareAPI.get(this).release();
    }
}
