/*
 * Works like the activity version but inside a fragment: it inflates the shared layout without
 * attaching it, then after creation finds the pager and tab strip in its own root view and hands
 * them to ViewpagerPages.
 */
package com.brarato.ui.base.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brarato.R;
import com.brarato.base.ui.BaseFragment;

import java.util.List;

/**
 * 标签 + ViewPager 的 Fragment
 */
public abstract class BaseViewpagerFragment extends BaseFragment {
    protected ViewPager viewPager;

    @Override
    protected View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_viewpager_layout, container, false);
    }

    @Override
    protected void viewDidCreated() {
        // requireView throws if there is no view yet, so this depends on buildView's result
        // already being in place.
        View root = requireView();
        viewPager = root.findViewById(R.id.viewPager);
        // The child fragment manager makes the page fragments children of this fragment rather
        // than of the host activity.
        ViewpagerPages.setUp(getChildFragmentManager(), root.findViewById(R.id.tabLayout), viewPager,
                setViewpagerTitleDataList(), createFragments());
    }

    protected abstract String[] setViewpagerTitleDataList();

    protected abstract List<Fragment> createFragments();
}
