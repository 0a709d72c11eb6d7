/*
 * Lists the files under a download folder in five tab categories chosen by file suffix. A tap
 * opens a file, and a long press deletes it after the user confirms. initDataView resolves the
 * root folder, then creates the adapter, loads the document category and wires the listeners; a
 * failed lookup shows an error view whose retry runs it again. Every category switch rebuilds
 * items and documentInfo from scratch through a recursive folder walk, sorts the names and hands
 * both to the adapter. currentType records the shown category so a deletion reloads the same one.
 */
package com.garnedor.mp.commonkit.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.commonkit.R2;
import com.garnedor.mp.commonkit.ui.adapter.MyFileAdapter;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.customview.HttpNoticeView;
import com.garnedor.mp.uicore.customview.dialog.TitleButtonDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * 我的文件activity
 *
 */
public class MyFileActivity extends CommomBaseActivity {

    /**
     * Tab positions 0 to 4 follow the order initTab adds them and map to the document, picture,
     * package, av and others categories.
     */
    @BindView(R2.id.tab_Classify)
    TabLayout tableLayout;
    /**
     * Each row stands for one key in items; the click handlers use the row position as the index
     * into items to find the file.
     */
    @BindView(R2.id.list_mydown)
    ListView lvFileList;
    /*文件根目录*/
    private String rootPath;
    /*记录文件根目录下的文件*/
    private List<String> items = null;
    /*用来存储文件的名称和路径*/
    private Map<String, String> documentInfo;
    /*当前的文件路径*/
    private String currentFilePath;
    /*适配器*/
    private MyFileAdapter fileAdapter;
    /*当前选中的文件种类*/
    private String currentType;
    /*是否是第一次初始化*/
    private boolean isfirst = false;
    //HttpNoticeView
    @BindView(R2.id.http_notice_view)
    HttpNoticeView httpNoticeView;

    /**
     * The toolbar style is set before super.onCreate so it is already in place when the base
     * activity runs its own creation steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        // Layout whose views the binder looks up by ID: the tab bar, the file list and the notice
        // view.
        return com.garnedor.commonkit.R.layout.settings_activity_my_file;
    }

    /**
     * 初始化listview的数据
     */
    private void initList() {
            // 监测到sdcard已经存在
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 获取文件列表存进入ListView中
                 initFile("document");
            }
    }

    /**
     * 设置ListView列表点击事件
     */
    private void initListener() {
        // A tap resolves the row position through items to its key and through documentInfo to the
        // absolute path. It then checks that the file still exists, since it may have been removed
        // after the last scan.
        lvFileList.setOnItemClickListener((parent, view, position, id) -> {
            // 取得对应的下标，取得文件名
            String fileName = documentInfo.get(items.get(position));

            // 判断文件是否存在
            File file = new File(fileName);
            /*文件存在就执行open动作，打开文件*/
            if (file.exists()) {
                /*打开文件*/
                try {
                    // Only an ApiException from opening reaches the user, as a toast with its
                    // message; any other failure is just printed to the log.
                    FileUtil.openFile(fileName, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof ApiException) {
                        ToastUtil.showLongToast(mContext, "" + e.getMessage());
                    }
                }

            } else {
                ToastUtil.showLongToast(mContext, "文件不存在");
            }
        });

        // The dialog is built once and reused, but its button listener is replaced on every long
        // press, so the confirm button deletes the file of the row pressed last.
        lvFileList.setOnItemLongClickListener((parent, view, position, id) -> {
            String fileName = documentInfo.get(items.get(position));
            File file = new File(fileName);
            if (file.exists()) {
                /*显示文件提示窗口*/
                if (deleteDialog == null) {
                    deleteDialog = new TitleButtonDialog(mContext,false);
                }
                deleteDialog.setTitle("提示");
                deleteDialog.setText("确定删除" + file.getName() + "?");
                deleteDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
                    @Override
                    public void onLeftButtonClick(TitleButtonDialog titleButtonDialog) {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(TitleButtonDialog titleButtonDialog) {
                        deleteFile(file);
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            } else {
                ToastUtil.showLongToast(mContext, "文件不存在");
            }
            // Returning true consumes the long press, so the row's tap handler does not also run
            // and open the file.
            return true;
        });
        // Selecting a tab reloads the list from rootPath for that tab's category; position 4 and
        // any later one fall through to others.
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0://文档
                        switchListView(rootPath, "document");
                        break;
                    case 1://图片
                        switchListView(rootPath, "picture");
                        break;
                    case 2://压缩包
                        switchListView(rootPath, "package");
                        break;
                    case 3://影音
                        switchListView(rootPath, "av");
                        break;
                    default://其他
                        switchListView(rootPath, "others");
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

    /**
     * 删除对应的文件
     *
     * @param file
     */
    private void deleteFile(File file) {
        /*如果是文件就执行delete动作即可*/
        boolean isSuccess = false;
        // Only regular files are deleted; for a directory, or a delete that fails, isSuccess stays
        // false and the list is left as it was.
        if (file.isFile()) {
            isSuccess = file.delete();
        }

        /*根据操作结果来判断是否刷新列表*/
        if (isSuccess) {
            // A successful delete rescans the category currently shown, so the removed file drops
            // out and the rest are sorted again.
            initFile(currentType);
        }
    }

    /**
     * 初始化文件列表
     *
     * @param type
     */
    private void initFile(String type) {
        // Exceptions from switching are printed and not rethrown, so a failed load does not
        // propagate to the caller.
        try {
            /*调用函数，获取到对应种类的文件列表*/
            switchListView(rootPath, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The adapter must exist before the first scan, because getFileByType passes its results
     * straight to fileAdapter.
     */
    private void initView() {
        fileAdapter = new MyFileAdapter(this);
        lvFileList.setAdapter(fileAdapter);
    }

    /**
     * Fixed mode shows all five tabs at once without scrolling, and the order they are added sets
     * the positions used in the tab listener's switch.
     */
    private void initTab() {
        tableLayout.setTabMode(TabLayout.MODE_FIXED);
        tableLayout.addTab(tableLayout.newTab().setText("文档"));
        tableLayout.addTab(tableLayout.newTab().setText("图片"));
        tableLayout.addTab(tableLayout.newTab().setText("压缩包"));
        tableLayout.addTab(tableLayout.newTab().setText("影音"));
        tableLayout.addTab(tableLayout.newTab().setText("其他"));
    }

    /**
     * isfirst stops the tabs from being added again when the retry action calls this method a
     * second time. rootPath is read on every call, and an empty or null path shows the error view
     * with a retry and skips all list setup.
     */
    @Override
    protected void initDataView() {
        if (!isfirst) {
            initTab();
            isfirst = true;
        }
        setTitle("我的文件");
        // 获取文件保存的根目录
        // 获取我的文件路径
        rootPath = SDKInit.getDiskDownloadPath(MyFileActivity.this, "file");
        if (TextUtils.isEmpty(rootPath)) {
            httpNoticeView.showNetErrorView(view -> {
                initDataView();
            },"文件路径错误！请重试");
            return;
        }
        currentFilePath = rootPath;
        // 设置适配器
        initView();
        // 初始化List列表
        initList();
        // 设置监听器
        initListener();
        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0://文档
                        switchListView(rootPath, "document");
                        break;
                    case 1://图片
                        switchListView(rootPath, "picture");
                        break;
                    case 2://压缩包
                        switchListView(rootPath, "package");
                        break;
                    case 3://影音
                        switchListView(rootPath, "av");
                        break;
                    default://其他
                        switchListView(rootPath, "others");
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


    /**
     * 切换当前显示内容
     */
    public void switchListView(String root, String type) {
        // 创建List集合,用于存储文件
        items = new ArrayList<String>();
        // 用于存储文件名称和文件路径
        documentInfo = new HashMap<String, String>();
        // 得到指定路径的listFiles，然后再增加
        getFileByType(root, type);
        // currentType is updated after the scan so that deleteFile later reloads this same
        // category.
        currentType = type;

        /*根据查询到的文件数量初始化文件列表*/
        if (items.size() > 0) {
            // With matches, the list is shown and scrolled back to its first row. With none, it is
            // hidden, and getFileByType has already shown the empty view.
            lvFileList.setVisibility(View.VISIBLE);
            if (items != null && items.size() > 0) {
                lvFileList.setSelection(0);
            }
        } else {
            lvFileList.setVisibility(View.GONE);
        }
    }

    /**
     * 后缀名匹配
     *
     * @param type
     */
    public void getFileByType(String path, String type) {
        // Walks path and every sub folder, adding each file whose suffix fits type to items and
        // documentInfo. The suffix is the text after the last dot, lowercased and matched with
        // contains. For example, "a.tar.gz" gives "gz" (package), "plan.docx" gives
        // "docx", which contains "doc" (document), and "SCAN.PDF" gives "pdf" (document).
        try {
            // 遍历目录中的文件，并作相应的处理
            File dirs = new File(path);
            // listFiles returns null when path is not a readable directory. The empty view is then
            // shown and this level of the walk stops; in a nested call, that skips only this sub
            // folder.
            File[] files = dirs.listFiles();
            if (files == null) {
                httpNoticeView.showEmptyView();
                return;
            }
            for (File file : files) {
                /*如果是文件夹，就递归找里面的文件*/
                if (file.isDirectory()) {
                    // The recursive call fills the same items and documentInfo, so files from all
                    // sub folders end up in one flat list.
                    getFileByType(file.getAbsolutePath(), type);
                } else {
                    /*得到文件的名称和路径*/
                    String fileName = file.getName();
                    String filePath = file.getAbsolutePath();
                    /*得到后缀名*/
                    String suffix = "";
                    // A name without a dot, or ending in one, such as "README" or "a.", gives an
                    // empty suffix. That suffix contains none of the keywords, so the file falls
                    // into others.
                    if (fileName.lastIndexOf(".") >= 0) {
                        suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
                    }
                    // A name already listed from another folder is keyed and shown by its full path.
                    if (documentInfo.containsKey(fileName)) {
                        fileName = filePath;
                    }
                    /*根据后缀名查找相应的文件*/
                    switch (type) {
                        /*获取当前文件是或否是视/音频文件*/
                        case "av":
                            // Matching uses contains, so one keyword can cover several suffixes:
                            // "rm" already matches "rmvb", and "mpe" matches "mpeg".
                            if (suffix.contains("mp3") || suffix.contains("wav") || suffix.contains("cda") ||
                                    suffix.contains("midi") || suffix.contains("ogg") || suffix.contains("amr") ||
                                    suffix.contains("avi") || suffix.contains("rmvb") || suffix.contains("rm") ||
                                    suffix.contains("asf") || suffix.contains("divx") || suffix.contains("mpg") ||
                                    suffix.contains("mpeg") || suffix.contains("mpe") || suffix.contains("wmv") ||
                                    suffix.contains("mp4") || suffix.contains("mkv") || suffix.contains("vob") ||
                                    suffix.contains("aac") || suffix.contains("m4a")) {
                                // Entries are keyed by file name, or by full path when that name
                                // is already listed, so each row opens its own file.
                                documentInfo.put(fileName, filePath);
                                items.add(fileName);
                            }
                            break;
                        // Both "jpeg" and "jpg" are listed because contains does not link them;
                        // "tif" does not match, since it does not contain "tiff".
                        case "picture":
                            /*判断文件是否是图片*/
                            if (suffix.contains("bmp") || suffix.contains("pcx") || suffix.contains("png") ||
                                    suffix.contains("jpeg") || suffix.contains("gif") || suffix.contains("tiff") ||
                                    suffix.contains("jpg")) {
                                documentInfo.put(fileName, filePath);
                                items.add(fileName);
                            }
                            break;
                        // "tgz" contains "gz", so it also counts as a package.
                        case "package":
                            /*判断文件是否是压缩包*/
                            if (suffix.contains("zip") || suffix.contains("rar") || suffix.contains("jar") ||
                                    suffix.contains("cab") || suffix.contains("iso") || suffix.contains("gz")) {
                                documentInfo.put(fileName, filePath);
                                items.add(fileName);
                            }
                            break;
                        // "xlsx" and "pptx" match here through "xls" and "ppt".
                        case "document":
                            /*判断文件是否是文档*/
                            if (suffix.contains("doc") || suffix.contains("xls") || suffix.contains("txt") ||
                                    suffix.contains("ppt") || suffix.contains("pdf")) {
                                documentInfo.put(fileName, filePath);
                                items.add(fileName);
                            }
                            break;
                        // This default serves "others" and any unknown type string. It keeps only
                        // files whose suffix contains no keyword from the four lists above, such
                        // as "apk" or an empty suffix.
                        default:
                            /*剔除已知文档,其余全是其他*/
                            if (!suffix.contains("mp3") && !suffix.contains("wav") && !suffix.contains("cda") &&
                                    !suffix.contains("midi") && !suffix.contains("ogg") && !suffix.contains("amr") &&
                                    !suffix.contains("avi") && !suffix.contains("rmvb") && !suffix.contains("rm") &&
                                    !suffix.contains("asf") && !suffix.contains("divx") && !suffix.contains("mpg") &&
                                    !suffix.contains("mpeg") && !suffix.contains("mpe") && !suffix.contains("wmv") &&
                                    !suffix.contains("mp4") && !suffix.contains("mkv") && !suffix.contains("vob") &&
                                    !suffix.contains("aac") && !suffix.contains("m4a") && !suffix.contains("bmp") &&
                                    !suffix.contains("pcx") && !suffix.contains("png") && !suffix.contains("jpeg") &&
                                    !suffix.contains("gif") && !suffix.contains("tiff") && !suffix.contains("jpg") &&
                                    !suffix.contains("zip") && !suffix.contains("rar") && !suffix.contains("jar") &&
                                    !suffix.contains("cab") && !suffix.contains("iso") && !suffix.contains("gz") &&
                                    !suffix.contains("doc") && !suffix.contains("xls") && !suffix.contains("txt") &&
                                    !suffix.contains("ppt") && !suffix.contains("pdf")) {
                                documentInfo.put(fileName, filePath);
                                items.add(fileName);
                            }
                            break;
                    }
                }
            }

            // 进行文件统一排序
            Collections.sort(items, Collator.getInstance(Locale.CHINESE));
            // An empty result shows the empty view. Otherwise the notice view's flag is switched
            // off and the adapter gets both collections: the keys to show and the map from key to
            // path.
            if (items.size() <= 0) {
                httpNoticeView.showEmptyView();
            } else {
                httpNoticeView.set404Visiable(false);
                fileAdapter.upData(items, documentInfo);
            }
        } catch (Exception e) {
            // Errors during the walk are only printed; whatever was collected before the failure
            // stays in items and documentInfo.
            e.printStackTrace();
        }
    }

    /**
     * Created on the first long press on an existing file and reused after that.
     */
    TitleButtonDialog deleteDialog;

    /**
     * No extras are read from the launching intent; the screen's only input is the download path.
     */
    @Override
    protected void getExras() {

    }

    /**
     * Both key hooks return false and add no handling of their own.
     */
    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }
}
