/*
 * Serves a ViewPager one page per element of the fragment list and, when given, reads tab titles
 * from a parallel list by the same position. Both lists are stored as passed in.
 */
package com.melbevik.baseshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, with optional tab titles.
 */
public class FlowFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public FlowFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Passing null titles makes getPageTitle return null for every page.
        this(fm, fragments, null);
    }

    public FlowFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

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
        // When titles are given, they need at least as many entries as there are fragments. For
        // example, 3 fragments with 2 titles throws IndexOutOfBoundsException at position 2.
        return titles == null ? null : titles.get(position);
    }
}
