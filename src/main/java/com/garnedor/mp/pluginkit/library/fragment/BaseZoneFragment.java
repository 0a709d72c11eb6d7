/*
 * Base fragment that sets up its layout, switches child fragments, tracks RxJava subscriptions and
 * routes activity results back to the fragment that requested them. Subclasses call setContentView
 * before onCreateView, register Disposables with addSubscription so that onDetach clears them, and
 * use the toggleFragment methods to show one child while hiding the rest. Result routing uses the
 * static currForResultFragment: startActivityForResult records the first requester and passes the
 * request up through parent fragments, then onActivityResult on the receiving fragment hands the
 * result to that requester and clears the field. onComplete and onError close the progress dialog,
 * and onError also shows the message.
 */
package com.garnedor.mp.pluginkit.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnedor.mp.pluginkit.R;
import com.garnedor.mp.uicore.base.MPBaseFragment;
import com.garnedor.mp.uicore.util.AppDialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 抽象类用于所有Fragment的父类
 * 其好处是可以添加一些公用方法
 * </p>
 */
public abstract class BaseZoneFragment extends Fragment {


    private Consumer onNext = Functions.emptyConsumer();
    private Consumer<Throwable> onError = e -> onError(e);
    private Action onComplete = () -> onComplete();
    protected Intent mIntent;
    /**
     * 0 means no layout id was given, and onCreateView then returns rootView as it is.
     */
    private int rootViewId;
    protected View rootView;
    private CompositeDisposable mDisposables;

    /**
     * Static, so it is shared by every instance in the process. It holds one pending requester at
     * a time, from startActivityForResult until onActivityResult clears it.
     */
    private static Fragment currForResultFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onDetach() {
        // 中断所有的Observable产生的流
        dispose();
        super.onDetach();
    }

    /**
     * 记录布局id：rootViewId
     */
    public void setContentView(int id) {
        // Takes effect only if it is called before onCreateView and no View was set with the other
        // overload, because a stored View wins.
        this.rootViewId = id;
    }

    /**
     * 直接设置根视图，由onCreateView返回
     */
    public void setContentView(View id) {
        this.rootView = id;

    }

    /**
     * Fragment切换的时候调用
     *
     * @param clazz           操作的Fragment对应的Class对象
     * @param containerViewId 容器id，用于放置替换的Fragment
     * @param isClear         false缓存旧的而不进行重新加载，true重新加载
     */
    public void toggleFragment(Class<? extends Fragment> clazz, int containerViewId, boolean isClear) {
        FragmentManager manager = getChildFragmentManager();
        // The class name serves as the tag, so this child manager holds at most one instance per
        // class that it can find again.
        String backStackName = clazz.getName();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment;
        fragment = manager.findFragmentByTag(backStackName);
        // 如果找不到的话就重新实例化该实例
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
                // This applies only to a newly created instance: replace first removes the
                // fragments already in that container, while add keeps them. An instance that
                // already exists is only shown.
                if (isClear) {
                    transaction.replace(containerViewId, fragment, backStackName);
                } else {
                    transaction.add(containerViewId, fragment, backStackName);
                }
            } catch (Exception e) {
                // newInstance needs an accessible no-argument constructor. On failure nothing is
                // committed and the current fragments stay as they are.
                Log.e("op", "toggleFragment: cannot create " + backStackName, e);
                return;
            }
        }
        // 隐藏其他的Fragment，显示当前的
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                // Hides every other child, including children in other containers. A fragment
                // added in this same transaction is not yet in getFragments and is not hidden.
                if (!f.equals(fragment)) {
                    transaction.hide(f);
                }
            }
        }
        transaction.show(fragment);
        // commit runs asynchronously. Like any commit, it throws if the manager's state has
        // already been saved.
        transaction.commit();
    }


    public Fragment getFragment(Class<? extends Fragment> clazz) {
        // Searches the activity's fragment manager with the class-name tag, not this fragment's
        // child manager, which is where toggleFragment places its fragments.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment f = manager.findFragmentByTag(clazz.getName());
        return f;
    }

    public BaseZoneFragment getCurrentFragment() {
        FragmentManager manager = getChildFragmentManager();
        manager.beginTransaction();
        List<Fragment> list = manager.getFragments();
        if (list != null && list.size() >= 1) {// size>=1才要
            Log.d("op", "------------------->fragment的数量为" + list.size());
            // The last shown fragment counts as current, or the last one if none is shown. The
            // cast throws if it is not a BaseZoneFragment.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) != null && !list.get(i).isHidden()) {
                    return (BaseZoneFragment) list.get(i);
                }
            }
            return (BaseZoneFragment) list.get(list.size() - 1);
        }
        // Returns null when the child manager holds no fragments.
        return null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Only the first requester is recorded. Example: child C inside BaseZoneFragment P calls
        // this, which sets the field to C and forwards to P. P sees a non-null value, keeps C,
        // and, having no parent, calls super. The result then reaches P and is handed down to C.
        if (currForResultFragment == null) {
            currForResultFragment = this;
        }

        // The request goes to the parent, so the result arrives at the parent's onActivityResult
        // and is routed back through currForResultFragment.
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A requester destroyed since (the activity was recreated) is looked up again: this
        // fragment or its child in the same place.
        Fragment target = currForResultFragment;
        if (target != null && !target.isAdded()) {
            target = MPBaseFragment.sameSlot(this, target) ? this : MPBaseFragment.findLive(this, target);
        }
        // When the requester is this fragment, or nothing was recorded, the default handling runs
        // here.
        if (target != null && !target.equals(this)) {

            target.onActivityResult(requestCode, resultCode, data);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Cleared after every delivered result, so the next startActivityForResult records a new
        // requester.
        currForResultFragment = null;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Passes the new hidden state to every child, including children that are themselves
        // hidden, before the fragment's own handling runs.
        FragmentManager childManager = getChildFragmentManager();
        List<Fragment> childFragments = childManager.getFragments();
        if (childFragments != null) {
            for (Fragment f : childFragments) {
                f.onHiddenChanged(hidden);
            }
        }

        super.onHiddenChanged(hidden);


    }

    /**
     * Empty hook that subclasses may override.
     */
    public void fresh() {

    }

    /**
     * 返回键处理接口
     */
    public interface FragmentBackHandler {

        boolean onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns what setContentView(View) stored, or inflates the id from setContentView(int).
        // A null return gives the fragment no view.
        if (rootView == null && rootViewId != 0) {
            // attachToRoot is false because the fragment system attaches the returned view to the
            // container itself.
            rootView = inflater.inflate(rootViewId, container, false);
        }
        return rootView;
    }


    /**
     * 将Disposable加入CompositeDisposable中，便于管理
     */
    protected void addSubscription(Disposable s) {

        // A null argument is ignored, and the set is created lazily on the first real add.
        if (s == null) {
            return;
        }

        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }

        mDisposables.add(s);

    }

    /**
     * 从mDisposables中移除指定的Disposable
     *
     * @param d 待移除的Disposable
     */
    public void dispose(Disposable d) {

        if (mDisposables != null) {
            // CompositeDisposable.delete removes d without disposing it, so the caller stays
            // responsible for d.
            mDisposables.delete(d);
        }
    }

    /**
     * 调用该方法中断mDisposables中的所有Disposable
     */
    public void dispose() {
        if (mDisposables != null) {
            // clear disposes every member but leaves the composite usable, so subscriptions added
            // after detaching are still tracked.
            mDisposables.clear();
        }
    }

    protected void onComplete() {
        AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
    }

    protected void onError(Throwable e) {
        // fragment进行异常处理
        AppDialogUtil.getInstance(getActivity()).cancelProgressDialogImmediately();
        Log.d("op", "------------------>联网失败" + e.getMessage());

        String errorInfo = e.getMessage();
        // A null or empty message shows no dialog; the progress dialog is closed in both cases.
        if (!TextUtils.isEmpty(errorInfo)) {
            AppDialogUtil.getInstance(getActivity()).showTextDialog(errorInfo);
        }
    }

    /**
     * Fragment切换的时候调用，放入content_frame容器
     *
     * @param clazz 操作的Fragment对应的Class对象
     */
    public void toggleFragment(Class<? extends Fragment> clazz) {
        FragmentManager manager = getChildFragmentManager();
        String backStackName = clazz.getName();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment;
        fragment = manager.findFragmentByTag(backStackName);
        // 如果找不到的话就重新实例化该实例
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
                transaction.add(R.id.content_frame, fragment, backStackName);
            } catch (Exception e) {
                Log.e("op", "toggleFragment: cannot create " + backStackName, e);
                return;
            }
        }

        // 隐藏其他的Fragment，显示当前的
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (!f.equals(fragment)) {
                    transaction.hide(f);
                }
            }
        }

        transaction.show(fragment);
        transaction.commit();
    }

    public void toggleFragmentJustAdd(Fragment f) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Any exception while queuing the add is swallowed, so the hide and show steps below still
        // run for f.
        try {
            f.getTag();
            transaction.add(R.id.content_frame, f, f.getTag());
        } catch (Exception e) {

        }


        // 隐藏其他的Fragment，显示当前的
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment t : fragments) {
                if (!t.equals(f)) {
                    transaction.hide(t);
                }
            }
        }

        transaction.show(f);
        transaction.commit();
    }

    /**
     * 只从列表里面删除掉，删除之后，要显示的Fragment 为列表中最后一个
     *
     * @param list
     * @return
     */
    public ArrayList<Fragment> reMoveFragment(ArrayList<Fragment> list) {

        if (list.size() > 1) {
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            List<Fragment> fragments = manager.getFragments();

            list.remove(list.get(list.size() - 1));
            Fragment fragment = null;
            if (list.size() > 1) {
                fragment = list.get(list.size() - 1);
            } else {
                fragment = list.get(0);
            }

            try {
                // 隐藏其他的Fragment，显示当前的
                if (fragments != null && fragments.size() > 1) {
                    for (Fragment f : fragments) {
                        if (!f.equals(fragment)) {
                            transaction.hide(f);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("op", "------------------>出错啦" + e.getMessage());
            }

            transaction.show(fragment);
            transaction.commit();
            return list;
        } else if (list.size() == 1) {
            list.clear();
            return list;
        } else {
            return list;
        }
    }

    public void removeAllFragment() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // Removals are collected in temp and done after the loop, so the list being iterated is
        // not changed while the loop runs.
        List<Fragment> temp = new ArrayList<Fragment>();
        if (fragments != null) {
            for (Fragment f : fragments) {
                temp.add(f);
                // Each child is removed in its own transaction, and each commit runs
                // asynchronously.
                FragmentTransaction transaction_1 = manager.beginTransaction();
                transaction_1.remove(f);
                transaction_1.commit();
            }

            for (Fragment f : temp) {
                fragments.remove(f);
            }
        }

    }
}
