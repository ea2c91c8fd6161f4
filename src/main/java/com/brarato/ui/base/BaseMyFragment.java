/*
 * MVP fragment that can start and pop sibling pages through a SupportFragmentDelegate and raises
 * onSupportVisible whenever it becomes visible. Visibility comes from two lifecycle paths:
 * resuming while not hidden, and being un-hidden while already resumed. Subclasses get one hook
 * for both.
 */
package com.brarato.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.brarato.base.mvp.BasePresenter;
import com.brarato.base.ui.BaseMvpFragment;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

/**
 * 可在同一容器内 start / pop 的 MVP Fragment
 */
public abstract class BaseMyFragment<V, P extends BasePresenter<V>> extends BaseMvpFragment<V, P> implements ISupportFragment {
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached for subclasses; requireActivity throws if the fragment is not attached to an
        // activity.
        _mActivity = requireActivity();
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    public void pop() {
        mDelegate.pop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that resumes while hidden behind another page is not visible, so the hook is
        // skipped.
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Un-hiding before resume is left to onResume, so the hook does not fire twice for one
        // appearance.
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }

    /**
     * 每次对用户可见时调用, 包括从上层页面返回
     */
    public void onSupportVisible() {
    }
}
