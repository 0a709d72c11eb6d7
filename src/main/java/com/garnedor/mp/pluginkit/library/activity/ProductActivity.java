/*
 * Hosts a ProductListFragment, given an empty "bid", under the title "备案产品". Two toolbar controls
 * are added. The search button opens LibrarySearchActivity in product mode. The sort button asks
 * the fragment to reload page "1" in the order opposite to desc. The sort icon reflects desc and
 * the theme only when initRightImageResource runs, and setDesc does not call it.
 */
package com.garnedor.mp.pluginkit.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.pluginkit.base.PluginBaseActivity;
import com.garnedor.mp.pluginkit.library.fragment.ProductListFragment;
import com.garnedor.mp.sdk.core.utils.DensityUtil;
import com.garnedor.mp.uicore.base.ToolbarStyle;

@Route(path = "/plugin/registedproducts")
public class ProductActivity extends PluginBaseActivity {

    private ProductListFragment productListFragment;

    /**
     * True means descending. It starts descending and changes only through setDesc.
     */
    private boolean desc = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("备案产品");
        initFragment();
        initTitle();
    }

    @Override
    protected int setupDataView() {
        return R.layout.plugin_activity_record_product;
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
        // The sort button is resized to 30 by 67 dp before its icon is set.
        params.height = DensityUtil.dip2px(this, 30);
        params.width = DensityUtil.dip2px(this, 67);
        getRightImage().setLayoutParams(params);
        getRightText().setVisibility(View.VISIBLE);
        // Giving the right text the search icon as a left drawable and clearing its background
        // turns it into the search button.
        getRightText().setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.plugin_library_search), null, null, null);
        getRightText().setBackground(null);
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductActivity.this, LibrarySearchActivity.class);
                intent.putExtra("keytype",LibrarySearchActivity.SEARCH_TYPE_PRODUCT);
                ProductActivity.this.startActivity(intent);
            }
        });
        getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productListFragment != null) {
                    // desc is not flipped here; the reload asks for the opposite order, and desc
                    // and the icon stay as they are until setDesc and initRightImageResource are
                    // called.
                    productListFragment.getData("1", "", !desc);
                }
            }
        });
        initRightImageResource();
    }

    public void initRightImageResource() {
        // Example: theme "" or null gives orange, "blueTheme" gives blue, and "orangeTheme" or any
        // other name falls to default and gives orange. With desc true the descending icon is
        // shown, otherwise the ascending one.
        if (TextUtils.isEmpty(getThemType())) {
            getRightImage().setImageResource(desc ? R.mipmap.plugin_library_desc_orange : R.mipmap.plugin_library_asc_orange);
        } else {
            switch (getThemType()) {
                case "blueTheme":
                    getRightImage().setImageResource(desc ? R.mipmap.plugin_library_desc_blue : R.mipmap.plugin_library_asc_blue);
                    break;
                case "orangeTheme":
                default:
                    getRightImage().setImageResource(desc ? R.mipmap.plugin_library_desc_orange : R.mipmap.plugin_library_asc_orange);
            }
        }
    }

    private void initFragment() {
        productListFragment = new ProductListFragment();
        Bundle bundle = new Bundle();
        // The empty "bid" gives the fragment no category, unlike SchoolLibraryActivity, which
        // passes its type id.
        bundle.putString("bid", "");
        productListFragment.setArguments(bundle);
        toggleFragment(productListFragment, R.id.content_frame);
    }

    @Override
    protected void getExras() {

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
