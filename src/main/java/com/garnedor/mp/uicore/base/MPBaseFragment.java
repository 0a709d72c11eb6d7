/*
 * Base fragment that wraps each subclass layout in a FrameLayout together with a hidden
 * HttpNoticeView overlay, binds ButterKnife views against that root and then hands control to
 * initDataView. It registers with the event bus in onCreate and unregisters in onDestroy, passing
 * non-null MessageEventSDK events to overridable hooks on the main thread. Child fragments are
 * switched by class-name tag through the child FragmentManager, and every other child is hidden.
 * Activity results go through a static field that remembers the first fragment that started a
 * request; sameSlot and findLive locate a replacement if that instance is no longer added.
 */
package com.garnedor.mp.uicore.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnedor.mp.sdk.core.utils.FastDoubleClickUtil;
import com.garnedor.mp.sdk.core.utils.event.EventBusUtil;
import com.garnedor.mp.sdk.core.utils.event.MessageEventSDK;
import com.garnedor.mp.uicore.customview.HttpNoticeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础Fragment
 */
public abstract class MPBaseFragment extends Fragment {
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Captured in onAttach and used as the context in onCreateView, so the view cannot be built
     * before attach.
     */
    private Activity mActivity;
    /**
     * Null until onCreateView, which is why every show and hide method below checks for null
     * first.
     */
    private HttpNoticeView httpNoticeView;
    /**
     * Root returned from onCreateView; findViewById searches only inside it.
     */
    protected FrameLayout rootView;
    /**
     * Shared by all instances: the first fragment to call startActivityForResult is stored here
     * until the next onActivityResult on any instance sets it back to null.
     */
    private static Fragment currForResultFragment;

    /**
     * Mirrors the last value passed to setUserVisibleHint.
     */
    protected boolean isVisible = false;

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the @Subscribe methods below; paired with unregister in onDestroy.
        EventBusUtil.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
    }

    @CallSuper
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new FrameLayout(mActivity);
        // Inflated with no parent, so the layout root's own layout params are dropped and the
        // FrameLayout's defaults apply.
        View view = View.inflate(mActivity, setupDataView(), null);
        httpNoticeView = new HttpNoticeView(mActivity);
        httpNoticeView.setVisibility(View.GONE);
        rootView.addView(view);
        // Added second so it draws above the data view when made visible.
        rootView.addView(httpNoticeView);
        // Binds against rootView, so ids from both children resolve; it must run before
        // initDataView, which uses the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        initDataView();
        return rootView;
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites isVisible with true whenever state is saved.
        setUserVisibleHint(true);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Searches only this fragment's own root and returns null before onCreateView.
     */
    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * 切换fragment
     *
     * @param clazz        要显示的fragment
     * @param isRe         重新生成or添加，true为重新生成，false为添加
     */
    public void toggleFragment(Class<? extends Fragment> clazz, int containerRes, boolean isRe) {
        // Children are keyed by class name, so at most one instance per class is created. An
        // existing instance is reused and isRe only matters for a new one: replace removes
        // whatever sits in containerRes, add stacks on top. All other children are then hidden and
        // the target shown in one commit.
        FragmentManager fm = getChildFragmentManager();
        String tag = clazz.getName();
        FragmentTransaction trans = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(tag);
        try {
            if (fragment == null) {
                // Needs a public no-argument constructor; any exception here is swallowed.
                fragment = clazz.newInstance();
                try {
                    if (isRe) {
                        trans.replace(containerRes, fragment, tag);
                    } else {
                        trans.add(containerRes, fragment, tag);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // Read before the commit, so a newly created fragment is not in this list yet.
        List<Fragment> list = fm.getFragments();
        if (list != null) {
            for (Fragment oldFrag : list) {
                if (!oldFrag.equals(fragment)) {
                    trans.hide(oldFrag);
                }
            }
        }
        trans.show(fragment);
        trans.commit();
    }

    /**
     * 获取当前fragment
     */
    public MPBaseFragment getCurrentFragment() {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction();
        List<Fragment> list = fm.getFragments();
        // The last shown child is returned, or the last child if none is shown. The cast throws if
        // that child is not an MPBaseFragment.
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Fragment f = list.get(i);
                if (f != null && !f.isHidden()) {
                    return (MPBaseFragment) f;
                }
            }
        }
        // Null only when there are no children at all.
        return list != null && list.size() >= 1 ? (MPBaseFragment) list.get(list.size() - 1) : null;
    }

    /**
     * 待重写
     */
    @LayoutRes
    protected abstract int setupDataView();

    /**
     * 初始化控件
     */
    protected abstract void initDataView();

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Only the first caller is recorded until a result clears the field, so a later request
        // from another fragment does not overwrite it.
        if (currForResultFragment == null) {
            currForResultFragment = this;
        }
        // Requests climb to the outermost fragment, which starts the activity and so receives the
        // result, then dispatches it down through onActivityResult below.
        if (null != getParentFragment()) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @CallSuper
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A recorded fragment that is no longer added is swapped for this fragment if both share
        // class, id and tag, or else for the first added descendant of this fragment that does.
        Fragment target = currForResultFragment;
        if (target != null && !target.isAdded()) {
            target = sameSlot(this, target) ? this : findLive(this, target);
        }
        // Trace: the outer fragment gets the result and target is a child MPBaseFragment, so
        // target.onActivityResult runs; there the field still equals target, which is added and
        // equal to itself, so it takes the super branch.
        if (null == target || target.equals(this)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            target.onActivityResult(requestCode, resultCode, data);
        }
        // Cleared after every result so the next startActivityForResult records a new requester.
        currForResultFragment = null;
    }

    /**
     * Matches on runtime class, container id and tag, with two null tags counting as equal; object
     * identity is not compared.
     */
    public static boolean sameSlot(Fragment a, Fragment b) {
        return a.getClass() == b.getClass() && a.getId() == b.getId()
                && (a.getTag() == null ? b.getTag() == null : a.getTag().equals(b.getTag()));
    }

    /**
     * Depth-first search that skips null or unadded children; a matching child is returned before
     * its own children are searched, and null means no match anywhere below parent.
     */
    public static Fragment findLive(Fragment parent, Fragment stale) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (child == null || !child.isAdded()) {
                continue;
            }
            if (sameSlot(child, stale)) {
                return child;
            }
            Fragment found = findLive(child, stale);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Exceptions, such as a second unbind, are ignored.
            unbinder.unbind();
        } catch (Exception e) {
        }
    }

    /**
     * 切换fragment
     *
     * @param clazz 要显示的fragment
     */
    public void toggleFragment(Class<? extends Fragment> clazz, @IdRes int containerViewId) {
        // Behaves like the three-argument version with isRe false, but also skips null entries
        // when hiding.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment;
        String tag = clazz.getName();
        FragmentTransaction trans = fm.beginTransaction();
        fragment = fm.findFragmentByTag(tag);
        try {
            if (fragment == null) {
                fragment = clazz.newInstance();
                try {
                    trans.add(containerViewId, fragment, tag);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        List<Fragment> list = fm.getFragments();
        if (list != null) {
            for (Fragment oldFrag : list) {
                if ((oldFrag != null) && !oldFrag.equals(fragment)) {
                    trans.hide(oldFrag);
                }
            }
        }
        trans.show(fragment);
        trans.commit();
    }

    /**
     * 跳转到指定fragment
     */
    public void toogleToFragment(Fragment fragment, @IdRes int containerViewId) {
        // Null is ignored; the fragment replaces everything in the container with no tag, so the
        // toggleFragment tag lookup never finds it.
        if (fragment != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(containerViewId, fragment);
            trans.commit();
            fm.getFragments();
        }
    }

    /**
     * 跳转到指定fragment
     */
    public void toogleReplaceFragment(Fragment fragment, @IdRes int containerViewId) {
        // Same as toogleToFragment but without the null check.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.replace(containerViewId, fragment);
        trans.commit();
        getChildFragmentManager().getFragments();
    }

    /**
     * Each notice method shows the overlay before choosing its content and does nothing before
     * onCreateView.
     */
    public void showEmptyView() {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showEmptyView();
        }
    }

    public void hideNoticeView() {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.GONE);
        }
    }

    public void showNetErrorView(View.OnClickListener onClickListener, String errMessage) {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showNetErrorView(onClickListener, errMessage);
        }
    }

    public void showDataErrorView(View.OnClickListener onClickListener) {
        if (httpNoticeView != null) {
            httpNoticeView.setVisibility(View.VISIBLE);
            httpNoticeView.showLoadError(onClickListener);
        }
    }

    /**
     * Calls only set404Visiable; the overlay's own visibility is left as it is.
     */
    public void setHttpNoticeViewVisiblility(boolean isVisiable) {
        if (httpNoticeView != null) {
            httpNoticeView.set404Visiable(isVisiable);
        }
    }

    public boolean isFastDoubleClick() {
        // Every call uses the single key "Default".
        return FastDoubleClickUtil.isFastDoubleClick("Default");
    }

    /**
     * Null events are dropped before reaching receiveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(MessageEventSDK eventBusCarrier) {
        if (null == eventBusCarrier) {
            return;
        }
        receiveEvent(eventBusCarrier);
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void receiveEvent(MessageEventSDK eventBusCarrier) {
    }

    /**
     * Both methods subscribe to MessageEventSDK, so an ordinary post reaches both hooks; only this
     * one also receives the last sticky event when registering.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBusCome(MessageEventSDK eventBusCarrier) {
        if (null == eventBusCarrier) {
            return;
        }
        receiveStickyEvent(eventBusCarrier);
    }

    protected void receiveStickyEvent(MessageEventSDK eventBusCarrier) {
    }

    public interface FragmentBackHandler {
        boolean onBackPressed();
    }

}
