/*
 * Shows a fixed-size dialog with a pub platform app's name, intro, size and update time, and
 * displays its download progress. The caller feeds byte counts into update(), which works out the
 * speed from the time and bytes of the previous call, stored in lastTimeStamp and lastBytes. When
 * the download completes, update() refreshes the adapter, opens the app through PubPlatClickUtil,
 * and dismisses the dialog 800 ms later. The download button only changes its label and shows the
 * cancel button. The cancel button sets closeSoketMySelf and cancels the dialog.
 */
package com.garnedor.mp.pubplatkit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.mp.pubplatkit.R;
import com.garnedor.mp.pubplatkit.adapter.PubPlatSubAdapter;
import com.garnedor.mp.pubplatkit.util.PubPlatClickUtil;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.util.CutTimeUtil;

import java.util.Calendar;

public class PubPlatDownloadDialog {
    private Dialog mDialog;

    private Context context;

    private PubPlatBean pubPlatBean;

    private TextView tv_ap_title;
    private TextView tv_ap_intro;
    private View lo_download;
    private TextView tvProgressPercent;
    private TextView tv_ap_size;
    private TextView tv_ap_time;
    private ProgressBar pb_ap_progress;
    private TextView tv_dl_summary;
    private TextView tv_dl_speed;
    private Button btn_download;
    private ImageView btn_cancel;

    public static final int DOWNLOADTYPE_NATIVE = 1;
    public static final int DOWNLOADTYPE_HYBRIDAPP = 2;

    /**
     * 上次更新的时间戳,用于计算速度  毫秒
     */
    long lastTimeStamp;
    /**
     * 上次更新时已下载的字节数
     */
    long lastBytes = 0;
    /**
     * 是否手动关闭了soket连接
     */
    boolean closeSoketMySelf = false;

    /**
     * 发布号介绍Dialog的构造函数
     *
     * @param context          上下文
     * @param pubPlatBean      对应的应用号信息
     * @param pubPlatSubAdapter 适配器
     * @param fileLength       下载的文件大小
     */
    public PubPlatDownloadDialog(Context context, PubPlatBean pubPlatBean, final PubPlatSubAdapter pubPlatSubAdapter, String fileLength) {
        this.pubPlatBean = pubPlatBean;
        String pubName = pubPlatBean.getName();
        String pubIntro = pubPlatBean.getIntroduce();
        String pubUpdateTime = "";

        // The update time is preferred; modify time is used only when the update time is null or
        // empty.
        if (TextUtils.isEmpty(pubPlatBean.getUpdateTime())) {
            pubUpdateTime = pubPlatBean.getModifyTime();
        } else {
            pubUpdateTime = pubPlatBean.getUpdateTime();
        }
        this.context = context;
        mDialog = new Dialog(context, R.style.dialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.pubplat_dialog_app_download, null);
        tv_ap_title = rootView.findViewById(R.id.tv_ap_title);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        tv_ap_title.setText(pubName + "");
        tv_ap_intro = rootView.findViewById(R.id.tv_ap_intro);
        tv_ap_intro.setText(pubIntro + "");

        lo_download = rootView.findViewById(R.id.lo_download);
        tvProgressPercent = rootView.findViewById(R.id.tv_progress_percent);

        tv_ap_size = rootView.findViewById(R.id.tv_ap_size);
        int fileSize = 0;
        try {
            if (!TextUtils.isEmpty(fileLength)) {
                // Parsing as float accepts values such as "1048576.0". The cast to int saturates
                // at Integer.MAX_VALUE for larger values. A parse failure leaves fileSize at 0,
                // which the next check shows as unknown.
                fileSize = (int) Float.parseFloat(fileLength);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (fileSize != 0) {
            tv_ap_size.setText("文件大小：" + FileUtil.convertFileSize(fileSize));
        } else {
            tv_ap_size.setText("文件大小：未知");
        }

        tv_ap_time = rootView.findViewById(R.id.tv_ap_time);
        tv_ap_time.setText(pubUpdateTime + "");
        pb_ap_progress = rootView.findViewById(R.id.pb_ap_progress);
        pb_ap_progress.setProgress(0);

        tv_dl_summary = rootView.findViewById(R.id.tv_dl_summary);
        tv_dl_speed = rootView.findViewById(R.id.tv_dl_speed);

        btn_download = rootView.findViewById(R.id.btn_download);
        // The button's listener is created before btn_cancel is assigned, but it reads the field
        // only when a click happens, after the constructor has finished.
        btn_download.setOnClickListener(v -> {
            btn_download.setText("正在下载...");
            btn_cancel.setVisibility(View.VISIBLE);
        });
        btn_cancel = rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v -> {
            closeSoketMySelf = true;
            PubPlatDownloadDialog.this.cancel();
        });
        // Because the dialog is not cancelable, the back key cannot close it; only the cancel
        // button or a call from code can.
        mDialog.setCancelable(false);
        mDialog.setContentView(rootView);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is fixed at 252 × 302 dp, converted to pixels for this context's density.
        attributes.height = DensityUtil.dip2px(context, 302);
        attributes.width = DensityUtil.dip2px(context, 252);
        window.setAttributes(attributes);
    }

    /**
     * 显示对话框
     */
    public void show() {
        // show(), cancel() and dismiss() accept any Activity that is not finishing.
        if (!mDialog.isShowing() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * 取消对话框
     */
    public void cancel() {
        // cancel() and dismiss() close the dialog only while it is showing and the hosting
        // Activity is not finishing.
        if (mDialog.isShowing() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            mDialog.cancel();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (mDialog.isShowing() && context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 更新进度
     *
     * @param nowBytes   已下载字节数
     * @param totalBytes 总字节数
     */
    public void update(long nowBytes, long totalBytes, PubPlatSubAdapter adapter) {
        if (lastTimeStamp == 0) {
            // On the first call the start time becomes now, so the interval below is 0 and is
            // replaced by 1000 ms. For example, a first call with 500,000 bytes reports 500,000
            // B/s.
            lastTimeStamp = Calendar.getInstance().getTimeInMillis();//记录下载起始时间
        }
        long now = Calendar.getInstance().getTimeInMillis();
        /**
         * 间隔时间
         */
        long time = now - lastTimeStamp;
        time = time == 0 ? 1000 : time;
        lastTimeStamp = now;
        /**
         * 间隔内下载的字节数
         */
        long bytes = nowBytes - lastBytes;
        lastBytes = nowBytes;
        /**
         * 下载速度 bytes
         */
        long speed = bytes * 1000 / time;
        tv_dl_summary.setText(FileUtil.convertFileSize(nowBytes) + "/" + FileUtil.convertFileSize(totalBytes));
        // A zero speed skips this text, which avoids dividing by zero in the remaining-time
        // estimate and leaves the previous speed text on screen.
        if (speed != 0) {
            tv_dl_speed.setText("速度" + FileUtil.convertFileSize(speed) + "/s 还需要" + CutTimeUtil.formatSecondToHour((totalBytes - nowBytes) / speed));
        }
        // Completion is detected only when nowBytes exactly equals totalBytes. The zero-delay post
        // runs the adapter refresh and the app launch after this update() returns.
        if (nowBytes == totalBytes) {
            tv_dl_speed.setText("下载完成");
            tv_dl_speed.postDelayed(() -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (context != null && context instanceof MPBaseActivity) {
                    PubPlatClickUtil
                            .onAppItemClick((MPBaseActivity) context, pubPlatBean, null, null, pubPlatBean.getHomePage());
                }
            }, 0);
        }
        int percent = 0;
        try {
            // Example: 750,000 of 1,000,000 bytes gives 75. A totalBytes of 0 throws
            // ArithmeticException, which is caught, and the bar then stays at 0.
            percent = (int) ((nowBytes * 100) / totalBytes);
        } catch (Exception e) {
            percent = 0;
        }
        pb_ap_progress.setProgress(percent);
        tvProgressPercent.setText(percent + "%");
        if (nowBytes == totalBytes) {
            // The 800 ms delay leaves the 100% state visible before the dialog closes.
            pb_ap_progress.postDelayed(() -> PubPlatDownloadDialog.this.dismiss(), 800);
        }
    }
}
