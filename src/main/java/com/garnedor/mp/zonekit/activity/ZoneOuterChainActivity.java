/*
 * Shows a web page from intent extras in a WebView, with a toolbar share button and photo upload
 * for page file inputs. getExras reads the title, link, subtitle and thumbnail, and adds token and
 * company parameters when the link is on the app's own server. initDataView sets up the WebView
 * clients, then loads that link. A page file request parks its callback in mUploadMessage or
 * mUploadCallbackAboveL and opens a camera/gallery dialog. Permission results, activity results or
 * a dismissed dialog later complete that callback, with a URI or with null, and clear it.
 */
package com.garnedor.mp.zonekit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.token.TokenUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.IntentUtil;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.dialog.SelectDialog;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@Route(path = "/zone/zoneoutchainactivity")
public class ZoneOuterChainActivity extends ZoneBaseActivity implements View.OnClickListener {
    @BindView(R2.id.webview)
    WebView webview;
    @BindView(R2.id.progress_eim)
    ProgressBar progressBar;
    /* 文件的上传callback*/
    private ValueCallback<Uri> mUploadMessage;
    /*高版本 文件的上传callback*/
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private final static int FILECHOOSER_RESULTCODE = 2;
    /*打开本地图库的requestCode*/
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * shareUrl keeps the link as passed in, so shared links never carry the token parameters
     * appended to url.
     */
    private String titleString,  shareUrl;
    private String subTitle, thumUrl;
    private SelectDialog selectDialog;
    String mCurrentPhotoPath = null;
    String FileName = "forum";
    /**
     * Set just before the dialog is cancelled by one of its buttons, so the dismiss listener keeps
     * the pending upload callback for the camera or gallery result; the listener resets it.
     */
    private boolean activDismiss = false;

    String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_news_detail;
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
    }

    /**
     * Decides whether the toolbar share icon shows by parsing the query parameters of url with
     * PublicTool.urlRequest; only shareType=1 shows it, and an empty url or any other value hides
     * it.
     */
    private void initView() {
        if (!TextUtils.isEmpty(url)) {
            Map stringObjectHashMap = PublicTool.urlRequest(url);
            String shareType = (String) stringObjectHashMap.get("shareType");

            if (!TextUtils.isEmpty(shareType) && "1".equals(shareType)) {
                //证明分享
                getRightImage().setImageResource(R.mipmap.mp_uicore_share);
                getRightImage().setVisibility(View.VISIBLE);
                getRightImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareData();
                    }
                });
            } else {
                getRightImage().setVisibility(View.GONE);
            }
        } else {
            getRightImage().setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UMShareAPI对应的界面调用下 onDestroy 方法
        UMShareAPI.get(this).release();
    }

    @Override
    protected void getExras() {
        titleString = getIntent().getStringExtra("tvPageTitle");
        url = getIntent().getStringExtra("url");
        shareUrl = url;
        // Only the app's own server gets the user's token; a link to another site opens as it is.
        if (!TextUtils.isEmpty(url) && url.startsWith(SDKInit.getSDKOptions().webUrl)) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + TokenUtil.getToken(this) + "&companyId=" + SDKInit.getUser().getCompId();
        }
        subTitle = getIntent().getStringExtra("subTitle");
        thumUrl = getIntent().getStringExtra("imgPath");

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initDataView() {
        if (!TextUtils.isEmpty(titleString)) {
            setTitle(titleString);
        } else
            setTitle("详情");

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        initView();
        //如果WebView控件放置在ScrollView中，需要重点关注一下滚动冲突问题。解决方法就是监听webview的触摸事件
        webview.setOnTouchListener((v, event) -> {
            WebView webView = (WebView) v;
            webView.requestDisallowInterceptTouchEvent(true);
            return false;
        });
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-down, so one back press steps back one page in history; when
                // there is no history it returns false and the activity's own back handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webview.canGoBack()) {
                            progressBar.setVisibility(View.GONE);
                            webview.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this same WebView, returning true because
                // the load is already started here; these navigations get no token parameters
                // added.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value, e.g. 40, shows it at that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(
                            View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            // These three openFileChooser overloads are not public WebChromeClient methods; older
            // WebView versions look them up by name, so their signatures must stay exactly as
            // written.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this activity now owns filePathCallback and must call
                // onReceiveValue on it exactly once, or the page's file input stops responding.
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here; the link goes to the intent from
                // IntentUtil.getSystemBrowser.
                Intent intent = IntentUtil.getSystemBrowser(url);
                startActivity(intent);
            }

        });
        fetchWebView();


    }

    /**
     * Only one callback style is stored per request; onActivityResult checks mUploadCallbackAboveL
     * first, then mUploadMessage.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadCallbackAboveL = uploadMsg;
        dispatchTakePictureIntent();
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        dispatchTakePictureIntent();
    }

    /**
     * 拍照和选择文件的dialog
     */
    private void dispatchTakePictureIntent() {
        selectImgDialog();
    }

    /**
     * The dialog is built once and reused; its listeners read the upload fields when they fire, so
     * they always see the current request.
     */
    private void selectImgDialog() {

        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, true);
            // Runs on every dismissal. If no button set activDismiss, the user closed the dialog
            // without choosing, so the pending callback gets null and the page can ask again.
            selectDialog.setOnDissmissListener(dialogInterface -> {
                if (mUploadCallbackAboveL != null) {
                    if (activDismiss) {
                        activDismiss = false;
                    } else {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                }

                if (mUploadMessage != null) {
                    if (activDismiss) {
                        activDismiss = false;
                    } else {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            });
            selectDialog.setSelectText1("照相机");
            selectDialog.setSelectText2("媒体库");
            selectDialog.setButtonListener(new SelectDialog.OnButtonListener() {
                @Override
                public void onOneButtonClick(SelectDialog dialog) {
                    //拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without camera permission, it asks with request code 222, and
                        // onRequestPermissionsResult then either calls takePhoto or cancels the
                        // callbacks.
                        if (ContextCompat.checkSelfPermission(ZoneOuterChainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ZoneOuterChainActivity.this, new String[]{Manifest.permission.CAMERA}, 222);

                        } else {
                            takePhoto();
                        }
                    } else {
                        takePhoto();
                    }
                    // Must be set before cancel(), because cancelling triggers the dismiss
                    // listener that reads this flag.
                    activDismiss = true;

                    selectDialog.cancel();
                }

                @Override
                public void onSecondButtonClick(SelectDialog dialog) {
                    //调用图片库
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 224 marks the storage permission; its result resumes with
                        // chosePic or cancels the callbacks.
                        if (ContextCompat.checkSelfPermission(ZoneOuterChainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(ZoneOuterChainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 224);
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

    //调用相机拍照
    private void takePhoto() {
        // If no camera activity resolves the intent, nothing starts and the pending callback stays
        // as it is.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoFile = null;
            try {
                // The camera app writes into this app's folder through the FileProvider.
                photoFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile());
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }


            // "output" is the MediaStore.EXTRA_OUTPUT key the camera reads as its target; if
            // createImageFile threw, the value passed is null.
            takePictureIntent.putExtra("output", photoFile);
            // Grants the camera app write access to the FileProvider URI so it can store the photo
            // there.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, FILECHOOSER_RESULTCODE);
        }


    }

    //调用图库选择图片
    private void chosePic() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");//选择图片
        // A null title gives the system chooser its default heading; the result comes back under
        // REQUEST_SELECT_FILE.
        startActivityForResult(Intent.createChooser(i, null), REQUEST_SELECT_FILE);
    }

    /**
     * 生成图片文件
     *
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Builds the folder under the DCIM path that FileUtil gives for the current user, creating
        // any missing parent folders.
        File path = new File(FileUtil.getSDCardDCIM(this, SDKInit.getUser()) + File.separator + FileName);
        if (!path.exists()) {
            path.mkdirs();
        }
        // Names the photo after the current time in milliseconds plus ".jpg", so shots taken in
        // different milliseconds never share a file.
        File image = new File(FileUtil.getSDCardDCIM(this, SDKInit.getUser()) + File.separator + FileName + "/", System.currentTimeMillis() + ".jpg");

        // Kept in a field because a camera given an output URI may return no data, so
        // onActivityResult finds the photo by this path.
        mCurrentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * 处理选好的照片
     *
     * @param requestCode     请求码
     * @param resultCode      结果码
     * @param data 返回的意图
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera and gallery request codes touch the upload callbacks; every code still
        // reaches the share SDK at the end.
        if (requestCode == FILECHOOSER_RESULTCODE || requestCode == REQUEST_SELECT_FILE) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }

            // A cancelled or empty result yields null. For a camera shot that returns no URI, the
            // saved photo path is used instead.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (result == null && requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK && mCurrentPhotoPath != null) {
                result = Uri.fromFile(new File(mCurrentPhotoPath));
            }
            if (mUploadCallbackAboveL != null) {
                if (resultCode == RESULT_OK) {
                    // On success, onActivityResultAboveL builds the Uri array itself from the
                    // request code, rather than using result.
                    onActivityResultAboveL(requestCode, data);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            } else if (mUploadMessage != null) {
                // The single-URI callback receives result even when it is null, which tells the
                // page that nothing was chosen.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
        // Passed on for every request so the share SDK gets results from the screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 针对大于5.0的版本重写的method
     *
     * @param requestCode     请求码
     * @param data 返回的意图
     */
    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, Intent data) {
        if (mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        Uri result = null;
        // A camera result is read from mCurrentPhotoPath, not from data; the media scan broadcast
        // makes the new photo visible to gallery apps.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            File mCurrPic = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(mCurrPic);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            sendBroadcast(mediaScanIntent);

            result = Uri.fromFile(mCurrPic);
        } else if (requestCode == REQUEST_SELECT_FILE && data != null) {
            result = data.getData();
        }
        if (result != null) {
            results = new Uri[]{result};
        }

        // null rather than an empty array tells the page that nothing was chosen.
        if (results == null) {
            mUploadCallbackAboveL.onReceiveValue(null);
        } else {
            mUploadCallbackAboveL.onReceiveValue(results);
        }
        mUploadCallbackAboveL = null;
    }


    /**
     * 处理权限请求的反馈
     *
     * @param requestCode  请求码
     * @param permissions  权限的数组
     * @param grantResults 请求的结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 224 and 222 match the storage and camera requests made from the dialog buttons. A denial
        // shows a notice and completes the pending callback with null, so the page is not left
        // waiting.
        switch (requestCode) {
            case 224:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chosePic();
                } else {
                    ToastUtil.showLongToast(this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                    cancelUploadCallbacks();
                }

                break;

            case 222:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, getString(com.garnedor.mp.uicore.R.string.tip_permission_camera), Toast.LENGTH_SHORT).show();
                    cancelUploadCallbacks();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Completes whichever upload callback is pending with null and clears it, so a later file
     * request starts fresh.
     */
    private void cancelUploadCallbacks() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 根据url加载网页
     */
    private void fetchWebView() {
        // url already carries the token parameters when it points at the app's own server.
        webview.loadUrl(url);
    }


    private void shareData() {


        // Uses shareUrl so the shared link has no access token in it.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(titleString);//标题
        // A network thumbnail is used when imgPath was supplied; otherwise the bundled share icon
        // is used, encoded as PNG.
        if (!TextUtils.isEmpty(thumUrl)) {
            UMImage image = new UMImage(this, thumUrl);//网络图片
            web.setThumb(image);  //缩略图
        } else {
            UMImage image = new UMImage(this, R.mipmap.mp_uicore_share_um);
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            web.setDescription(subTitle);//描述
        }


        UMShareListener umShareListener = new UMShareListener() {
            /**
             * @descrip 分享开始的回调
             * @param media 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            /**
             * @descrip 分享成功的回调
             * @param platform 平台类型
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("shareee", "成功了");
            }

            /**
             * @descrip 分享失败的回调
             * @param platform 平台类型
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.showShortToast(ZoneOuterChainActivity.this, t.getMessage());
                Log.d("shareee", "失败" + t.getMessage());
            }

            /**
             * @descrip 分享取消的回调
             * @param platform 平台名称
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.d("shareee", "取消了");
            }

        };
        // Opens the share panel limited to the two SHARE_MEDIA targets listed; results reach
        // umShareListener.
        new ShareAction(this)
                .withMedia(web)
                .setCallback(umShareListener)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .open();
    }

    @Override
    public void onBackPressed() {
        // Goes back in WebView history first and leaves the activity only when there is no page to
        // return to.
        if (webview.canGoBack()) {
            webview.goBack();

        } else {
            super.onBackPressed();
        }
    }
}
