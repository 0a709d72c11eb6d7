/*
 * Lists files from the app's download folder in a ListView, lets the user check files and lets
 * them browse folders. The first view, built by initFile, walks the whole folder tree and shows
 * every file in one sorted list. Tapping an entry whose path is a folder switches to getFileDir,
 * which shows that folder alone with its folders first, then its files, plus entries leading back
 * to the root and the parent. The shown names and the name-to-path map must stay in step, because
 * the click handler looks up the tapped name's path; the adapter gets both on each change.
 */
package com.garnedor.mp.zonekit.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;

import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.zonekit.R;
import com.garnedor.mp.zonekit.R2;
import com.garnedor.mp.zonekit.adapter.FileAdapter;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 协同文件下载列表
 */
public class ZoneFileDownloadFragment extends MPBaseFragment {

    @BindView(R2.id.list_mydown)
    ListView fileList;

    /**
     * The list gives the display order. The map links each shown name to its absolute path. Names
     * are keys; in the flat root view a repeated file name is shown and keyed by its absolute path.
     */
    private List<String> fileNameList = null;// 存放文件名
    private Map<String, String> docmentInfo = new HashMap<>();  //文件目录信息

    /**
     * Also handed to callers through getFileAdapter.
     */
    private FileAdapter fileAdapter;

    @Override
    protected void initDataView() {
        fileAdapter = new FileAdapter(getActivity());
        fileList.setAdapter(fileAdapter);
        initList();
        initListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.zone_fragment_file_download;
    }

    /*****
     * 展示文件
     */
    private void initList() {
        // Files are read only when external storage is mounted; otherwise nothing is loaded.
        String state = Environment.getExternalStorageState();
        // 判断SD卡是否可用
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            initFile();
        }

    }

    /**
     * 初始化文件内容
     */
    private void initFile() {
        try {
            fileNameList = new ArrayList<>();
            // Fills the new list and, along the way, docmentInfo, which is not cleared first.
            getFiles(SDKInit.getDiskDownloadPath(getActivity(), "file"), fileNameList);
            fileAdapter.upData(fileNameList, docmentInfo);
            // The list is hidden when the folder tree holds no files.
            if (fileAdapter.getCount() > 0) {
                fileList.setVisibility(View.VISIBLE);
            } else {
                fileList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * item选中监听
     */
    private void initListener() {
        fileList.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped row's name is mapped back to its absolute path; navigation rows such as
            // "返回根目录" map to folders, so they take the folder branch.
            String path = docmentInfo.get(fileNameList.get(position));
            File file = new File(path);
            if (file.isDirectory()) {
                getFileDir(path);  //进入子目录

            } else {
                CheckBox checkBox = view.findViewById(R.id.person_checkbox);
                boolean checkedStatus = checkBox.isChecked();
                // The size cap applies only when checking a file: 200 * 1024 * 1024 = 209,715,200
                // bytes, so a 210,000,000-byte file is refused, while unchecking always works. The
                // checked state lives in the row's CheckBox.
                if (!checkedStatus && file.length() > 200 * 1024 * 1024) {
                    ToastUtil.showShortToast(getActivity(), "单个文件不能超过200M");
                    return;
                }
                checkBox.setChecked(!checkedStatus);

            }
        });
    }

    public void getFileDir(String filePath) {
        try {
            String sDStateDir = SDKInit.getDiskDownloadPath(getActivity(), "file");
            fileNameList = new ArrayList<>();
            // Both the list and the map are replaced, so names from the previous view no longer
            // resolve.
            docmentInfo = new HashMap<>();
            File f = new File(filePath);
            File[] files = f.listFiles();// 列出所有文件
            // 将所有文件路径添加到fileNameList 或者docmentinfo中，方便后面点击的时候作为路径参数传过去
            if (!filePath.equals(sDStateDir)) {// 不是根目录
                docmentInfo.put("返回根目录", sDStateDir);
                fileNameList.add("返回根目录");

                docmentInfo.put("返回上一层目录", f.getParent());
                fileNameList.add("返回上一层目录");
            }
            // listFiles returns null when the path is not a readable folder, and then only the
            // navigation entries are shown.
            if (files != null) {
                List<String> dirList = new ArrayList<>();
                // This local list hides the ListView field of the same name until the block ends;
                // the visibility update below uses the field again.
                List<String> fileList = new ArrayList<>();
                for (File file : files) {
                    // Names are not made unique here, since one folder cannot hold two entries
                    // with the same name.
                    docmentInfo.put(file.getName(), file.getAbsolutePath());
                    if (file.isFile())
                        fileList.add(file.getName());
                    else if (file.isDirectory()) {
                        dirList.add(file.getName());
                    }
                }
                // 将文件夹集合和文件集合排序
                Collections.sort(dirList, Collator.getInstance(java.util.Locale.ENGLISH));
                Collections.sort(fileList, Collator.getInstance(java.util.Locale.ENGLISH));
                fileNameList.addAll(dirList);
                fileNameList.addAll(fileList);

            }
            fileAdapter.upData(fileNameList, docmentInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so visibility matches whatever the adapter ended up
        // holding.
        if (fileAdapter.getCount() > 0) {
            fileList.setVisibility(View.VISIBLE);
        } else {
            fileList.setVisibility(View.GONE);
        }
    }

    public FileAdapter getFileAdapter() {
        return fileAdapter;
    }

    /**
     * Recursively gathers every file under Path into fileList, descending into each entry that is
     * not a file; folders themselves are not listed.
     */
    private List<String> getFiles(String Path, List<String> fileList) {
        File file = new File(Path);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File specificfile : files) {
                    if (specificfile.isFile()) {
                        String name = specificfile.getName();
                        // A name already in the map is keyed by its absolute path instead. For
                        // example, with root/a.pdf and root/sub/a.pdf, whichever is met first
                        // shows as "a.pdf" and the other shows as its full path.
                        if (docmentInfo.containsKey(name)) {
                            name = specificfile.getAbsolutePath();
                        }
                        docmentInfo.put(name, specificfile.getAbsolutePath());
                        fileList.add(name);
                    } else {
                        getFiles(specificfile.getAbsolutePath(), fileList);
                    }
                }
            }
        }
        // Each level of the recursion sorts the shared list, so the outermost call's sort sets the
        // final order.
        Collections.sort(fileList, Collator.getInstance(Locale.ENGLISH));
        return fileList;
    }
}
