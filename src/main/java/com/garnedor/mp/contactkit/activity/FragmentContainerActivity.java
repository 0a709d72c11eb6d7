/*
 * Hosts ContactManageFragment in a single container under a centered-title toolbar, opened through
 * the router path above, with the title from the FRAGMENT_TITLE extra. The theme comes from a
 * saved "theme" preference and falls back to orange. Back presses are checked against an
 * organization fragment nested inside the manage fragment. When that fragment is not on its first
 * page, an organize-back event is posted so it can move up a level.
 */
package com.garnedor.mp.contactkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.contactkit.fragment.ContactManageFragment;
import com.garnedor.mp.contactkit.fragment.OrganizationFragment;
import com.garnedor.mp.sdk.core.utils.PublicTool;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.uicore.R;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.mp.uicore.util.event.MessageEvent;

@Route(path = "/contact/contactmanagerfragment")
public class FragmentContainerActivity extends MPBaseActivity {

    /**
     * fragment标题
     */
    public static final String FRAGMENT_TITLE = "FRAGMENT_TITLE";
    /**
     * fragment路由
     */
    public static final String FRAGMENT_ROUTER_PATH = "FRAGMENT_ROUTER_PATH";

    private String fragmentTitle;
    private String fragmentRouterPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setupDataView() {
        return R.layout.uicore_activity_fragment_container;
    }

    @Override
    protected void setTheme() {

        // A missing or empty preference, or any name other than redTheme, orangeTheme or
        // blueTheme, selects the orange theme.
        String theme = PublicTool.getDefaultSharedPreferences(this).getStringValue("theme");
        if (TextUtils.isEmpty(theme)) {
            setTheme(R.style.BaseOrangeAPPTheme);
        } else {
            switch (theme) {
                case "redTheme":
                    setTheme(R.style.BaseRedAPPTheme);
                    break;
                case "orangeTheme":
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
                case "blueTheme":
                    setTheme(R.style.BaseBlueAPPTheme);
                    break;
                default:
                    setTheme(R.style.BaseOrangeAPPTheme);
                    break;
            }
        }

    }

    @Override
    protected boolean onKeyBack() {
        // Returns true only when no fragment with the ContactManageFragment class-name tag is
        // found. Every other path returns false.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ContactManageFragment.class.getName());
        if (fragment == null) {
            return true;
        }

        Fragment fragmentOrg = fragment.getChildFragmentManager().findFragmentByTag(OrganizationFragment.class.getName());
        if (fragmentOrg != null) {
            // On the first page no event is sent, since there is no higher level to return to.
            if (((OrganizationFragment) fragmentOrg).isInFirstPage()) {
                return false;
            }

            // 组织架构返回上一级
            EventBusUtil.sendEvent(MessageEvent.getInstance(MessageEvent.CONTACT_ORGANIZE_BACK, ""));

            return false;
        }

        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void getExras() {
        final Intent intent = getIntent();
        // Left null when the extra is absent, and passed to setTitle unchanged.
        fragmentTitle = intent.getStringExtra(FRAGMENT_TITLE);
    }

    @Override
    protected void initDataView() {
        this.setTitle(fragmentTitle);

        getRightImage().setVisibility(View.GONE);

        // onKeyBack looks this fragment up by its class name, so that is the tag its lookup
        // expects this call to have used.
        toggleFragment(ContactManageFragment.class, R.id.fl_container);
    }
}
