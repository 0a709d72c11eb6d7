/*
 * Shows one file message received as the "data" extra, with its name and a type icon, and opens or
 * downloads the file. On Android M and later, initData first asks for read-storage permission;
 * after that, afterPermission looks for a local copy. A sender's own file is looked for at its
 * original path and then in the download folder, and anyone else's only in the download folder. A
 * copy that is found is opened; if none is found and Wi-Fi is connected, the download starts at
 * once, and otherwise it waits for the button. isDownload, fielPath and intercept are shared by
 * the download callback, the button and the back press, which deletes a file left unfinished.
 */
package com.garnedor.mp.imkit.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.sdk.im.bean.FileMsgBean;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 文件下载页面
 */
@Route(path = "/im/fileDownActivity")
public class ChatFileDownloadActivity extends ChatBaseActivity {

    private TextView downLoad;//下载按钮
    private TextView progress;//下载进度
    private ProgressBar loading;//加载背景
    private TextView name;
    private ImageView type;//文件图标

    private boolean isDownload = false;//文件是否已下载
    /**
     * The path that openFile hands to FileUtil. It stays empty until a copy is found or a download
     * finishes.
     */
    private String fielPath = "";//文件路径

    private FileMsgBean fileMsgBean;//文件消息实体类

    /**
     * Set by onBackPressed and cleared when a download starts. While it is true, download
     * callbacks leave the views alone and delete a completed file.
     */
    private boolean intercept = false;//是否拦截返回键


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // Falls back to "文件" when there is no message, and to the body when the file name is
        // empty. fileMsgBean and name are assigned only in getExras and initDataView, so this line
        // relies on super.onCreate having run both.
        setTitle(fileMsgBean == null ? "文件" : TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getBody() : fileMsgBean.getFileName());
        name.setText(fileMsgBean == null ? "文件" : TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getBody() : fileMsgBean.getFileName());
        initData();
    }

    private void initData() {
        //设置文件图标
        switch (fileMsgBean.getFileType() == null ? -1 : fileMsgBean.getFileType().ordinal()) {
            case 0: //word文档
                type.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                break;
            case 1: //zip文档
                type.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                break;
            case 2: //video文档
                type.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                break;
            case 3: //text文档
                type.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                break;
            case 4: //ppt文档
                type.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                break;
            case 5: //pdf文档
                type.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                break;
            case 6: //image文档
                type.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                break;
            case 7: //excel文档
                type.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                break;
            case 8: //audio文档
                type.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                break;
            case 9: //file文档
                type.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
                break;
            default: //file文档
                type.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
                break;
        }
        //查看文件存在情况
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Without the permission, the method asks for it and returns. afterPermission then
            // runs only from onRequestPermissionsResult after a grant.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        224);
                return;
            }
            afterPermission();
        } else {
            afterPermission();
        }
    }

    private void afterPermission() {
        if (fileMsgBean.getSenderCode().equals(SDKInit.getUser().getUid())) {//自己发送的文件，查看原来的路径下是否存在
            File file = new File(fileMsgBean.getFilePath() == null ? "" : fileMsgBean.getFilePath());
            if (file.exists()) {//存在
                fielPath = fileMsgBean.getFilePath() == null ? "" : fileMsgBean.getFilePath();
                downLoad.setText("打开文件");
                isDownload = true;
                openFile();
            } else {
                file = new File(getFileDownloadPath());
                if (file.exists()) {//存在
                    fielPath = file.getAbsolutePath();
                    downLoad.setText("打开文件");
                    isDownload = true;
                    openFile();
                }
            }
        } else {//别人发的文件查看本地下载路径下是否存在
            File file = new File(getFileDownloadPath());
            if (file.exists()) {//存在
                fielPath = file.getAbsolutePath();
                downLoad.setText("打开文件");
                isDownload = true;
                openFile();
            }
        }
        if (!isDownload && NetworkUtil.hasWifiConnection(this)) {//wifi状态直接下载
            toDownLoad(null);
        }
    }

    /**
     * 获取文件存放在手机的路径
     */
    private String getFileDownloadPath() {
        String baseDir = String.valueOf(SDKInit.getDiskDownloadPath(this, "file"));
        // Builds the path as baseDir/fileID/name; for example, ID abc and name report.pdf give
        // baseDir/abc/report.pdf. The body is used as the name when the file name is empty.
        String path = baseDir + File.separator + fileMsgBean.getFileID() +
                File.separator + (TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getBody() : fileMsgBean.getFileName());
        // Returns an empty string when the built path resolves outside baseDir, for example when
        // the name climbs up with ".." segments. Callers that delete check for empty first.
        return isInsideFolder(baseDir, path) ? path : "";
    }

    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            // Both paths are made canonical, so ".." segments and links are resolved before
            // comparing. The loop walks up the target's parents and returns true only when one of
            // them equals base, so the base folder itself does not count. An IOException gives
            // false.
            File base = new File(baseDir + File.separator).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    // 打开文件
    private void openFile() {
        // Errors opening the file are caught here. Only an ApiException shows its message as a
        // toast; any other exception is just printed.
        try {
            FileUtil.openFile(fielPath, this);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ApiException) {
                ToastUtil.showShortToast(ChatFileDownloadActivity.this, "" + e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            //权限回调
            case 224:
                // An empty result, as when the request is cancelled, is treated like a denial: it
                // shows a toast and closes the screen.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    afterPermission();
                } else {
                    ToastUtil.showLongToast(SDKInit.getContext(), getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void getExras() {
        // The starting intent must carry a FileMsgBean under "data", because initData and
        // afterPermission use fileMsgBean directly.
        fileMsgBean = (FileMsgBean) getIntent().getExtras().getParcelable("data");
    }

    //点击下载按钮回调
    public void toDownLoad(View view) {
        // The connectivity check applies only to button taps. The automatic Wi-Fi path passes null
        // and skips it.
        if (view != null) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showShortToast(this, getString(com.garnedor.mp.uicore.R.string.network_no_connect));
                return;
            }
        }

        if (isDownload) {//文件已下载
            openFile();
        } else {//未下载
            // Cleared so that progress updates from this new download reach the views.
            intercept = false;
            loading.setProgress(0);
            progress.setText("已完成  0%");
            loading.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            downLoad.setVisibility(View.GONE);

            String fileServerUrl = SDKInit.getSDKOptions().fileServerUrl;
            // The "file" folder argument matches the subfolder that getFileDownloadPath asks
            // SDKInit for, so fielPath is set to that path once the download completes.
            MPHttpClient.getInstance().downloadFileUrl(fileServerUrl, fileMsgBean.getFileID(), fileMsgBean.getFileName(), "file", new HttpCallback<DownProgress>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(DownProgress pro) {
                    // After the user has left, the views are not touched. On completion the file
                    // just written is deleted, as long as the path check passed.
                    if (intercept) {//已返回，不再更新页面
                        if (pro == null || pro.isDownComplete()) {
                            String fileDownloadPath = getFileDownloadPath();
                            if (!TextUtils.isEmpty(fileDownloadPath)) {
                                new File(fileDownloadPath).delete();
                            }
                        }
                        return;
                    }
                    int percentage;
                    if (pro != null) {
                        // Strips the last character of the percent text and truncates; for
                        // example, "42.5%" becomes 42. A null progress object is taken as 100 and
                        // treated as complete.
                        percentage = TextUtils.isEmpty(pro.getPercent()) ? 0 : (int) Float.parseFloat(pro.getPercent().substring(0, pro.getPercent().length() - 1));
                    } else {
                        percentage = 100;
                    }

                    loading.setProgress(percentage);
                    progress.setText("已完成  " + percentage + "%");

                    // On completion, the screen records the file as downloaded, swaps the progress
                    // views for the "打开文件" button and opens the file at once.
                    if (pro == null || pro.isDownComplete()) {
                        isDownload = true;
                        fielPath = getFileDownloadPath();
                        loading.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        progress.setText("");
                        ToastUtil.showShortToast(getApplicationContext(), "下载完成");
                        downLoad.setText("打开文件");
                        downLoad.setVisibility(View.VISIBLE);
                        openFile();
                    } else {
                        isDownload = false;
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Restores the download button so the user can try again after the error
                    // dialog.
                    isDownload = false;
                    Log.d("jkljlk", "---------------------" + e.toString());
                    AppDialogUtil.getInstance(ChatFileDownloadActivity.this).showTextDialog("下载出错！");
                    loading.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    downLoad.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Set before anything else, so download callbacks still in flight stop updating the views
        // of this closing screen.
        intercept = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On M and later, deletion is tried only when read permission is granted; on earlier
            // versions it always runs. In both cases only an unfinished file is removed, and only
            // after the empty-path check.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (!isDownload) {
                    String fileDownloadPath = getFileDownloadPath();
                    if (!TextUtils.isEmpty(fileDownloadPath)) {
                        File file = new File(fileDownloadPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        } else {
            if (!isDownload) {
                String fileDownloadPath = getFileDownloadPath();
                if (!TextUtils.isEmpty(fileDownloadPath)) {
                    File file = new File(fileDownloadPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    protected int setupDataView() {
        return R.layout.mp_im_activity_file_down_load;
    }


    @Override
    protected void initDataView() {
        // Only binds the views here; onCreate and initData later fill them from fileMsgBean.
        name = findViewById(R.id.text_filename_fileLoad);
        loading = findViewById(R.id.progress_fileload);
        downLoad = findViewById(R.id.text_toDownLoad_fileload);
        type = findViewById(R.id.ima_filetype_fileLoad);
        progress = findViewById(R.id.text_progress);
    }
}
