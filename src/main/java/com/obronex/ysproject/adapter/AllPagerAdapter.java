/*
 * Reuses MyPagerAdapter unchanged; the constructor only forwards the manager, fragment list and
 * titles.
 */
package com.obronex.ysproject.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 订单列表的Fragment适配器，同MyPagerAdapter。
 */
public class AllPagerAdapter extends MyPagerAdapter {

    public AllPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
