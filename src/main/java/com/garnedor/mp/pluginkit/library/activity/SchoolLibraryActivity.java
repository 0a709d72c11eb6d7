/*
 * Shows the items of one library category, whose id and name arrive as the "bid" and "title"
 * extras set by LibraryMainActivity. It embeds a SchoolLibraryListFragment given that id. A search
 * button opens LibrarySearchActivity in library mode, scoped to the same id. A sort button reloads
 * page "1" in the order opposite to desc, and its icon follows desc and the theme only when
 * initRightImageResource runs.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.library.fragment.SchoolLibraryListFragment;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

public class SchoolLibraryActivity extends PluginBaseActivity {

    /**
     * Both strings come only from getExras. typeId feeds the fragment's arguments and the search
     * extra, and typeName the title.
     */
    private String typeId;

    private String typeName;

    private boolean desc = true;

    private SchoolLibraryListFragment librarylitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        // typeName must already be set by getExras at this point, or the title is null.
        setTitle(typeName);
        initFragment();
        initTitle();

    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_school_library;
    }

    @Override
    protected void initDataView() {
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    private void initTitle() {
        getRightImage().setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = getRightImage().getLayoutParams();
        params.height = DensityUtil.dip2px(this, 30);
        params.width = DensityUtil.dip2px(this, 67);
        getRightImage().setLayoutParams(params);
        // Clearing the background and adding the search icon as a left drawable make the right
        // text act as the search button.
        getRightText().setBackground(null);
        getRightText().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.plugin_library_search), null, null, null);
        getRightText().setVisibility(View.VISIBLE);
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolLibraryActivity.this, LibrarySearchActivity.class);
                intent.putExtra("keytype",LibrarySearchActivity.SEARCH_TYPE_LIBRARY);
                intent.putExtra("bid", typeId);
                SchoolLibraryActivity.this.startActivity(intent);
            }
        });
        getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (librarylitFragment != null) {
                    // desc itself is left unchanged. Only setDesc changes it, and
                    // initRightImageResource must follow for the icon to match.
                    librarylitFragment.getData("1","",!desc);
                }
            }
        });
        initRightImageResource();
    }

    public void initRightImageResource() {
        // Same theme choice as ProductActivity: an empty or unknown theme falls back to orange,
        // and only "blueTheme" gives blue.
        if (TextUtils.isEmpty(getThemType())) {
            getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_orange:R.mipmap.plugin_library_asc_orange);
        } else {
            switch (getThemType()) {
                case "blueTheme":
                    getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_blue:R.mipmap.plugin_library_asc_blue);
                    break;
                case "orangeTheme":
                default:
                    getRightImage().setImageResource(desc?R.mipmap.plugin_library_desc_orange:R.mipmap.plugin_library_asc_orange);
            }
        }
    }
    private void initFragment() {
        librarylitFragment = new SchoolLibraryListFragment();
        Bundle bundle = new Bundle();
        // The fragment's "bid" is this category's id, the same value the search button passes.
        bundle.putString("bid", typeId);
        librarylitFragment.setArguments(bundle);
        toggleFragment(librarylitFragment, R.id.content_frame);
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // If the intent lacks these extras, both fields are null, and null then reaches the title,
        // the fragment's "bid" and the search extra.
        typeId = intent.getStringExtra("bid");
        typeName = intent.getStringExtra("title");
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
