/*
 * Serves a fixed list of fragments as pager pages, with matching tab titles. setUp is the entry
 * point: it attaches a new adapter, widens the off-screen limit and then links the tab strip,
 * which reads each tab's text from getPageTitle.
 */
package com.brarato.ui.base.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * 标签 + ViewPager 的分页
 */
final class ViewpagerPages extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<? extends Fragment> fragments;

    private ViewpagerPages(FragmentManager fm, String[] titles, List<? extends Fragment> fragments) {
        // With this behavior only the visible page reaches the resumed state; the other loaded
        // pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    static void setUp(FragmentManager fm, TabLayout tabLayout, ViewPager viewPager, String[] titles, List<? extends Fragment> fragments) {
        viewPager.setAdapter(new ViewpagerPages(fm, titles, fragments));
        // Keeps all pages loaded: with 4 fragments the limit is 3, so every other page stays alive
        // from any position; the floor of 1 covers lists of one or zero fragments.
        viewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        tabLayout.setupWithViewPager(viewPager);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there are fewer titles than fragments, the extra pages get null, an untitled tab,
        // instead of an index error.
        return position < titles.length ? titles[position] : null;
    }
}
