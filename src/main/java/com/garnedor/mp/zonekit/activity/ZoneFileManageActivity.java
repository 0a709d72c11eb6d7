/*
 * Lets the user pick up to five files from two tabs, downloaded files and the device, and returns
 * their absolute paths to the caller. The caller passes how many files are already chosen as
 * totalCount, and these count toward the limit of five. addPath and removePath keep the paths
 * list, the byte total and the counter label in step and refresh the adapters of both list
 * fragments. The confirm button sends the list back as the "list" extra with RESULT_OK.
 */
package com.garnedor.mp.zonekit.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.fragment.ZoneFileDownloadFragment;
import com.garnedor.mp.zonekit.fragment.ZoneFileListFragment;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ZoneFileManageActivity extends ZoneBaseActivity {
    @BindView(R2.id.tab_FileManage)
    TabLayout tableLayout;
    @BindView(R2.id.confirm)
    TextView confirm;
    @BindView(R2.id.total)
    TextView total;

    private Fragment currentFragment;
    /**
     * Absolute paths picked on this screen only; the files counted by selectCount are not in it.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private Fragment myDownFragment;
    private Fragment fileListFragment;
    /**
     * Sum in bytes of the lengths of the files added through addPath, shown through
     * showLongFileSzie.
     */
    private Long choseTotal = 0L;

    /**
     * Files already chosen before this screen opened, read from the totalCount extra.
     */
    private int selectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_activity_file_manage;
    }

    /**
     * Refuses once the picked files plus selectCount reach five; with selectCount 3, the third
     * addPath returns false and the file is not added. On success it records the path and the
     * file's length, updates the counter and size labels, and returns true.
     */
    public boolean addPath(File file) {
        if (paths != null && (paths.size() + selectCount) == 5) {
            ToastUtil.showShortToast(this, "最多能选5个文件");
            return false;
        }

        notifiFileDate();

        paths.add(file.getAbsolutePath());
        confirm.setText("确定(" + (paths.size() + selectCount) + "/5" + ")");
        choseTotal = choseTotal + file.length();
        total.setText("已选 " + showLongFileSzie(choseTotal));
        return true;
    }
    /**
     * Refreshes the adapter of each list fragment that is present; getFragment results are
     * type-checked, so a fragment not yet shown is skipped.
     */
    private void notifiFileDate(){
        androidx.fragment.app.Fragment tmp = getFragment(ZoneFileDownloadFragment.class);
        if (tmp instanceof ZoneFileDownloadFragment) {
            ((ZoneFileDownloadFragment) tmp).getFileAdapter().notifyDataSetChanged();
        }
        tmp = getFragment(ZoneFileListFragment.class);
        if (tmp instanceof ZoneFileListFragment) {
            ((ZoneFileListFragment) tmp).getFileAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry equal to the file's absolute path and subtracts the file's current
     * length from the total.
     */
    public void removePath(File file) {
        notifiFileDate();
        paths.remove(file.getAbsolutePath());
        choseTotal = choseTotal - file.length();
        confirm.setText("确定(" + (paths.size() + selectCount) + "/5" + ")");
        total.setText("已选 " + showLongFileSzie(choseTotal));
    }

    private void initTab() {
        tableLayout.setTabMode(TabLayout.MODE_FIXED);
        tableLayout.addTab(tableLayout.newTab().setText("我的下载"));
        tableLayout.addTab(tableLayout.newTab().setText("本机"));
        // The TabLayout's first child is cast to the LinearLayout holding the tab views, so a
        // divider can be drawn between the two tabs.
        LinearLayout linearLayout = (LinearLayout) tableLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(25);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.zone_divider_vertical));
    }

    @Override
    protected void getExras() {
        selectCount = getIntent().getIntExtra("totalCount", 0);
    }

    @Override
    protected void initDataView() {
        setTitle("文件选择");
        total.setVisibility(View.INVISIBLE);
        confirm.setText("确定(" + (paths.size() + selectCount) + "/5" + ")");
        initTab();
        // The first tab is shown at start; the listener swaps fragments by tab position, 0 for
        // downloads and 1 for the device.
        toggleFragment(ZoneFileDownloadFragment.class, R.id.content_frame);
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        toggleFragment(ZoneFileDownloadFragment.class, R.id.content_frame);
                        break;
                    case 1:
                        toggleFragment(ZoneFileListFragment.class, R.id.content_frame);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectCount counts toward the minimum, so with earlier picks the result may
                // carry an empty list.
                if (paths.size() + selectCount < 1) {
                    ToastUtil.showShortToast(ZoneFileManageActivity.this, "至少选择一个文件");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("list", paths);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * Uses MB from 1 MiB (1048576 bytes) up and KB below, rounded half-up to two places. The float
     * drops trailing zeros, so 1572864 bytes give "1.5MB" and 500 bytes give "0.49KB"; zero or a
     * negative total gives "0.00KB".
     */
    public String showLongFileSzie(Long size) {

        float result;
        if (size >= 1024 * 1024) {
            result = (float) size / (1024.0f * 1024.0f);
            return new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        } else if (size > 0) {
            result = (float) size / 1024.0f;
            return new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        } else {
            return "0.00KB";
        }

    }

    public Long getChoseTotal() {
        return choseTotal;
    }

    /**
     * Returns the field itself, so changes a caller makes change the selection.
     */
    public ArrayList<String> getPaths() {
        return paths;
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
