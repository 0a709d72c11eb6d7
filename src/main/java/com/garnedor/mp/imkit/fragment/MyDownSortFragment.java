/*
 * Lists downloaded files under a per-user folder, split into five kinds chosen by tab: documents,
 * pictures, archives, audio/video and everything else. Setup runs in a set order: build the tabs,
 * derive the root folder from the current user, create the list and adapter, scan the document
 * kind if external storage is mounted, then attach the row click handler. The scan and the click
 * handler both rely on the list and adapter, so they must come after initView. Each tab selection
 * restyles the tabs and rescans the whole folder tree for that kind. The rescan rebuilds the
 * shared name list and name-to-path map that the adapter shows and the click handler reads.
 */
package com.garnedor.mp.imkit.fragment;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.imkit.R;
import com.garnedor.mp.imkit.adapter.ChatFileSortChooseAdapter;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.MPBaseFragment;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 我的下载——分类页面
 */

public class MyDownSortFragment extends MPBaseFragment {

    /**
     * 根目录
     */
    private String rootPath;
    /**
     * Found in initDataView and filled by initTab; the selection listener maps its tab positions
     * to file kinds.
     */
    private TabLayout tableLayout;
    private ListView fileList;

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

    /**
     * Receives the sorted names and the name-to-path map after each folder is scanned; its count
     * decides whether the list is shown at all.
     */
    private ChatFileSortChooseAdapter classificationFileAdapter;
    /**
     * Display names of the matching files, in display order; a fresh list is made at every switch,
     * so rows from a previous kind never carry over.
     */
    private List<String> items;
    /**
     * Maps each display name to an absolute path; a key is the bare file name unless that name was
     * already taken, in which case it is the full path.
     */
    private Map<String, String> documentInfo;

    /**
     * Must run after initView, because it registers on the ListView that initView looks up.
     */
    private void initListener(){
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are looked up by display name; a name already listed from another folder is
                // keyed by its full path, so each row opens its own file.
                String path = documentInfo.get(items.get(position));
                // The file may have been removed since the scan, so its existence is checked again
                // before opening.
                File file = new File(path);
                if(!file.exists()){
                    ToastUtil.showLongToast(getActivity(), "文件不存在");
                    return;
                }
                try {
                    FileUtil.openFile(path, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only ApiException messages reach the user as a toast; any other failure is
                    // just printed.
                    if(e instanceof ApiException){
                        ToastUtil.showLongToast(getActivity(), e.getMessage() + "");
                    }

                }
            }
        });
    }

    /**
     * When external storage is not mounted, no scan runs here and the list starts without rows;
     * tab selections later scan without this check.
     */
    private void initList(){

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            initFile();
        }
    }

    private void initFile() {
        try {

            // Starts on the document kind to match the first tab, which initTab draws highlighted.
            switchListView(rootPath,"document");

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void initView() {
        fileList = (ListView) findViewById(R.id.list_fileClassifyList);
        classificationFileAdapter = new ChatFileSortChooseAdapter(getActivity());
        fileList.setAdapter(classificationFileAdapter);
    }

    /**
     * Adds the five tabs in the order the selection listener maps to kinds (0 document, 1 picture,
     * 2 package, 3 av, 4 others) and gives tab 0 the highlighted layout.
     */
    private void initTab(int position) {
        // 设置TabMode
        tableLayout.setTabMode(TabLayout.MODE_FIXED);
        // 添加Tab
        tableLayout.addTab(tableLayout.newTab().setText("文档"));
        tableLayout.addTab(tableLayout.newTab().setText("图片"));
        tableLayout.addTab(tableLayout.newTab().setText("压缩包"));
        tableLayout.addTab(tableLayout.newTab().setText("影音"));
        tableLayout.addTab(tableLayout.newTab().setText("其他"));
        String[] labels = {"文档", "图片", "压缩包","影音","其他"};
        for (int i = 0; i < labels.length; i++) {
            TabLayout.Tab tab = tableLayout.getTabAt(i);
            if (tab != null) {
                if (i == 0) {
                    tab.setCustomView(R.layout.mp_im_item_tab_file_sort);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(labels[i]);
                } else {
                    tab.setCustomView(R.layout.mp_im_item_tab_file_sort_clear);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(labels[i]);
                }
            }
        }
    }

    /**
     * Clears and re-inflates every tab's custom view so only the tab at position gets the
     * highlighted layout and the rest get the plain one; labels must keep initTab's order.
     */
    private void selectTab(int position) {
        String[] labels = {"文档", "图片", "压缩包","影音","其他"};
        for (int i = 0; i < labels.length; i++) {
            TabLayout.Tab tab = tableLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(null);
                if (i == position) {
                    tab.setCustomView(R.layout.mp_im_item_tab_file_sort);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(labels[i]);
                } else {
                    tab.setCustomView(R.layout.mp_im_item_tab_file_sort_clear);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(labels[i]);
                }
            }
        }
    }


    /**
     * 文件列表切换
     * */
    public void switchListView(String filePath,String type){

        // getFileByType writes into these fields directly, so they must be created before it runs.
        this.items = new ArrayList<String>();
        this.documentInfo = new HashMap<String, String>();

        getFileByType(filePath,type);
        // An empty result hides the list entirely rather than showing an empty ListView.
        if (classificationFileAdapter.getCount() > 0) {
            fileList.setVisibility(View.VISIBLE);
            if (items != null) {
                if (items.size() > 0) {
                    //每次点击高亮第一行
                    fileList.setSelection(0);
                }
            }
        } else {
            fileList.setVisibility(View.GONE);
        }
    }


    /**
     * 递归 获取文件列表
     * filePath 根目录
     * type 查询类型
     * */
    public void getFileByType(String filePath,String type){
        try {

            File file = new File(filePath);

            // listFiles returns null when the path does not exist or cannot be listed as a
            // directory; such a folder adds nothing.
            File[] files = file.listFiles();

            if(files == null){
                return ;
            }

            for(File tempFile:files){
                // Subfolders are scanned depth-first into the same list and map, so files from the
                // whole tree end up in one list.
                if(tempFile.isDirectory()){
                    this.getFileByType(tempFile.getAbsolutePath(),type);
                }else {
                    String fileName = tempFile.getName();
                    String path = tempFile.getAbsolutePath();
                    String end = "";
                    // The extension is the text after the last dot, lower-cased with the root
                    // locale; for example "Report.DOCX" gives "docx", and a name with no dot gives
                    // "", which only the others kind accepts.
                    int i = fileName.lastIndexOf(".");
                    if (i >= 0) {
                        end = fileName.substring(i + 1).toLowerCase(Locale.ROOT);
                    }
                    if (documentInfo.containsKey(fileName)) {
                        fileName = path;
                    }

                    switch (type){
                        case "document":
                            // Matching is by substring, not equality, so "docx" and "xlsx" count
                            // as documents through "doc" and "xls".
                            if(end.contains("doc") || end.contains("xls") ||
                                    end.contains("txt") || end.contains("ppt") ||
                                    end.contains("pdf")){

                                documentInfo.put(fileName,path);
                                items.add(fileName);
                            }
                            break;
                        case "picture":
                            if(end.contains("bmp") || end.contains("pcx") ||
                                    end.contains("png") || end.contains("jpeg")||
                                    end.contains("gif") || end.contains("tiff")||
                                    end.contains("jpg")){

                                documentInfo.put(fileName,path);
                                items.add(fileName);
                            }
                            break;
                        case "package":
                            // Substring matching lets longer extensions in, e.g. "tgz" matches
                            // through "gz".
                            if(end.contains("zip") || end.contains("rar") ||
                                    end.contains("jar") || end.contains("cab")||
                                    end.contains("iso") || end.contains("gz")){

                                documentInfo.put(fileName,path);
                                items.add(fileName);
                            }
                            break;
                        case "av":
                            // Short fragments also cover longer ones, e.g. "rm" matches "rmvb" and
                            // "mpe" matches "mpeg".
                            if(end.contains("mp3") || end.contains("wav") ||
                                    end.contains("cda") || end.contains("midi")||
                                    end.contains("ogg") || end.contains("amr")||
                                    end.contains("avi") || end.contains("rmvb")||
                                    end.contains("rm") || end.contains("asf")||
                                    end.contains("divx") || end.contains("mpg")||
                                    end.contains("mpeg") || end.contains("mpe")||
                                    end.contains("wmv") || end.contains("mp4")||
                                    end.contains("mkv") || end.contains("vob") ||
                                    end.contains("aac") || end.contains("m4a")){

                                documentInfo.put(fileName,path);
                                items.add(fileName);
                            }
                            break;
                        // Reached for "others" and any other type string; it accepts a file only
                        // if its extension contains none of the fragments used by the four kinds
                        // above, so a file listed here never appears under the other four tabs.
                        default:
                            //其他：不属于以上任何分类
                            if(!end.contains("doc") && !end.contains("xls") &&
                                    !end.contains("txt") && !end.contains("ppt") &&
                                    !end.contains("pdf") &&
                                    !end.contains("bmp") && !end.contains("pcx") &&
                                    !end.contains("png") && !end.contains("jpeg")&&
                                    !end.contains("gif") && !end.contains("tiff")&&
                                    !end.contains("jpg") &&
                                    !end.contains("zip") && !end.contains("rar") &&
                                    !end.contains("jar") && !end.contains("cab")&&
                                    !end.contains("iso") && !end.contains("gz")&&
                                    !end.contains("mp3") && !end.contains("wav") &&
                                    !end.contains("cda") && !end.contains("midi")&&
                                    !end.contains("ogg") && !end.contains("amr")&&
                                    !end.contains("avi") && !end.contains("rmvb")&&
                                    !end.contains("rm") && !end.contains("asf")&&
                                    !end.contains("divx") && !end.contains("mpg")&&
                                    !end.contains("mpeg") && !end.contains("mpe")&&
                                    !end.contains("wmv") && !end.contains("mp4")&&
                                    !end.contains("mkv") && !end.contains("vob") &&
                                    !end.contains("aac") && !end.contains("m4a")){

                                documentInfo.put(fileName,path);
                                items.add(fileName);
                            }
                            break;
                    }
                }

            }

            // Runs at the end of every recursive call, so the outermost call, which finishes last,
            // sorts the complete list with Chinese collation before its final push to the adapter.
            Collections.sort(items,Collator.getInstance(Locale.CHINESE));
            classificationFileAdapter.upData(items,documentInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int setupDataView() {
        return R.layout.mp_im_fragment_my_down_sort;
    }

    @Override
    protected void initDataView() {
        tableLayout = (TabLayout) findViewById(R.id.tab_Classify);
        initTab(0);
        // Set after initTab and before initList; it overwrites any value given earlier through
        // setRootPath, while later tab scans use whatever the field holds then.
        this.rootPath = FileUtil.getSDCardDCIM(getActivity(), SDKInit.getUser()) + "/" + "file";
        initView();
        initList();
        initListener();
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 3 map to "document", "picture", "package" and "av"; position 4
                // falls to "others", which getFileByType handles in its default case.
                switch (tab.getPosition()){

                    case 0:
                        selectTab(tab.getPosition());
                        switchListView(rootPath,"document");
                        break;
                    case 1:
                        selectTab(tab.getPosition());
                        switchListView(rootPath,"picture");
                        break;
                    case 2:
                        selectTab(tab.getPosition());
                        switchListView(rootPath,"package");
                        break;
                    case 3:
                        selectTab(tab.getPosition());
                        switchListView(rootPath,"av");
                        break;
                    default:
                        selectTab(tab.getPosition());
                        switchListView(rootPath,"others");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only clears the selected state of the label; the layouts are swapped when
                // selectTab runs for the newly chosen tab.
                View view = tab.getCustomView(); // 取得标签自定义标签的View
                view.findViewById(R.id.tab_text).setSelected(false);
            }

            // Tapping the current tab again does not rescan.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
