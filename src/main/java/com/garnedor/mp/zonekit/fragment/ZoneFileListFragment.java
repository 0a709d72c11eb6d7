/*
 * Lists the contents of a directory on external storage so the user can walk through folders and
 * tick files. initDataView attaches a FileAdapter and then loads the storage root through
 * getFileDir. getFileDir fills an ordered list of display names and a name-to-path map, then hands
 * both to the adapter. Tapping a row looks its name up in that map. A directory is opened by
 * calling getFileDir again, while a file has its row checkbox toggled, and files above the size
 * limit cannot be ticked.
 */
package com.garnedor.mp.zonekit.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import butterknife.BindView;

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
 * 类描述：选择附件
 */

public class ZoneFileListFragment extends MPBaseFragment {
    @BindView(R2.id.list_fileList)
    ListView fileList;
    private FileAdapter fileAdapter;
    private String rootPath;//文件的根目录
    private List<String> items = null;
    /**
     * Maps each shown name to its absolute path; items holds the same names in display order, so a
     * row position resolves to a path through both.
     */
    private Map<String, String> docmentInfo;

    public ZoneFileListFragment() {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected void initDataView() {
        // The adapter must exist before initList runs, since getFileDir pushes its results into
        // it.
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
        return R.layout.zone_fragment_file_list;
    }

    private void initListener() {
        fileList.setOnItemClickListener((parent, view1, position, id) -> {
            // The two navigation entries also map to directories, so tapping them goes through the
            // same getFileDir branch.
            String filepath = docmentInfo.get(items.get(position));
            File file = new File(filepath);
            if (file.isDirectory()) {
                getFileDir(filepath);
            } else {
                CheckBox chkSelect = (CheckBox) view1.findViewById(R.id.person_checkbox);
                boolean isChecked = chkSelect.isChecked();
                if (!isChecked) {
                    // Only ticking is size-checked: 200 * 1024 * 1024 = 209,715,200 bytes, so a
                    // 210,000,000-byte file is refused, while unticking is always allowed.
                    if (file.length() > 200 * 1024 * 1024) {
                        ToastUtil.showShortToast(getActivity(), "单个文件不能超过200M");
                        return;
                    }
                }
                chkSelect.setChecked(!isChecked);
            }
        });
    }

    //初始化按钮和列表
    private void initList() {
        // When external storage is not mounted, nothing is loaded and the list stays empty.
        boolean bstatus = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (bstatus) {
            getFileDir(rootPath);
        }
    }

    public void getFile() {
        File dir = Environment.getExternalStorageDirectory();// 获取SDCard根目录
        File dir2 = getActivity().getFilesDir();// 获取data/data/包名/files目录
        String path = dir2 + "\"";
    }

    //获取指定文件夹下所有文件
    public void getFileDir(String filePath) {
        try {
            items = new ArrayList<>();
            docmentInfo = new HashMap<>();
            File f = new File(filePath);
            File[] files = f.listFiles();// 列出所有文件

            // 将所有文件存入list中
            if (!filePath.equals(rootPath)) {
                // Below the root, two navigation entries come first, pointing at the root and at
                // the parent directory.
                docmentInfo.put("返回根目录", rootPath);
                docmentInfo.put("返回上一层目录", f.getParent());
                items.add("返回根目录");
                items.add("返回上一层目录");
            }
            //用于分别存储文件夹和文件名
            if (files != null) {
                // listFiles returns null for an unreadable path or a non-directory, which leaves
                // only the navigation entries.
                List<String> dirString = new ArrayList<>();
                List<String> fileString = new ArrayList<>();

                for (File file : files) {
                    docmentInfo.put(file.getName(), file.getAbsolutePath());
                    if (file.isFile()) {
                        fileString.add(file.getName());
                    } else if (file.isDirectory()) {
                        dirString.add(file.getName());
                    }
                }
                // Folders come before files, and each group is sorted with an English collator;
                // entries that are neither still go into the map but never into the list.
                Collections.sort(dirString, Collator.getInstance(Locale.ENGLISH));
                Collections.sort(fileString, Collator.getInstance(Locale.ENGLISH));
                items.addAll((dirString));
                items.addAll((fileString));
            }
            fileAdapter.upData(items, docmentInfo);
        } catch (Exception e) {
            // When an exception is thrown, upData is not called and the adapter is not updated.
            e.printStackTrace();
        }

    }

    public FileAdapter getFileAdapter() {
        return fileAdapter;
    }
}
