/*
 * Hosts a FileSortFragment and keeps the running file selection: absolute paths, their combined
 * size in bytes, and a count that also includes selectCount files chosen before this screen
 * opened. addPath and removePath update that state, refresh the fragment's adapter and rewrite the
 * confirm label ("n/5") and the size label. The combined count is capped at 5. Pressing confirm
 * hands the path list back to the caller in the "list" extra with RESULT_OK.
 */
package com.garnedor.mp.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.fragment.FileSortFragment;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ChatFileSortActivity extends ChatBaseActivity {
    /**
     * Absolute paths picked on this screen, in the order they were added.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Running sum of the picked files' lengths in bytes, formatted by showLongFileSzie for the
     * total label.
     */
    private Long choseTotal = 0l;
    @BindView(R2.id.confirm)
    TextView confirm;  //确定按钮
    private int selectCount;//已选择的数量
    @BindView(R2.id.total)
    TextView total;  //总大小

    public boolean addPath(File file) {
        // The cap counts files chosen earlier too: with selectCount 3 and 2 paths already held, a
        // third pick shows the toast and returns false.
        if (paths != null && paths.size() + selectCount == 5) {
            ToastUtil.showShortToast(this, "最多能选5个文件");
            return false;
        } else {
            notifiFileDate();
            paths.add(file.getAbsolutePath());
            confirm.setText("确定(" + (paths.size() + selectCount) + "/5)");
            choseTotal += file.length();
            total.setText(showLongFileSzie(choseTotal));
        }
        return true;
    }

    private void notifiFileDate() {
        Fragment fragment = getFragment(FileSortFragment.class);
        if (fragment instanceof FileSortFragment) {
            ((FileSortFragment) fragment).getClassificationFileAdapter().notifyDataSetChanged();
        }
    }

    public void removePath(File file) {
        notifiFileDate();
        // The byte total is reduced by the file's current length whether or not the path was found
        // in the list.
        paths.remove(file.getAbsolutePath());
        choseTotal -= file.length();
        confirm.setText("确定(" + (paths.size() + selectCount) + "/5)");
        total.setText(showLongFileSzie(choseTotal));
    }

    /**
     * Sizes of at least 1048576 bytes are shown in MB and smaller positive sizes in KB, rounded
     * half-up to two places. Printing the float drops trailing zeros, so 1572864 bytes gives
     * "1.5MB" and 1536 bytes gives "1.5KB". Zero or negative gives "0.00KB".
     */
    public String showLongFileSzie(Long choseTotal) {
        String num = "";
        if (choseTotal >= 1024 * 1024) {
            float total = (float) choseTotal / (1024 * 1024);
            BigDecimal b = new BigDecimal(total);
            total = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            num = total + "MB";
        } else if (choseTotal > 0) {
            float total = (float) choseTotal / (1024);
            BigDecimal b = new BigDecimal(total);
            total = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            num = total + "KB";
        } else {
            num = "0.00KB";
        }
        return num;
    }

    public Long getChoseTotal() {
        return choseTotal;
    }

    /**
     * Returns the live list, so callers see and can change the activity's own selection.
     */
    public ArrayList<String> getPaths() {
        return paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("文件选择");
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_activity_file_sort;
    }

    @Override
    protected void getExras() {
        // Files already chosen by the caller, defaulting to 0, which count toward the 5-file cap.
        selectCount = getIntent().getIntExtra("totalCount", 0);
    }

    @Override
    protected void initDataView() {
        toggleFragment(FileSortFragment.class, R.id.content_frame);
        confirm.setText("确定(" + (paths.size() + selectCount) + "/5)");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the combined count, so the list returned can be empty when only
                // earlier files exist.
                if (paths.size() + selectCount < 1) {
                    ToastUtil.showShortToast(ChatFileSortActivity.this, "至少选择一个文件");
                } else {
                    Intent it = new Intent();
                    it.putExtra("list", paths);
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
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
