/*
 * Builds an activity page with a toolbar, a tab strip and swipeable pages. buildView supplies the
 * shared layout. Once the view exists, viewDidCreated shows the toolbar and sets its title, then
 * hands the subclass's titles and fragments to ViewpagerPages, which links the tabs to the pager.
 */
package com.brarato.ui.base.viewpager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brarato.R;
import com.brarato.base.ui.BaseActivity;

import java.util.List;

/**
 * 标题栏 + 标签 + ViewPager 的页面
 */
public abstract class BaseViewpagerActivity extends BaseActivity {
    protected ViewPager viewPager;

    @Override
    protected int buildView() {
        return R.layout.base_viewpager_layout;
    }

    @Override
    protected void viewDidCreated() {
        findViewById(R.id.toolbar).setVisibility(android.view.View.VISIBLE);
        setToolbar(setTitleText());
        viewPager = findViewById(R.id.viewPager);
        // Titles and fragments are paired by position; a fragment with no matching title gets an
        // untitled tab.
        ViewpagerPages.setUp(getSupportFragmentManager(), findViewById(R.id.tabLayout), viewPager,
                setViewpagerTitleDataList(), createFragments());
    }

    protected abstract String setTitleText();

    protected abstract String[] setViewpagerTitleDataList();

    protected abstract List<Fragment> createFragments();
}
