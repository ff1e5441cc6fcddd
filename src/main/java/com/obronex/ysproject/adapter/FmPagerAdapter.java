/*
 * Backs a ViewPager with a fixed list of fragments, returning the fragment at each position and
 * providing no page titles.
 */
package com.obronex.ysproject.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器：第i页显示fragments的第i个，标题由TabLayout自己设置。
 */
public class FmPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied.
     */
    private final List<Fragment> mFragments;

    public FmPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
