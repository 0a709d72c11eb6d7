/*
 * Shows the device's files in five tabs: documents, pictures, archives, audio/video, and a
 * browsable directory tree. Category lists come from MediaStore queries: searchFile hands each
 * cursor to traversalResult, which appends display titles to items and maps each title to its
 * absolute path in documentInfo; freshList then sorts items and passes both to the adapter. Each
 * category's results are copied into filenameMap and filePathMap under paired keys, so later tab
 * switches can reuse them. When storage is mounted, getFiles fills all four caches on a worker
 * thread and then shows documents. Tapping a row resolves its title through documentInfo and
 * either lists that directory or opens the file.
 */
package com.garnedor.mp.imkit.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.R2;
import com.garnedor.mp.imkit.adapter.ChatFileSortChooseAdapter;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileSortFragment extends MPBaseFragment {

    @BindView(R2.id.tab_Classify)
    TabLayout tableLayout;

    @BindView(R2.id.list_fileClassifyList)
    ListView fileList;

    /**
     * Receives items and documentInfo together through upData, so the row at a position is
     * items.get(position).
     */
    private ChatFileSortChooseAdapter classificationFileAdapter;
    /**
     * Row titles in display order; the click listener indexes this list by adapter position, so it
     * must match what the adapter last received.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Title to absolute path. Titles are the keys, so a title can appear only once per list.
     */
    private Map<String, String> documentInfo = new HashMap<>();
    /**
     * Cached title lists under "docFilesName", "pictureFilesName", "packageFilesName" and
     * "avFilesName", each paired with the path map of the same category in filePathMap.
     */
    private Map<String, List<String>> filenameMap = new HashMap<>();
    /**
     * Cached title-to-path maps under "docFilesPath", "pictureFilesPath", "packageFilesPath" and
     * "avFilesPath".
     */
    private Map<String, Map<String, String>> filePathMap = new HashMap<>();
    //默认选中的路径
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public FileSortFragment() {
        // Required empty public constructor
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public TabLayout getTableLayout() {
        return tableLayout;
    }

    public void setTableLayout(TabLayout tableLayout) {
        this.tableLayout = tableLayout;
    }

    public ListView getFileList() {
        return fileList;
    }

    public void setFileList(ListView fileList) {
        this.fileList = fileList;
    }

    public ChatFileSortChooseAdapter getClassificationFileAdapter() {
        return classificationFileAdapter;
    }

    public void setClassificationFileAdapter(ChatFileSortChooseAdapter classificationFileAdapter) {
        this.classificationFileAdapter = classificationFileAdapter;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * The two navigation rows that getFileDir adds map to directories, so tapping them takes the
     * directory branch below.
     */
    private void initListener() {
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = documentInfo.get(items.get(position));
                File file = new File(path);
                if (!file.exists()) {
                    ToastUtil.showLongToast(getActivity(), "文件不存在");
                    return;
                }
                // Directories, including the root and parent entries, are relisted in place;
                // anything else goes to FileUtil.openFile.
                if (file.isDirectory()) {
                    getFileDir(path);
                } else {
                    try {
                        FileUtil.openFile(path, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only an ApiException's message reaches the user; other failures are only
                        // printed.
                        if (e instanceof ApiException) {
                            ToastUtil.showLongToast(getActivity(), e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * If storage is not mounted, no prefetch runs and the list stays empty until a tab is chosen.
     */
    private void initList() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            getFiles();
        }
    }

    private void initView() {
        classificationFileAdapter = new ChatFileSortChooseAdapter(getActivity());
        fileList.setAdapter(classificationFileAdapter);
    }

    /**
     * The tab order must match the positions handled in initDataView: 0 documents, 1 pictures, 2
     * archives, 3 audio/video, any other position the directory browser.
     */
    private void initTab() {
        tableLayout.setTabMode(TabLayout.MODE_FIXED);
        tableLayout.addTab(tableLayout.newTab().setText("文档"));
        tableLayout.addTab(tableLayout.newTab().setText("图片"));
        tableLayout.addTab(tableLayout.newTab().setText("压缩包"));
        tableLayout.addTab(tableLayout.newTab().setText("影音"));
        tableLayout.addTab(tableLayout.newTab().setText("全部"));
    }

    /**
     * The cache is used only when both the name list and the path map are non-empty. Otherwise
     * this method queries synchronously on the calling thread and does not write the result back
     * to the cache.
     */
    public void getAvFiles() {
        items.clear();
        documentInfo.clear();
        if (filenameMap.get("avFilesName") != null &&
                filePathMap.get("avFilesPath") != null &&
                filenameMap.get("avFilesName").size() != 0 &&
                filePathMap.get("avFilesPath").size() != 0) {
            // Copies are taken so that a later clear() on items or documentInfo does not empty the
            // cache.
            items = new ArrayList<>(filenameMap.get("avFilesName"));
            documentInfo = new HashMap<>(filePathMap.get("avFilesPath"));
            freshList();
            return;
        }
        // The four sources are appended in order. Because traversalResult keeps the first path it
        // sees for a title, an earlier source wins when two sources share a title.
        searchFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "_data", null);
        searchFile(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "title", "_data", null);
        searchFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "_data", null);
        searchFile(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "title", "_data", null);
        freshList();
    }

    /**
     * Follows the same cache check as getAvFiles, but queries only the external and internal image
     * tables.
     */
    public void getPictureFiles() {
        items.clear();
        documentInfo.clear();
        if (filenameMap.get("pictureFilesName") != null &&
                filePathMap.get("pictureFilesPath") != null &&
                filenameMap.get("pictureFilesName").size() != 0 &&
                filePathMap.get("pictureFilesPath").size() != 0) {
            items = new ArrayList<>(filenameMap.get("pictureFilesName"));
            documentInfo = new HashMap<>(filePathMap.get("pictureFilesPath"));
            freshList();
            return;
        }
        searchFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "title", "_data", null);
        searchFile(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "title", "_data", null);
        freshList();
    }

    /**
     * On a cache miss, the progress dialog is shown and the emptied list is displayed first. The
     * query then runs on a worker, and its results are published on the UI thread and cached.
     */
    public void getDocFiles() {
        items.clear();
        documentInfo.clear();
        if (filenameMap.get("docFilesName") != null &&
                filePathMap.get("docFilesPath") != null &&
                filenameMap.get("docFilesName").size() != 0 &&
                filePathMap.get("docFilesPath").size() != 0) {
            items = new ArrayList<>(filenameMap.get("docFilesName"));
            documentInfo = new HashMap<>(filePathMap.get("docFilesPath"));
            freshList();
            return;
        }
        AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
        freshList();
        // The worker fills new lists; the ones just handed to the adapter stay as they are.
        items = new ArrayList<>();
        documentInfo = new HashMap<>();
        Activity activity = getActivity();
        new Thread(() -> {
            // The filter matches rows whose stored path ends in any of eight extensions. '%.doc'
            // and '%.docx' are separate patterns because each must match the end of the path.
            searchFile(MediaStore.Files.getContentUri("external"), "title", "_data", "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xls' or _data LIKE '%.xlsx' or _data LIKE '%.xlsm' or _data LIKE '%.pdf' or _data LIKE '%.ppt' or _data LIKE '%.txt')");
            searchFile(MediaStore.Files.getContentUri("internal"), "title", "_data", "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xls' or _data LIKE '%.xlsx' or _data LIKE '%.xlsm' or _data LIKE '%.pdf' or _data LIKE '%.ppt' or _data LIKE '%.txt')");
            activity.runOnUiThread(() -> {
                // The no-argument Handler binds to the looper of the thread it is created on. Here
                // that is the UI thread, so the refresh runs there 500 ms later.
                new Handler().postDelayed(() -> {
                    // The screen may have closed while the worker ran.
                    if (!isAdded()) {
                        return;
                    }
                    freshList();
                    // Caching happens only after the results are shown, and copies keep the cache
                    // independent of the live collections.
                    filenameMap.put("docFilesName", new ArrayList<>(items));
                    filePathMap.put("docFilesPath", new HashMap<>(documentInfo));
                    // The activity is read again here, after the isAdded check, rather than
                    // reusing the captured one.
                    AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                }, 500);
            });
        }).start();
    }

    /**
     * Uses the same flow as getDocFiles, with a filter on six archive extensions.
     */
    public void getPackageFiles() {
        items.clear();
        documentInfo.clear();
        if (filenameMap.get("packageFilesName") != null &&
                filePathMap.get("packageFilesPath") != null &&
                filenameMap.get("packageFilesName").size() != 0 &&
                filePathMap.get("packageFilesPath").size() != 0) {
            items = new ArrayList<>(filenameMap.get("packageFilesName"));
            documentInfo = new HashMap<>(filePathMap.get("packageFilesPath"));
            freshList();
            return;
        }
        AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
        freshList();
        items = new ArrayList<>();
        documentInfo = new HashMap<>();
        Activity activity = getActivity();
        new Thread(() -> {
            searchFile(MediaStore.Files.getContentUri("external"), "title", "_data", "(_data LIKE '%.zip' or _data LIKE '%.rar' or _data LIKE '%.jar' or _data LIKE '%.cab' or _data LIKE '%.iso' or _data LIKE '%.gz')");
            searchFile(MediaStore.Files.getContentUri("internal"), "title", "_data", "(_data LIKE '%.zip' or _data LIKE '%.rar' or _data LIKE '%.jar' or _data LIKE '%.cab' or _data LIKE '%.iso' or _data LIKE '%.gz')");
            activity.runOnUiThread(() -> {
                new Handler().postDelayed(() -> {
                    // The screen may have closed while the worker ran.
                    if (!isAdded()) {
                        return;
                    }
                    freshList();
                    filenameMap.put("packageFilesName", new ArrayList<>(items));
                    filePathMap.put("packageFilesPath", new HashMap<>(documentInfo));
                    AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                }, 500);
            });
        }).start();
    }

    /**
     * Runs all four category queries in sequence on one worker. It reuses items and documentInfo
     * as scratch space: clear, query, then copy the result into the caches. Afterwards, on the UI
     * thread, it shows documents through getDocFiles. If the document cache came back non-empty,
     * getDocFiles shows it directly; if it came back empty, getDocFiles queries again with its own
     * dialog.
     */
    public void getFiles() {
        AppDialogUtil.getInstance(getActivity()).showProgressDialog("加载中");
        Activity activity = getActivity();
        new Thread(() -> {
            items.clear();
            documentInfo.clear();
            searchFile(MediaStore.Files.getContentUri("external"), "title", "_data", "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xls' or _data LIKE '%.xlsx' or _data LIKE '%.xlsm' or _data LIKE '%.pdf' or _data LIKE '%.ppt' or _data LIKE '%.txt')");
            searchFile(MediaStore.Files.getContentUri("internal"), "title", "_data", "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.xls' or _data LIKE '%.xlsx' or _data LIKE '%.xlsm' or _data LIKE '%.pdf' or _data LIKE '%.ppt' or _data LIKE '%.txt')");
            // The copy is required because the next block clears these same collections.
            filenameMap.put("docFilesName", new ArrayList<>(items));
            filePathMap.put("docFilesPath", new HashMap<>(documentInfo));

            items.clear();
            documentInfo.clear();
            searchFile(MediaStore.Files.getContentUri("external"), "title", "_data", "(_data LIKE '%.zip' or _data LIKE '%.rar' or _data LIKE '%.jar' or _data LIKE '%.cab' or _data LIKE '%.iso' or _data LIKE '%.gz')");
            searchFile(MediaStore.Files.getContentUri("internal"), "title", "_data", "(_data LIKE '%.zip' or _data LIKE '%.rar' or _data LIKE '%.jar' or _data LIKE '%.cab' or _data LIKE '%.iso' or _data LIKE '%.gz')");
            filenameMap.put("packageFilesName", new ArrayList<>(items));
            filePathMap.put("packageFilesPath", new HashMap<>(documentInfo));

            items.clear();
            documentInfo.clear();
            searchFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "title", "_data", null);
            searchFile(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "title", "_data", null);
            filenameMap.put("pictureFilesName", new ArrayList<>(items));
            filePathMap.put("pictureFilesPath", new HashMap<>(documentInfo));

            items.clear();
            documentInfo.clear();
            searchFile(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "_data", null);
            searchFile(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "title", "_data", null);
            searchFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "_data", null);
            searchFile(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "title", "_data", null);
            filenameMap.put("avFilesName", new ArrayList<>(items));
            filePathMap.put("avFilesPath", new HashMap<>(documentInfo));

            // Posted from the worker, so the dialog is closed and the list is updated on the UI
            // thread.
            activity.runOnUiThread(() -> {
                new Handler().postDelayed(() -> {
                    // The screen may have closed while the worker ran.
                    if (!isAdded()) {
                        return;
                    }
                    AppDialogUtil.getInstance(getActivity()).cancelProgressDialog();
                    getDocFiles();
                }, 500);
            });
        }).start();
    }

    /**
     * Sorts items in place with a Chinese-locale Collator, then pushes items and documentInfo to
     * the adapter. The list is shown and scrolled to the top when the adapter has rows, and hidden
     * otherwise.
     */
    public void freshList() {
        Collections.sort(items, Collator.getInstance(Locale.CHINESE));
        classificationFileAdapter.upData(items, documentInfo);
        if (classificationFileAdapter.getCount() > 0) {
            fileList.setVisibility(View.VISIBLE);
            if (items != null && items.size() > 0) {
                fileList.setSelection(0);
            }
        } else {
            fileList.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to items and documentInfo rather than replacing them, so callers clear or replace
     * both first. It runs on whatever thread calls it.
     */
    public void searchFile(Uri uri, String title, String data, String selection) {
        // Returns a cursor with only the title and path columns. title and data are column names,
        // not values.
        // A worker still querying after the fragment left its activity has nothing to query.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // No selection arguments or sort order are passed; freshList sorts the titles afterwards
        // anyway.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{title, data}, selection, null, null);
        traversalResult(cursor, title, data);
    }

    /**
     * Keeps a row only when both its title and path are non-null and the path is not a directory,
     * and only if its title is not already present. Example: rows ("report", /a/report.pdf) then
     * ("report", /b/report.doc) record only /a/report.pdf. A null cursor adds nothing, and the
     * cursor is closed after the walk.
     */
    public void traversalResult(Cursor cursor, String title, String data) {
        if (cursor != null) {
            // On an empty cursor isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int titleIndex = cursor.getColumnIndex(title);
                int dataIndex = cursor.getColumnIndex(data);
                String namestr = cursor.getString(titleIndex);
                String datastr = cursor.getString(dataIndex);
                if (namestr != null && datastr != null) {
                    File file = new File(datastr);
                    // isDirectory is also false for a path that no longer exists, so such rows are
                    // still listed; the click listener reports them when tapped.
                    if (!file.isDirectory()) {
                        if (documentInfo.get(namestr) == null) {
                            documentInfo.put(namestr, datastr);
                            items.add(namestr);
                        }
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Replaces items and documentInfo with new collections holding the listing of filePath.
     * Directories come first, then files, each sorted with an English Collator, preceded by two
     * navigation rows unless filePath equals rootPath.
     */
    public void getFileDir(String filePath) {
        try {
            items = new ArrayList<String>();
            documentInfo = new HashMap<String, String>();
            File file = new File(filePath);
            // listFiles returns null when the path is not a readable directory; then only the
            // navigation rows, if any, are listed.
            File[] files = file.listFiles();
            //不是根路径则添加两个"返回"选项
            if (!filePath.equals(rootPath)) {
                // The navigation rows are keyed by their titles like any file, so the click
                // listener resolves them through documentInfo.
                documentInfo.put("返回根目录", rootPath);
                documentInfo.put("返回上一层目录", file.getParent());
                items.add("返回根目录");
                items.add("返回上一层目录");
            }
            if (files != null) {
                List<String> directory = new ArrayList<>();
                List<String> filename = new ArrayList<>();
                for (File file1 : files) {
                    // Names are unique within one directory, so no entry overwrites another. An
                    // entry that is neither a file nor a directory gets a path but no row.
                    documentInfo.put(file1.getName(), file1.getAbsolutePath());
                    if (file1.isFile()) {
                        filename.add(file1.getName());
                    } else if (file1.isDirectory()) {
                        directory.add(file1.getName());
                    }
                }
                //文件排序
                Collections.sort(directory, Collator.getInstance(Locale.ENGLISH));
                Collections.sort(filename, Collator.getInstance(Locale.ENGLISH));
                items.addAll(directory);
                items.addAll(filename);
            }
            classificationFileAdapter.upData(items, documentInfo);
            // An empty category may have hidden the list.
            fileList.setVisibility(View.VISIBLE);
            if (items != null && items.size() > 0) {
                fileList.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_fragment_file_sort;
    }

    @Override
    protected void initDataView() {
        initTab();
        initView();
        initList();
        initListener();
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting a tab does nothing, so tapping the active tab does not reload it.
                // Selecting the last tab always restarts browsing at rootPath.
                switch (tab.getPosition()) {
                    case 0:
                        getDocFiles();
                        break;
                    case 1:
                        getPictureFiles();
                        break;
                    case 2:
                        getPackageFiles();
                        break;
                    case 3:
                        getAvFiles();
                        break;
                    default:
                        getFileDir(rootPath);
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
    }

    private void selectTab(int position) {
    }

}
