/*
 * Activity that hosts its pages as a fragment stack in one container, forwarding load, start and
 * pop to the fragmentation library's SupportActivityDelegate. Back pops the top fragment while the
 * back stack has entries and finishes the activity once it is empty.
 */
package com.brarato.ui.base;

import com.brarato.R;
import com.brarato.base.ui.BaseActivity;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;

/**
 * 以 Fragment 栈组织页面的 Activity, 默认布局为一个 frameLayout 容器
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    protected int buildView() {
        return R.layout.activity_frame_layout;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    public void pop() {
        mDelegate.pop();
    }

    @Override
    public void onBackPressed() {
        // With no back-stack entries left there is nothing to pop, so back leaves the activity
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }
}
