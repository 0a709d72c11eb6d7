package com.garnedor.mp.newskit.activity;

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

import com.garnedor.mp.newskit.R;
import com.garnedor.mp.sdk.core.bean.news.NewsFileBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.io.File;

/**
 * 文件下载显示界面
 */

public class NewsFileDownloadActivity extends NewsBaseActivity {

    /**
     * Bound in initDataView; onCreate relies on them being set by the time super.onCreate returns.
     */
    private TextView name, downLoad, progress;
    private ImageView type;
    private ProgressBar loading;

    /**
     * Null when the intent has no "newsBean" extra; onCreate then shows only the placeholder title
     * and stops before any path or download work.
     */
    private NewsFileBean fileMsgBean;
    private boolean isDownload = false;
    /**
     * Absolute path handed to FileUtil.openFile; it stays empty until an existing file is found or
     * a download completes.
     */
    private String fielPath = "";
    private boolean intercept = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // Name fallback: an empty file name shows the file ID and a missing bean shows "文件", the
        // same choice getFileDownloadPath uses for the file name.
        setTitle(fileMsgBean == null ? "文件" : TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getFileID() : fileMsgBean.getFileName());
        name.setText(fileMsgBean == null ? "文件" : TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getFileID() : fileMsgBean.getFileName());
        if (fileMsgBean == null) {
            return;
        }
        initData();
    }

    private void initData() {
        // A null or empty type becomes "", which falls to the default generic icon. String
        // switches use equals, so "PDF" also gets the generic icon, the same one as "other".
        switch (TextUtils.isEmpty(fileMsgBean.getFileType()) ? "" : fileMsgBean.getFileType()) {
            case "pdf":
                type.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                break;
            case "word":
                type.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                break;
            case "video":
                type.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                break;
            case "imageFile":
                type.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                break;
            case "audioFile":
                type.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                break;
            case "excel":
                type.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                break;
            case "zip":
                type.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                break;
            case "txtFile":
                type.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                break;
            case "other":
                type.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
                break;
            case "ppt":
                type.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                break;
            default:
                type.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
                break;
        }

        // Below API 23, storage permission is granted at install, so the code goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 224 is the request code that onRequestPermissionsResult matches before it
                // continues with afterPermission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 224);
            } else {
                afterPermission();
            }
        } else {
            afterPermission();
        }
    }

    private void afterPermission() {
        File file = new File(getFileDownloadPath());
        if (file.exists()) {
            fielPath = file.getAbsolutePath();
            downLoad.setText("打开文件");
            isDownload = true;
            openFile();
        }

        if (!isDownload && NetworkUtil.hasWifiConnection(NewsFileDownloadActivity.this)) {//自动下载
            toDownLoad(null);
        }
    }

    private String getFileDownloadPath() {
        // Layout is <download dir "file">/<fileID>/<name or fileID>; for example, ID "a1" with no
        // name gives .../a1/a1. A folder per ID keeps files with the same name apart.
        return SDKInit.getDiskDownloadPath(this, "file") + File.separator + fileMsgBean.getFileID() + File.separator + (TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getFileID() : fileMsgBean.getFileName());
    }

    private void openFile() {
        try {
            FileUtil.openFile(fielPath, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Only ApiException messages reach the user as a toast; other failures are only
            // printed.
            if (e instanceof ApiException) {
                ToastUtil.showShortToast(this, "" + e.getMessage());
            }
        }
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 224:
                // An empty grantResults array, as when the request is cancelled, counts as a
                // denial and closes the screen.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ToastUtil.showLongToast(SDKInit.getContext(), getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                    finish();
                } else {
                    afterPermission();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void getExras() {
        fileMsgBean = (NewsFileBean) getIntent().getSerializableExtra("newsBean");
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    public void toDownLoad(View view) {
        // The network check applies only to taps (non-null view); the automatic path already
        // checked for Wi-Fi.
        if (view != null && !NetworkUtil.isNetworkAvailable(NewsFileDownloadActivity.this)) {
            ToastUtil.showShortToast(NewsFileDownloadActivity.this, getString(com.garnedor.mp.uicore.R.string.network_no_connect));
            return;
        }
        // Once the file is on disk, the same button opens it instead of downloading it again.
        if (isDownload) {
            openFile();
            return;
        } else {
            intercept = false;
            // 尝试下载文件
            loading.setProgress(0);
            progress.setText("已完成  0%");
            loading.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            downLoad.setVisibility(View.GONE);

            MPHttpClient.getInstance().downloadFileUrl(SDKInit.getSDKOptions().fileServerUrl, fileMsgBean.getFileID(), TextUtils.isEmpty(fileMsgBean.getFileName()) ? fileMsgBean.getFileID() : fileMsgBean.getFileName(), "file", new HttpCallback<DownProgress>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(DownProgress result) {
                    if (intercept) {
                        return;
                    }
                    // Percent parsing drops the last character and truncates; for example, "45.7%"
                    // gives 45.7, then 45. A null result counts as 100 and complete, and an empty
                    // percent shows 0.
                    int progressInt = 100;
                    if (result != null) {
                        if (TextUtils.isEmpty(result.getPercent())) {
                            progressInt = 0;
                        } else {
                            progressInt = (int) Float.parseFloat(result.getPercent().substring(0, result.getPercent().length() - 1));
                        }
                    }
                    loading.setProgress(progressInt);
                    progress.setText("已完成  " + progressInt + "%");
                    // The callback fires repeatedly; only a null result or one marked complete
                    // sets the path, restores the button and opens the file.
                    if (result != null && !(result.isDownComplete())) {
                        isDownload = false;
                    } else {
                        isDownload = true;
                        // The path is rebuilt from the same folder key, ID and name passed to
                        // downloadFileUrl.
                        fielPath = getFileDownloadPath();

                        loading.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        progress.setText("");
                        ToastUtil.showShortToast(getApplicationContext(), "下载完成");
                        downLoad.setText("打开文件");
                        downLoad.setVisibility(View.VISIBLE);
                        openFile();
                    }
                }

                @Override
                public void onError(Exception error) {
                    if (intercept) {
                        return;
                    }
                    // The button is shown again so the user can retry with another tap.
                    isDownload = false;

                    Log.d("jkljlk", "---------------------" + error.toString());
                    AppDialogUtil.getInstance(NewsFileDownloadActivity.this).showTextDialog("下载出错！");
                    loading.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);

                    downLoad.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Set first so that callbacks arriving while the activity finishes are ignored.
        intercept = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, an unfinished file is deleted only when read permission is
            // held; below 23 it is deleted whenever the download is not complete.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //如果没有下载完成，一律清空
                if (!isDownload) {
                    String path = getFileDownloadPath();
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }

                }
            }
        } else {
            if (!isDownload) {
                String path = getFileDownloadPath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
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
    protected int setupDataView() {
        return R.layout.mp_news_activity_file_down_load;
    }

    @Override
    protected void initDataView() {
        name = (TextView) findViewById(R.id.text_filename_fileLoad);
        loading = (ProgressBar) findViewById(R.id.progress_fileload);
        downLoad = (TextView) findViewById(R.id.text_toDownLoad_fileload);
        type = (ImageView) findViewById(R.id.ima_filetype_fileLoad);
        progress = (TextView) findViewById(R.id.text_progress);
    }
}
