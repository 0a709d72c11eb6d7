/*
 * Hosts any fragment reachable through an ARouter path, so a fragment screen needs no activity of
 * its own. The caller passes a title and a route path as intent extras under FRAGMENT_TITLE and
 * FRAGMENT_ROUTER_PATH. getExras copies them into fields, and initDataView sets the title and
 * places the routed fragment into fl_container. The theme comes from the stored "theme"
 * preference.
 */
package com.garnedor.mp.uicore.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.uicore.R;

/**
 * 本类的作用是跳转到fragment的时候不用每次都为该fragment
 * 创建一个对应的activity。fragment通过ARouter路由路径创建。
 */

public class DefaultFragmentContainerActivity extends MPBaseActivity {
    public static final String FRAGMENT_TITLE = "FRAGMENT_TITLE";
    public static final String FRAGMENT_ROUTER_PATH = "FRAGMENT_ROUTER_PATH";
    private String fragmentTitle;
    private String fragmentRouterPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base onCreate already finds the middle-title toolbar
        // style.
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.uicore_activity_fragment_container;
    }

    @Override
    protected void setTheme() {
        String  theme= PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        // isEmpty also catches null, which a String switch would throw on. Empty, missing or
        // unknown values all fall back to the orange theme, while "blueTheme", for example,
        // selects BaseBlueAPPTheme.
        if (TextUtils.isEmpty(theme)) {
            setTheme(R.style.BaseOrangeAPPTheme);
        } else {
            switch (theme) {
                case "orangeTheme":
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
                case "blueTheme":
                    setTheme(R.style.BaseBlueAPPTheme);
                    break;
                case "redTheme":
                    setTheme(R.style.BaseRedAPPTheme);
                    break;
                default:
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
            }
        }
    }

    @Override
    protected void getExras() {
        fragmentTitle = getIntent().getStringExtra(FRAGMENT_TITLE);
        fragmentRouterPath = getIntent().getStringExtra(FRAGMENT_ROUTER_PATH);
    }

    @Override
    protected void initDataView() {
        // Relies on the fields filled by getExras. An empty title leaves the current title, and an
        // empty path leaves the container with no fragment.
        if (!TextUtils.isEmpty(fragmentTitle)) {
            setTitle(fragmentTitle);
        }
        if (!TextUtils.isEmpty(fragmentRouterPath)) {
            // The path must be registered to a Fragment, because ARouter's result is cast straight
            // to Fragment.
            toggleFragment((Fragment) ARouter.getInstance().build(fragmentRouterPath).navigation(), R.id.fl_container);
        }

    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }
}
