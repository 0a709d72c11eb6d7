/*
 * Shows the library's category list for the logged-in user and lets them open a category, search,
 * or start a public-platform chat. Extras read in getExras supply the title, platform bean and
 * platform id. onCreate sets up the toolbar and sends a request, and its reply builds the list
 * adapter. Each category's modify time is saved in shared preferences under its type id. Tapping a
 * row opens SchoolLibraryActivity with that category's id and name.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.library.adapter.LibrarySortAdapter;
import com.garnedor.mp.pluginkit.library.bean.LibraryTypeBean;
import com.garnedor.mp.sdk.core.bean.ChatMode;
import com.garnedor.mp.sdk.core.bean.ModeFrameBean;
import com.garnedor.mp.sdk.core.bean.pubplat.PubPlatBean;
import com.garnedor.mp.sdk.core.callback.HttpCallback;
import com.garnedor.mp.sdk.core.client.SDKInit;
import com.garnedor.mp.sdk.core.net.MPHttpClient;
import com.garnedor.mp.sdk.core.net.model.Request;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.SharedPreferencesHelper;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.comm.UICoreConst;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/plugin/librarymainactivity")
public class LibraryMainActivity extends PluginBaseActivity {

    /**
     * Created afresh on every successful reply, and the row click listener reads rows back from it
     * by position.
     */
    LibrarySortAdapter librarySortAdapter;
    RecyclerView recyclerView;
    private String titleString;
    /**
     * pubPlatBean and pubID are only read when the chat menu item is picked, to address the chat
     * screen.
     */
    private PubPlatBean pubPlatBean;
    private String pubID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar style is chosen before super.onCreate, the same order the other library
        // activities keep.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        initData();
        // titleString is only assigned in getExras, so the title stays null unless that has run
        // and the intent carried a "title" extra.
        setTitle(titleString);
        getRightImage().setVisibility(View.VISIBLE);
        getRightImage().setImageResource(R.mipmap.plugin_library_search);
        getRightImage().setOnClickListener(view -> {
            Intent intent = new Intent(LibraryMainActivity.this, LibrarySearchActivity.class);
            // The empty "bid" here contrasts with SchoolLibraryActivity, which passes its category
            // id under the same key.
            intent.putExtra("keytype", LibrarySearchActivity.SEARCH_TYPE_LIBRARY);
            intent.putExtra("bid", "");
            LibraryMainActivity.this.startActivity(intent);
        });
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_library_main;
    }

    @Override
    protected void initDataView() {
        // The reply handler in initData attaches the adapter to this view, so this must run before
        // a reply can arrive.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_library_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        // The request carries business id "J_W_0002" and its params in a fixed order, user id
        // first and department id second.
        Request request = new Request(this);
        request.setBusinessID("J_W_0002");
        List<String> params = new ArrayList<String>();
        params.add(SDKInit.getUser().getUid());
        params.add(SDKInit.getUser().getDeptId());
        request.setParams(params);
        MPHttpClient.getInstance().post(request, new HttpCallback<List<LibraryTypeBean>>() {

            @Override
            public void onStart() {
                AppDialogUtil.getInstance(LibraryMainActivity.this).showProgressDialog("加载中");
            }

            @Override
            public void onSuccess(List<LibraryTypeBean> libraryTypeBeans) {

                // A null reply skips the preference writes but still reaches the adapter below,
                // which then receives null as its data.
                if (libraryTypeBeans != null) {
                    // Each entry maps a category's type id to its modify time. A type id repeated
                    // in the reply overwrites the earlier value, so the last one wins.
                    SharedPreferencesHelper helper = PublicTool.getSharedPreferences(LibraryMainActivity.this, "", UICoreConst.HANDERSPNAME);
                    for (LibraryTypeBean bean :
                            libraryTypeBeans) {
                        helper.putStringValue(bean.getTypeID(), bean.getModifyTime());
                    }
                }

                librarySortAdapter = new LibrarySortAdapter(LibraryMainActivity.this);
                librarySortAdapter.setDatas(libraryTypeBeans);
                recyclerView.setAdapter(librarySortAdapter);
                // The position indexes the adapter's current list. The row's type id becomes the
                // "bid" extra and its name the "title" extra, which SchoolLibraryActivity.getExras
                // reads.
                librarySortAdapter.setOnClickItemListener(position -> {
                    Intent intent = new Intent(LibraryMainActivity.this, SchoolLibraryActivity.class);
                    intent.putExtra("bid", librarySortAdapter.getDatas().get(position).getTypeID());
                    intent.putExtra("title", librarySortAdapter.getDatas().get(position).getTypeName());
                    LibraryMainActivity.this.startActivity(intent);
                });
                AppDialogUtil.getInstance(LibraryMainActivity.this).cancelProgressDialogImmediately();
            }

            @Override
            public void onError(Exception e) {
                // On failure the dialog closes and only the stack trace is printed, so the list is
                // left without an adapter.
                AppDialogUtil.getInstance(LibraryMainActivity.this).cancelProgressDialogImmediately();
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        titleString = bundle.getString("title");
        pubPlatBean = (PubPlatBean) bundle.getSerializable("pubPlateBean");
        pubID = bundle.getString("pubId");
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.plugin_to_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item builds a chat request, and every item, this one included, still goes
        // on to super.onOptionsItemSelected.
        if (item.getItemId() == R.id.navigation_home) {
            ModeFrameBean modeFrameBean = new ModeFrameBean();
            modeFrameBean.setSenderName(SDKInit.getUser().getName());
            modeFrameBean.setSenderCode(SDKInit.getUser().getUid());
            // The receiver is the public platform: its name is this screen's title and its code is
            // the pubId extra. The sender is the logged-in user.
            modeFrameBean.setReceiverName(titleString);
            modeFrameBean.setReceiverCode(pubID);
            modeFrameBean.setMode(ChatMode.PUBPLAT);
            ARouter.getInstance().build("/im/chatActivity").withSerializable("modeFrameBean", modeFrameBean).withSerializable("pubPlateBean", pubPlatBean).navigation();
        }
        return super.onOptionsItemSelected(item);
    }
}
