package com.garnedor.mp.uicore.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Passes a back press down to child fragments that implement MPBaseFragment.FragmentBackHandler.
 */
public class BackHandleHelper {

    private BackHandleHelper() {
    }

    /**
     * Offers the back press to fragment's visible children, newest first; otherwise pops its child
     * back stack.
     *
     * @return true if the back press was consumed
     */
    public static boolean handleBackPress(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        return handleBackPress(fragment.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isVisible()
                    && child instanceof MPBaseFragment.FragmentBackHandler
                    && ((MPBaseFragment.FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }
}
