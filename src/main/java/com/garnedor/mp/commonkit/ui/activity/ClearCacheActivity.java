/*
 * Shows how much space three caches take and lets the user clear each one after a confirmation
 * dialog; chat history is handed to an IM service instead. The image cache is measured and cleared
 * through GlideCachUtil. The file cache and the hybrid-app cache are folders under the SDK
 * download path for the user's company; getFolderSize measures them, getFormatSize formats the
 * size and deleteFolder removes them. Sizes are read once in initDataView and updated after each
 * clear, and each deletion runs on the calling thread between showing and closing the progress
 * dialog.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.HttpClient;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.callback.OnRefreshData;
import com.garnedor.mp.uicore.crossmodule.IIMService;
import com.garnedor.mp.uicore.customview.dialog.BaseButtonDialog;
import com.garnedor.mp.uicore.util.AppDialogUtil;
import com.garnedor.mp.uicore.util.Glide.GlideCachUtil;
import com.garnedor.mp.uicore.util.event.MessageEvent;

import java.io.File;
import java.math.BigDecimal;

import jxd.eim.nra.R;

public class ClearCacheActivity extends CommomBaseActivity {
    @BindView(R.layout.settings_activity_no_disturb)
    RelativeLayout rlClearFileCache;    //清除文件缓存
    @BindView(R.layout.settings_recycle_item_company)
    RelativeLayout rlClearImageCache;   //清除图片缓存
    @BindView(R.layout.settings_activity_newmsg_notice)
    RelativeLayout rlClearChatDataCache;//清除聊天记录缓存
    @BindView(R.layout.view_data_error)
    RelativeLayout rlClearPubPlatFileCache; //清除公众平台云应用存储缓存
    @BindView(2131493465)
    TextView tvFileCacheSize;   //文件缓存大小
    @BindView(2131493474)
    TextView tvImageCacheSize;  //图片缓存大小
    @BindView(2131493450)
    TextView tvChatDataCacheSize;   //聊天记录缓存大小
    @BindView(2131493507)
    TextView tvPubPlatCacheSize;    //公众平台云应用缓存大小

    /**
     * Holds the most recently built confirmation dialog; each clear action replaces it with a new
     * one.
     */
    private BaseButtonDialog clearCacheDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return com.garnedor.commonkit.R.layout.settings_activity_clear_cache;
    }


    @Override
    protected void getExras() {

    }

    @Override
    protected void initDataView() {
        setTitle("清除缓存");
        setImageCacheSize();
        setFileCacheSize();
        setPubPlatCacheSize();
    }

    /**
     * An empty size string is shown as "0.0B", the same text the clear actions write into the
     * labels.
     */
    private void setImageCacheSize() {
        String cacheSize = GlideCachUtil.getInstance().getCacheSize(this);
        cacheSize = TextUtils.isEmpty(cacheSize) ? "0.0B" : cacheSize;
        tvImageCacheSize.setText(cacheSize);
    }

    private void setFileCacheSize() {
        // The path is the download path for the company ID plus the "file" subfolder and must
        // match the one clearFileCache deletes. A missing folder measures 0 bytes, which is shown
        // as "0.0B".
        String fileSize = getFormatSize(getFolderSize(FileUtil.getSDKDownloadPath(HttpClient.getContext(), SDKInit.getUser().getCompId()) + File.separator + "file"));
        fileSize = TextUtils.isEmpty(fileSize) ? "0.0B" : fileSize;
        tvFileCacheSize.setText(fileSize);
    }

    /**
     * 设置公众平台云应用文件夹大小
     */
    private void setPubPlatCacheSize() {
        // Same rule for the hybrid-app folder, which must match the path clearPubplatFileCache
        // deletes.
        String pubPlatSize = getFormatSize(getFolderSize(FileUtil.getSDKDownloadPath(HttpClient.getContext(), SDKInit.getUser().getCompId()) + File.separator + FileUtil.getHybridAppDirName()));
        pubPlatSize = TextUtils.isEmpty(pubPlatSize) ? "0.0B" : pubPlatSize;
        tvPubPlatCacheSize.setText(pubPlatSize);
    }

    @OnClick(2131493288)
    void clearFileCache() {
        clearCacheDialog = new BaseButtonDialog(this);
        clearCacheDialog.setText("确定清除缓存吗?");
        clearCacheDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                AppDialogUtil.getInstance(ClearCacheActivity.this).showProgressDialog("正在清除...");
                // Same folder as setFileCacheSize; afterwards the label is set to "0.0B" directly
                // rather than measured again.
                String fileSaveDir = FileUtil.getSDKDownloadPath(HttpClient.getContext(), SDKInit.getUser().getCompId()) + File.separator + "file";
                deleteFolder(fileSaveDir);
                tvFileCacheSize.setText("0.0B");
                AppDialogUtil.getInstance(ClearCacheActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(ClearCacheActivity.this, "缓存已清除");
                dialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }

    @OnClick(2131493289)
    void clearImageCache() {
        showClearCache();
    }

    /**
     * 显示清除缓存dialog
     */
    private void showClearCache() {
        clearCacheDialog = new BaseButtonDialog(this);
        clearCacheDialog.setText("确定清除缓存吗?");
        clearCacheDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                AppDialogUtil.getInstance(ClearCacheActivity.this).showProgressDialog("正在清除...");
                // The completion callback is empty, and the label is reset as soon as the call
                // returns.
                GlideCachUtil.getInstance().clearImageAllCache(ClearCacheActivity.this, new OnRefreshData() {
                    @Override
                    public void onRefreshData() {

                    }
                });
                tvImageCacheSize.setText("0.0B");
                AppDialogUtil.getInstance(ClearCacheActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(ClearCacheActivity.this, "缓存已清除");
                dialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }

    /**
     * 清除点击云应用缓存
     */
    @OnClick(2131493303)
    void clearPubplatFileCache() {
        clearCacheDialog = new BaseButtonDialog(this);
        clearCacheDialog.setText("确定清除缓存吗?");
        clearCacheDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                AppDialogUtil.getInstance(ClearCacheActivity.this).showProgressDialog("正在清除...");
                String pubplatDirPath = FileUtil.getSDKDownloadPath(HttpClient.getContext(), SDKInit.getUser().getCompId()) + File.separator + FileUtil.getHybridAppDirName();
                deleteFolder(pubplatDirPath);
                // 发送缓存清除事件
                EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.UPDATE_PUBPLAT_LIST, ""));
                // Unlike the file cache, this size is measured again after the deletion.
                setPubPlatCacheSize();
                AppDialogUtil.getInstance(ClearCacheActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(ClearCacheActivity.this, "缓存已清除");
                dialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }

    /**
     * 清除聊天记录缓存
     */
    @OnClick(2131493287)
    void clearChatDataCache() {
        // The IM service is looked up by its ARouter path when the row is clicked, and the
        // clearing is left to it; no size label here changes.
        IIMService imService = (IIMService) ARouter.getInstance().build("/im_service/recconect_im_service").navigation();
        imService.clearChatMessageData(this);
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    @Override
    public boolean deleteFile(String filePath) {
        // Overrides Activity.deleteFile, which takes a name in app storage, so here the argument
        // is a full path. A directory or a missing path returns false.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String filePath) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // File drops the added trailing separator again, so the lookup gives the same result
            // with or without it.
            filePath = filePath + File.separator;
        }
        File filePathFile = new File(filePath);
        if (!filePathFile.exists() || !filePathFile.isDirectory()) {
            return false;
        }
        // Works depth-first, because File.delete fails on a non-empty directory. The first failed
        // child stops the loop and leaves the remaining entries and this directory in place.
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = filePathFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        return filePathFile.delete();
    }

    /**
     * 根据路径删除指定的目录或文件
     *
     * @param filePath 要删除的目录或文件
     * @return 删除成功返回true，否则返回false。
     */
    public boolean deleteFolder(String filePath) {
        // A missing path returns false, a file goes to deleteFile, and a directory goes to
        // deleteDirectory, which also removes the directory itself.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                return deleteFile(filePath);
            } else {
                // 为目录时调用删除目录方法
                return deleteDirectory(filePath);
            }
        }
    }

    private void showClearCache(String cacheDataType) {
        clearCacheDialog = new BaseButtonDialog(this);
        clearCacheDialog.setText("确定清除缓存吗?");
        clearCacheDialog.setButtonListener(new BaseButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(BaseButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(BaseButtonDialog dialog) {
                AppDialogUtil.getInstance(ClearCacheActivity.this).showProgressDialog("正在清除...");
                AppDialogUtil.getInstance(ClearCacheActivity.this).cancelProgressDialogImmediately();
                ToastUtil.showShortToast(ClearCacheActivity.this, "缓存已清除");
                dialog.dismiss();
            }
        });
        clearCacheDialog.show();
    }

    private void setCacheSize() {
        String imageCache = GlideCachUtil.getInstance().getCacheSize(this);
        if (TextUtils.isEmpty(imageCache)) {
            imageCache = "0.0B";
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(String filePath) {
        // Adds up file lengths recursively. For a missing folder, listFiles gives null and the
        // resulting exception is caught, so the result is 0. Example: a 1000-byte file plus a
        // subfolder holding a 24-byte file gives 1024.
        long size = 0;
        try {
            File flist = new File(filePath);
            File[] files = flist.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFolderSize(files[i].getPath());

                } else {

                    size = size + files[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位,将byte转化为mb,kb,b等单位
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each step and uses the first unit where the value is below 1024.
        // Example: 1024 bytes gives kiloByte 1.0 and megaByte about 0.001, so the result is
        // "1.00KB". 500 gives "500.0B" because the raw double is appended, and 0 gives "0.0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives BigDecimal the short decimal form, so 1.005 rounds HALF_UP to
            // 1.01 instead of to 1.00 from its binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Sizes of 1024 GB and more are all given in TB, the largest unit here.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
