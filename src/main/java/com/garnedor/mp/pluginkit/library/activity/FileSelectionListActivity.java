/*
 * Lets the user browse external storage and pick files, then returns the chosen names, absolute
 * paths and formatted sizes to the caller. getFiles lists the starting directory on a worker
 * thread through getFileDir. getFileDir fills items with display names and documentInfo with
 * name-to-path entries, and hands both to the adapter on the UI thread. Tapping a row looks up its
 * path by name: a directory is listed in place and a file is opened. addPath and removePath keep
 * three parallel lists and a running byte total in step, limited by maxCount, and the confirm
 * button sends the lists back as the result.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.library.adapter.FileSelectionListAdapter;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

import java.io.File;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.calbetor.base.util.ToastUtil;

/**
 * 选择文件
 */
@Route(path = "/plugin/fileselectionlistactivity")
public class FileSelectionListActivity extends PluginBaseActivity {
    /**
     * Sum in bytes of the selected files' lengths; addPath adds to it, removePath subtracts, and
     * showLongFileSzie formats it for display.
     */
    private Long choseTotal = 0L;
    private TextView total;
    private TextView confirm;
    private FileSelectionListAdapter adapter;
    private ListView fileList;
    /**
     * Counted together with paths.size() in every limit check and on the confirm label.
     */
    private int selectCount = 0;
    /**
     * paths, names and sizes are parallel: index i of each describes the same selected file, and
     * they are returned that way.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> sizes = new ArrayList<>();

    /**
     * 1、判断限制条件，增加/减少操作
     * 2、操作并重新设置总和
     */
    public boolean addPath(File file) {
        // maxCount picks one of three branches: 1 allows a single file, above 1 caps the count,
        // and 0 or below sets no limit and leaves the cap off the label. Example: with maxCount 3
        // and two files chosen, a third is accepted and the label reads 确定(3/3); a fourth gets the
        // toast and false, with nothing changed.
        if (maxCount == 1) {
            if (paths != null && paths.size() + selectCount == 1) {
                ToastUtil.showShortToast(this, "只能选一个文件");
                return false;
            } else {
                adapter.notifyDataSetChanged();
                paths.add(file.getAbsolutePath());
                confirm.setText("确定(" + (paths.size() + selectCount) + "/1)");

                choseTotal += file.length();
                total.setText(showLongFileSzie(choseTotal));
                names.add(file.getName());
                // Each size is stored in KB with two rounded decimal places whatever its
                // magnitude, while the total above may switch to MB.
                sizes.add(calculateLongFileSzie(file.length()));
            }
        } else if (maxCount > 1) {
            if (paths != null && paths.size() + selectCount == maxCount) {
                ToastUtil.showShortToast(this, "最多只能选" + maxCount + "个文件");
                return false;
            } else {
                adapter.notifyDataSetChanged();
                paths.add(file.getAbsolutePath());
                confirm.setText("确定(" + (paths.size() + selectCount) + "/" + maxCount + ")");

                choseTotal += file.length();
                total.setText(showLongFileSzie(choseTotal));
                names.add(file.getName());
                sizes.add(calculateLongFileSzie(file.length()));
            }
        } else {
            adapter.notifyDataSetChanged();
            paths.add(file.getAbsolutePath());
            confirm.setText("确定(" + (paths.size() + selectCount) + ")");

            choseTotal += file.length();
            total.setText(showLongFileSzie(choseTotal));
            names.add(file.getName());
            sizes.add(calculateLongFileSzie(file.length()));
        }
        return true;
    }

    /**
     * Takes a file back out of the selection; the file's absolute path must be in paths, because
     * its index drives all three removals.
     */
    public void removePath(File file) {
        adapter.notifyDataSetChanged();
        // Entries are removed at the file's own position in paths, so the three lists stay
        // aligned even when two files share a name or a formatted size.
        int index = paths.indexOf(file.getAbsolutePath());
        paths.remove(index);
        names.remove(index);
        sizes.remove(index);

        // The total drops by the file's current length, which equals what addPath added only if
        // the file's length is unchanged in between.
        choseTotal -= file.length();
        if (maxCount == 1) {
            confirm.setText("确定(" + (paths.size() + selectCount) + "/1)");
        } else if (maxCount > 1) {
            confirm.setText("确定(" + (paths.size() + selectCount) + "/" + maxCount + ")");
        } else {
            confirm.setText("确定(" + (paths.size() + selectCount) + ")");
        }
        total.setText(showLongFileSzie(choseTotal));
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_select_file;
    }

    private String path;//文件目录地址
    private int maxCount;
    private String fileType;

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        path = bundle.getString("path");
        // The default 1 applies only when extras exist but lack maxCount. With no extras the
        // method returns early, maxCount keeps its field value 0, and the counting code treats
        // that as no limit.
        maxCount = bundle.getInt("maxCount", 1);
        fileType = bundle.getString("fileType");
    }

    @Override
    protected void initDataView() {
        initView();
        initList();
        if (maxCount == 1) {
            confirm.setText("确定(" + (paths.size() + selectCount) + "/1)");
        } else if (maxCount > 1) {
            confirm.setText("确定(" + (paths.size() + selectCount) + "/" + maxCount + ")");
        } else {
            confirm.setText("确定(" + (paths.size() + selectCount) + ")");
        }

        // Returns the three lists as string-list extras under fileName, filePath and fileSize with
        // RESULT_OK and closes the screen; with nothing selected it only shows a toast.
        confirm.setOnClickListener(v -> {
            if (paths.size() + selectCount < 1) {
                ToastUtil.showShortToast(FileSelectionListActivity.this, "至少选择一个文件");
            } else {
                Intent intent = new Intent();
                intent.putExtra("fileName", names);
                intent.putExtra("filePath", paths);
                intent.putExtra("fileSize", sizes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("文件选择");
    }

    private void initView() {
        total = (TextView) findViewById(R.id.tv_size_total);
        confirm = (TextView) findViewById(R.id.tv_confirm_selection);
        fileList = (ListView) findViewById(R.id.lv_file_selection_list);
        adapter = new FileSelectionListAdapter(this);
        fileList.setAdapter(adapter);
    }

    private void initListener() {
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items, which holds display names; documentInfo turns that name
                // into a path, including the two navigation rows that map to the root and to the
                // parent directory.
                String filePath = documentInfo.get(items.get(position));
                File f = new File(filePath);
                if (!f.exists()) {
                    ToastUtil.showLongToast(FileSelectionListActivity.this, "文件不存在");
                    return;
                }
                if (f.isDirectory()) {
                    // Called here on the UI thread, so the directory is read synchronously and its
                    // runOnUiThread block refreshes the list straight away.
                    getFileDir(filePath);
                } else {
                    try {
                        FileUtil.openFile(filePath, FileSelectionListActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Other failures are only printed; only ApiException messages reach the
                        // user.
                        if (e instanceof ApiException) {
                            ToastUtil.showLongToast(FileSelectionListActivity.this, e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void initList() {
        // Nothing is listed unless external storage is mounted, which leaves the list empty.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            getFiles();
        }
    }

    public void getFiles() {
        new Thread(() -> {
            // A missing or empty path starts the listing at the storage root.
            if (TextUtils.isEmpty(path)) {
                getFileDir(rootPath);
            } else {
                getFileDir(path);
            }
        }).start();
    }

    private List<String> items = new ArrayList<>();//显示目录下的内容
    private Map<String, String> documentInfo = new HashMap<>();//文件名对应的文件路径
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();//外部存储根目录

    /**
     * 列出某一目录下的内容
     */
    public void getFileDir(String filePath) {
        try {
            // Fresh containers replace the old ones instead of being cleared, so each listing
            // hands the adapter new objects.
            items = new ArrayList<>();
            documentInfo = new HashMap<>();

            File f = new File(filePath);
            if (!f.exists()) {
                // A path that does not exist falls back to a listing of the storage root.
                getFileDir(rootPath);
                return;
            }

            File[] files = f.listFiles();
            // Outside the root, two fixed rows come first: one back to the root and one up to f's
            // parent.
            if (!filePath.equals(rootPath)) {
                documentInfo.put("返回根目录", rootPath);
                documentInfo.put("返回上一层目录", f.getParent());
                items.add("返回根目录");
                items.add("返回上一层目录");
            }

            if (files != null) {
                List<String> dirList = new ArrayList<>();//文件夹
                List<String> fileList = new ArrayList<>();//文件
                for (File file : files) {
                    // A missing or empty fileType shows everything. Otherwise a file is kept when
                    // the text after its last dot contains fileType, so "doc" also keeps "a.docx".
                    // A name without a dot yields "". Directories are always kept, so navigation
                    // still works.
                    if (TextUtils.isEmpty(fileType)) {
                        documentInfo.put(file.getName(), file.getAbsolutePath());
                        if (file.isFile()) {
                            fileList.add(file.getName());
                        } else if (file.isDirectory()) {
                            dirList.add(file.getName());
                        }
                    } else {
                        String fileN = file.getName();
                        int i = fileN.lastIndexOf(".");
                        String str = "";
                        if (i >= 0) {
                            str = fileN.substring(i + 1);
                        }

                        // The match is case-sensitive. With fileType "pdf", the name "scan.PDF"
                        // yields "PDF", which does not contain it, so the file is hidden.
                        if (!str.contains(fileType)) {
                            // A directory is kept whatever its name.
                            if (file.isDirectory()) {
                                documentInfo.put(file.getName(), file.getAbsolutePath());
                                dirList.add(file.getName());
                            }
                        } else {
                            documentInfo.put(file.getName(), file.getAbsolutePath());
                            if (file.isFile()) {
                                fileList.add(file.getName());
                            } else if (file.isDirectory()) {
                                dirList.add(file.getName());
                            }
                        }
                    }
                }

                // An English Collator orders the names, so case differences alone do not decide
                // the order; directories are then placed before files, below any navigation rows.
                Comparator<? super String> CASE_INSENSITIVE_ORDER = Collator.getInstance(Locale.ENGLISH);
                Collections.sort(dirList, CASE_INSENSITIVE_ORDER);
                Collections.sort(fileList, CASE_INSENSITIVE_ORDER);

                items.addAll(dirList);
                items.addAll(fileList);
            }

            // The first listing runs on a worker thread; the list itself is touched on the UI thread.
            runOnUiThread(() -> {
                adapter.upData(items, documentInfo);

                // The list scrolls back to the top after each new directory.
                if (items != null && items.size() > 0) {
                    fileList.setSelection(0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the selection.
     */
    public ArrayList<String> getPaths() {
        return paths;
    }

    public String showLongFileSzie(Long fileS) {
        // Values of at least 1048576 bytes are shown in MB, smaller positive ones in KB, and zero
        // or negative as "0.00KB". The float is rounded half-up to two places, but float-to-text
        // drops trailing zeros: 2097152 gives "2.0MB" and 1536 gives "1.5KB".
        if (fileS >= 1024 * 1024) {
            float i = fileS / 1048576f;
            BigDecimal b = new BigDecimal(i);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        } else if (fileS > 0) {
            float i = fileS / 1024f;
            BigDecimal b = new BigDecimal(i);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        } else {
            return "0.00KB";
        }
    }

    /**
     * Always in KB regardless of size: 3145728 bytes gives "3072.0KB".
     */
    public String calculateLongFileSzie(Long fileS) {
        if (fileS > 0) {
            float i = fileS / 1024f;
            BigDecimal b = new BigDecimal(i);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        } else {
            return "0.00KB";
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
}
