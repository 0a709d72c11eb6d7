/*
 * Shows one shared file and lets the user download and open it. getExras fills the name, id, type
 * and sender fields from the launch extras, and initDataView uses them to set the title and icon
 * before it checks storage permission. Once permission is granted, afterPermission builds the
 * local path from the download directory, the file id and the name. A file already there is opened
 * at once; otherwise a Wi‑Fi connection starts the download automatically. The isDownload and
 * intercept flags are shared by the download callback, the button handler and back handling.
 */
package com.garnedor.mp.zonekit.activity;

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

import butterknife.BindView;

import com.garnedor.mp.sdk.core.bean.FileBean.FileType;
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
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;

import java.io.File;
import java.io.IOException;

public class ZoneFileDownActivity extends ZoneBaseActivity {
    @BindView(R2.id.ima_filetype_fileLoad)
    ImageView ivFileType;
    @BindView(R2.id.text_filename_fileLoad)
    TextView tvFileName;
    @BindView(R2.id.text_toDownLoad_fileload)
    TextView tvDownloadBtn;
    @BindView(R2.id.progress_fileload)
    ProgressBar pbLoading;
    @BindView(R2.id.text_progress)
    TextView tvProgress;

    /**
     * True once the file is known to be on disk, either found by afterPermission or reported
     * complete by the download callback; it makes the button open the file instead of downloading,
     * and it stops onBackPressed from deleting the file.
     */
    private boolean isDownload = false;
    private boolean intercept = false;
    /**
     * Starts as the intent's filePath extra, but afterPermission replaces it with the path under
     * the download directory, which openFile then uses.
     */
    private String filePath;

    private String fileName;
    private String fileLoadUrl;
    private String fileID;
    private String fileSize;
    /**
     * Ordinal of a FileType constant, compared in initData to pick the icon.
     */
    private int fileType;
    /**
     * Compared with the signed-in user's uid in afterPermission.
     */
    private String senderCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_file_down_load;
    }

    /**
     * Picks the icon by comparing fileType against FileType ordinals, so the extra must carry an
     * ordinal of that same enum; a value that matches none of them falls back to the generic file
     * icon. Several types share an icon: IMAGE, IMAGEFILE and GIF all use the image icon.
     */
    private void initData() {
        if (FileType.WORD.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
        } else if (FileType.ZIP.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
        } else if (FileType.VIDEO.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (FileType.TEXTFILE.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
        } else if (FileType.PPT.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
        } else if (FileType.PDF.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
        } else if (FileType.IMAGEFILE.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (FileType.EXCEL.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
        } else if (FileType.AUDIOFILE.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
        } else if (FileType.OTHERFILE.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        } else if (FileType.IMAGE.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else if (FileType.VIDEOFILE.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
        } else if (FileType.GIF.ordinal() == fileType) {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
        } else {
            ivFileType.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
        }
        // From API 23, storage access is a runtime permission, so afterPermission waits for
        // onRequestPermissionsResult when access is not yet granted; below that it goes straight
        // on. The request code 224 is the one onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 224);
            } else {
                afterPermission();
            }
        } else {
            afterPermission();
        }
    }

    /**
     * The path is download dir / fileID / fileName, so fileID 42 and fileName a.pdf give
     * <downloadDir>/42/a.pdf. The file only counts as present if it exists and its canonical path
     * stays inside the download directory; it is then opened and the button switches to its view
     * label.
     */
    private void afterPermission() {
        filePath = SDKInit.getDiskDownloadPath(this, "file") + File.separator + fileID
                + File.separator + fileName;
        if (SDKInit.getUser().getUid().equals(senderCode)) {
            File file = new File(filePath == null ? "" : filePath);
            if (file.exists() && isInDownloadDir(filePath)) {
                tvDownloadBtn.setText(getString(R.string.view_file));
                isDownload = true;
                openFile();
            } else {
                if (file.exists() && isInDownloadDir(filePath)) {
                    filePath = file.getAbsolutePath();
                    tvDownloadBtn.setText(getString(R.string.view_file));
                    isDownload = true;
                    openFile();
                }

            }
        } else {
            File file = new File(filePath);
            if (file.exists() && isInDownloadDir(filePath)) {
                tvDownloadBtn.setText(getString(R.string.view_file));
                isDownload = true;
                openFile();
            }
        }

        if (!isDownload && NetworkUtil.hasWifiConnection(this)) {
            toDownLoad(null);
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes '..' segments and follows symbolic
     * links, then requires the target to start with the base plus a separator. The separator stops
     * a sibling such as <base>-old/x from matching <base>. A fileName like ../../x resolves
     * outside the base and gives false, and an IOException while resolving also gives false.
     */
    private boolean isInDownloadDir(String path) {
        try {
            String base = new File(SDKInit.getDiskDownloadPath(this, "file")).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hands filePath to FileUtil.openFile. Failures are logged, and only an ApiException reaches
     * the user, as a long toast with its message.
     */
    private void openFile() {
        try {
            FileUtil.openFile(filePath, this);
        } catch (Exception e) {
            e.printStackTrace();
            if(e instanceof ApiException){
                ToastUtil.showLongToast(this, e.getMessage());
            }
        }
    }

    /**
     * Continues with afterPermission when code 224 comes back granted. An empty result array or a
     * denial shows a tip and closes the screen. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 224) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                afterPermission();
            } else {
                ToastUtil.showLongToast(this, getString(R.string.storage_permisstion_denied_tip));
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * fileType defaults to 0, and fileSize becomes text, so a missing value 0.0f becomes "0.0";
     * the string extras stay null when absent.
     */
    @Override
    protected void getExras() {
        fileType = getIntent().getIntExtra("fileType", 0);
        filePath = getIntent().getStringExtra("filePath");
        fileName = getIntent().getStringExtra("fileName");
        fileID = getIntent().getStringExtra("fileID");
        fileLoadUrl = getIntent().getStringExtra("fileLoadUrl");
        fileSize = getIntent().getFloatExtra("fileSize", 0.0f) + "";
        senderCode = getIntent().getStringExtra("zoneSendercode");
    }

    /**
     * Relies on getExras having filled fileName; a null name shows a fixed fallback label as both
     * the title and the file name.
     */
    @Override
    protected void initDataView() {
        setTitle(fileName == null ? "文件" : fileName);
        tvFileName.setText(fileName == null ? "文件" : fileName);
        initData();

    }

    /**
     * Button handler, also called by afterPermission with a null view. A tap with no network shows
     * a toast and stops. An already present file is just opened. Otherwise the target path must
     * resolve inside the download directory; then the progress bar and percent text are reset and
     * shown in place of the button, and fileID is requested from the configured file server into
     * the "file" download folder.
     */
    public void toDownLoad(View view) {
        if (view != null && !NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showShortToast(this, getString(com.garnedor.mp.uicore.R.string.network_no_connect));
            return;
        }
        if (isDownload) {
            openFile();
        } else {
            String targetPath = SDKInit.getDiskDownloadPath(this, "file") + File.separator + fileID
                    + File.separator + fileName;
            if (!isInDownloadDir(targetPath)) {
                AppDialogUtil.getInstance(ZoneFileDownActivity.this).showTextDialog("下载出错！");
                return;
            }
            intercept = false;
            Log.e("op", "----------------------->url" + fileLoadUrl);
            pbLoading.setProgress(0);
            tvProgress.setText("0%");
            pbLoading.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
            tvDownloadBtn.setVisibility(View.GONE);
            MPHttpClient.getInstance().downloadFileUrl(SDKInit.getSDKOptions().fileServerUrl, fileID,
                    fileName, "file", new HttpCallback<DownProgress>() {
                        @Override
                        public void onSuccess(DownProgress downProgress ) {
                            // Callbacks are ignored once the user has backed out.
                            if (intercept) {
                                return;
                            }
                            int percent = 0;
                            if(downProgress != null){
                                // The percent string loses its last character before parsing, and
                                // the float is truncated, so "45.7%" gives 45. An empty string
                                // counts as 0, and a null progress as 100.
                                percent = TextUtils.isEmpty(downProgress.getPercent())?0:
                                        (int)Float.parseFloat(downProgress.getPercent()
                                                .substring(0, downProgress.getPercent().length()-1));
                            }else{
                                percent = 100;
                            }
                            pbLoading.setProgress(percent);
                            tvProgress.setText(percent + "%");
                            // A null progress or a complete flag ends the download: isDownload is
                            // set so the button now opens the file, the progress views are hidden,
                            // and the file is opened straight away.
                            if (downProgress == null ||downProgress.isDownComplete()) {
                                isDownload = true;
                                pbLoading.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.GONE);
                                tvProgress.setText("");
                                ToastUtil.showShortToast(getApplicationContext(), "下载完成");
                                tvDownloadBtn.setText("查看");
                                tvDownloadBtn.setVisibility(View.VISIBLE);
                                openFile();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (intercept) {
                                return;
                            }
                            // On failure an error dialog appears and the button returns in place
                            // of the progress views; isDownload stays false, so a tap retries the
                            // download.
                            AppDialogUtil.getInstance(ZoneFileDownActivity.this).showTextDialog("下载出错！");
                            pbLoading.setVisibility(View.GONE);
                            tvProgress.setVisibility(View.GONE);
                            tvDownloadBtn.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onStart() {
                        }


                    });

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
     * Sets intercept first so that late download callbacks touch no views. If the download did not
     * finish, it then deletes the partial file at the expected path, but only when that path
     * resolves inside the download directory. From API 23 the delete is skipped unless read
     * storage permission is granted.
     */
    @Override
    public void onBackPressed() {
        intercept = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (!isDownload) {
                    String tmpPath = SDKInit.getDiskDownloadPath(this, "file")
                            + File.separator + fileID
                            + File.separator + fileName;
                    if (!TextUtils.isEmpty(tmpPath) && isInDownloadDir(tmpPath)){
                        File tmpFile = new File(tmpPath);
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                    }
                }
            }
        } else {
            if (!isDownload) {
                String tmpPath = SDKInit.getDiskDownloadPath(this, "file")
                        + File.separator + fileID
                        + File.separator + fileName;
                if (!TextUtils.isEmpty(tmpPath) && isInDownloadDir(tmpPath)) {
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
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
}
