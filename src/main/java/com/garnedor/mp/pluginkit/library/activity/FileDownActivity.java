package com.garnedor.mp.pluginkit.library.activity;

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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.garnedor.mp.pluginkit.R2;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.sdk.core.bean.FileBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.net.http.mode.DownProgress;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.log.LogUtil;
import com.garnedor.mp.sdk.core.utils.system.NetworkUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.garnedor.mp.pluginkit.R;

public class FileDownActivity extends PluginBaseActivity {

    @BindView(R2.id.iv_file_type)
    ImageView ivFileType;
    @BindView(R2.id.tv_file_name)
    TextView tvFileName;
    @BindView(R2.id.tv_download_btn)
    TextView tvDownloadBtn;
    @BindView(R2.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R2.id.tv_progress)
    TextView tvProgress;

    // 文件类型
    private int fileType;
    /**
     * Local path from the intent; it is only checked when the current user is the sender.
     */
    private String filePath;
    private String fileName;
    private String fileID;
    private String fileLoadUrl;
    private String fileSize;
    //是否已下载文件
    private boolean isDownload = false;
    //文件保存路径
    private String fielPath = "";
    private String senderCode;
    /**
     * Set from the isLibrary extra; when true, a finished download is reported through
     * addDownloadCount.
     */
    private boolean isAddDownloadCount = false;
    private String msgID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_zone_activity_file_down_load;
    }

    /**
     * Picks the icon by comparing fileType against FileType ordinals. IMAGE and IMAGEFILE share an
     * icon, as do VIDEO and VIDEOFILE, and any unmatched value, e.g. -1, gets the generic file
     * icon. It then makes sure storage reading is allowed before afterPermission touches the disk.
     */
    private void initData() {
        if (FileBean.FileType.WORD.ordinal()==fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
        } else if (FileBean.FileType.ZIP.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
        } else if (FileBean.FileType.VIDEO.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (FileBean.FileType.TEXTFILE.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
        } else if (FileBean.FileType.PPT.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
        } else if (FileBean.FileType.PDF.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
        } else if (FileBean.FileType.IMAGEFILE.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (FileBean.FileType.EXCEL.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
        } else if (FileBean.FileType.AUDIOFILE.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
        } else if (FileBean.FileType.OTHERFILE.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }else if (FileBean.FileType.IMAGE.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (FileBean.FileType.VIDEOFILE.ordinal()==fileType){
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        }else{
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }
        // Runtime permissions apply from Android M on, so earlier versions go straight to
        // afterPermission. Request code 224 is the one onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // 没有读写sd卡权限，申请下载权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 224);
            } else {
                afterPermission();
            }
        } else {
            afterPermission();
        }
    }



    /**
     * 拿到权限后操作
     */
    private void afterPermission() {
        // When the current user is the sender, the original filePath is tried first; if it does
        // not exist, or for any other user, the download location is checked instead.
        if(SDKInit.getUser().getUid().equals(senderCode)){
            File file = new File(filePath==null?"":filePath);
            if(file.exists()){
                fielPath = filePath==null?"":filePath;
                tvDownloadBtn.setText("查看");
                isDownload = true;
                openFile();
            }else{
                String downloadPath = getDownloadFilePath();
                // A null result, meaning the path would leave the download folder, becomes an
                // empty string because new File(null) throws.
                fielPath = downloadPath == null ? "" : downloadPath;
                file = new File(fielPath);
                if(file.exists()){
                    fielPath = file.getAbsolutePath();
                    tvDownloadBtn.setText("查看");
                    isDownload = true;
                    openFile();
                }
            }
        }else{
            String downloadPath = getDownloadFilePath();
            fielPath = downloadPath == null ? "" : downloadPath;
            File file = new File(fielPath);
            if(file.exists()){
                fielPath = file.getAbsolutePath();
                tvDownloadBtn.setText("查看");
                isDownload = true;
                openFile();
            }
        }
        if(!isDownload) {
            if (NetworkUtil.hasWifiConnection(this)) {
                toDownLoad(null);
            }
        }

    }

    /**
     * 文件在下载目录中的保存路径，不在下载目录内时返回null
     */
    private String getDownloadFilePath() {
        // Builds base/fileID/fileName and accepts it only if its canonical form lies inside the
        // canonical base. Example: base /d/file, fileID 42 and fileName a.pdf give
        // /d/file/42/a.pdf, which is accepted; fileName ../../x resolves to /d/x and yields null.
        // Adding the separator before startsWith stops a sibling such as /d/file2 from passing.
        // The path returned is the uncanonicalized one.
        String base = SDKInit.getDiskDownloadPath(this, "file");
        String path = base + File.separator + fileID + File.separator + fileName;
        try {
            String baseCanonical = new File(base).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            if (canonical.startsWith(baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            // A canonicalization failure is treated like an out-of-bounds path, so the method
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开已下载的文件
     */
    private void openFile() {
        // Failures are only logged, except that an ApiException message is shown to the user as a
        // toast.
        try {
            LogUtil.e("下载的文件的保存路径2:" + fielPath);
            FileUtil.openFile(fielPath, this);
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof ApiException){
                ToastUtil.showLongToast(this,e.getMessage());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 224:
                // On denial, a storage-permission tip is shown and the screen closes; any other
                // request code goes to the superclass.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    afterPermission();
                } else {
                    // Permission Denied
                    ToastUtil.showLongToast(this, getString(com.garnedor.mp.uicore.R.string.tip_permission_storage));
                    this.finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void getExras() {
        // A missing fileType extra gives 0, the first FileType ordinal.
        fileType = getIntent().getIntExtra("fileType", 0);
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        fileID = getIntent().getStringExtra("fileID");
        fileLoadUrl = getIntent().getStringExtra("fileLoadUrl");
        // The float extra is stored as text, e.g. 2.5 becomes "2.5" and a missing extra becomes
        // "0.0".
        fileSize = getIntent().getFloatExtra("fileSize", 0) + "";
        senderCode = getIntent().getStringExtra("zoneSendercode");
        isAddDownloadCount = getIntent().getBooleanExtra("isLibrary",false);
        msgID = getIntent().getStringExtra("bid");
    }

    @Override
    protected void initDataView() {

        // Without a fileName extra, both the title and the label fall back to 文件.
        setTitle(fileName == null ? "文件" : fileName);
        tvFileName.setText(fileName == null ? "文件" : fileName);
        initData();
    }

    /**
     * 下载文件
     *
     * @param view 点击的视图，自动下载时为null
     */
    public void toDownLoad(View view) {
        // Only a button press (non-null view) checks connectivity; the automatic Wi-Fi start from
        // afterPermission passes null.
        if (view != null) {
            //通过判断当前网络是否可用
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastUtil.showShortToast(this, getString(com.garnedor.mp.uicore.R.string.network_no_connect));
                return;
            }
        }
        // An existing copy is opened instead of being downloaded again.
        if (isDownload) {
            openFile();
            return;
        } else {
            // Cleared before each new download so that this download's callbacks are handled
            // rather than ignored.
            intercept = false;
            // Refuses to start when the computed path would leave the download folder, showing the
            // same error dialog as a failed download.
            if (getDownloadFilePath() == null) {
                AppDialogUtil.getInstance(this).showTextDialog("下载出错！");
                return;
            }
            Log.e("op", "----------------------->url" + fileLoadUrl);
            // Progress resets to 0%, and the bar replaces the button until the download ends.
            pbLoading.setProgress(0);
            tvProgress.setText("0%");
            pbLoading.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            tvDownloadBtn.setVisibility(View.GONE);
            // Passes the same "file" folder name and the same fileID and fileName that
            // getDownloadFilePath uses.
            MPHttpClient.getInstance().downloadFileUrl(SDKInit.getSDKOptions().fileServerUrl, fileID, fileName, "file", new HttpCallback<DownProgress>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(DownProgress downProgress) {
                    // Callbacks after a back press are ignored, leaving the closing screen's views
                    // alone.
                    if (intercept) {
                        return;
                    }
                    // The percent text has its last character dropped before parsing and is then
                    // truncated, e.g. "45.7%" → 45.7 → 45. Empty text gives 0, and a null progress
                    // counts as 100 and as complete.
                    int percent = 100;
                    if (downProgress != null) {
                        if (TextUtils.isEmpty(downProgress.getPercent())) {
                            percent = 0;
                        } else {
                            percent = (int) Float.parseFloat(downProgress.getPercent().substring(0, downProgress.getPercent().length() - 1));
                        }

                    }
                    pbLoading.setProgress(percent);
                    tvProgress.setText(percent + "%");
                    // Partial updates only move the bar. Completion points fielPath at the
                    // download path, restores the button as 查看, opens the file and, for library
                    // files, reports the download.
                    if (downProgress != null && !downProgress.isDownComplete()) {
                        isDownload = false;
                    }else{
                        isDownload = true;
                        fielPath = getDownloadFilePath();
                        pbLoading.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                        tvProgress.setText("");
                        ToastUtil.showShortToast(getApplicationContext(), "下载完成");
                        tvDownloadBtn.setText("查看");
                        tvDownloadBtn.setVisibility(View.VISIBLE);
                        openFile();
                        if(isAddDownloadCount){
                            addDownloadCount(fileID,msgID);
                        }
                    }

                }

                @Override
                public void onError(Exception e) {
                    // Set before the intercept check, so it is false even when the error is
                    // otherwise ignored.
                    isDownload = false;
                    if (intercept) {
                        return;
                    }
                    AppDialogUtil.getInstance(FileDownActivity.this).showTextDialog("下载出错！");
                    pbLoading.setVisibility(View.GONE);
                    tvProgress.setVisibility(View.GONE);
                    tvDownloadBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 附件被下载的次数累计
     * */
    private void addDownloadCount(String fileId,String messageId) {
        // Posts business request J_W_0009 with the params in the order fileId, then messageId; the
        // result and any error are ignored.
        Request request = new Request(this);
        request.setBusinessID("J_W_0009");
        List<String> params = new ArrayList<>();
        params.add(fileId);
        params.add(messageId);
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(Exception e) {


            }
        });
    }

    private boolean intercept = false;

    @Override
    public void onBackPressed() {
        // Set first, so download callbacks that arrive while the screen is leaving do nothing.
        intercept = true;
        // When the download has not finished, the file at the download path is deleted on leaving;
        // on M and later this happens only when read permission is held, the same check initData
        // makes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                if (!isDownload) {
                    String path = getDownloadFilePath();
                    // getDownloadFilePath returns null for out-of-bounds names, and in that case
                    // nothing is deleted.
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
                String path = getDownloadFilePath();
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
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

}
