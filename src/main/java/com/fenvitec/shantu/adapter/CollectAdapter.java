/*
 * Serves the given fragments by position; the list stays the caller's own, so the page count
 * follows its current size.
 */
package com.fenvitec.shantu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pager of the collect screen: one page for each fragment in the list.
 */
public class CollectAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> list;

    public CollectAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int postion) {
        // postion must lie in 0..size-1, or list.get throws.
        return list.get(postion);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
