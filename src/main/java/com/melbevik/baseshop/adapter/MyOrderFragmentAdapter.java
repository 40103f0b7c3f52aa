package com.melbevik.baseshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * Tab pages titled from a string array, for TabLayout.setupWithViewPager.
 */
public class MyOrderFragmentAdapter extends FlowFragmentAdapter {

    public MyOrderFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // titles must not be null, and the array needs at least one title per fragment.
        super(fm, fragments, Arrays.asList(titles));
    }
}
